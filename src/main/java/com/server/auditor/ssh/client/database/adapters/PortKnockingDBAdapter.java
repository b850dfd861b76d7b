package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;

/** The port_knocking table. */
public class PortKnockingDBAdapter extends DbAdapterAbstract<PortKnockingDBModel> {
    public PortKnockingDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "port_knocking");
    }

    @Override
    protected PortKnockingDBModel fromCursor(Cursor cursor) {
        return new PortKnockingDBModel(cursor);
    }
}
