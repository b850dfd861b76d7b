/*
 * Builds the snippets section as one flat list. loadRows reads the not-deleted snippets and port
 * knocking sequences from their database adapters, keeps both lists and returns their titles,
 * snippets first. onRowClicked maps a tapped position back into those same lists and passes the
 * item's local id to the listener.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored snippets, then the port knocking sequences, one row each.
 */
public class SnippetsListFragment extends SectionListFragment {
    private SnippetsListener listener;
    /**
     * Both lists are kept from the last loadRows so row positions map to the items shown; they are
     * empty until then.
     */
    private List<SnippetDBModel> snippets = new ArrayList<>();
    private List<PortKnockingDBModel> portKnockings = new ArrayList<>();

    public void setListener(SnippetsListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> loadRows() {
        snippets = SAFactory.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted();
        portKnockings = SAFactory.getInstance().getPortKnockingDBAdapter().getItemListWhichNotDeleted();
        List<String> rows = new ArrayList<>();
        for (SnippetDBModel snippet : snippets) {
            rows.add(snippet.getTitle());
        }
        for (PortKnockingDBModel portKnocking : portKnockings) {
            rows.add(portKnocking.getTitle());
        }
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        if (listener == null) {
            return;
        }
        // Positions below the snippet count are snippets, and the rest index the port knockings
        // after them; with 3 snippets, row 4 is port knocking 1.
        if (position < snippets.size()) {
            listener.onSnippetSelected(snippets.get(position).getIdInDatabase());
        } else {
            listener.onPortKnockingSelected(portKnockings.get(position - snippets.size()).getIdInDatabase());
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.section_snippets_title;
    }
}
