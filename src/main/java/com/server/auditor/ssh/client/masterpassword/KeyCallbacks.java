package com.server.auditor.ssh.client.masterpassword;

import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel;

/**
 * The master-password login the main screen drives: it attaches itself as the view, logs in again
 * with the entered password and answers a two-factor prompt.
 */
public interface KeyCallbacks {

    void attachView(KeyErrorCallbacks mainView);

    void login(String username, String password);

    void accept2Fa(String code);

    /**
     * What the login asks of the main screen: prompts for the master password, the two-factor
     * dialog, and the encryption state.
     */
    interface KeyErrorCallbacks {
        void resetEncryptionFlags();
        void onEncryptionKeyRequested(String reason);
        void onSyncPromptRequested();
        void onSecurityTokenThrottled(Integer secondsLeft);
        void onEncryptionDismissed();
        void onEncryptionRequired(String reason);
        void onSecurityPromptRequired(String reason);
        void onAuthyTokenError(AuthyTokenErrorModel error);
        void hideAuthyProgress();
        void dismissAuthyDialog();
    }
}
