/*
 * Adapter for a fixed set of three promo cards, used by both the pager and the list of the
 * onboarding screen. Every card is inflated from the same layout. onBindViewHolder picks title and
 * message strings by position and, for the first card only, an image found through a theme
 * attribute.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.pincode.pattern.utils.ThemeAttributeResolver;

public final class OnboardingCardAdapter extends RecyclerView.Adapter<OnboardingCardViewHolder> {
    @Override
    public OnboardingCardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With attachToRoot false the RecyclerView attaches the view itself, while the parent
        // still supplies its layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.team_trial_via_sharing_onboarding_card_layout, viewGroup, false);
        return new OnboardingCardViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(OnboardingCardViewHolder onboardingCardViewHolder, int position) {
        // Position 0 sets title, message and image, while positions 1 and 2 set only title and
        // message. Any other position throws IllegalArgumentException, which the item count of 3
        // keeps from arising.
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    throw new IllegalArgumentException();
                }
                View titleItemView = onboardingCardViewHolder.itemView;
                ((AppCompatTextView) titleItemView.findViewById(R.id.card_title)).setText(R.string.create_team_promo_third_panel_title);
                View messageItemView = onboardingCardViewHolder.itemView;
                ((AppCompatTextView) messageItemView.findViewById(R.id.card_message)).setText(R.string.create_team_promo_third_panel_message);
            } else {
                View titleItemView = onboardingCardViewHolder.itemView;
                ((AppCompatTextView) titleItemView.findViewById(R.id.card_title)).setText(R.string.create_team_promo_second_panel_title);
                View messageItemView = onboardingCardViewHolder.itemView;
                ((AppCompatTextView) messageItemView.findViewById(R.id.card_message)).setText(R.string.create_team_promo_second_panel_message);
            }
        } else {
            View titleItemView = onboardingCardViewHolder.itemView;
            ((AppCompatTextView) titleItemView.findViewById(R.id.card_title)).setText(R.string.create_team_promo_first_panel_title);
            View messageItemView = onboardingCardViewHolder.itemView;
            ((AppCompatTextView) messageItemView.findViewById(R.id.card_message)).setText(R.string.create_team_promo_first_panel_message);
            View imageItemView = onboardingCardViewHolder.itemView;
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) imageItemView.findViewById(R.id.image);
            View contextItemView = onboardingCardViewHolder.itemView;
            // The item view's context carries the theme used to turn the attribute into an image
            // resource id.
            Context context = contextItemView.getContext();
            simpleDraweeView.setActualImageResource(ThemeAttributeResolver.resolveAttribute(context, R.attr.create_team_tablet_promo_item_promo_second_image));
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count; bound positions stay within 0 to 2, matching the branches above.
        return 3;
    }
}
