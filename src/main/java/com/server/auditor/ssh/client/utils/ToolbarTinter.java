/*
 * Tints a toolbar's title, subtitle, navigation icon and overflow icon with one colour, skipping
 * any part that is missing.
 */
package com.server.auditor.ssh.client.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

/** Gives a toolbar's title, navigation icon and overflow icon one colour. */
public final class ToolbarTinter {

    private ToolbarTinter() {
    }

    public static void tint(Toolbar toolbar, int color) {
        // A null toolbar is ignored, so callers can pass one that may not exist.
        if (toolbar == null) {
            return;
        }
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
        tint(toolbar.getNavigationIcon(), color);
        tint(toolbar.getOverflowIcon(), color);
    }

    private static void tint(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate keeps the filter off other users of the same drawable, and SRC_ATOP keeps the
            // icon's shape.
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
