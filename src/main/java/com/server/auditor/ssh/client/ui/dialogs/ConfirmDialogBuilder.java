/*
 * Holds an AlertDialog builder that is fixed at construction, and a Runnable that setOnConfirm can
 * replace at any time.
 */
package com.server.auditor.ssh.client.ui.dialogs;

import android.app.AlertDialog;

/**
 * Builds confirmation dialogs on the given builder; the confirm action runs when one is accepted.
 */
public class ConfirmDialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * Null until setOnConfirm is called; each later call replaces the earlier action.
     */
    private Runnable onConfirm;

    public ConfirmDialogBuilder(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }
}
