/*
 * Has a single method, so callers can pass a lambda taking the id.
 */
package com.server.auditor.ssh.client.callbacks;

/** Told the id of a terminal session once the session layer has started it. */
public interface SessionStartListener {
    void onSessionStarted(int connectionId);
}
