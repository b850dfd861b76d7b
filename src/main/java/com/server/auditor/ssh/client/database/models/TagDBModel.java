/*
 * A tag row that maps one title column to and from the database and sorts by title, ignoring case.
 * The selected flag lives only in memory.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** A row of tag. */
public class TagDBModel extends DatabaseItem implements Comparable<TagDBModel> {
    private String title;
    /**
     * Not written by putColumns and not read from the cursor, so it is false again after every
     * reload.
     */
    private boolean selected;

    public TagDBModel() {
    }

    public TagDBModel(String title) {
        this.title = title;
    }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public int compareTo(TagDBModel other) {
        // String.valueOf turns a null title into "null", so nulls compare as that text. For
        // example, null sorts after "Alpha", and "alpha" compares equal to "ALPHA".
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(other.title));
    }

    public TagDBModel(Cursor c) {
        super(c);
        title = getString(c, "title");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("title", title);
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
