/*
 * Maps rows of the ssh_config table to SshRemoteConfigDBModel objects; the base adapter calls
 * fromCursor once per row, with the table name set here.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;

/** The ssh_config table. */
public class SshConfigDBAdapter extends DbAdapterAbstract<SshRemoteConfigDBModel> {
    public SshConfigDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_config");
    }

    @Override
    protected SshRemoteConfigDBModel fromCursor(Cursor cursor) {
        return new SshRemoteConfigDBModel(cursor);
    }
}
