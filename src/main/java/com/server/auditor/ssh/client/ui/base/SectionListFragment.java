/*
 * Shows a section as a list of strings from loadRows, reloading it on every onResume and every
 * refreshList call, while subclasses supply the rows and react to a tapped position. onCreateView
 * builds the list and its adapter, and onDestroyView drops the adapter again. Between those two
 * points refreshList does nothing, so rows are only loaded while a view exists. initFabViews runs
 * before the layout is inflated.
 */
package com.server.auditor.ssh.client.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.containers.BaseFabFragment;
import com.server.auditor.ssh.client.interfaces.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawer section that shows its items as a list of text rows, read again each time the section
 * resumes or is refreshed. Each one sets up the main screen's floating buttons for itself.
 */
public abstract class SectionListFragment extends BaseFabFragment implements NavigationFragment {
    /**
     * Set only from onCreateView to onDestroyView; null is what refreshList checks to tell there
     * is no view.
     */
    private ArrayAdapter<String> adapter;

    /** The rows to show, one per item, in the order onRowClicked receives their positions. */
    protected abstract List<String> loadRows();

    /**
     * The default ignores taps; position is the row index in the last list that loadRows returned.
     */
    protected void onRowClicked(int position) {
    }

    /**
     * Subclasses may override this, but the layout must contain android.R.id.list and
     * android.R.id.empty, which onCreateView looks up.
     */
    protected int getLayoutResId() {
        return R.layout.section_list_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initFabViews();
        View view = inflater.inflate(getLayoutResId(), container, false);
        ListView list = view.findViewById(android.R.id.list);
        // The empty view shows in place of the list whenever the adapter holds zero rows.
        list.setEmptyView(view.findViewById(android.R.id.empty));
        // Starts with no rows; the first rows arrive from refreshList in onResume.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, itemView, position, id) -> onRowClicked(position));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes refreshList skip its work once the view is gone, for example on a refresh event
        // that arrives after onDestroyView.
        adapter = null;
    }

    /** Does nothing while the section has no view. */
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        // clear followed by addAll replaces every row, so a shorter list leaves no old rows
        // behind.
        adapter.clear();
        adapter.addAll(loadRows());
    }
}
