/*
 * Maps known_hosts rows to KnownHostsDBModel and finds the live keys recorded for one host name.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.items.DatabaseItem;

import java.util.List;

/** The known_hosts table. */
public class KnownHostsDBAdapter extends DbAdapterAbstract<KnownHostsDBModel> {
    public KnownHostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "known_hosts");
    }

    @Override
    protected KnownHostsDBModel fromCursor(Cursor cursor) {
        return new KnownHostsDBModel(cursor);
    }

    /** The accepted keys of a host name (as SSH writes it, "[host]:port" off port 22) that are not deleted. */
    public List<KnownHostsDBModel> getItemsByHostname(String hostname) {
        // Matches exactly under SQLite's default binary collation, so "[example]:2222" and
        // "example" are separate entries. Several keys come back in local id order, and no match
        // gives an empty list.
        return query("hostname=? AND " + DatabaseItem.STATUS + "!=?",
                new String[]{hostname, String.valueOf(STATUS_DELETED)});
    }
}
