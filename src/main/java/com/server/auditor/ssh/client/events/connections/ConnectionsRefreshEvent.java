package com.server.auditor.ssh.client.events.connections;

/** Posted on the event bus when the open connections changed. */
public class ConnectionsRefreshEvent {
}
