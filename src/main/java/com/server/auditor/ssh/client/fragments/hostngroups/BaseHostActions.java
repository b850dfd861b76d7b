/*
 * Connects list callbacks to terminal sessions for hosts. A single selection looks up a Host
 * through the repository and hands it to the subclass. Batch selection and closeSessionsOnly close
 * connections by id, and toggleConnection either disconnects a host's session or reopens one.
 * Every finishing path reports back through Callback2, which gets a selected id only when action
 * mode should be shown.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.content.Context;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.interfaces.ConnectionCloser;
import com.server.auditor.ssh.client.callbacks.ItemActionCallback;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.repositories.HostFactory;
import com.server.auditor.ssh.client.sessions.terminal.TerminalConnectionHolder;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionRegistry;

import java.util.List;

public abstract class BaseHostActions implements ItemActionCallback {

    /**
     * Gets a non-null id only from toggleConnection when no connection was given, and null in
     * every other case.
     */
    public interface Callback2 {
        void onFinished(Long selectedId);
    }

    private Context context;

    private final ConnectionRegistry connectionHelper;
    private final ConnectionCloser terminalHelper;

    private HostFactory hostsRepository;

    private final Callback2 callback;

    public BaseHostActions(final Context context,
                           final Callback2 callback,
                           final ConnectionRegistry connectionHelper,
                           final ConnectionCloser terminalHelper,
                           final HostsDBAdapter hostsDBAdapter,
                           final HostFactory hostsRepository) {
        this.context = context;
        this.callback = callback;
        this.connectionHelper = connectionHelper;
        this.terminalHelper = terminalHelper;
        this.hostsRepository = hostsRepository;
    }

    public abstract void onHostSelected(long id, Host host);

    /**
     * Scans every active terminal connection for this host's id. It keeps the last one whose
     * holder exists and whose session is missing or not connected. Returns null when none
     * qualifies, including when the list is empty.
     */
    private Long findActiveConnectionId(final Host host) {
        Long connectionId = null;
        List<ActiveConnection> activeConnections = SessionManager.getInstance()
                .getActiveTerminalConnection();

        for (ActiveConnection connection : activeConnections) {
            if (connection.getHostId() != null) {
                if (connection.getHostId().equals(host.getId())) {
                    TerminalConnectionHolder holder = SessionManager.getInstance()
                            .getTerminalConnectionHolder((int) connection.getId());

                    if (holder != null && (holder.getTerminalSession() == null
                            || !holder.getTerminalSession().isConnected())) {
                        connectionId = connection.getId();
                    }
                }
            }
        }
        return connectionId;
    }

    @Override
    public void onItemsSelected(long[] ids, boolean isMove) {
        // Ids of -1 are skipped, the others are narrowed to int before closing, and the isMove
        // flag plays no part.
        for (long id : ids) {
            if (id != -1L) {
                connectionHelper.closeConnection((int) id);
            }
        }
        callback.onFinished(null);
        // Full sync starts only after the callback has run. closeSessionsOnly repeats the same
        // loop without the sync.
        SAFactory.getInstance().getSyncServiceHelper().startFullSync();
    }

    @Override
    public void onItemSelected(long id) {
        Host host = hostsRepository.getHostById(id);
        if (host != null) {
            onHostSelected(id, host);
        }
    }

    public void removeConnection(final Connection connection) {
        terminalHelper.close(connection);
    }

    /**
     * Example: for a Host whose only active connection has a holder with a disconnected session,
     * the id is found and disconnectTerminalSession runs. A connection that is not a Host never
     * gets an id, so it always goes to openLastActiveTerminalSession.
     */
    public void toggleConnection(Connection connection, long id) {
        boolean shouldShowActionMode = false;
        if (connection != null) {
            Long activeConnectionId = null;
            if (connection instanceof Host) {
                activeConnectionId = findActiveConnectionId((Host) connection);
            }
            if (activeConnectionId != null) {
                SessionManager.getInstance().disconnectTerminalSession(connection);
            } else {
                TerminalConnectionManager.openLastActiveTerminalSession(context, connection);
            }
        } else {
            // A null connection asks the caller to show action mode, so the given id is reported
            // instead of null.
            shouldShowActionMode = true;
        }
        callback.onFinished(shouldShowActionMode ? id : null);
    }

    public void closeSessionsOnly(long[] ids) {
        for (long id : ids) {
            if (id != -1L) {
                connectionHelper.closeConnection((int) id);
            }
        }
        callback.onFinished(null);
    }
}
