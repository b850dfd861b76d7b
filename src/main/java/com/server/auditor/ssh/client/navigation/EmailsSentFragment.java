/*
 * Shows a confirmation screen whose done button calls the presenter's onSkip. On view creation the
 * fragment fetches the activity-scoped CreateTeamViewModel, attaches itself as its view and keeps
 * it as the NavigationPresenter, so presenter is null until onViewCreated has run. Views looked up
 * by id are cached in a map, and the cache is emptied when the view is destroyed.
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

public final class EmailsSentFragment extends Fragment implements NavigationPresenter.EmptyStateView {
    private NavigationPresenter presenter;
    private HashMap viewCache;

    @Override
    public void bindView() {
        // findCachedView returns null while the fragment has no root view, so this only works
        // while the view exists.
        MaterialButton materialButton = (MaterialButton) findCachedView(ViewIds.done_button);
        materialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.onSkip();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.emails_sent_fragment_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Scoped to the activity, so every fragment of that activity shares one
        // CreateTeamViewModel and its state.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(CreateTeamViewModel.class);
        ((CreateTeamViewModel) viewModel).attachView(this);
        presenter = (NavigationPresenter) viewModel;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // On a miss the view is searched in the current root and the result is stored. A stored
        // null still reads as a miss, so an id with no view is searched again on each call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
