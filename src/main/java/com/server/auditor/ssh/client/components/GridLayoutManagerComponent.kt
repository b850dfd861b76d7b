/*
 * attach installs a one-column GridLayoutManager, listens for layout changes of the list and sets
 * the span count at once. Every later layout recomputes the span count from the list's width,
 * until detach stops that. The empty view is separate state: it is set once, then shown, hidden or
 * given new text by the other calls.
 */
package com.server.auditor.ssh.client.components

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays a list out as a grid with as many columns of at least the given width as fit. */
class GridLayoutManagerComponent {
    private var recyclerView: RecyclerView? = null
    private val layoutListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> updateSpans(view) }
    private var columnWidth = 1
    private var emptyView: View? = null

    /** The view shown in place of the list while it has nothing to show. */
    fun setEmptyView(view: View) {
        emptyView = view
    }

    fun setEmptyHint(hintRes: Int) {
        emptyView?.findViewById<TextView>(android.R.id.text1)?.setText(hintRes)
    }

    /** Shows the empty view (with the hint given, if any) while the list waits for items. */
    fun setProgressVisible(visible: Boolean, hint: CharSequence?) {
        emptyView?.visibility = if (visible) View.VISIBLE else View.GONE
        if (hint != null) emptyView?.findViewById<TextView>(android.R.id.text1)?.text = hint
    }

    fun attach(activity: Activity?, recyclerView: RecyclerView, columnWidth: Int) {
        this.recyclerView = recyclerView
        // Kept at least 1 so the division in updateSpans is never by zero.
        this.columnWidth = columnWidth.coerceAtLeast(1)
        recyclerView.layoutManager = GridLayoutManager(activity ?: recyclerView.context, 1)
        recyclerView.addOnLayoutChangeListener(layoutListener)
        updateSpans(recyclerView)
    }

    fun detach() {
        recyclerView?.removeOnLayoutChangeListener(layoutListener)
        recyclerView = null
    }

    private fun updateSpans(view: View) {
        // Counts the whole columns that fit. A 1080-pixel list with columnWidth 300 gets 3, and a
        // list not yet laid out (width 0) still gets 1.
        val spans = (view.width / columnWidth).coerceAtLeast(1)
        (recyclerView?.layoutManager as? GridLayoutManager)?.let {
            if (it.spanCount != spans) it.spanCount = spans
        }
    }
}
