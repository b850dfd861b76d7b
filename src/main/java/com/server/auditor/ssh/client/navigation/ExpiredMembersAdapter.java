/*
 * Shows failed invites in a RecyclerView, one row per invite showing only its email. The adapter
 * owns a single mutable list that callers fill through getItems, and each bind reads the entry at
 * the row's position.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.ArrayList;

public final class ExpiredMembersAdapter extends RecyclerView.Adapter<PlainViewHolder> {
    private final ArrayList<FailedInvite> hostItems = new ArrayList<>();

    /**
     * Returns the backing list itself, so adding or removing entries changes what the adapter
     * shows. Callers must notify the adapter for rows to redraw.
     */
    public final ArrayList<FailedInvite> getItems() {
        return this.hostItems;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(PlainViewHolder holder, int position) {
        FailedInvite failedInvite = this.hostItems.get(position);
        // The email view is found by id on every bind rather than kept in the holder.
        AppCompatTextView memberNameTextView = holder.itemView.findViewById(ViewIds.member_email);
        memberNameTextView.setText(failedInvite.getEmail());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public PlainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expired_member_item_layout, parent, false);
        return new PlainViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.hostItems.size();
    }
}
