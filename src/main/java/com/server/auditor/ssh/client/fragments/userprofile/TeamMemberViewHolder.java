/*
 * Wraps a member row view so the key adapter can hold it; it adds no fields or binding.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class TeamMemberViewHolder extends RecyclerView.ViewHolder {

    public TeamMemberViewHolder(View itemView) {
        super(itemView);
    }
}
