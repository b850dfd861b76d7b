/*
 * Binds a GroupItem into the shared row layout. The title passes through HighlightUtils with the
 * current search words, the icon is the group icon, and the footer shows the nested host count as
 * a plural. setFilterQueries affects only rows bound after the call.
 */
package com.server.auditor.ssh.client.viewholders;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener;
import com.server.auditor.ssh.client.utils.HighlightUtils;

/** Group row: its title, with the search words marked, and how many hosts it holds. */
public final class GroupViewHolder extends SwivelViewHolder<GroupItem> {
    /**
     * Empty until set, so titles are shown without marks.
     */
    private String[] filterQueries = new String[0];

    public GroupViewHolder(View itemView, OnItemInteractListener listener) {
        super(itemView, listener);
    }

    public void setFilterQueries(String[] filterQueries) {
        this.filterQueries = filterQueries;
    }

    @Override
    protected void bindContent(GroupItem item, boolean shouldBeShown) {
        GroupDBModel group = item.getGroup();
        ((TextView) itemView.findViewById(ViewIds.header_text))
                .setText(HighlightUtils.highlight(filterQueries, new SpannableStringBuilder(group.getTitle())));
        ((ImageView) itemView.findViewById(ViewIds.imageView)).setImageResource(R.drawable.ic_group);
        TextView footer = itemView.findViewById(ViewIds.footer_text);
        // The count is passed twice: once to choose the plural form and once as the number in the
        // text; e.g. 1 picks the singular string.
        footer.setText(itemView.getResources().getQuantityString(R.plurals.number_of_hosts_in_group,
                group.getCountAllNestedHosts(), group.getCountAllNestedHosts()));
        footer.setVisibility(View.VISIBLE);
        // The row layout is shared, so the progress view is hidden and the extra info made
        // invisible; INVISIBLE still keeps that view's space.
        itemView.findViewById(ViewIds.gridProgressView).setVisibility(View.GONE);
        itemView.findViewById(ViewIds.additional_clickable_info).setVisibility(View.INVISIBLE);
    }
}
