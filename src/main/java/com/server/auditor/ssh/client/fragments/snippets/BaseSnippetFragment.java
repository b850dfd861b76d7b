/*
 * Shows snippets as one-line rows in a RecyclerView built in code. After the view is created, a
 * loader reads snippets through getItemListWhichNotDeleted and delivers them as nodes.
 * onItemsLoaded copies the nodes into the items list, which both the adapter and getItemAt read,
 * and refreshes the rows. Taps and long presses go to the abstract handlers with the row's adapter
 * position. Subclasses must also supply every ActionMode callback except onDestroyActionMode.
 */
package com.server.auditor.ssh.client.fragments.snippets;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener;
import com.server.auditor.ssh.client.models.SnippetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the stored snippets, loaded through a loader; subclasses handle taps, long presses
 * and the action mode.
 */
public abstract class BaseSnippetFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<SnippetTreeItem.Node>>, ActionMode.Callback {

    protected RecyclerView recyclerView;
    /**
     * This list is final and refilled in place, so the adapter and getItemAt always see the latest
     * load.
     */
    private final List<SnippetTreeItem.Node> items = new ArrayList<>();

    public abstract int getTitle();

    public abstract void onItemClick(int position, CheckedChangeListener viewHolder);

    public abstract boolean onItemLongClick(int position, Point point, CheckedChangeListener viewHolder);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position).getItem().getTitle());
                // The position is read when the row is tapped, not when it is bound. It can be
                // RecyclerView.NO_POSITION (-1) during a change, and getItemAt(-1) would throw.
                // Both handlers receive a null CheckedChangeListener.
                holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), null));
                // The point passed is always (0, 0). The handler's return value decides whether
                // the long press is consumed.
                holder.itemView.setOnLongClickListener(v ->
                        onItemLongClick(holder.getAdapterPosition(), new Point(), null));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restartLoader with id 0 drops any earlier loader, so each new view triggers a fresh read
        // instead of reusing the last result.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    @NonNull
    @Override
    public Loader<List<SnippetTreeItem.Node>> onCreateLoader(int id, Bundle args) {
        return new SnippetLoader(requireContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<SnippetTreeItem.Node>> loader, List<SnippetTreeItem.Node> data) {
        onItemsLoaded(loader, data);
    }

    /**
     * Does nothing, so the rows from the last load stay shown after a reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<SnippetTreeItem.Node>> loader) {
    }

    /** Shows the loaded rows. */
    public void onItemsLoaded(Loader<List<SnippetTreeItem.Node>> callback, List<SnippetTreeItem.Node> loaded) {
        // Clearing first makes a second load replace the rows instead of appending. A null list
        // would make addAll throw after the rows were already cleared.
        items.clear();
        items.addAll(loaded);
        // recyclerView comes from onCreateView and is null before it runs.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    protected SnippetItem getItemAt(int position) {
        // Positions index into items. Any position out of range, including -1, throws
        // IndexOutOfBoundsException.
        return items.get(position).getItem();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    /** Reads the stored snippets when started. */
    private static class SnippetLoader extends Loader<List<SnippetTreeItem.Node>> {
        SnippetLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            List<SnippetTreeItem.Node> nodes = new ArrayList<>();
            // Reads on the thread that starts the loader, with no background work, and delivers
            // the result at once. The snippets are read again every time the loader starts.
            for (SnippetDBModel snippet : SAFactory.getInstance().getSnippetDBAdapter().getItemListWhichNotDeleted()) {
                nodes.add(new SnippetTreeItem.Node(0, new SnippetItem(snippet)));
            }
            deliverResult(nodes);
        }
    }
}
