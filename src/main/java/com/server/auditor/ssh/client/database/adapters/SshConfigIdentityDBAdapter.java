/*
 * Maps rows of the ssh_config_identity table to SshConfigIdentityDBModel objects through the base
 * adapter. It also finds the live link row for a given SSH config id.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;

/** The ssh_config_identity table. */
public class SshConfigIdentityDBAdapter extends DbAdapterAbstract<SshConfigIdentityDBModel> {
    public SshConfigIdentityDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_config_identity");
    }

    @Override
    protected SshConfigIdentityDBModel fromCursor(Cursor cursor) {
        return new SshConfigIdentityDBModel(cursor);
    }

    /** The not-deleted link of the SSH config, or null. */
    public SshConfigIdentityDBModel findItemBySshConfigId(long sshConfigId) {
        // Both conditions are bound as string arguments, in the same order as the two
        // placeholders. Rows whose status equals STATUS_DELETED are left out of the match.
        return first("ssh_config_id=? AND status!=?", String.valueOf(sshConfigId), String.valueOf(STATUS_DELETED));
    }
}
