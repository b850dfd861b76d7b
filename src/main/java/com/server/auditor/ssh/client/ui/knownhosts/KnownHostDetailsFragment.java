/*
 * Details for one known host. newInstance serializes the KnownHost into the arguments, and the
 * title and details read it back as the host name and the accepted public key.
 */
package com.server.auditor.ssh.client.ui.knownhosts;

import android.os.Bundle;

import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.ui.base.SectionDetailsFragment;

/**
 * One known host: its name and accepted public key.
 */
public class KnownHostDetailsFragment extends SectionDetailsFragment {

    public static KnownHostDetailsFragment newInstance(KnownHost knownHost) {
        KnownHostDetailsFragment fragment = new KnownHostDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("known_host", knownHost);
        fragment.setArguments(args);
        return fragment;
    }

    private KnownHost getKnownHost() {
        // requireArguments throws unless the fragment came from newInstance; each call reads the
        // value from the arguments again.
        return (KnownHost) requireArguments().getSerializable("known_host");
    }

    @Override
    protected String getItemTitle() {
        return getKnownHost().getHostname();
    }

    @Override
    protected String getItemDetails() {
        return getKnownHost().getPublicKey();
    }
}
