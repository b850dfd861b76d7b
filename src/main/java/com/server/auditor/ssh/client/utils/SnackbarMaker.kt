/*
 * Builds a Snackbar from text or a string resource but does not show it, so the caller must call
 * show.
 */
package com.server.auditor.ssh.client.utils

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/** Snackbars over a screen's view; without a view, over the activity's content. */
object SnackbarMaker {
    @JvmStatic
    fun makeText(activity: Activity?, view: View?, text: String, duration: Int): Snackbar =
        Snackbar.make(view ?: activity!!.findViewById(android.R.id.content), text, duration)

    @JvmStatic
    fun make(activity: Activity?, view: View?, @StringRes text: Int, duration: Int): Snackbar =
        makeText(activity, view, (activity ?: view!!.context).getString(text), duration)
}
