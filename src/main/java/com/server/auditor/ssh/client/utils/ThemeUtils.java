/*
 * Picks the activity theme from a stored index and reads colours from the current theme. Both
 * theme arrays use the same indexing, and any index other than 1 falls back to the light entry, so
 * a bad stored value cannot go out of bounds. getColorFromAttr is the one colour lookup, and the
 * other colour methods call it. The menu methods all call tintMenuIcons.
 */
package com.server.auditor.ssh.client.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;

/**
 * The app's two themes (index 0 light, 1 dark, as TermiusStorage stores them) and the colours
 * read from the current theme.
 */
public final class ThemeUtils {

    /**
     * Same order as THEME_NAMES: position 0 is light and 1 is dark.
     */
    private static final int[] THEMES = {R.style.AppTheme_Light, R.style.AppTheme_Dark};
    private static final int[] THEME_NAMES = {R.string.theme_name_light, R.string.theme_name_dark};

    private ThemeUtils() {
    }

    /** Must run before super.onCreate, so every view inflated later takes the theme. */
    public static void applyTheme(Activity activity, int themeIndex) {
        // Any index other than 1, such as 2 or -1, picks the light theme.
        activity.setTheme(THEMES[themeIndex == 1 ? 1 : 0]);
    }

    public static String getThemeName(int themeIndex) {
        // Read through the application context, so no activity is needed.
        return TermiusApplication.getTermiusAppContext().getString(THEME_NAMES[themeIndex == 1 ? 1 : 0]);
    }

    public static void applyThemeTypeface(Context context, TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(getColorFromAttr(context, R.attr.colorAccent));
    }

    /** The colour an attribute of the context's theme points at, whether a reference or a value. */
    public static int getColorFromAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a chain of attribute references is followed to its end.
        context.getTheme().resolveAttribute(attr, value, true);
        // A non-zero resourceId means the value came from a colour resource, which is read through
        // ContextCompat. Otherwise data holds an inline colour. An attribute that doesn't resolve
        // leaves both at zero and gives 0, which is transparent.
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static int getThemeColor(Context context, int attr) {
        return getColorFromAttr(context, attr);
    }

    public static int resolveThemeColor(Context context, int attr) {
        return getColorFromAttr(context, attr);
    }

    /** Tints every menu icon white on a dark bar, else dark grey. */
    public static void tintMenuIcons(Menu menu, boolean darkBar) {
        int color = darkBar ? Color.WHITE : Color.DKGRAY;
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate gives this icon its own state, so the filter doesn't tint the same
                // drawable shown elsewhere. SRC_ATOP keeps the icon's shape and alpha.
                icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public static void applyMenuTint(Menu menu, boolean darkBar) {
        tintMenuIcons(menu, darkBar);
    }

    public static void tintMenu(Menu menu, boolean darkBar) {
        tintMenuIcons(menu, darkBar);
    }
}
