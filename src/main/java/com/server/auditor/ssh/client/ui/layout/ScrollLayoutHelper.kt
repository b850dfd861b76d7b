/*
 * Raises a content view's minimum height to the height of its scroll view on every global layout
 * pass. It works either for a known pair or by finding the enclosing ScrollView after the content
 * is attached.
 */
package com.server.auditor.ssh.client.ui.layout

import android.view.View
import android.widget.ScrollView

/**
 * Keeps a form's content frame at least as tall as the scroll view around it, so the form fills
 * the screen and still scrolls when the keyboard takes part of it.
 */
object ScrollLayoutHelper {
    @JvmStatic
    fun observeLayout(scrollView: ScrollView, content: View) {
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            // Changes the height only when the two differ, so the requestLayout it triggers causes
            // at most one more pass instead of a loop.
            if (content.minimumHeight != scrollView.height) {
                content.minimumHeight = scrollView.height
                content.requestLayout()
            }
        }
    }

    /** The same for content that is put into a scroll view later: the nearest one around it once it is attached. */
    @JvmStatic
    fun setupScrollView(content: View) {
        // Posted so the parent search runs after the view is attached; with no ScrollView ancestor
        // nothing happens.
        content.post {
            var parent = content.parent
            while (parent != null && parent !is ScrollView) parent = parent.parent
            (parent as? ScrollView)?.let { observeLayout(it, content) }
        }
    }
}
