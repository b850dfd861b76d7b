/*
 * Details for one port forwarding rule, read from the serialized RuleDBModel that newInstance puts
 * in the arguments. The title is the rule's host, and the details reuse the list's row text, so
 * both screens show the same local-to-remote form.
 */
package com.server.auditor.ssh.client.ui.pfrules;

import android.os.Bundle;

import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.ui.base.SectionDetailsFragment;

/**
 * One port forwarding rule.
 */
public class PfRuleFragment extends SectionDetailsFragment {

    public static PfRuleFragment newInstance(RuleDBModel rule) {
        PfRuleFragment fragment = new PfRuleFragment();
        Bundle args = new Bundle();
        args.putSerializable("rule", rule);
        fragment.setArguments(args);
        return fragment;
    }

    private RuleDBModel getRule() {
        // requireArguments throws unless the fragment was created through newInstance.
        return (RuleDBModel) requireArguments().getSerializable("rule");
    }

    /** Back always leaves this screen. */
    public boolean canGoBack() {
        return true;
    }

    @Override
    protected String getItemTitle() {
        return getRule().getHost();
    }

    @Override
    protected String getItemDetails() {
        // For example, local port 8080, host db and remote port 5432 give 8080 → db:5432.
        return PfRulesListFragment.describe(getRule());
    }
}
