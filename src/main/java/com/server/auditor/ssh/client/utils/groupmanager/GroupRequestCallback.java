package com.server.auditor.ssh.client.utils.groupmanager;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

/** Gets a group read from the database, or null when it could not be read. */
public interface GroupRequestCallback {
    void onResult(GroupDBModel group);
}
