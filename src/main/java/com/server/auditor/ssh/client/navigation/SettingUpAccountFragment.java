/*
 * Shows a fixed setting-up layout and, once the view exists, registers itself as the dismiss view
 * of the activity-scoped DowngradeToPersonalViewModel. The view model is kept as a
 * TrialViewContract. The view cache is never filled here and is only emptied, in onDestroyView.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.teamtrial.DowngradeToPersonalViewModel;
import com.server.auditor.ssh.client.presenters.teamtrial.TrialViewContract;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class SettingUpAccountFragment extends Fragment implements TrialViewContract.DismissView {

    private TrialViewContract viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.setting_up_account_fragment_layout,
            container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The activity-scoped provider returns the same DowngradeToPersonalViewModel that other
        // fragments of this activity get, so the binding is made on that shared instance.
        androidx.lifecycle.ViewModel baseModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(DowngradeToPersonalViewModel.class);
        ((DowngradeToPersonalViewModel)baseModel).bindDismissView(this);
        Intrinsics.checkNotNullExpressionValue(baseModel, "ViewModelProvider(requir…agment)\n                }");
        this.viewModel = (TrialViewContract)baseModel;
    }

    @Override
    public void onSetupDone() {
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
