/*
 * Stand-in for the old support library's android.support.v7.widget.AppCompatMultiAutoCompleteTextView (not served),
 * the parent MaterialEditText 2.1.4 was built against. It hands everything on to androidx.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Its parent is the androidx class, while the support library's extends MultiAutoCompleteTextView.
 */
public class AppCompatMultiAutoCompleteTextView extends androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView {
    public AppCompatMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public AppCompatMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
