/*
 * Listener that is handed the group model a group action targets.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

public abstract interface GroupActionListener {
    void onGroupAction(GroupDBModel groupDBModel);
}
