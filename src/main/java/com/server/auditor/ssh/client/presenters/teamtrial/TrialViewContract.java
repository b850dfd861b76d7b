package com.server.auditor.ssh.client.presenters.teamtrial;

/**
 * Downgrade screen actions, plus a listener attached through attachView that receives the
 * downgrade's progress and outcome.
 */
public interface TrialViewContract {
    void onCancel();

    void onDismiss();

    void onRetryClicked();

    void attachView(TrialViewListener listener);

    interface ActionView {
        void setRetryListener();
    }

    interface ClickView {
        void setRetryListener();
    }

    interface DismissView {
        void onSetupDone();
    }

    interface TrialViewListener {
        void onDowngradeCanceled();

        void showRetry();

        void showSettingUp();

        void showOops();

        void onDowngradeSuccess();
    }
}
