/*
 * Wires the row's clickable layout to the listener's menu callback with a no-op check callback.
 * Binding sets nothing, since the layout's content doesn't depend on the item.
 */
package com.server.auditor.ssh.client.viewholders;

import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.NoTeamAccessItem;
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener;

/** The row for shared groups the account can't reach; it reports taps only. */
public final class NoTeamAccessViewHolder extends BaseViewHolder<NoTeamAccessItem> {

    public NoTeamAccessViewHolder(View itemView, final OnItemInteractListener interactListener) {
        super(itemView);
        itemView.findViewById(R.id.clickable_layout).setOnClickListener(view -> {
            int position = getAdapterPosition();
            // getAdapterPosition is negative when the row has no position, e.g. while it is being
            // removed, so such taps are dropped.
            if (position >= 0) {
                interactListener.onItemMenuSelected(position, NoOpCheckCallbackForItem.INSTANCE);
            }
        });
    }

    @Override
    public void bind(NoTeamAccessItem item, boolean visible) {
    }
}
