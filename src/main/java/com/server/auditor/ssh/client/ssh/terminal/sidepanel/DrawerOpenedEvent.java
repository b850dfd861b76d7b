/*
 * Carries the terminal id and its connection in final fields fixed by the constructor, so every
 * subscriber to one event reads the same pair.
 */
package com.server.auditor.ssh.client.ssh.terminal.sidepanel;

import com.server.auditor.ssh.client.models.connections.Connection;

/** Posted when the side panel's drawer opens over a terminal; the connection may be null. */
public class DrawerOpenedEvent {

    public final int terminalId;
    public final Connection connection;

    public DrawerOpenedEvent(int terminalId, Connection connection) {
        this.terminalId = terminalId;
        this.connection = connection;
    }
}
