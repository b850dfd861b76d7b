/*
 * Holds one ItemTouchHelper whose callback has no drag and no swipe directions, so gestures never
 * reach onMove or onSwiped. attach binds it to a list and moves it off any earlier one; release
 * unbinds it.
 */
package com.server.auditor.ssh.client.components

import android.app.Activity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Ties an item touch helper to a list while its screen shows it; no drag or swipe is enabled. */
class TouchHelper {
    private val helper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, 0) {
        override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder) = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })

    fun attach(activity: Activity?, recyclerView: RecyclerView) {
        helper.attachToRecyclerView(recyclerView)
    }

    fun release() {
        helper.attachToRecyclerView(null)
    }
}
