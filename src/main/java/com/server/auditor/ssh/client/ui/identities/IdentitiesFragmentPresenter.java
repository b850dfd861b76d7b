/*
 * Supplies the keychain rows from two database adapters and leaves the reaction to a picked
 * identity to subclasses. Identities are filtered down to the visible ones, while keys come back
 * exactly as the adapter returns them.
 */
package com.server.auditor.ssh.client.ui.identities;

import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;

import java.util.ArrayList;
import java.util.List;

/**
 * Logic of the keychain section: the stored identities and SSH keys, and what happens to the
 * identity picked.
 */
public abstract class IdentitiesFragmentPresenter {
    private final SshKeyDBAdapter sshKeyDbAdapter;
    private final IdentityDBAdapter identityDbAdapter;

    public IdentitiesFragmentPresenter(SshKeyDBAdapter sshKeyDbAdapter, IdentityDBAdapter identityDbAdapter) {
        this.sshKeyDbAdapter = sshKeyDbAdapter;
        this.identityDbAdapter = identityDbAdapter;
    }

    /**
     * Called with a stored identity's id and value, or with -1 and null from the new identity
     * button.
     */
    public abstract void onIdentitySelected(long id, Identity identity);

    /** Identities that are not deleted and not hidden inside a single host's settings. */
    public List<IdentityDBModel> getIdentities() {
        // A new list on every call, filled only with identities whose isVisible is true.
        List<IdentityDBModel> identities = new ArrayList<>();
        for (IdentityDBModel identity : identityDbAdapter.getItemListWhichNotDeleted()) {
            if (identity.isVisible()) {
                identities.add(identity);
            }
        }
        return identities;
    }

    public List<SshKeyDBModel> getSshKeys() {
        // Unlike identities, keys get no further filter beyond not being deleted.
        return sshKeyDbAdapter.getItemListWhichNotDeleted();
    }
}
