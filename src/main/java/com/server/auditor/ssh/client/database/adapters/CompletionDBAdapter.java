/*
 * Maps completion rows to CompletionDBModel. Its by-id methods are aliases of the base class's
 * local-id lookup and update.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.CompletionDBModel;

/** The completion table. */
public class CompletionDBAdapter extends DbAdapterAbstract<CompletionDBModel> {
    public CompletionDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "completion");
    }

    @Override
    protected CompletionDBModel fromCursor(Cursor cursor) {
        return new CompletionDBModel(cursor);
    }

    public CompletionDBModel getItemById(long id) {
        // Null when no row has that local id; deleted rows are returned too.
        return getItemByLocalId(id);
    }

    public int editItemById(long id, ContentValues values) {
        // Returns the number of rows changed, 0 or 1 since _id is the primary key.
        return editByLocalId(id, values);
    }
}
