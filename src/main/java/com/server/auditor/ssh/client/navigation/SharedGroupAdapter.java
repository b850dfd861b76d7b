/*
 * Adapts a list of groups for a selectable RecyclerView. Each row shows a group's title, a shared
 * or plain icon, and the count of its nested hosts. The list is held by reference and can be
 * refilled through updateContainers. Every row uses one holder class, and stable ids come from
 * each group's database id.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.server.auditor.ssh.client.icons.IconHolder;
import com.server.auditor.ssh.client.sftp.adapters.SelectableAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SharedGroupAdapter extends SelectableAdapter<BaseViewHolder<?>> {
    /**
     * Either the same object the caller passed in or a fresh empty list from the default-argument
     * constructor. updateContainers changes it in place.
     */
    private final ArrayList<GroupItem> containerList;

    @Override
    public void onBindViewHolder(BaseViewHolder<?> holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "containerList[position]");
        GroupItem groupItem = (GroupItem)item;
        // Every holder that onCreateViewHolder builds is a SharedGroupViewHolder, so this check
        // passes for holders this adapter created.
        if (holder instanceof SharedGroupAdapter.SharedGroupViewHolder) {
            ((SharedGroupAdapter.SharedGroupViewHolder)holder).bind(groupItem, this.isSelected(position));
        } else {
            throw new IllegalArgumentException("Incorrect usage of this adapter class.");
        }
    }

    /**
     * viewType is ignored: every item gets the same layout and holder, whatever getItemViewType
     * returns.
     */
    @Override
    public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.shared_group_item_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(\n…      false\n            )");
        return new SharedGroupAdapter.SharedGroupViewHolder(view);
    }

    /**
     * Replaces the contents without notifying RecyclerView, so the caller must call a notify
     * method afterwards. Passing the adapter's own list empties it, because clear runs before
     * addAll reads it.
     */
    public final void updateContainers(List<GroupItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.containerList.clear();
        this.containerList.addAll(list);
    }

    @Override
    public int getItemCount() {
        return this.containerList.size();
    }

    @Override
    public long getItemId(int position) {
        // Group 12 gives the key "group12", which is hashed to form the id. The same group keeps
        // the same id across updateContainers, and setHasStableIds relies on that.
        Object item = this.containerList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "containerList[position]");
        return (long)this.groupItemId(((GroupItem)item).getGroup());
    }

    private final long groupItemId(GroupDBModel group) {
        String key = "group" + group.getIdInDatabase();
        return (long)key.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Reported to RecyclerView for its view pools, although onCreateViewHolder builds the same
        // holder for every value.
        return ((GroupItem)this.containerList.get(position)).getViewType();
    }

    public SharedGroupAdapter(ArrayList<GroupItem> containerList) {
        super();
        Intrinsics.checkNotNullParameter(containerList, "containerList");
        this.containerList = containerList;
        // RecyclerView rejects this call once observers are registered, which cannot have happened
        // inside the constructor.
        this.setHasStableIds(true);
    }

    // Default-argument constructor: bit 0 of the mask selects an empty list.
    public SharedGroupAdapter(ArrayList<GroupItem> containerList, int defaultsMask, DefaultConstructorMarker marker) {
        // With bit 0 clear, the given list is used as it is, so the mask alone decides whether it
        // is replaced.
        this((defaultsMask & 1) != 0 ? new ArrayList<GroupItem>() : containerList);
    }

    /**
     * Binds one group row: the title, an icon chosen by the shared flag, and a footer counting all
     * hosts nested under the group.
     */
    public static final class SharedGroupViewHolder extends BaseViewHolder<GroupItem> {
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
            // Both branches set an image, so a recycled row never keeps the previous group's icon.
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
            // The count is the only argument to the hosts_plurals pattern, so the string resource
            // supplies the wording for each count.
            String footer = MessageFormat.format(pluralsFormat, container.getCountAllNestedHosts());
            view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            TextView footerText = (TextView)((AppCompatTextView)view.findViewById(ViewIds.footer_text));
            Intrinsics.checkNotNullExpressionValue(footerText, "itemView.footer_text");
            footerText.setText((CharSequence)footer);
        }

        public SharedGroupViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }
}
