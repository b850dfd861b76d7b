/*
 * Shows a framework alert with the outdated-app message. OK opens UpdateInfoActivity from the same
 * context, and Cancel only closes the dialog. The context is stored at construction, so show must
 * be called while that context can still host a dialog.
 */
package com.server.auditor.ssh.client.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.UpdateInfoActivity;

/** Tells that this app version is too old for the server and leads to the update screen. */
public class OutdatedDialog {

    private final Context context;

    public OutdatedDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.outdated_app_error_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> UpdateInfoActivity.start(context))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
