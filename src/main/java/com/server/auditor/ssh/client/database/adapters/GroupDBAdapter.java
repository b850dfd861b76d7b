/*
 * Maps groups rows to GroupDBModel and answers tree questions through parent_group_id: the direct
 * children of a group, duplicate titles under one parent, and host counts over a whole subtree.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import android.text.TextUtils;

import java.util.List;
import java.util.Objects;

/** The groups table. */
public class GroupDBAdapter extends DbAdapterAbstract<GroupDBModel> {
    public GroupDBAdapter(SQLiteOpenHelper helper) {
        super(helper, "groups");
    }

    @Override
    protected GroupDBModel fromCursor(Cursor cursor) {
        return new GroupDBModel(cursor);
    }

    /** The not-deleted groups directly inside the group. */
    public List<GroupDBModel> getItemsListByGroupId(long groupId) {
        return query("parent_group_id=? AND status!=?", new String[]{String.valueOf(groupId), String.valueOf(STATUS_DELETED)});
    }

    /** True when another not-deleted group with the same title has the same parent. */
    public boolean checkOnRepeatInNotDeletedItems(GroupDBModel group) {
        // Compares in memory over all live groups and skips the group's own row by local id.
        // TextUtils.equals and Objects.equals count two null titles, or two null parents, as
        // equal.
        for (GroupDBModel other : getItemListWhichNotDeleted()) {
            if (other.getIdInDatabase() != group.getIdInDatabase()
                    && TextUtils.equals(other.getTitle(), group.getTitle())
                    && Objects.equals(other.getParentGroupId(), group.getParentGroupId())) {
                return true;
            }
        }
        return false;
    }

    /** The not-deleted hosts in the group and in every group below it. */
    public int countAllNestedHosts(long groupId) {
        // Counts the group's own live hosts in SQLite, then adds each child's subtree: group 1
        // with 2 hosts and a child group 5 holding 3 gives 5. The parent links must form no cycle,
        // or the recursion never ends.
        int count = (int) DatabaseUtils.queryNumEntries(db(), "hosts", "group_id=? AND status!=?",
                new String[]{String.valueOf(groupId), String.valueOf(STATUS_DELETED)});
        for (GroupDBModel child : getItemsListByGroupId(groupId)) {
            count += countAllNestedHosts(child.getIdInDatabase());
        }
        return count;
    }
}
