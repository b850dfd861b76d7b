/*
 * Stand-in for the old support library's android.support.v7.widget.AppCompatAutoCompleteTextView (not served),
 * the parent MaterialEditText 2.1.4 was built against. It hands everything on to androidx.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Its parent is the androidx class, whereas the support library's version extends
 * AutoCompleteTextView directly.
 */
public class AppCompatAutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    public AppCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
