/*
 * Shows a page whose title follows the page changes of a CreateTeamViewModel. In onViewCreated the
 * fragment takes that view model from the activity-scoped ViewModelProvider, attaches itself as
 * its PagerView and keeps it as a NavigationPresenter. onPageChanged then sets the title from a
 * string resource id. Views are read through findCachedView, which onDestroyView clears.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SendingInvitesFragment extends Fragment implements NavigationPresenter.PagerView {

    private NavigationPresenter viewModel;

    /**
     * The int is a string resource id passed to setText(int). The title view must exist, because
     * the lookup result is cast and used directly.
     */
    @Override
    public void onPageChanged(int pageString) {
        View titleView = this.findCachedView(ViewIds.title_text);
        ((AppCompatTextView)titleView).setText(pageString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.sending_invites_fragment_layout,
            container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Because of the activity scope, this is the CreateTeamViewModel instance that the other
        // fragments of the activity also get.
        androidx.lifecycle.ViewModel baseModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(CreateTeamViewModel.class);
        ((CreateTeamViewModel)baseModel).attachView(this);
        Intrinsics.checkNotNullExpressionValue(baseModel, "ViewModelProvider(requir…agment)\n                }");
        this.viewModel = (NavigationPresenter)baseModel;
    }

    @Override
    public void bindView() {
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // looks a view up by id once and keeps it until the view is destroyed
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // Missing or null-cached entries are looked up again. Without a root view, nothing is
        // cached.
        if (view == null) {
            View root = ((Fragment)this).getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Cleared so a recreated view is not served views of the destroyed one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
