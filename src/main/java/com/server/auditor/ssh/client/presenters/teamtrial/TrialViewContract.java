package com.server.auditor.ssh.client.presenters.teamtrial;

/**
 * Trial dialog actions, plus a listener attached through attachView that receives trial lifecycle
 * events.
 */
public interface TrialViewContract {
    void onCancel();

    void onDismiss();

    void onRetryClicked();

    void attachView(TrialViewListener listener);

    interface ActionView {
        void onAction();
    }

    interface ClickView {
        void onClick();
    }

    interface DismissView {
        void onDismiss();
    }

    interface TrialViewListener {
        void onCancelTrial();

        void onTrialError();

        void onTrialOpened();

        void onDismissTrial();

        void onStartTrial();
    }
}
