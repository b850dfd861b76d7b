/*
 * Single-method callback receiving the id as a primitive long, so it is never null.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

/** Gets the local id of a saved host. */
public interface IdCallback {
    void onSuccess(long id);
}
