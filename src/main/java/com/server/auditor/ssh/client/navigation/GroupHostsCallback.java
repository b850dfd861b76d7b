/*
 * Callback taking a group and the hosts chosen to be added to it, both in one call.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

public interface GroupHostsCallback {
    void onGroupHostsSelected(GroupDBModel groupModel, List<? extends Host> hostsToAdd);
}
