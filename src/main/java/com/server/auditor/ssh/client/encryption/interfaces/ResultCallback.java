/*
 * Callback reporting success, or failure together with a message text.
 */
package com.server.auditor.ssh.client.encryption.interfaces;

public interface ResultCallback {
    void onSuccess();
    void onFailure(String failureMessage);
}
