/*
 * Row holder for a host entry that only reacts to taps. A tap on the clickable layout reports a
 * menu selection for the current adapter position to the shared interact listener. It passes a
 * check callback that does nothing, and bind leaves the layout as inflated.
 */
package com.server.auditor.ssh.client.viewholders;

import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.CheckableHostItem;
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener;

public final class ClickableHostViewHolder extends BaseViewHolder<CheckableHostItem> {

    public ClickableHostViewHolder(View itemView, final OnItemInteractListener interactListener) {
        super(itemView);

        final View clickLayout = itemView.findViewById(R.id.clickable_layout);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                int position = getAdapterPosition();
                // getAdapterPosition is negative while the holder is detached or its item was just
                // removed, so such taps are dropped.
                if (position >= 0) {
                    interactListener.onItemMenuSelected(position, NoOpCheckCallbackForHost.INSTANCE);
                }
            }
        });
    }

    /**
     * Deliberately empty: the row shows no item data, so recycling needs no rebinding.
     */
    @Override
    public void bind(CheckableHostItem item, boolean visible) {
    }

}
