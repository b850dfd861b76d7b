package com.server.auditor.ssh.client.components

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays a list out as a grid with as many columns of at least the given width as fit. */
class GridLayoutManagerComponent {
    private var recyclerView: RecyclerView? = null
    private val layoutListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ -> updateSpans(view) }
    private var columnWidth = 1

    fun attach(activity: Activity?, recyclerView: RecyclerView, columnWidth: Int) {
        this.recyclerView = recyclerView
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
        val spans = (view.width / columnWidth).coerceAtLeast(1)
        (recyclerView?.layoutManager as? GridLayoutManager)?.let {
            if (it.spanCount != spans) it.spanCount = spans
        }
    }
}
