/*
 * Maps rows of the snippet_host table to SnippetHostDBModel link objects; the base adapter calls
 * fromCursor once per row read.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;

/** The snippet_host table. */
public class SnippetHostDBAdapter extends DbAdapterAbstract<SnippetHostDBModel> {
    public SnippetHostDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "snippet_host");
    }

    @Override
    protected SnippetHostDBModel fromCursor(Cursor cursor) {
        return new SnippetHostDBModel(cursor);
    }
}
