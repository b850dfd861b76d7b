/*
 * Fragment on the team_login_activity_layout screen offering three choices: add local data to a
 * team account, delete it from the device, or dismiss. Each choice is passed to the
 * activity-scoped LoginRegistrationViewModel through PasswordFormContract. onViewCreated obtains
 * the view model and registers this fragment as its team login view. setupButtons wires the
 * buttons through a cached view lookup that onDestroyView clears. Deletion first goes through a
 * confirmation dialog, and only its OK button reaches the presenter.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.login.presenter.LoginRegistrationViewModel;
import com.server.auditor.ssh.client.login.presenter.PasswordFormContract;

import java.util.HashMap;

public final class TeamLoginFragment extends Fragment implements PasswordFormContract.TrialContract {
    private PasswordFormContract presenter;
    private HashMap viewCache;

    /**
     * Cancel, and a dismissal allowed by setCancelable(true), just close the dialog, so the
     * presenter hears only OK, via onDeleteDataFromDeviceConfirmed.
     */
    private final void showDeleteConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.team_subscription_login_delete_dialog_title)
                .setMessage(R.string.team_subscription_login_delete_dialog_message)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> TeamLoginFragment.this.presenter.onDeleteDataFromDeviceConfirmed())
                .setNegativeButton(android.R.string.cancel, DismissDialogListener.INSTANCE)
                .create()
                .show();
    }

    @Override // com.server.auditor.ssh.client.login.presenter.PasswordFormContract.TrialContract
    public void setupButtons() {
        ((MaterialButton) findCachedView(ViewIds.add_data_to_team_account)).setOnClickListener(
                view -> TeamLoginFragment.this.presenter.onAddDataToTeamAccountClicked()
        );
        ((MaterialButton) findCachedView(ViewIds.delete_data_from_device)).setOnClickListener(
                view -> TeamLoginFragment.this.showDeleteConfirmationDialog()
        );
        ((MaterialButton) findCachedView(ViewIds.dismiss_team_login)).setOnClickListener(
                view -> TeamLoginFragment.this.presenter.onDismissTeamLoginClicked()
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same activity-scoped instance is shared with the other fragments of this activity,
        // so the presenter works from one state.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(LoginRegistrationViewModel.class);
        PasswordFormContract presenterModel = (PasswordFormContract) viewModel;
        this.presenter = presenterModel;
        presenterModel.attachTeamLoginView(this);
    }

    public void clearViewCache() {
        HashMap cachedViews = this.viewCache;
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Memoises findViewById per view id. It returns null without caching when no fragment view
     * exists yet or any longer. A missing id caches null, which later calls treat as a miss.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap cachedViews = this.viewCache;
        View view = cachedViews != null ? (View) cachedViews.get(viewId) : null;
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            View foundView = rootView.findViewById(viewId);
            HashMap cache = this.viewCache;
            if (cache != null) {
                cache.put(viewId, foundView);
            }
            return foundView;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so clearing them stops a recreated view
        // from being handed stale widgets.
        clearViewCache();
    }

    public TeamLoginFragment() {
        super(R.layout.team_login_activity_layout);
    }
}
