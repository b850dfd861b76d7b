/*
 * Forwards onboarding and encryption-migration events to an AnalyticsTracker. Each method sends
 * one fixed event: the consent answers send YES or NO, each screen-shown method sends its
 * EncryptionMigrationStep, and the first and second action calls are passed straight through. The
 * class keeps no state besides the tracker, so the calls may come in any order and each repeat
 * sends the event again.
 */
package com.server.auditor.ssh.client.repositories;

import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker;

public final class OnboardingTracker {

    private final AnalyticsTracker avoAnalytics;

    public OnboardingTracker(AnalyticsTracker avoAnalytics) {
        this.avoAnalytics = avoAnalytics;
    }

    /**
     * Called when the consent question is answered; each answer maps to its own ConsentAnswer
     * constant.
     */
    public final void onAnswerYes() {
        avoAnalytics.trackConsentAnswer(AvoTracker.ConsentAnswer.YES);
    }

    public final void onAnswerNo() {
        avoAnalytics.trackConsentAnswer(AvoTracker.ConsentAnswer.NO);
    }

    /**
     * Each screen-shown method below reports one step of the encryption migration flow.
     */
    public final void onBeforeYouProceedShown() {
        avoAnalytics.trackEncryptionMigrationStep(AvoTracker.EncryptionMigrationStep.BEFORE_YOU_PROCEED);
    }

    public final void onEnterPasswordShown() {
        avoAnalytics.trackEncryptionMigrationStep(AvoTracker.EncryptionMigrationStep.ENTER_PASSWORD);
    }

    public final void onForgotPasswordShown() {
        avoAnalytics.trackEncryptionMigrationStep(AvoTracker.EncryptionMigrationStep.FORGOT_PASSWORD);
    }

    public final void onSuccessShown() {
        avoAnalytics.trackEncryptionMigrationStep(AvoTracker.EncryptionMigrationStep.SUCCESS);
    }

    /**
     * The first and second action calls are passed on without any argument.
     */
    public final void trackFirstAction() {
        avoAnalytics.trackFirstAction();
    }

    public final void trackSecondAction() {
        avoAnalytics.trackSecondAction();
    }
}
