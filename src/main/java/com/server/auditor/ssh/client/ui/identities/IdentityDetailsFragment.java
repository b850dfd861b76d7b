/*
 * Details screen for one identity, filled from the arguments that setIdentity writes. The title is
 * the identity's title. The details are its user name plus, on a second line, its SSH key's label.
 * Both reads return empty text when there are no arguments or no identity.
 */
package com.server.auditor.ssh.client.ui.identities;

import android.os.Bundle;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.ui.base.SectionDetailsFragment;

/**
 * One identity: its title, user name and SSH key. Opened without an identity, it shows empty.
 */
public class IdentityDetailsFragment extends SectionDetailsFragment {

    /**
     * Replaces any earlier arguments; call it before the fragment's state is saved, because
     * setArguments throws after that.
     */
    public void setIdentity(long id, Identity identity) {
        Bundle args = new Bundle();
        args.putLong("identity_id", id);
        // A null identity is stored as null and read back as null.
        args.putSerializable("identity", identity);
        setArguments(args);
    }

    private Identity getIdentity() {
        return getArguments() == null ? null : (Identity) getArguments().getSerializable("identity");
    }

    @Override
    protected String getItemTitle() {
        Identity identity = getIdentity();
        return identity == null ? "" : identity.getTitle();
    }

    @Override
    protected String getItemDetails() {
        Identity identity = getIdentity();
        if (identity == null) {
            return "";
        }
        // For example, user root with key mykey gives root, then mykey on the next line; with no
        // user name the first line is empty.
        String details = identity.getUsername() == null ? "" : identity.getUsername();
        if (identity.getSshKey() != null) {
            details += "\n" + identity.getSshKey().getLabel();
        }
        return details;
    }
}
