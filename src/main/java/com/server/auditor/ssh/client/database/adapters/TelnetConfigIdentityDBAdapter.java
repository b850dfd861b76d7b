/*
 * Maps rows of the telnet_config_identity table to TelnetConfigIdentityDBModel objects through the
 * base adapter. It also finds the live link row for a given Telnet config id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;

/** The telnet_config_identity table. */
public class TelnetConfigIdentityDBAdapter extends DbAdapterAbstract<TelnetConfigIdentityDBModel> {
    public TelnetConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "telnet_config_identity");
    }

    @Override
    protected TelnetConfigIdentityDBModel fromCursor(Cursor cursor) {
        return new TelnetConfigIdentityDBModel(cursor);
    }

    /** The not-deleted link of the Telnet config, or null. */
    public TelnetConfigIdentityDBModel findItemByTelnetConfigId(long telnetConfigId) {
        // The id and the deleted status are bound as strings, in the order of the two
        // placeholders. Rows whose status equals STATUS_DELETED never match.
        return first("telnet_config_id=? AND status!=?", String.valueOf(telnetConfigId), String.valueOf(STATUS_DELETED));
    }
}
