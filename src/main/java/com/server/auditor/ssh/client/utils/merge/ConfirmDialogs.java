/*
 * Builds and shows an AppCompat alert with the overwrite warning. The listener is attached to OK
 * only; Cancel has no listener, so it just closes the dialog. The private constructor leaves only
 * the static method to call.
 */
package com.server.auditor.ssh.client.utils.merge;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.server.auditor.ssh.client.R;

/** Asks to go on with an action that replaces what is stored; the listener runs on OK. */
public final class ConfirmDialogs {
    private ConfirmDialogs() {
    }

    public static void showConfirmation(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.confirm_overwrite_message)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
