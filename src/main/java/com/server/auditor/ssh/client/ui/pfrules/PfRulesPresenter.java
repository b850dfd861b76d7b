/*
 * Reads the rules that are not marked deleted from the adapter passed in. What happens to a picked
 * rule is left to subclasses through onRuleSelected, which receives the rule together with its
 * database id.
 */
package com.server.auditor.ssh.client.ui.pfrules;

import android.content.Context;

import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.models.RuleDBModel;

import java.util.List;

/**
 * Logic of the port forwarding section: the stored rules, and what happens to the one picked.
 */
public abstract class PfRulesPresenter {

    /** Told when the rules or their sessions change, and of errors to show. */
    public interface Listener {
        void onRulesChanged();

        void onRulesError(String message);
    }

    private final Context context;
    private final Listener listener;
    private final PFRulesDBAdapter rulesDbAdapter;

    public PfRulesPresenter(Context context, Listener listener, PFRulesDBAdapter rulesDbAdapter) {
        this.context = context;
        this.listener = listener;
        this.rulesDbAdapter = rulesDbAdapter;
    }

    /**
     * Called from the list with the rule's database id and the rule itself.
     */
    public abstract void onRuleSelected(long itemId, RuleDBModel rule);

    /** The rules that are not marked deleted. */
    public List<RuleDBModel> getRules() {
        // Returns the adapter's list as given, in the adapter's order.
        return rulesDbAdapter.getItemListWhichNotDeleted();
    }
}
