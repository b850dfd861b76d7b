/*
 * Shows an offline error screen whose retry button calls retrySync on the activity-scoped
 * ExpiredViewModel. On view creation the fragment registers itself through bindRetryView, and only
 * after that call is the presenter field set. Views are found through a per-fragment id cache that
 * is emptied when the view is destroyed.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.HashMap;

public final class FetchingAccountOfflineErrorFragment extends Fragment implements ExpiredContract.RetryView {
    private ExpiredContract presenter;
    private HashMap viewCache;

    /**
     * Static accessor the click listener uses, so the presenter is read when the click happens
     * rather than when the listener is built.
     */
    public static final ExpiredContract getPresenter(FetchingAccountOfflineErrorFragment fetchingAccountOfflineErrorFragment) {
        return fetchingAccountOfflineErrorFragment.presenter;
    }

    /**
     * Needs the view to exist. Before onCreateView returns a view, findCachedView gives null and
     * setting the listener would throw.
     */
    @Override // com.server.auditor.ssh.client.navigation.ExpiredContract.RetryView
    public void initViews() {
        ((MaterialButton) findCachedView(ViewIds.retry_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The presenter is read when the button is clicked. So an initViews call made
                // during bindRetryView, before the presenter is assigned, still reaches it.
                FetchingAccountOfflineErrorFragment.getPresenter(FetchingAccountOfflineErrorFragment.this).retrySync();
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fetching_account_offline_error_fragment_layout, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping to requireActivity() makes this the same ExpiredViewModel instance
        // FetchingAccountFragment gets.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(ExpiredViewModel.class);
        ((ExpiredViewModel) viewModel).bindRetryView(this);
        this.presenter = (ExpiredContract) viewModel;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up views by id once and keeps them until the view is destroyed.
    public View findCachedView(int id) {
        // The map is created on first lookup; clearing later only empties it and keeps the
        // instance.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object obj = this.viewCache.get(Integer.valueOf(id));
        // A miss, or a null stored by an earlier failed lookup, falls through to findViewById
        // again.
        if (obj == null) {
            View rootView = getView();
            // Before onCreateView or after onDestroyView there is no root view, so the caller gets
            // null and nothing is cached.
            if (rootView == null) {
                return null;
            }
            obj = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), obj);
        }
        return (View) obj;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here stops later lookups from returning views of the destroyed
        // hierarchy; a recreated view refills it.
        clearViewCache();
    }
}
