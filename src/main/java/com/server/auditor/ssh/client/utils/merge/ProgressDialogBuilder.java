/*
 * Holds the text of one progress dialog and the dialog last shown. Each show creates a new
 * ProgressDialog, and dismiss or cancel drops it. Because show first dismisses the previous one,
 * at most one dialog is open per builder, and isShowing reflects only that one.
 */
package com.server.auditor.ssh.client.utils.merge;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal, non-cancelable progress dialog with a message (and optionally a title), shown on the
 * context given to show(); dismiss() and cancel() are safe when it was never shown.
 */
public class ProgressDialogBuilder {
    private final String title;
    private final String message;
    /**
     * Null keeps the theme's dim; set it before show for it to take effect.
     */
    private Float dimAmount;
    private ProgressDialog dialog;

    public ProgressDialogBuilder(String message) {
        this(null, message);
    }

    public ProgressDialogBuilder(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void show(Context context) {
        // Closes a dialog from an earlier show so none is left open and unreachable.
        dismiss();
        dialog = new ProgressDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        // Set after show; when the window is null the dim is skipped.
        if (dimAmount != null && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(dimAmount);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so later dismiss or cancel calls do nothing and isShowing returns false.
            dialog = null;
        }
    }

    public void cancel() {
        if (dialog != null) {
            // Unlike dismiss, Dialog.cancel also runs any cancel listener; this class sets none.
            dialog.cancel();
            dialog = null;
        }
    }
}
