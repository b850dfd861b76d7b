/*
 * Colors an alert dialog's buttons once it is shown: positive in the accent color, negative in
 * translucent black. Colors resolve through the given activity.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.AlertDialog
import android.content.DialogInterface

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.server.auditor.ssh.client.R

internal class ButtonColorOnShowListener(private val dialog: AlertDialog, private val activity: FragmentActivity) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        // Dialog buttons exist only after show(), so this must run from the show callback.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.accent))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.black_alpha_54))
    }

}
