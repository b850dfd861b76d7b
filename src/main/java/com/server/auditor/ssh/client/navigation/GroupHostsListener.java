/*
 * Listener told of a group's host changes in one call, with the added hosts and the removed hosts
 * as separate lists.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

public interface GroupHostsListener {
    void onGroupHostsChanged(
            GroupDBModel groupDBModel, List<? extends Host> addedHosts, List<? extends Host> deletedHosts);
}
