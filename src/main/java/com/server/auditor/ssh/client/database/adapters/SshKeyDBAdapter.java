/*
 * Maps rows of the ssh_key table to SshKeyDBModel and finds keys by label, leaving out rows marked
 * deleted.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** The ssh_key table. */
public class SshKeyDBAdapter extends DbAdapterAbstract<SshKeyDBModel> {
    public SshKeyDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "ssh_key");
    }

    @Override
    protected SshKeyDBModel fromCursor(Cursor cursor) {
        return new SshKeyDBModel(cursor);
    }

    /**
     * The status test is part of the query, so a row marked STATUS_DELETED never matches, even
     * when its label does.
     */
    public SshKeyDBModel getItemByLabel(String label) {
        return first("label=? AND status!=?", label, String.valueOf(STATUS_DELETED));
    }

    public boolean isSshKeyExists(String label) {
        return getItemByLabel(label) != null;
    }
}
