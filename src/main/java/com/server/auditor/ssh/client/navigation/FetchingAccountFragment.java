/*
 * Inflates a fixed layout and, once the view exists, takes the ExpiredViewModel scoped to the host
 * activity, so it shares one instance with other fragments that request it from that activity.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public final class FetchingAccountFragment extends Fragment {
    private ExpiredContract viewModel;
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fetching_account_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireActivity() throws if the fragment is not attached, so this only runs while it is.
        ViewModel viewModelProvider = new ViewModelProvider(requireActivity()).get(ExpiredViewModel.class);
        this.viewModel = (ExpiredContract)viewModelProvider;
    }

    /**
     * Empties the view cache if one was created; a null cache is left alone.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
