/*
 * Shows a list of NotificationModel rows. getItemViewType picks a type from each model,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds by holder class.
 * getItems hands out the mutable list itself, so callers fill it directly. Nothing here calls a
 * notify method, so a change shows only once the caller notifies the adapter.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Rows of the notifications screen. Changelog notifications open the changelog themselves; the
 * button of any other notification hands its id to the click callback.
 */
public final class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NOTIFICATION = 0;
    private static final int TYPE_CHANGELOG = 1;

    private final Function1<Integer, Unit> onItemClicked;
    private final List<NotificationModel> items = new ArrayList<>();

    public NotificationsAdapter(Function1<Integer, Unit> onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    public List<NotificationModel> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is made on the literal, so a null type falls to TYPE_NOTIFICATION instead
        // of throwing.
        return "changelog".equals(items.get(position).getType()) ? TYPE_CHANGELOG : TYPE_NOTIFICATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CHANGELOG) {
            return new ChangelogViewHolder(inflater.inflate(R.layout.changelog_item_layout, parent, false));
        }
        return new NotificationViewHolder(inflater.inflate(R.layout.notification_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationModel notification = items.get(position);
        // The holder class decides the binding. It matches the view type because
        // onCreateViewHolder builds a ChangelogViewHolder only for TYPE_CHANGELOG.
        if (holder instanceof ChangelogViewHolder) {
            ((ChangelogViewHolder) holder).bindNotification(notification);
        } else {
            ((NotificationViewHolder) holder).bindNotification(notification);
            View button = holder.itemView.findViewById(ViewIds.enable_new_crypto_button);
            // The listener captures this position's model and is replaced on every bind, so a
            // recycled row reports the id of its current notification. notification_item_layout
            // must contain this button, or setOnClickListener is called on null.
            button.setOnClickListener(v -> onItemClicked.invoke(notification.getId()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
