/*
 * Wraps an item view for adapters that reach everything through itemView, such as
 * TabletTeamPromoAdapter, so they need no holder type of their own.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds an item view and keeps no fields of its own.
 */
public final class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
