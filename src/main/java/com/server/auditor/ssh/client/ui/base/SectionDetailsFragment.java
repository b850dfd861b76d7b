/*
 * Fragment base that fills a two-line layout from two abstract getters, so a subclass supplies
 * only the title and the details text.
 */
package com.server.auditor.ssh.client.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

/**
 * Shows one item of a section: a title line and the item's details below it.
 */
public abstract class SectionDetailsFragment extends Fragment {

    protected abstract String getItemTitle();

    protected abstract String getItemDetails();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold TextViews with the platform ids text1 and text2, and both getters
        // are called each time the view is created.
        View view = inflater.inflate(R.layout.section_details_layout, container, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItemTitle());
        ((TextView) view.findViewById(android.R.id.text2)).setText(getItemDetails());
        return view;
    }
}
