/*
 * Declares the ids every held connection must report: its own and its host's.
 */
package com.server.auditor.ssh.client.models;

/** A connection the session layer holds open. */
public abstract class BaseConnection {

    public abstract long getId();

    public abstract Long getHostId();
}
