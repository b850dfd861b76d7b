/*
 * Adds to BaseConnection the two things an open terminal connection must report: its current
 * status and the Connection it serves. Subclasses supply both.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.history.details.ConnectionStatus;
import com.server.auditor.ssh.client.models.connections.Connection;

/** A terminal connection of the session layer that is open now. */
public abstract class ActiveConnection extends BaseConnection {
    public abstract ConnectionStatus getConnectionStatus();

    /** What the connection was opened for. */
    public abstract Connection getConnection();
}
