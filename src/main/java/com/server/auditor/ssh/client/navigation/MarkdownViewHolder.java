package com.server.auditor.ssh.client.navigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import r.a.a.e;

public class MarkdownViewHolder extends RecyclerView.ViewHolder {
    private final e markwon;

    public MarkdownViewHolder(View itemView) {
        super(itemView);
        // Created once per holder from the item view's context. getMarkwon always returns this
        // instance.
        this.markwon = e.b(itemView.getContext());
    }

    public final e getMarkwon() {
        return this.markwon;
    }

}
