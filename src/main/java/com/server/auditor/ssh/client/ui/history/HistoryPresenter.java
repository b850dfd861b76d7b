package com.server.auditor.ssh.client.ui.history;

import android.content.Context;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.interfaces.ConnectionCloser;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.UsedHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logic of the history section: the hosts connected to, latest first, and opening the one picked.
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

    /** Hosts with a recorded connection date, newest first. */
    public List<UsedHost> getUsedHosts() {
        List<HostDBModel> models = new ArrayList<>();
        for (HostDBModel model : SAFactory.getInstance().getHostDBAdapter().getItemListWhichNotDeleted()) {
            if (model.getRecentConnectionDate() != null) {
                models.add(model);
            }
        }
        Collections.sort(models, (first, second) ->
                second.getRecentConnectionDate().compareTo(first.getRecentConnectionDate()));
        List<UsedHost> usedHosts = new ArrayList<>();
        for (HostDBModel model : models) {
            Host host = SAFactory.getInstance().getHostsRepository().getHost(model.getIdInDatabase());
            if (host != null) {
                usedHosts.add(new UsedHost(host));
            }
        }
        return usedHosts;
    }

    public void onUsedHostClicked(UsedHost usedHost) {
        connectionListener.onShowUsedHost(usedHost);
    }
}
