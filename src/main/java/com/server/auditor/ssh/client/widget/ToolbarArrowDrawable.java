/*
 * Colours the inherited DrawerArrowDrawable by a theme index the caller passes in.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/** The drawer toggle's arrow, drawn dark on the light theme and white on the dark one. */
public class ToolbarArrowDrawable extends DrawerArrowDrawable {

    public ToolbarArrowDrawable(Context context) {
        super(context);
    }

    public void applyTheme(Integer themeIndex) {
        // Only index 1 gives white; null or any other index gives dark grey.
        setColor(themeIndex != null && themeIndex == 1 ? Color.WHITE : Color.DKGRAY);
    }
}
