package com.server.auditor.ssh.client.ui.layout

import android.view.ViewGroup
import android.widget.ScrollView

/**
 * Keeps a form's content frame at least as tall as the scroll view around it, so the form fills
 * the screen and still scrolls when the keyboard takes part of it.
 */
object ScrollLayoutHelper {
    @JvmStatic
    fun observeLayout(scrollView: ScrollView, content: ViewGroup) {
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            if (content.minimumHeight != scrollView.height) {
                content.minimumHeight = scrollView.height
                content.requestLayout()
            }
        }
    }
}
