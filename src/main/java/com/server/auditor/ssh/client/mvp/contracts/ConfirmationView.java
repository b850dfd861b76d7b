package com.server.auditor.ssh.client.mvp.contracts;

/**
 * showAction hands over the ActionView to which confirm, cancel and dismiss apply.
 */
public interface ConfirmationView {

    void showAction(ActionView actionView);

    void hideDialog();

    void showDialogLoading();
}
