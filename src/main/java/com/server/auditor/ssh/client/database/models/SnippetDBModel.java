/*
 * Holds one snippet row: a title and the expression text. The cursor constructor and putColumns
 * cover these two columns, and setters edit them before the row is written.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of snippet. */
public class SnippetDBModel extends DatabaseItem {
    private String title;
    private String expression;

    public SnippetDBModel() {
    }

    /**
     * Builds an unsaved snippet from its title and expression text.
     */
    public SnippetDBModel(String title, String expression) {
        this.title = title;
        this.expression = expression;
    }

    /**
     * Reads the same two columns putColumns writes.
     */
    public SnippetDBModel(Cursor c) {
        super(c);
        title = getString(c, "title");
        expression = getString(c, "expression");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("title", title);
        cv.put("expression", expression);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression; }
}
