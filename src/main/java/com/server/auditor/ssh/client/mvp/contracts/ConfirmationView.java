package com.server.auditor.ssh.client.mvp.contracts;

/**
 * The team-trial onboarding screen's presenter. attachView hands over the ActionView to which
 * the screen set-up (onCancel), share (onConfirm) and back (onDismiss) apply.
 */
public interface ConfirmationView {

    void attachView(ActionView actionView);

    void onBackClicked();

    void onShareGroupClicked();
}
