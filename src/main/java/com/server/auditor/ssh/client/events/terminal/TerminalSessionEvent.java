/*
 * Extends the sessions package's event that has the same simple name, passing the terminal id up
 * to it and keeping the other three values in public final fields. The superclass is written fully
 * qualified because both classes share one simple name.
 */
package com.server.auditor.ssh.client.events.terminal;

import com.server.auditor.ssh.client.models.connections.Connection;

import core.terminal.client.session.TerminalSession;

/**
 * A terminal session picked for a connection. It is the session event that names the session by
 * its id, with the kind of session, the connection and the session itself.
 */
public class TerminalSessionEvent extends com.server.auditor.ssh.client.sessions.events.TerminalSessionEvent {

    public final p.b.a.m.c.b.a type;
    public final Connection connection;
    public final TerminalSession session;

    public TerminalSessionEvent(p.b.a.m.c.b.a type, Connection connection, TerminalSession session,
                                int terminalId) {
        super(terminalId);
        this.type = type;
        this.connection = connection;
        this.session = session;
    }
}
