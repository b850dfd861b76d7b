/*
 * Maps port_knocking rows to PortKnockingDBModel and lists the live sequences of one host.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.items.DatabaseItem;

import java.util.List;

/** The port_knocking table. */
public class PortKnockingDBAdapter extends DbAdapterAbstract<PortKnockingDBModel> {
    public PortKnockingDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "port_knocking");
    }

    @Override
    protected PortKnockingDBModel fromCursor(Cursor cursor) {
        return new PortKnockingDBModel(cursor);
    }

    /** The host's knocking sequences that are not deleted, oldest first. */
    public List<PortKnockingDBModel> getItemsByHostId(long hostId) {
        // Oldest first means lowest local id first, the order query always applies. A host with no
        // sequences gets an empty list, not null.
        return query("host_id=? AND " + DatabaseItem.STATUS + "!=?",
                new String[]{String.valueOf(hostId), String.valueOf(STATUS_DELETED)});
    }
}
