/*
 * Shows the create-team flow's error layout and sends its two buttons to the activity-scoped
 * CreateTeamViewModel. onViewCreated fetches that model, which calls bindView to attach the
 * listeners, and only then stores it as the presenter. The listeners read the presenter only when
 * clicked. Views are found through a per-fragment id cache that onDestroyView empties.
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

/**
 * Error screen of the team flow. It only forwards retry and close taps to the presenter shared
 * with the other screens.
 */
public final class CreateTeamOopsErrorFragment extends Fragment implements NavigationPresenter.OopsErrorView {
    /**
     * Keyed by view id; null until the first lookup.
     */
    private HashMap _$_findViewCache;
    private NavigationPresenter presenter;

    /**
     * Never returns null. If onViewCreated has not assigned the presenter yet, the call ends in an
     * exception, so click listeners must not fire before that.
     */
    public static final NavigationPresenter getPresenter(CreateTeamOopsErrorFragment fragment) {
        NavigationPresenter presenter = fragment.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            // Never reached, since the call above always throws; the throw only ends the branch
            // for Java's flow rules.
            throw null;
        }
        return presenter;
    }

    /**
     * Called from CreateTeamViewModel.attachOopsErrorView during onViewCreated, when getView is
     * already set, so both lookups find their buttons; the casts fail if the layout holds other
     * view types under these ids.
     */
    @Override
    // com.server.auditor.ssh.client.navigation.NavigationPresenter.OopsErrorView
    public void bindView() {
        ((MaterialButton) _$_findCachedViewById(ViewIds.retry_button)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Retry runs the model's send step again, which skips team creation once the team
                // exists.
                CreateTeamOopsErrorFragment.getPresenter(CreateTeamOopsErrorFragment.this).onRetryClicked();
            }
        });
        ((AppCompatImageView) _$_findCachedViewById(ViewIds.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // Close ends the promotion through the model's finish step.
                CreateTeamOopsErrorFragment.getPresenter(CreateTeamOopsErrorFragment.this).onCloseClicked();
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.oops_error_fragment_layout, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The ViewModel is scoped to the activity, so every screen of the flow gets the same
        // instance and sees the same state.
        ViewModel orCreateKotlinClass = new ViewModelProvider(requireActivity()).get(CreateTeamViewModel.class);
        ((CreateTeamViewModel) orCreateKotlinClass).attachOopsErrorView(this);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // Throws if the provider returned null; the message only names the source expression.
        Intrinsics.checkNotNullExpressionValue(orCreateKotlinClass, "ViewModelProvider(requir\u2026agment)\n                }");
        // Listeners read the presenter at click time, not at bind time, so assigning it after
        // attaching works as long as no click arrives in between.
        this.presenter = (NavigationPresenter) orCreateKotlinClass;
    }

    public void _$_clearFindViewByIdCache() {
        // Empties the map but keeps it, so later lookups refill it from the new view.
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Lazily built id-to-View map. An id with no view stores null, so it is looked up again on the
     * next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        // Before onCreateView or after onDestroyView there is no view, so null is returned and
        // nothing is cached.
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), view);
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is gone, so a recreated view never gets views from the old
        // hierarchy.
        _$_clearFindViewByIdCache();
    }
}
