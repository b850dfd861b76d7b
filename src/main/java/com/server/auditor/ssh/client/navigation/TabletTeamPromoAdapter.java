/*
 * Binds one inflated layout three times, filling its title, message, promo image and bottom wide
 * image by position. onCreateViewHolder inflates create_a_team_tablet_promo_item_layout for every
 * position, so all panels share the same view ids and any holder can be rebound to any panel. The
 * Intrinsics checks turn a null argument or a failed lookup into an exception whose message quotes
 * the checked expression. The adapter keeps no data and needs no notify calls.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.pincode.pattern.utils.ThemeAttributeResolver;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fixed list of three promo panels. The position alone picks each panel's text and images.
 */
public final class TabletTeamPromoAdapter extends RecyclerView.Adapter<PlainViewHolder> {
    @Override
    public void onBindViewHolder(PlainViewHolder holder, int i) {
        // Throws an exception naming holder if null is passed; otherwise it has no effect.
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Only positions 0 to 2 are valid, and anything else throws. getItemCount returning 3
        // keeps positions in that range.
        if (i == 0) {
            // holder.itemView is read again before each lookup. All these locals refer to the same
            // view, so the repeated checks succeed or fail together.
            View view = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
            // The cast throws ClassCastException if title_text in the layout is not an
            // AppCompatTextView; the same holds for every cast below.
            AppCompatTextView appCompatTextView = (AppCompatTextView) view.findViewById(ViewIds.title_text);
            // setText with a resource id looks the string up in the current locale when the panel
            // is bound.
            appCompatTextView.setText(R.string.create_team_promo_first_panel_title);
            View view2 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "holder.itemView");
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) view2.findViewById(ViewIds.message_text);
            appCompatTextView2.setText(R.string.create_team_promo_first_panel_message);
            View view3 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view3, "holder.itemView");
            // promo_image must be a SimpleDraweeView, because setActualImageResource is defined
            // there and not on ImageView.
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view3.findViewById(ViewIds.promo_image);
            View view4 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view4, "holder.itemView");
            // The item view's context is used, so the attribute resolves against the context the
            // view was inflated with.
            Context context = view4.getContext();
            // The image is resolved from a theme attribute, so the picture follows the current
            // theme.
            simpleDraweeView.setActualImageResource(ThemeAttributeResolver.resolveAttribute(context, R.attr.create_team_tablet_promo_item_promo_first_image));
            View view5 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view5, "holder.itemView");
            // SimpleDraweeView extends ImageView, so the cast result can be held as an ImageView
            // for the visibility call.
            ImageView imageView = (SimpleDraweeView) view5.findViewById(ViewIds.bottom_wide_promo_image);
            // The string only labels the exception thrown when bottom_wide_promo_image is missing
            // from the layout.
            Intrinsics.checkNotNullExpressionValue(imageView, "holder.itemView.bottom_wide_promo_image");
            // 4 is View.INVISIBLE, which hides the view but keeps its space, so panels keep the
            // same height. Each branch sets visibility explicitly because recycled holders may
            // come from the third panel, which shows it.
            imageView.setVisibility(4);
        } else if (i == 1) {
            // Same steps as the first panel, with the second panel's strings and image attribute.
            // Change both branches together when the layout changes.
            View view6 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view6, "holder.itemView");
            AppCompatTextView appCompatTextView3 = (AppCompatTextView) view6.findViewById(ViewIds.title_text);
            appCompatTextView3.setText(R.string.create_team_promo_second_panel_title);
            View view7 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view7, "holder.itemView");
            AppCompatTextView appCompatTextView4 = (AppCompatTextView) view7.findViewById(ViewIds.message_text);
            appCompatTextView4.setText(R.string.create_team_promo_second_panel_message);
            View view8 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view8, "holder.itemView");
            SimpleDraweeView simpleDraweeView2 = (SimpleDraweeView) view8.findViewById(ViewIds.promo_image);
            View view9 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view9, "holder.itemView");
            Context context2 = view9.getContext();
            simpleDraweeView2.setActualImageResource(ThemeAttributeResolver.resolveAttribute(context2, R.attr.create_team_tablet_promo_item_promo_second_image));
            View view10 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view10, "holder.itemView");
            ImageView imageView2 = (SimpleDraweeView) view10.findViewById(ViewIds.bottom_wide_promo_image);
            Intrinsics.checkNotNullExpressionValue(imageView2, "holder.itemView.bottom_wide_promo_image");
            imageView2.setVisibility(4);
        } else if (i == 2) {
            // Third panel: the same title, message and promo image steps, plus the bottom wide
            // image further down.
            View view11 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view11, "holder.itemView");
            AppCompatTextView appCompatTextView5 = (AppCompatTextView) view11.findViewById(ViewIds.title_text);
            appCompatTextView5.setText(R.string.create_team_promo_third_panel_title);
            View view12 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view12, "holder.itemView");
            AppCompatTextView appCompatTextView6 = (AppCompatTextView) view12.findViewById(ViewIds.message_text);
            appCompatTextView6.setText(R.string.create_team_promo_third_panel_message);
            View view13 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view13, "holder.itemView");
            SimpleDraweeView simpleDraweeView3 = (SimpleDraweeView) view13.findViewById(ViewIds.promo_image);
            View view14 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view14, "holder.itemView");
            Context context3 = view14.getContext();
            simpleDraweeView3.setActualImageResource(ThemeAttributeResolver.resolveAttribute(context3, R.attr.create_team_tablet_promo_item_promo_third_image));
            View view15 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view15, "holder.itemView");
            ImageView imageView3 = (SimpleDraweeView) view15.findViewById(ViewIds.bottom_wide_promo_image);
            Intrinsics.checkNotNullExpressionValue(imageView3, "holder.itemView.bottom_wide_promo_image");
            // 0 is View.VISIBLE. Only the third panel shows the wide bottom image, and it sets
            // that image's resource just below.
            imageView3.setVisibility(0);
            View view16 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view16, "holder.itemView");
            // The same view is looked up again as a SimpleDraweeView, because setting its image
            // needs that type rather than ImageView.
            SimpleDraweeView simpleDraweeView4 = (SimpleDraweeView) view16.findViewById(ViewIds.bottom_wide_promo_image);
            View view17 = holder.itemView;
            Intrinsics.checkNotNullExpressionValue(view17, "holder.itemView");
            Context context4 = view17.getContext();
            // Branches 0 and 1 never set this resource, so a holder recycled from the third panel
            // keeps this image while it is invisible.
            simpleDraweeView4.setActualImageResource(ThemeAttributeResolver.resolveAttribute(context4, R.attr.create_team_tablet_promo_item_third_text_image));
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public int getItemCount() {
        // Must match the branches in onBindViewHolder. A larger count would make binding throw.
        return 3;
    }

    @Override
    public PlainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // "parent" is only the name used in the exception message when viewGroup is null.
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself. Attaching it here
        // would give it two parents.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_a_team_tablet_promo_item_layout, viewGroup, false);
        // The quoted text is only the exception message and has no effect on inflation.
        Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(pare\u2026      false\n            )");
        // The view type i is ignored, since every position uses the same layout.
        return new PlainViewHolder(inflate);
    }
}
