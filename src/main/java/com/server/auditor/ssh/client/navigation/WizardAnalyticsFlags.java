/*
 * Keeps one sent flag per wizard analytics event, so that the marker methods send each event at
 * most once for a given instance. Each marker checks and sets its flag before calling the
 * AnalyticsTracker singleton. Equality, hashing and toString treat the three flags as a plain
 * value.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

/** Remembers which wizard analytics events have already been sent. */
public final class WizardAnalyticsFlags {

    private boolean isWizardOpenedSent;

    private boolean isCreateTeamNameOpenedSent;

    private boolean isInviteMembersOpenedSent;

    /** Sends the "wizard opened" analytics event once and marks it as sent. */
    public final void markWizardOpenedSent() {
        if (!isWizardOpenedSent) {
            // The flag is set before sending, so the event is not tried again through this
            // instance even if the tracker call throws.
            isWizardOpenedSent = true;
            AnalyticsTracker.getInstance().sendWizardOpened();
        }
    }

    /** Sends the "invite members opened" analytics event once and marks it as sent. */
    public final void markInviteMembersSent() {
        if (!isInviteMembersOpenedSent) {
            isInviteMembersOpenedSent = true;
            AnalyticsTracker.getInstance().sendInviteMembersOpened();
        }
    }

    /**
     * Passing true for a flag makes its marker method send nothing.
     */
    public WizardAnalyticsFlags(
            boolean isWizardOpenedSent,
            boolean isCreateTeamNameOpenedSent,
            boolean isInviteMembersOpenedSent) {
        this.isWizardOpenedSent = isWizardOpenedSent;
        this.isCreateTeamNameOpenedSent = isCreateTeamNameOpenedSent;
        this.isInviteMembersOpenedSent = isInviteMembersOpenedSent;
    }

    public WizardAnalyticsFlags() {
        // All flags start false, so the first call of each marker sends its event.
        this(false, false, false);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof WizardAnalyticsFlags) {
            WizardAnalyticsFlags flags = (WizardAnalyticsFlags) other;
            return isWizardOpenedSent == flags.isWizardOpenedSent
                    && isCreateTeamNameOpenedSent == flags.isCreateTeamNameOpenedSent
                    && isInviteMembersOpenedSent == flags.isInviteMembersOpenedSent;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each flag adds 0 or 1 in base 31: all true gives (1*31+1)*31+1 = 993, and all false
        // gives 0.
        int result = isWizardOpenedSent ? 1 : 0;
        result = result * 31 + (isCreateTeamNameOpenedSent ? 1 : 0);
        result = result * 31 + (isInviteMembersOpenedSent ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WizardAnalyticsSentFlagHolder(isWizardOpenedSent=" + isWizardOpenedSent
                + ", isCreateTeamNameOpenedSent=" + isCreateTeamNameOpenedSent
                + ", isInviteMembersOpenedSent=" + isInviteMembersOpenedSent + ")";
    }
}
