/*
 * Declares the callback through which a sharing group and its hosts reach the screen.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

public interface GroupSharingView {
    void showGroupSharing(GroupDBModel groupDBModel, List<? extends Host> list);
}
