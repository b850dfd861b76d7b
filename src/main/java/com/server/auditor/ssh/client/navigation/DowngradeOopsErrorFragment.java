/*
 * Error screen that forwards its retry and close buttons to the activity-scoped
 * DowngradeToPersonalViewModel, using the same error layout as the create-team flow. onViewCreated
 * fetches that model, registers this fragment with bindClickView and then keeps the model as the
 * presenter. Buttons are found through an id cache that is cleared when the view is destroyed.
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
import com.server.auditor.ssh.client.presenters.teamtrial.DowngradeToPersonalViewModel;
import com.server.auditor.ssh.client.presenters.teamtrial.TrialViewContract;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Generic error screen. Retry and close both go to the DowngradeToPersonalViewModel shared across
 * the activity.
 */
public final class DowngradeOopsErrorFragment extends Fragment implements TrialViewContract.ClickView {
    /**
     * Set in onViewCreated and read through access$getPresenter$p at click time, so it is needed
     * only once a click arrives.
     */
    private TrialViewContract presenter;
    /**
     * Id-to-View map for the current layout; null until the first lookup.
     */
    private HashMap viewCache;

    /**
     * Call this only after onViewCreated. Before that, both button lookups return null and setting
     * the listeners throws.
     */
    @Override
    public void setRetryListener() {
        ((MaterialButton)_$_findCachedViewById(ViewIds.retry_button)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The presenter is looked up on each click, so one assigned after these listeners
                // were set is still used.
                DowngradeOopsErrorFragment.access$getPresenter$p(DowngradeOopsErrorFragment.this).onRetryClicked();
            }
        }));
        ((AppCompatImageView)_$_findCachedViewById(ViewIds.close_button)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Close goes to the presenter's onCancel.
                DowngradeOopsErrorFragment.access$getPresenter$p(DowngradeOopsErrorFragment.this).onCancel();
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.oops_error_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so this screen acts on the same presenter as the rest of the
        // trial flow.
        ViewModel viewModel = new ViewModelProvider(this.requireActivity()).get(DowngradeToPersonalViewModel.class);
        ((DowngradeToPersonalViewModel)viewModel).bindClickView(this);
        // Assigned after bindClickView, so a click handled before this line would throw in
        // access$getPresenter$p.
        this.presenter = (TrialViewContract)viewModel;
    }

    /**
     * Caches views by id for the current layout. Returns null while no view exists. A cached null
     * is looked up again on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is boxed to an Integer key, the same key that put uses below.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // There is no view before onCreateView or after onDestroyView, so null is returned and
            // nothing is cached.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        // Empties the map but keeps it for the next layout.
        HashMap cache;
        if ((cache = this.viewCache) != null) {
            cache.clear();
        }

    }

    /**
     * Clearing the cache keeps views from a destroyed layout from being reused after the view is
     * recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    /**
     * Throws instead of returning null when a click arrives before onViewCreated has set the
     * presenter.
     */
    public static final TrialViewContract access$getPresenter$p(DowngradeOopsErrorFragment fragment) {
    TrialViewContract presenter = fragment.presenter;
        if (presenter == null) {

        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        // Never reached, since the call above always throws.
        throw null;
        }

        return presenter;
    }
}
