/*
 * Inflates a menu resource into a PopupMenu anchored to a view and shows it at once.
 */
package com.server.auditor.ssh.client.utils

import android.content.Context
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

/** Shows a menu resource as a popup under an anchor view. */
class PopupMenuHelper(private val context: Context) {

    fun show(menuRes: Int, anchor: View, listener: (MenuItem) -> Boolean) {
        val popup = PopupMenu(context, anchor)
        popup.inflate(menuRes)
        // The listener's return value tells the popup whether the click was handled.
        popup.setOnMenuItemClickListener { item -> listener(item) }
        popup.show()
    }
}
