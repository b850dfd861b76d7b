/*
 * Maps hosts rows to HostDBModel and lists or counts the live hosts directly in one group; hosts
 * in subgroups are not included.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.HostDBModel;

import java.util.List;

/** The hosts table. */
public class HostsDBAdapter extends DbAdapterAbstract<HostDBModel> {
    public HostsDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "hosts");
    }

    @Override
    protected HostDBModel fromCursor(Cursor cursor) {
        return new HostDBModel(cursor);
    }

    /** The not-deleted hosts directly inside the group. */
    public List<HostDBModel> getItemsListByGroupId(long groupId) {
        return query("group_id=? AND status!=?", new String[]{String.valueOf(groupId), String.valueOf(STATUS_DELETED)});
    }

    /** How many not-deleted hosts are directly inside the group. */
    public int getItemsCountWhichNotDeleted(long groupId) {
        // Counts by loading each row as a model, so the cost grows with the size of the group.
        return getItemsListByGroupId(groupId).size();
    }
}
