/*
 * Row holder for a RecyclerView that builds one Markwon renderer from its item view's context, so
 * the renderer is reused each time the row is rebound.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.noties.markwon.Markwon;

public class MarkdownViewHolder extends RecyclerView.ViewHolder {
    private final Markwon markwon;

    public MarkdownViewHolder(View itemView) {
        super(itemView);
        this.markwon = Markwon.create(itemView.getContext());
    }

    public final Markwon getMarkwon() {
        return this.markwon;
    }

}
