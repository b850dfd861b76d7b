/*
 * Supplies a fixed three-page promotional list about creating a team, where every page uses one
 * layout and differs only in its image, title and message. onCreateViewHolder inflates the shared
 * layout, and onBindViewHolder picks the content by position. Each image is resolved from a theme
 * attribute, so the artwork can change with the active theme.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.pincode.pattern.utils.ThemeAttributeResolver;

import kotlin.jvm.internal.Intrinsics;

public final class TeamPromoAdapter extends RecyclerView.Adapter<PlainViewHolder> {
    /**
     * Always three items. onBindViewHolder handles positions 0, 1 and 2 only, so raising this
     * count needs a matching branch there or binding throws.
     */
    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public PlainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promo_first_front_fragment_layout, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(pare\u2026      false\n            )");
        return new PlainViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(PlainViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (position != 0) {
            if (position == 1) {
                View itemView = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) itemView.findViewById(ViewIds.image);
                View itemView2 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView2, "holder.itemView");
                // resolveAttribute turns the theme attribute into a resource id for this context,
                // so the second page's image depends on the active theme.
                simpleDraweeView.setActualImageResource(ThemeAttributeResolver.resolveAttribute(itemView2.getContext(), R.attr.create_team_promo_second_image));
                View itemView3 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView3, "holder.itemView");
                ((AppCompatTextView) itemView3.findViewById(ViewIds.title)).setText(R.string.create_team_promo_second_panel_title);
                View itemView4 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView4, "holder.itemView");
                ((AppCompatTextView) itemView4.findViewById(ViewIds.message)).setText(R.string.create_team_promo_second_panel_message);
            } else if (position == 2) {
                View itemView = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) itemView.findViewById(ViewIds.image);
                View itemView2 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView2, "holder.itemView");
                // Same steps as position 1, using the third page's image attribute and strings.
                simpleDraweeView2.setActualImageResource(ThemeAttributeResolver.resolveAttribute(itemView2.getContext(), R.attr.create_team_promo_third_image));
                View itemView3 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView3, "holder.itemView");
                ((AppCompatTextView) itemView3.findViewById(ViewIds.title)).setText(R.string.create_team_promo_third_panel_title);
                View itemView4 = holder.itemView;
                Intrinsics.checkNotNullExpressionValue(itemView4, "holder.itemView");
                ((AppCompatTextView) itemView4.findViewById(ViewIds.message)).setText(R.string.create_team_promo_third_panel_message);
            } else {
                // Reached only for a position outside 0 to 2, which cannot happen while
                // getItemCount returns 3.
                throw new IllegalArgumentException();
            }
        } else {
            View itemView = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
            SimpleDraweeView simpleDraweeView3 = (SimpleDraweeView) itemView.findViewById(ViewIds.image);
            View itemView2 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView2, "holder.itemView");
            // Position 0 sets the first page's image, title and message the same way as the other
            // branches.
            simpleDraweeView3.setActualImageResource(ThemeAttributeResolver.resolveAttribute(itemView2.getContext(), R.attr.create_team_promo_fist_image));
            View itemView3 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView3, "holder.itemView");
            ((AppCompatTextView) itemView3.findViewById(ViewIds.title)).setText(R.string.create_team_promo_first_panel_title);
            View itemView4 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView4, "holder.itemView");
            ((AppCompatTextView) itemView4.findViewById(ViewIds.message)).setText(R.string.create_team_promo_first_panel_message);
        }
    }
}
