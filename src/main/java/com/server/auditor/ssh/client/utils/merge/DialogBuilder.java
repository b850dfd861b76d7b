/*
 * Wraps one framework AlertDialog.Builder. Every method changes that same builder and returns it,
 * so calls chain and add to each other, and a second call changes the dialog already prepared.
 */
package com.server.auditor.ssh.client.utils.merge;

import android.app.AlertDialog;

import com.server.auditor.ssh.client.R;

/** Fills an AlertDialog.Builder with the app's stock dialogs; callers add the buttons. */
public class DialogBuilder {
    private final AlertDialog.Builder builder;

    public DialogBuilder(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public AlertDialog.Builder prepareLogoutDialog() {
        return builder.setTitle(R.string.logout_dialog_title).setMessage(R.string.logout_dialog_message);
    }

    public AlertDialog.Builder createErrorDialog(Integer messageId) {
        builder.setTitle(R.string.error_dialog_title);
        // A null message id leaves any message already on the builder in place.
        if (messageId != null) {
            builder.setMessage(messageId);
        }
        return builder;
    }
}
