/*
 * Team settings screen contract for titles, warnings, loading and notifications, plus a role
 * change that pairs a PasswordStrengthView with an email.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface TeamSettingsView {

    void showTitle(String title);

    void showSubtitle(String subtitle);

    void showRoleChange(PasswordStrengthView passwordStrengthView, String email);

    void hideLoading();

    void showWarning2(String message);

    void onBack();

    void refresh();

    void showNotifications();

}
