package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.HostDBModel;

/** The hosts table. */
public class HostsDBAdapter extends DbAdapterAbstract<HostDBModel> {
    public HostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "hosts");
    }

    @Override
    protected HostDBModel fromCursor(Cursor cursor) {
        return new HostDBModel(cursor);
    }
}
