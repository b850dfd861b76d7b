package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.history.details.ConnectionStatus;

/** A terminal connection of the session layer that is open now. */
public abstract class ActiveConnection extends BaseConnection {
    public abstract ConnectionStatus getConnectionStatus();
}
