/*
 * Stand-in for the maker's terminal touch library (ui.touch.gesture, not served): a gesture
 * detector for the terminal view, handing on to android.view.GestureDetector.
 */
package ui.touch.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchGestureDetector {
    private final GestureDetector detector;

    public TouchGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return event != null && detector.onTouchEvent(event);
    }
}
