/*
 * Carries one string, fixed at construction in a public final field that subscribers read
 * directly.
 */
package com.server.auditor.ssh.client.events.connection;

/** Posted on the event bus with the connection log lines shown while a connection opens. */
public class ConnectionLogsEvent {

    public final String logs;

    public ConnectionLogsEvent(String logs) {
        this.logs = logs;
    }
}
