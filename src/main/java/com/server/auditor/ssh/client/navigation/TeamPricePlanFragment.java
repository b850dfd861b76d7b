/*
 * Shows a fixed price-plan layout with no behaviour of its own beyond inflating it and emptying
 * its view cache on teardown.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

import java.util.HashMap;

public final class TeamPricePlanFragment extends Fragment {
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base Fragment result is discarded; the inflated layout below is what the fragment
        // shows.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.team_price_plan_fragment, container, false);
    }

    /**
     * Empties the cache only if it was ever created; a null map is skipped.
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
        // Runs after the base teardown so no view references outlive the destroyed view.
        clearViewCache();
    }
}
