/*
 * Controls one text input: its text, hint, error display, visibility and focus.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface InputView {

    void clearText();

    void showError();

    void hideError();

    void setText(String value);

    void setVisible(boolean value);

    void focus();

    void setHint(String message);
}
