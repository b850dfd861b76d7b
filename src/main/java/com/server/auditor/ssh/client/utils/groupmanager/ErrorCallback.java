/*
 * Single-method callback whose one argument carries the failure as a Throwable.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

/** Gets the error that ended a host save or move. */
public interface ErrorCallback {
    void onError(Throwable error);
}
