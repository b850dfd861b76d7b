/*
 * A single shared click listener that closes whichever dialog it is attached to, whatever button
 * was pressed, so no new listener is made per dialog.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
