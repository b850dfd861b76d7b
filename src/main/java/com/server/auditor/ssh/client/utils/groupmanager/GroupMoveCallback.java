/*
 * Single-method callback with no arguments; nothing about the moved hosts is passed back.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

/** Called once hosts have been moved to another group. */
public interface GroupMoveCallback {
    void onSuccess();
}
