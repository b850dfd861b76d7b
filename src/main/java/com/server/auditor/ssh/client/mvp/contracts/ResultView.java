/*
 * Shows success or failure, toggles a retry option, and handles close and back.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface ResultView {

    void showSuccess();

    void showFailure();

    void onClose();

    void showRetry();

    void hideRetry();

    void onBack();

}
