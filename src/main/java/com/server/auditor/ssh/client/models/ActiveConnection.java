package com.server.auditor.ssh.client.models;

/** A terminal connection of the session layer that is open now. */
public abstract class ActiveConnection extends BaseConnection {
}
