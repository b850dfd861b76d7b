/*
 * Maps last_connection rows to LastConnectionDbModel. It adds nothing to DbAdapterAbstract, so
 * history is read and written through the base class's generic lookups, ordered by local id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;

/** The connection history table. */
public class LastConnectionDBAdapter extends DbAdapterAbstract<LastConnectionDbModel> {
    public LastConnectionDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "last_connection");
    }

    @Override
    protected LastConnectionDbModel fromCursor(Cursor cursor) {
        return new LastConnectionDbModel(cursor);
    }
}
