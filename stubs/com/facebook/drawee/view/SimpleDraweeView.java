/*
 * Stand-in for Fresco's SimpleDraweeView (Fresco's POM names jars that aren't served and it needs
 * Android native libraries). The app only shows a drawable resource in it, so it is a plain
 * ImageView.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the image at once, where Fresco loads the resource through its image pipeline.
     */
    public void setActualImageResource(int resourceId) {
        setImageResource(resourceId);
    }
}
