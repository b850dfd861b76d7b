/*
 * Value holder for two optional feature flags returned for an account, with value-based equals,
 * hashCode and toString so that two responses compare by content and print readably.
 */
package com.server.auditor.ssh.client.app.accountdata;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both flags are nullable Boolean values kept exactly as given. equals treats two nulls as equal,
 * and hashCode counts null as 0.
 */
public final class AuthorizedFeaturesResponseGrpc {

    private final Boolean showCreateTeamPromotions;
    private final Boolean showBell;

    public AuthorizedFeaturesResponseGrpc(Boolean showCreateTeamPromotions, Boolean showBell) {
        this.showCreateTeamPromotions = showCreateTeamPromotions;
        this.showBell = showBell;
    }

    public final Boolean getShowBell() {
        return showBell;
    }

    public final Boolean getShowCreateTeamPromotions() {
        return showCreateTeamPromotions;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once; otherwise the other object must be this exact
        // class and both flags must match.
        if (this != other) {
            if (other instanceof AuthorizedFeaturesResponseGrpc) {
                AuthorizedFeaturesResponseGrpc that = (AuthorizedFeaturesResponseGrpc) other;
                // Intrinsics.areEqual compares with equals but accepts null on either side, so a
                // null flag never throws here.
                if (!Intrinsics.areEqual(this.showCreateTeamPromotions, that.showCreateTeamPromotions) || !Intrinsics.areEqual(this.showBell, that.showBell)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: showCreateTeamPromotions true and showBell null give 1231*31 + 0 = 38161.
        Boolean value = this.showCreateTeamPromotions;
        int showBellHash = 0;
        // Multiplying the first hash by 31 makes field order count: promotions true and bell false
        // give 1231*31 + 1237 = 39398, while the swap gives 1237*31 + 1231 = 39578.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.showBell;
        if (value != null) {
            showBellHash = value.hashCode();
        }

        return result + showBellHash;
    }

    @Override
    public String toString() {
        return "AuthorizedFeaturesResponseGrpc(showCreateTeamPromotions=" + this.showCreateTeamPromotions + ", showBell=" + this.showBell + ")";
    }
}
