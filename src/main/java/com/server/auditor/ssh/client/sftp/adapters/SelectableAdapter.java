/*
 * Keeps the selected positions in a sparse boolean array beside the adapter's data. Subclasses
 * read isSelected when binding rows and call toggleSelection on taps. Only clearSelection
 * refreshes the list, so after a toggle the caller must notify the changed row itself.
 */
package com.server.auditor.ssh.client.sftp.adapters;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter that remembers which positions are selected. */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * A key that is present means selected. Positions are stored as given and are not shifted when
     * items are inserted or removed.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    public void toggleSelection(int position) {
        if (isSelected(position)) {
            // The key is deleted rather than set to false, so size() keeps counting only selected
            // positions.
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        // A full refresh, since any visible row may have been selected.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returned in ascending position order, the order in which the sparse array keeps its keys.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
