/*
 * Offline error screen whose retry and close buttons forward clicks to a NavigationPresenter. In
 * onViewCreated it takes the activity-scoped CreateTeamViewModel, attaches itself to it and keeps
 * it as the presenter. Views are found through a cache that is emptied when the view hierarchy is
 * destroyed.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class OfflineErrorFragment extends Fragment implements NavigationPresenter.ToolbarView {

    /**
     * Maps a view id to its View and is created on the first lookup. It is cleared in
     * onDestroyView, so a recreated hierarchy never receives views from the old one.
     */
    private HashMap viewCache;
    private NavigationPresenter presenter;

    @Override
    public void bindView() {
        // findCachedView returns null until onCreateView has produced a view, so bindView must run
        // after that or setOnClickListener throws.
        MaterialButton retryButton = (MaterialButton)this.findCachedView(ViewIds.retry_button);
        retryButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The presenter is read when the click happens, not when the listener is set.
                // getPresenter throws if onViewCreated has not assigned it yet.
                getPresenter(OfflineErrorFragment.this).onRetryClicked();
            }

        }));

        AppCompatImageView closeButton = (AppCompatImageView)this.findCachedView(ViewIds.close_button);
        closeButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                getPresenter(OfflineErrorFragment.this).onCloseClicked();
            }

        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.offline_error_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Scoping to the activity hands the same ViewModel instance to every fragment of that
        // activity. The cast below requires CreateTeamViewModel to be a NavigationPresenter.
        ViewModel viewModel = (new ViewModelProvider(this.requireActivity())).get(CreateTeamViewModel.class);
        ((CreateTeamViewModel)viewModel).attachView(this);
        this.presenter = (NavigationPresenter)viewModel;
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView;
        // A null stored for a missing id reads back as a miss, so that id is searched again on
        // each call. A missing root view returns null without caching anything.
        if ((cachedView = (View)this.viewCache.get(viewId)) == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(viewId);
            this.viewCache.put(viewId, cachedView);
        }

        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public static final NavigationPresenter getPresenter(OfflineErrorFragment fragment) {
        NavigationPresenter presenter = fragment.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }

        return presenter;
    }
}
