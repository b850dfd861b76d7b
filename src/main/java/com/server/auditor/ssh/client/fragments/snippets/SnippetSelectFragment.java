/*
 * Shows the snippet list as a pick-only view. Loaded nodes are cut down to type-0 entries before
 * the base fragment gets them. A tap hands the item at that position to the selection listener.
 * Long press and action mode are turned off by returning false. setSelectionListener must be
 * called before any tap, since onItemClick calls the listener directly.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.widget.panel.snippets.selection.SelectionListener;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.content.Loader;

public class SnippetSelectFragment extends BaseSnippetFragment {
    private SelectionListener<SnippetItem> selectionListener;

    // Keeps only the items whose type is 0
    private List<SnippetTreeItem.Node> filterRootItems(List<SnippetTreeItem.Node> childItemList) {
        // Builds a new list in input order; an empty input, or one with no type-0 nodes, gives an
        // empty list rather than null.
        List<SnippetTreeItem.Node> rootItems = new ArrayList<>();
        for(SnippetTreeItem.Node item: childItemList) {
            if (item.getType() == 0) {
                rootItems.add(item);
            }
        }
        return rootItems;
    }

    @Override
    public void onItemsLoaded(Loader<List<SnippetTreeItem.Node>> callback, List<SnippetTreeItem.Node> items) {
        // Passes the type-0 subset of the loaded nodes on with the same loader, in place of the
        // full list.
        super.onItemsLoaded(callback, filterRootItems(items));
    }


    @Override
    public boolean onItemLongClick(int position, Point point, CheckedChangeListener viewHolder) {
        // Returning false leaves the long press unhandled, so no selection mode starts from it.
        return false;
    }

    public void setSelectionListener(SelectionListener<SnippetItem> listener) {
        selectionListener = listener;
    }

    @Override
    public int getTitle() {
        return R.string.select_snippet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(int position, CheckedChangeListener viewHolder) {
        // The listener gets the item at the tapped position; this throws a NullPointerException if
        // setSelectionListener was never called.
        selectionListener.onItemSelected(getItemAt(position));
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts action mode creation, so no contextual menu appears.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getDimension yields pixels as a float, truncated here to int; the same value pads both
        // the left and right sides.
        int padding_right_left = (int) getResources().getDimension(R.dimen.recycler_padding_right_left);
        int padding_bottom = (int) getResources().getDimension(R.dimen.recycler_padding_bottom);
        int padding_top = (int) getResources().getDimension(R.dimen.recycler_padding_top);
        // recyclerView is a base-class field that super.onCreateView sets up, so padding is
        // applied only after that call.
        recyclerView.setPadding(padding_right_left, padding_top,
                padding_right_left, padding_bottom);
        return view;
    }
}
