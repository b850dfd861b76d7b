/*
 * Handles in-app message actions for the hosting activity. It recognizes only the
 * migrate-to-new-crypto action, and acts on it only while storage reports the migration as
 * required.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Intent;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity;
import com.server.auditor.ssh.client.repositories.OnboardingTracker;

public class NotificationRouter {
    /** The action of the in-app message that asks to move to the new encryption. */
    public static final String MIGRATE_TO_NEW_CRYPTO = "termius-message://migrate-to-new-crypto";

    private final InAppNotificationRouterActivity containerView;
    private final OnboardingTracker newCryptoAnalyticsRepository;

    public NotificationRouter(
            InAppNotificationRouterActivity containerView,
            OnboardingTracker newCryptoAnalyticsRepository
    ) {
        this.containerView = containerView;
        this.newCryptoAnalyticsRepository = newCryptoAnalyticsRepository;
    }

    /**
     * Returns true when the action was handled: it records a yes answer with the tracker, then
     * opens NewCryptoActivity from the container activity. Any other action, and the same action
     * when no migration is needed, returns false and does nothing.
     */
    public final boolean handleAction(String action) {
        if (MIGRATE_TO_NEW_CRYPTO.equals(action)) {
            if (TermiusStorage.getInstance().isNewCryptoMigrationRequired()) {
                newCryptoAnalyticsRepository.onAnswerYes();

                Intent intent = new Intent(containerView, NewCryptoActivity.class);
                containerView.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
