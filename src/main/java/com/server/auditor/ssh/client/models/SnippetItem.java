/*
 * Immutable value holding a snippet's title, expression text and database id; all three fields are
 * final, so copies of settings can share one instance. It is Serializable, so it travels inside
 * serialized connection settings.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

import java.io.Serializable;

/** A snippet as connections use it. */
public class SnippetItem implements Serializable {
    private final String title;
    private final String expression;
    private final long id;

    public SnippetItem(String title, String expression, long id) {
        this.title = title;
        this.expression = expression;
        this.id = id;
    }

    public SnippetItem(SnippetDBModel model) {
        this(model.getTitle(), model.getExpression(), model.getIdInDatabase());
    }

    public String getTitle() { return title; }
    public String getExpression() { return expression; }
    public long getId() { return id; }
}
