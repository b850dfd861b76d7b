/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button id is passed.
 */
package com.server.auditor.ssh.client.utils.merge

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.cancel()
    }
}
