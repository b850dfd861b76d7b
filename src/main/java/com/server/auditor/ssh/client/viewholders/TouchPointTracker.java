package com.server.auditor.ssh.client.viewholders;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

// Stores the position of the last touch-down; never consumes the event.
final class TouchPointTracker implements View.OnTouchListener {
    final Point point;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // getAction() == 0 is MotionEvent.ACTION_DOWN, so only the start of a gesture is recorded,
        // in view-local pixels truncated to int.
        if (event.getAction() == 0) {
            this.point.set((int) event.getX(), (int) event.getY());
        }

        // Returning false lets the same touch go on to the view's click and long-click listeners.
        return false;
    }

    TouchPointTracker(Point point) {
        this.point = point;
    }
}
