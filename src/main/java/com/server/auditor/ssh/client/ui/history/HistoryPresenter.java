/*
 * Turns the stored last-connection rows into UsedHost values for the history list, and forwards a
 * picked one to the ConnectionCloser. Rows are ordered newest first, then each is matched to a
 * stored host by its host id. A row without a host id, or whose host the repository no longer
 * returns, becomes a new Connection built from the row's own host, port and user name.
 */
package com.server.auditor.ssh.client.ui.history;

import android.content.Context;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.interfaces.ConnectionCloser;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logic of the history section: the connections made, latest first, and opening the one picked.
 */
public class HistoryPresenter {

    /** Held for the history screens. */
    public interface Listener {
    }

    private final Context context;
    private final ConnectionCloser connectionListener;
    private final Listener listener;

    public HistoryPresenter(Context context, ConnectionCloser connectionListener, Listener listener) {
        this.context = context;
        this.connectionListener = connectionListener;
        this.listener = listener;
    }

    /**
     * The rows of the connection history, newest first: a stored host as it is stored, any other
     * connection as its address, port and user.
     */
    public List<UsedHost> getUsedHosts() {
        // Only rows not marked deleted are read; the steps below reorder this list in place.
        List<LastConnectionDbModel> rows = SAFactory.getInstance().getLastConnectionDBAdapter().getItemListWhichNotDeleted();
        // Rows of the same second keep the order they were made in, the later first.
        Collections.reverse(rows);
        // Comparing second to first sorts in descending order; every row needs a non-null
        // createdAt, or compareTo throws.
        Collections.sort(rows, (first, second) -> second.getCreatedAt().compareTo(first.getCreatedAt()));
        List<UsedHost> usedHosts = new ArrayList<>();
        for (LastConnectionDbModel row : rows) {
            // A null host id skips the repository lookup; a null result from getHost falls through
            // to the check below.
            Connection connection = row.getHostId() == null ? null : SAFactory.getInstance().getHostsRepository().getHost(row.getHostId());
            if (connection == null) {
                // In the fallback connection only the host, the port and, when present, the user
                // name come from the row.
                SshProperties ssh = new SshProperties();
                ssh.setPort(row.getPort());
                // Without a user name no identity is set.
                if (row.getUsername() != null) {
                    ssh.setIdentity(new Identity(null, row.getUsername(), null, null, -1, false));
                }
                connection = new Connection(row.getHost(), null, ssh, null, null);
            }
            // Keeps the row's creation time and database id next to the connection.
            usedHosts.add(new UsedHost(connection, row.getCreatedAt(), row.getIdInDatabase()));
        }
        return usedHosts;
    }

    public void onUsedHostClicked(UsedHost usedHost) {
        // Only forwards the pick; what follows is up to the ConnectionCloser given at
        // construction.
        connectionListener.onShowUsedHost(usedHost);
    }
}
