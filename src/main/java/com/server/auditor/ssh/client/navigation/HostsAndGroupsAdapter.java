/*
 * Adapts a mixed list of hosts and groups for a RecyclerView that supports selection through
 * SelectableAdapter. Each item's getViewType picks the holder in onCreateViewHolder (0 for a host,
 * 1 for a group). onBindViewHolder then checks that the holder and item kinds still match before
 * binding. Both holders inflate the same row layout and fill its header text, icon and footer.
 * Stable ids are hashes of a prefixed database key, so RecyclerView can track rows while the
 * shared list changes.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.viewholders.BaseViewHolder;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostGroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostItem;
import com.server.auditor.ssh.client.icons.IconHolder;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.sftp.adapters.SelectableAdapter;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionTagFormatter;

import java.text.MessageFormat;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class HostsAndGroupsAdapter extends SelectableAdapter<BaseViewHolder<?>> {
    /**
     * Held by reference, not copied. Changes made by whoever owns this list show up here, and that
     * owner must notify the adapter itself.
     */
    private final ArrayList<HostGroupItem> containerList;

    @Override
    public void onBindViewHolder(BaseViewHolder<?> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "containerList[position]");
        HostGroupItem listItem = (HostGroupItem)item;
        // Both checks must pass. A HostItem paired with a group holder, or any other HostGroupItem
        // subtype, ends in the exception below.
        if (holder instanceof HostsAndGroupsAdapter.HostViewHolder && listItem instanceof HostItem) {
            ((HostsAndGroupsAdapter.HostViewHolder)holder).bind((HostItem)listItem, this.isSelected(position));
        } else if (holder instanceof HostsAndGroupsAdapter.GroupViewHolder && listItem instanceof GroupItem) {
            ((HostsAndGroupsAdapter.GroupViewHolder)holder).bind((GroupItem)listItem, this.isSelected(position));
        } else {
            throw new IllegalArgumentException("Incorrect usage of this adapter class.");
        }
    }

    @Override
    public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Every view type inflates this same layout; only the holder class differs.
        View view = layoutInflater.inflate(R.layout.simple_host_item_layout, parent, false);
        Object viewHolder;
        // viewType comes from the item's getViewType (see getItemViewType). 0 builds a host
        // holder, 1 a group holder, and any other value throws, so item types must report one of
        // these two.
        switch (viewType) {
            case 0:
                Intrinsics.checkNotNullExpressionValue(view, "view");
                viewHolder = new HostsAndGroupsAdapter.HostViewHolder(view);
                break;
            case 1:
                Intrinsics.checkNotNullExpressionValue(view, "view");
                viewHolder = new HostsAndGroupsAdapter.GroupViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException("Incorrect usage of this adapter class.");
        }

        return (BaseViewHolder<?>)viewHolder;
    }

    @Override
    public int getItemCount() {
        return this.containerList.size();
    }

    /**
     * Ids come from the item's database id, not its position, so a host or group keeps its id when
     * the list is reordered or rebuilt. setHasStableIds in the constructor relies on this.
     */
    @Override
    public long getItemId(int position) {
        long itemId;
        Object item = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "containerList[position]");
        HostGroupItem listItem = (HostGroupItem)item;
        if (listItem instanceof HostItem) {
            itemId = (long)this.hostItemId(((HostItem)listItem).getHost());
        } else if (listItem instanceof GroupItem) {
            itemId = (long)this.groupItemId(((GroupItem)listItem).getGroup());
        } else {
            // A HostGroupItem that is neither a host nor a group gets -1.
            itemId = -1L;
        }

        return itemId;
    }

    private final long hostItemId(Host host) {
        // Host 5 gives the key "host5" and group 5 gives "group5", so a host and a group with the
        // same number hash different strings.
        String key = "host" + host.getId();
        return (long)key.hashCode();
    }

    private final long groupItemId(GroupDBModel group) {
        String key = "group" + group.getIdInDatabase();
        return (long)key.hashCode();
    }

    /**
     * The value returned here feeds onCreateViewHolder's switch, so it decides which holder class
     * the row gets.
     */
    @Override
    public int getItemViewType(int position) {
        return ((HostGroupItem)this.containerList.get(position)).getViewType();
    }

    public HostsAndGroupsAdapter(ArrayList<HostGroupItem> containerList) {
        super();
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        this.containerList = containerList;
        // RecyclerView accepts this only before observers are registered, which holds inside the
        // constructor. It makes getItemId's values the identity of each row.
        this.setHasStableIds(true);
    }

    /**
     * Shows a group's title, a shared or plain group icon, and a footer counting all hosts nested
     * under the group.
     */
    public static final class GroupViewHolder extends BaseViewHolder<GroupItem> {
        @Override
        public void bind(GroupItem item, boolean isSelected) {
            Intrinsics.checkNotNullParameter(item, "item");
            View view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            Context context = view.getContext();
            GroupDBModel container = item.getGroup();
            view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            TextView headerText = (TextView)((AppCompatTextView)view.findViewById(ViewIds.header_text));
            Intrinsics.checkNotNullExpressionValue(headerText, "itemView.header_text");
            headerText.setText((CharSequence)container.getTitle());
            ImageView iconView;
            IconHolder icon;
            // The shared flag picks between the SHARED_GROUP and GROUP icons, each resolved
            // against the row's context. Both branches set an image, so a recycled row never keeps
            // the previous group's icon.
            if (item.getGroup().isShared()) {
                view = this.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                iconView = (ImageView)((AppCompatImageView)view.findViewById(ViewIds.swivel_check));
                icon = IconHolder.SHARED_GROUP;
                iconView.setImageDrawable((Drawable)icon.getIcon(context));
            } else {
                view = this.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                iconView = (ImageView)((AppCompatImageView)view.findViewById(ViewIds.swivel_check));
                icon = IconHolder.GROUP;
                iconView.setImageDrawable((Drawable)icon.getIcon(context));
            }

            Intrinsics.checkNotNullExpressionValue(context, "context");
            String pluralsFormat = context.getResources().getString(R.string.hosts_plurals);
            Intrinsics.checkNotNullExpressionValue(pluralsFormat, "context.resources.getStr…g(R.string.hosts_plurals)");
            // The nested host count is the only argument to the resource pattern, so the wording
            // for each count lives in the string resource, not here.
            String footer = MessageFormat.format(pluralsFormat, container.getCountAllNestedHosts());
            view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            TextView footerText = (TextView)((AppCompatTextView)view.findViewById(ViewIds.footer_text));
            Intrinsics.checkNotNullExpressionValue(footerText, "itemView.footer_text");
            footerText.setText((CharSequence)footer);
        }

        public GroupViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    public static final class HostViewHolder extends BaseViewHolder<HostItem> {
        /**
         * One formatter per holder, created in the constructor and reused on every bind.
         */
        private ConnectionTagFormatter descriptionBuilder;

        @Override
        public void bind(HostItem item, boolean isSelected) {
            Intrinsics.checkNotNullParameter(item, "item");
            View view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            Context context = view.getContext();
            Host container = item.getHost();
            view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            TextView headerText = (TextView)((AppCompatTextView)view.findViewById(ViewIds.header_text));
            Intrinsics.checkNotNullExpressionValue(headerText, "itemView.header_text");
            headerText.setText((CharSequence)container.getHeaderText());
            // The icon is chosen from the host's OS model type through IconHolder.forOsModel.
            view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            ((AppCompatImageView)view.findViewById(ViewIds.swivel_check)).setImageDrawable((Drawable)IconHolder.forOsModel(container.getOsModelType()).getIcon(context));
            // The formatted connection tags become the footer text and also decide the footer's
            // visibility below.
            SpannableStringBuilder description = this.descriptionBuilder.formatConnectionTags(container, "");
            view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            TextView footerText = (TextView)((AppCompatTextView)view.findViewById(ViewIds.footer_text));
            Intrinsics.checkNotNullExpressionValue(footerText, "itemView.footer_text");
            footerText.setText(description);
            // Empty tags hide the footer (visibility 8 is View.GONE), so the row shows only its
            // header; otherwise visibility 0 (View.VISIBLE) shows it. Both branches are needed
            // because a recycled holder may have hidden the footer for an earlier host.
            if (TextUtils.isEmpty(description)) {
                view = this.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                TextView hiddenFooter = (TextView)((AppCompatTextView)view.findViewById(ViewIds.footer_text));
                Intrinsics.checkNotNullExpressionValue(hiddenFooter, "itemView.footer_text");
                hiddenFooter.setVisibility(8);
            } else {
                view = this.itemView;
                Intrinsics.checkNotNullExpressionValue(view, "itemView");
                TextView shownFooter = (TextView)((AppCompatTextView)view.findViewById(ViewIds.footer_text));
                Intrinsics.checkNotNullExpressionValue(shownFooter, "itemView.footer_text");
                shownFooter.setVisibility(0);
            }

        }

        public HostViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.descriptionBuilder = new ConnectionTagFormatter();
        }
    }
}
