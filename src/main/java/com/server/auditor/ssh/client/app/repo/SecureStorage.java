/*
 * Read-only access to the notification bell flag stored in the app preferences.
 */
package com.server.auditor.ssh.client.app.repo;

import com.server.auditor.ssh.client.app.TermiusPreferences;

/**
 * The account's feature flags kept in the preferences: the profile sync stores "show_bell" there
 * when the server enables the notification bell.
 */
public class SecureStorage {

    private final TermiusPreferences preferences;

    public SecureStorage(TermiusPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isNotificationBellEnabled() {
        // A missing key counts as false, so the bell stays off until a value is stored.
        return preferences.getBoolean("show_bell", false);
    }

    /** Notifications can be shown: the bell is enabled for the account. */
    public boolean isAvailable() {
        return isNotificationBellEnabled();
    }
}
