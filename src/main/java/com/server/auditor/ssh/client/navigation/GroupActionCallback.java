/*
 * Receives the group model that a single group action applies to.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

public interface GroupActionCallback {
    void onGroupAction(GroupDBModel groupModel);
}
