/*
 * Maps rows of the snippet table to SnippetDBModel objects; the base adapter calls fromCursor once
 * per row read.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/** The snippet table. */
public class SnippetDBAdapter extends DbAdapterAbstract<SnippetDBModel> {
    public SnippetDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "snippet");
    }

    @Override
    protected SnippetDBModel fromCursor(Cursor cursor) {
        return new SnippetDBModel(cursor);
    }
}
