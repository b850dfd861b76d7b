/*
 * Holds the connection, session and tab index for one terminal screen in an Android ViewModel, so
 * they survive configuration changes such as rotation. Values are assigned through plain setters
 * with no checks.
 */
package com.server.auditor.ssh.client.ssh.terminal;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.models.connections.Connection;

import core.terminal.client.session.TerminalSession;

public final class TerminalViewModel extends ViewModel {

    private Connection connection;
    /**
     * Stays 0 until setTabIndex is called, while connection and session stay null until they are
     * set.
     */
    private int tabIndex;
    private TerminalSession session;

    public final Connection getConnection() {
        return connection;
    }

    public final TerminalSession getSession() {
        return session;
    }

    public final int getTabIndex() {
        return tabIndex;
    }

    public final void setConnection(Connection connection) {
        this.connection = connection;
    }

    public final void setSession(TerminalSession session) {
        this.session = session;
    }

    public final void setTabIndex(int i) {
        this.tabIndex = i;
    }
}
