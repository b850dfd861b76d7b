/*
 * A callback that receives the ids as one array of boxed Longs.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

/** Gets the ids of chain hosts that must move with a host before it can be moved. */
public interface ActionRequiredCallback {
    void onActionRequired(Long[] hostIds);
}
