/*
 * Reads the known hosts that are not marked deleted from the database adapter, wraps each in a
 * KnownHost, and passes a tapped one to the listener given at construction. Each getKnownHosts
 * call builds a fresh list.
 */
package com.server.auditor.ssh.client.ui.knownhosts;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.connections.Connection;

import java.util.ArrayList;
import java.util.List;

/**
 * Logic of the known hosts section: the accepted host keys, and opening the one picked.
 */
public class KnownHostsPresenter {

    public interface Listener {
        void onRefresh();

        void onKnownHostSelected(KnownHost knownHost);

        void onConnectionSelected(Connection connection);
    }

    private final Listener listener;

    public KnownHostsPresenter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the adapter's order; nothing is sorted here.
     */
    public List<KnownHost> getKnownHosts() {
        List<KnownHost> knownHosts = new ArrayList<>();
        for (KnownHostsDBModel model : SAFactory.getInstance().getKnownHostsDBAdapter().getItemListWhichNotDeleted()) {
            knownHosts.add(new KnownHost(model));
        }
        return knownHosts;
    }

    public void onKnownHostClicked(KnownHost knownHost) {
        // Only forwards the pick; opening the details is up to the listener.
        listener.onKnownHostSelected(knownHost);
    }
}
