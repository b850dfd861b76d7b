/*
 * Wraps one terminal session reference, fixed when the holder is made; the getter returns it as
 * given, null included, so callers check it before use.
 */
package com.server.auditor.ssh.client.sessions.terminal;

import core.terminal.client.session.TerminalSession;

/** An open terminal connection with the session shown for it; the session is null until it starts. */
public class TerminalConnectionHolder {
    private final TerminalSession terminalSession;

    public TerminalConnectionHolder(TerminalSession terminalSession) {
        this.terminalSession = terminalSession;
    }

    public TerminalSession getTerminalSession() {
        return terminalSession;
    }
}
