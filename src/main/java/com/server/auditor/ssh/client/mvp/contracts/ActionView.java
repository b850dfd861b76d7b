/*
 * Three no-argument callbacks for confirming, cancelling or dismissing an action.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface ActionView {

    void onConfirm();

    void onCancel();

    void onDismiss();

}
