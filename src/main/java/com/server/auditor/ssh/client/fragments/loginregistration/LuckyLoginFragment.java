/*
 * Login screen fragment that inflates activity_lucky_login and forwards login button taps and sync
 * switch changes to the activity-scoped LoginRegistrationViewModel, used through
 * PasswordFormContract. onViewCreated fetches that view model and registers this fragment with it.
 * The setup methods then wire widgets to it through a lazily built view lookup cache, which
 * onDestroyView empties so no widget outlives its view hierarchy.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.login.presenter.LoginRegistrationViewModel;
import com.server.auditor.ssh.client.login.presenter.PasswordFormContract;

import java.util.HashMap;

public final class LuckyLoginFragment extends Fragment implements PasswordFormContract.ExitContract {

    private PasswordFormContract presenter;
    private HashMap viewCache;

    /**
     * Needs the fragment view to exist, since findCachedView returns null without it, and
     * presenter must already be set by onViewCreated before a click arrives.
     */
    @Override
    public void setupLoginButton() {
        ((MaterialButton) findCachedView(ViewIds.login_button)).setOnClickListener(
                view -> LuckyLoginFragment.this.presenter.onLoginButtonClicked()
        );
    }

    @Override
    public void setupSyncSwitch() {
        ((SwitchCompat) findCachedView(ViewIds.syncSwitch)).setOnCheckedChangeListener(
                (checkBox, isChecked) -> LuckyLoginFragment.this.presenter.onSyncSwitchChanged(isChecked)
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to requireActivity() gives every fragment of the same activity one shared view
        // model instance, so state survives moving between these screens.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(LoginRegistrationViewModel.class);
        PasswordFormContract presenterModel = (PasswordFormContract) viewModel;
        this.presenter = presenterModel;
        presenterModel.attachLuckyLoginView(this);
    }

    public void clearViewCache() {
        HashMap cachedViews = this.viewCache;
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    /**
     * Looks up a view by id and memoises the result for the current fragment view. Before
     * onCreateView or after onDestroyView, getView() is null, and null is returned without
     * caching. An id absent from the layout stores null, which the next call treats as a miss and
     * searches again.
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
        clearViewCache();
    }

    public LuckyLoginFragment() {
        super(R.layout.activity_lucky_login);
    }
}
