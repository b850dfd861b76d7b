package com.server.auditor.ssh.client.ui.identities;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;
import com.server.auditor.ssh.client.ui.dialogs.ConfirmDialogBuilder;
import com.server.auditor.ssh.client.utils.EventBus;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The keychain section: the identities first, then the SSH keys.
 */
public class IdentitiesFragment extends SectionListFragment {
    private IdentitiesFragmentPresenter presenter;
    private ConfirmDialogBuilder dialogBuilder;
    private List<IdentityDBModel> identities = new ArrayList<>();

    /** Posted when the stored identities or keys have changed. */
    public static class RefreshEvent {
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        refreshList();
    }

    public void setPresenter(IdentitiesFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    public void setDialogBuilder(ConfirmDialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    protected List<String> loadRows() {
        identities = presenter.getIdentities();
        List<String> rows = new ArrayList<>();
        for (IdentityDBModel identity : identities) {
            rows.add(identity.getTitle() != null && !identity.getTitle().isEmpty()
                    ? identity.getTitle() : identity.getUsername());
        }
        for (SshKeyDBModel key : presenter.getSshKeys()) {
            rows.add(key.getLabel());
        }
        return rows;
    }

    /** Only identity rows open a screen; key rows follow them. */
    @Override
    protected void onRowClicked(int position) {
        if (position < identities.size()) {
            IdentityDBModel identity = identities.get(position);
            presenter.onIdentitySelected(identity.getIdInDatabase(), identity.convertToIdentity());
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.section_keychain_title;
    }
}
