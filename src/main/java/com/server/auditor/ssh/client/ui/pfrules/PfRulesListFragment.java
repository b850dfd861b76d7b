/*
 * Port forwarding list: each stored rule from the presenter becomes one row, and a tapped row
 * passes the rule and its database id back to the presenter.
 */
package com.server.auditor.ssh.client.ui.pfrules;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The port forwarding section: one row per stored rule.
 */
public class PfRulesListFragment extends SectionListFragment {
    private PfRulesPresenter presenter;
    /**
     * Kept in row order, so the tapped position picks the same rule.
     */
    private List<RuleDBModel> rules = new ArrayList<>();

    public void setPresenter(PfRulesPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Package-private so PfRuleFragment shows the same text; local port 2222, host example and
     * remote port 22 give 2222 → example:22.
     */
    static String describe(RuleDBModel rule) {
        return rule.getLocalPort() + " \u2192 " + rule.getHost() + ":" + rule.getRemotePort();
    }

    @Override
    protected List<String> loadRows() {
        // Needs setPresenter before the first onResume.
        rules = presenter.getRules();
        List<String> rows = new ArrayList<>();
        for (RuleDBModel rule : rules) {
            rows.add(describe(rule));
        }
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        RuleDBModel rule = rules.get(position);
        presenter.onRuleSelected(rule.getIdInDatabase(), rule);
    }

    @Override
    public int getTitleResId() {
        return R.string.section_pf_rules_title;
    }
}
