/*
 * Known hosts list: each KnownHost from the presenter becomes one row labelled with its host name,
 * and a tapped row hands the matching KnownHost back to the presenter.
 */
package com.server.auditor.ssh.client.ui.knownhosts;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The known hosts section: one row per accepted host key, by host name.
 */
public class KnownHostsFragment extends SectionListFragment {
    private KnownHostsPresenter presenter;
    /**
     * Kept in the same order as the rows from the last loadRows, so a position indexes it
     * directly.
     */
    private List<KnownHost> knownHosts = new ArrayList<>();

    public void setPresenter(KnownHostsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected List<String> loadRows() {
        // Needs setPresenter before the first onResume.
        knownHosts = presenter.getKnownHosts();
        List<String> rows = new ArrayList<>();
        for (KnownHost knownHost : knownHosts) {
            rows.add(knownHost.getHostname());
        }
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        presenter.onKnownHostClicked(knownHosts.get(position));
    }

    @Override
    public int getTitleResId() {
        return R.string.section_known_hosts_title;
    }
}
