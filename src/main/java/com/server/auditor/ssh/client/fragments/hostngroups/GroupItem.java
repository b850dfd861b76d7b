/*
 * Wraps a group as a hosts-list row of the adapter's group type; getGroup casts the item back.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

public class GroupItem extends HostGroupItem {
    public GroupItem(GroupDBModel group) {
        super(HostGroupsAdapter.getGroupType(), group);
    }

    public GroupDBModel getGroup() {
        return (GroupDBModel) getItem();
    }
}
