/*
 * Shows a section header: each bind looks up the header text view again and writes the item's
 * title into it.
 */
package com.server.auditor.ssh.client.viewholders;

import android.view.View;
import android.widget.TextView;

import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.fragments.hostngroups.HeaderItem;

public final class HeaderTextViewHolder extends BaseViewHolder<HeaderItem> {

    public HeaderTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(HeaderItem item, boolean visible) {
        View itemView = this.itemView;
        // The lookup happens on every bind because no reference is cached in the constructor.
        TextView textView = (TextView) itemView.findViewById(ViewIds.header_text);
        textView.setText(item.getTitle());
    }
}
