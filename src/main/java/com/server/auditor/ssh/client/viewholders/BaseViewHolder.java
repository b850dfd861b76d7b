/*
 * Base for every row holder here: adapters call bind with an item and a flag that each subclass
 * interprets.
 */
package com.server.auditor.ssh.client.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, boolean shouldBeShown);

}
