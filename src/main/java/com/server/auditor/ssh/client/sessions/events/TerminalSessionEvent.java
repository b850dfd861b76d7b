/*
 * Holds nothing but the connection id, fixed when the event is created, so subscribers only learn
 * which session changed, not how.
 */
package com.server.auditor.ssh.client.sessions.events;

/** Posted on the event bus when a terminal session changed; it names the session by its id. */
public class TerminalSessionEvent {

    private final int connectionId;

    public TerminalSessionEvent(int connectionId) {
        this.connectionId = connectionId;
    }

    public int getConnectionId() {
        return connectionId;
    }
}
