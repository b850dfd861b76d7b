/*
 * Maps identity rows to IdentityDBModel. Every lookup and write comes from DbAdapterAbstract, so
 * rows come back ordered by local id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;

/** The identity table. */
public class IdentityDBAdapter extends DbAdapterAbstract<IdentityDBModel> {
    public IdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "identity");
    }

    @Override
    protected IdentityDBModel fromCursor(Cursor cursor) {
        return new IdentityDBModel(cursor);
    }
}
