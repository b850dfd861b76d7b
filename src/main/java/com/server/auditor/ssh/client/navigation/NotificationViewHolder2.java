package com.server.auditor.ssh.client.navigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds an item view and keeps no fields of its own.
 */
public final class NotificationViewHolder2 extends RecyclerView.ViewHolder {
    public NotificationViewHolder2(View itemView) {
        super(itemView);
    }
}
