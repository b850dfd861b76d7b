/*
 * Contract for an email entry screen: set or clear the address, show errors, toggle submission.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface EmailInputView {

    void setEmail(String email);

    void clearInput();

    void hideProgress();

    void showNameError(String error);

    void setButtonEnabled(boolean value);

    void showSuccess();

}
