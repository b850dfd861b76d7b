/*
 * Builds history rows from the presenter's UsedHost list. Each row is the alias, or the host when
 * the alias is null or empty, followed by two spaces and the recent connection date. The list is
 * kept so that a tapped position maps back to the same UsedHost, which then goes to the presenter.
 */
package com.server.auditor.ssh.client.ui.history;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The history section: one row per connection made, newest first, with its date.
 */
public class HistoryFragment extends SectionListFragment {
    private HistoryPresenter presenter;
    /**
     * Replaced on each loadRows and kept in row order, so the position in onRowClicked indexes it
     * directly.
     */
    private List<UsedHost> usedHosts = new ArrayList<>();

    public void setPresenter(HistoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected List<String> loadRows() {
        // setPresenter must be called before the first onResume, because this line dereferences
        // presenter.
        usedHosts = presenter.getUsedHosts();
        List<String> rows = new ArrayList<>();
        for (UsedHost usedHost : usedHosts) {
            String name = usedHost.getAlias() == null || usedHost.getAlias().isEmpty()
                    ? usedHost.getHost() : usedHost.getAlias();
            rows.add(name + "  " + usedHost.getRecentConnectionDate());
        }
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        presenter.onUsedHostClicked(usedHosts.get(position));
    }

    @Override
    public int getTitleResId() {
        return R.string.section_history_title;
    }
}
