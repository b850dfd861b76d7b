/*
 * Lists invitations in a RecyclerView, one row per FailedInvite, showing its email and an icon
 * that tells whether that invite failed. Callers fill the list returned by getItems. The row
 * layout's remove button is hidden for every row.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class InviteMemberAdapter extends RecyclerView.Adapter<PlainViewHolder> {
    /**
     * Mutable and handed out by getItems. Nothing here calls a notify method, so whoever changes
     * the list must notify the adapter.
     */
    private final ArrayList<FailedInvite> items = new ArrayList();

    public final ArrayList<FailedInvite> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(PlainViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // position must lie within items, or ArrayList throws IndexOutOfBoundsException.
        Object listItem = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(listItem, "list[position]");
        FailedInvite invite = (FailedInvite) listItem;

        TextView emailView = (AppCompatTextView) holder.itemView.findViewById(ViewIds.member_email);
        Intrinsics.checkNotNullExpressionValue(emailView, "holder.itemView.member_email");
        emailView.setText(invite.getEmail());
        // A failed invite gets the not-invited icon. Both branches set an image, so a recycled row
        // never keeps the previous invite's icon.
        if (invite.isFailed()) {
            ((AppCompatImageView) holder.itemView.findViewById(ViewIds.user_image)).setImageResource(R.drawable.ic_not_invited_team_user_light);
        } else {
            ((AppCompatImageView) holder.itemView.findViewById(ViewIds.user_image)).setImageResource(R.drawable.ic_invite_team_user_light);
        }
    }

    @Override
    public PlainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.invite_member_item_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…      false\n            )");
        PlainViewHolder viewHolder = new PlainViewHolder(view);
        // Hidden once, when the holder is created, rather than on each bind, since no bind ever
        // shows it again.
        ImageView removeButton = (AppCompatImageView) viewHolder.itemView.findViewById(ViewIds.remove_button);
        Intrinsics.checkNotNullExpressionValue(removeButton, "viewHolder.itemView.remove_button");
        removeButton.setVisibility(View.GONE);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
