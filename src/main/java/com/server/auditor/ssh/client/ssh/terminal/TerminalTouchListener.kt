/*
 * Forwards each touch event on a view to a TouchGestureDetector and returns its result as the
 * handled flag.
 */
package com.server.auditor.ssh.client.ssh.terminal

import android.view.MotionEvent
import android.view.View
import ui.touch.gesture.TouchGestureDetector

internal class TerminalTouchListener(private val detector: TouchGestureDetector) :
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return detector.onTouchEvent(event)
    }
}
