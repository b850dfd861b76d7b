/*
 * Stateless shared click listener that cancels whichever dialog invoked it, for any button.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }
}
