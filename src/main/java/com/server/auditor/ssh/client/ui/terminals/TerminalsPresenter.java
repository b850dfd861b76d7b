/*
 * Links the terminals list to the session manager, the host repository and the injected connection
 * closer. It lists the open sessions, gives each a label, opens a picked session and closes one.
 * It keeps no list of its own, so every call reads the current state.
 */
package com.server.auditor.ssh.client.ui.terminals;

import android.content.Context;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.interfaces.ConnectionCloser;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

import java.util.List;

/**
 * Logic of the terminals section: the open terminal sessions, opening the one picked and closing one.
 */
public class TerminalsPresenter {
    private final Context context;
    private final ConnectionCloser connectionListener;

    public TerminalsPresenter(Context context, ConnectionCloser connectionListener) {
        this.context = context;
        this.connectionListener = connectionListener;
    }

    public List<ActiveConnection> getConnections() {
        return SessionManager.getInstance().getActiveTerminalConnection();
    }

    /** The stored host's name, or the session number for a session of no stored host. */
    public String describe(ActiveConnection connection) {
        // A session with no host id skips the repository lookup, and a session whose host is not
        // found falls back the same way.
        Host host = connection.getHostId() == null ? null
                : SAFactory.getInstance().getHostsRepository().getHost(connection.getHostId());
        // For example, a session with id 3 and no stored host is shown as #3.
        return host != null ? host.getHeaderText() : "#" + connection.getId();
    }

    public void onConnectionClicked(ActiveConnection connection) {
        // The id is narrowed to int for the session manager.
        TerminalConnectionManager.openActiveTerminalSession(context, (int) connection.getId());
    }

    /** Ends the picked session through the section's connection closer. */
    public void onConnectionClosed(ActiveConnection connection) {
        connectionListener.close(connection.getConnection());
    }
}
