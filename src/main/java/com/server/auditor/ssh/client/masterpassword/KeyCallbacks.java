package com.server.auditor.ssh.client.masterpassword;

import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel;

/**
 * Receives the outcome of creating a key: the key and its title on success, or an error message.
 * setErrorCallbacks supplies the handler for finer error details.
 */
public interface KeyCallbacks {

    void setErrorCallbacks(KeyErrorCallbacks errorCallbacks);

    void onKeyCreated(String key, String keyTitle);

    void onKeyError(String errorMessage);

    /**
     * Each method carries one part of an error or one user choice. code is boxed, so it may be
     * null.
     */
    interface KeyErrorCallbacks {
        void onCode(Integer code);
        void onRetry();
        void onMessage(String message);
        void onField(String field);
        void onCancel();
        void onAbort();
        void onClose();
        void onTitle(String title);
        void onAuthyError(AuthyTokenErrorModel errorModel);
    }
}
