/*
 * Fragment that inflates a fixed screen layout and, once its view exists, fetches the
 * activity-scoped PinViewModel, keeps it as its PinPresenter and attaches itself as the
 * presenter's view through the PinEmptyMarker interface.
 */
package com.server.auditor.ssh.client.pincode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public final class AttackShieldFragment extends Fragment implements PinPresenter.PinEmptyMarker {
    private HashMap _$_findViewCache;
    private PinPresenter pinPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.termius_is_under_attack_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoping the provider to the activity returns the same view model to every fragment of
        // that activity.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(PinViewModel.class);
        PinPresenter presenter = (PinPresenter) viewModel;
        this.pinPresenter = presenter;
        presenter.attachView(this);
    }

    public void _$_clearFindViewByIdCache() {
        HashMap findViewCache = this._$_findViewCache;
        if (findViewCache != null) {
            findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null cache means nothing was ever cached, so there is nothing to clear.
        _$_clearFindViewByIdCache();
    }
}
