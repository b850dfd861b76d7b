/*
 * Callbacks a connection list uses to open or show a connection or a history host. close has a
 * default body that goes to the SessionManager singleton, so implementers need not provide it.
 */
package com.server.auditor.ssh.client.interfaces;

import com.server.auditor.ssh.client.models.UsedHost;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.models.connections.Connection;

/**
 * Opens the screens of a connection that a section list hands on.
 */
public interface ConnectionCloser {
    void onOpenConnection(Connection connection);

    void onShowConnection(Connection connection);

    void onShowUsedHost(UsedHost usedHost);

    /** Ends the connection's terminal session. */
    default void close(Connection connection) {
        SessionManager.getInstance().disconnectTerminalSession(connection);
    }
}
