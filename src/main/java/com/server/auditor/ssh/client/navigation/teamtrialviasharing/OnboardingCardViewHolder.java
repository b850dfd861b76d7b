/*
 * Plain holder for one inflated promo card; OnboardingCardAdapter reaches its title, message and
 * image through itemView on each bind.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class OnboardingCardViewHolder extends RecyclerView.ViewHolder {
    public OnboardingCardViewHolder(View itemView) {
        super(itemView);
    }
}
