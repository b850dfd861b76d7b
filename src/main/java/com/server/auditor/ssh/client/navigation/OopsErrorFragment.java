/*
 * Shows the fetching-account error screen with a retry button that asks the shared
 * ExpiredViewModel to start a profile and bulk sync again. In onViewCreated the fragment fetches
 * the activity-scoped ExpiredViewModel, lets it run setupRetryButton, then keeps it as its
 * presenter. Views are found through an id cache emptied in onDestroyView.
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

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class OopsErrorFragment extends Fragment implements ExpiredContract.OopsView {
    private ExpiredContract presenter;
    private HashMap viewCache;

    /**
     * Throws if read before onViewCreated assigns the presenter; the click listener calls it at
     * click time, not when the listener is created.
     */
    public static final ExpiredContract presenterOf(OopsErrorFragment oopsErrorFragment) {
        ExpiredContract expiredContract = oopsErrorFragment.presenter;
        if (expiredContract != null) {
            return expiredContract;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override
    public void setupRetryButton() {
        ((MaterialButton) findViewCached(ViewIds.retry_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OopsErrorFragment.presenterOf(OopsErrorFragment.this).retrySync();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fetching_account_oops_error_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(ExpiredViewModel.class);
        ((ExpiredViewModel) viewModel).bindOopsView(this);
        Unit unit = Unit.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(requir\u2026agment)\n                }");
        // Assigned after binding; a click can only come later, by which time this is set.
        this.presenter = (ExpiredContract) viewModel;
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Finds a view by id, caching it until the view hierarchy is destroyed.
    public View findViewCached(int id) {
        View findViewById;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        // A null entry counts as a miss, so ids not found are searched again next time.
        View view = (View) hashMap.get(Integer.valueOf(id));
        if (view == null) {
            View view2 = getView();
            // Before the view exists or after it is destroyed, null is returned and nothing is
            // stored.
            if (view2 == null) {
                return null;
            }
            findViewById = view2.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
        } else {
            findViewById = view;
        }
        return findViewById;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied so a recreated view hierarchy does not receive views of the destroyed one.
        clearViewCache();
    }
}
