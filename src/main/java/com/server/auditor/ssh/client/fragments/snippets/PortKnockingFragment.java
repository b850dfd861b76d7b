/*
 * Shows one stored port knocking sequence as a details page. newInstance puts the model in the
 * arguments under "port_knocking", getItemTitle reads its title back from there, and the details
 * text is always empty.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.os.Bundle;

import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.ui.base.SectionDetailsFragment;

/**
 * One port knocking sequence, by its title.
 */
public class PortKnockingFragment extends SectionDetailsFragment {

    public static PortKnockingFragment newInstance(PortKnockingDBModel portKnocking) {
        PortKnockingFragment fragment = new PortKnockingFragment();
        Bundle args = new Bundle();
        args.putSerializable("port_knocking", portKnocking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getItemTitle() {
        // requireArguments throws when no arguments were set, so the fragment has to be made
        // through newInstance.
        return ((PortKnockingDBModel) requireArguments().getSerializable("port_knocking")).getTitle();
    }

    @Override
    protected String getItemDetails() {
        return "";
    }
}
