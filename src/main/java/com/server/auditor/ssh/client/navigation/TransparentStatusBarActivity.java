/*
 * Base activity that applies the stored theme and then makes the status bar transparent, with
 * content laid out behind it. The nested StatusBarHelper has no state and is held in a static
 * field. onCreate goes through apply to setupWindow, which chooses window flags by SDK level. The
 * helper also offers applySystemUiVisibility, which picks the status bar icon flag from a color.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.utils.ThemeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class TransparentStatusBarActivity extends InAppNotificationRouterActivity {

    public static final StatusBarHelper StatusBarHelper = new StatusBarHelper(null);

    /**
     * Subclasses may override this; the value is used both as the theme and as the color that
     * decides the status bar icon flag.
     */
    protected int getStatusBarColor() {
        return TermiusStorage.getInstance().getThemeId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this, getStatusBarColor());
        super.onCreate(savedInstanceState);
        StatusBarHelper.apply(StatusBarHelper, this, getStatusBarColor());
    }

    public static final class StatusBarHelper {
        private StatusBarHelper() {
        }

        public static final /* synthetic */ void apply(StatusBarHelper statusBarHelper, AppCompatActivity activity, int color) {
            statusBarHelper.setupWindow(activity, color);
        }

        private final void setupWindow(AppCompatActivity activity, int color) {
            // On API 23 and up the app draws the system bar background itself, with a fully
            // transparent color and the layout extended under the status bar. Below that, the
            // older translucent-status flag is used instead.
            if (Build.VERSION.SDK_INT >= 23) {
                Window window = activity.getWindow();
                setWindowFlag(window, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, true);
                Window window2 = activity.getWindow();
                setWindowFlag(window2, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
                Window window3 = activity.getWindow();
                window3.setStatusBarColor(0);
                Window window4 = activity.getWindow();
                View decorView = window4.getDecorView();
                decorView.setSystemUiVisibility(systemUiFlagFor(color) | (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
                return;
            }
            Window window5 = activity.getWindow();
            setWindowFlag(window5, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, false);
            Window window6 = activity.getWindow();
            setWindowFlag(window6, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        private final boolean shouldUseDarkIcons(int color) {
            // Luminance runs from 0 for black to 1 for white, so this is true exactly when
            // luminance is at most 0.5; e.g. black gives 1.0 >= 0.5, so true.
            return 1.0f - ColorUtils.calculateLuminance(color) >= 0.5d;
        }

        private final void setWindowFlag(Window window, int flag, boolean on) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (on) {
                winParams.flags |= flag;
            } else {
                // Clears only the given bits and leaves the other flags as they were;
                // setAttributes then applies the changed parameters.
                winParams.flags &= (~flag);
            }
            window.setAttributes(winParams);
        }

        private final int lightStatusFlagFor(int color) {
            // Returns the light status bar flag, which means dark icons, only on API 23 and up and
            // only for colors whose luminance is above 0.5.
            return ((Build.VERSION.SDK_INT >= 23) && (!shouldUseDarkIcons(color))) ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        }

        public final int systemUiFlagFor(int color) {
            // Only the value 0 selects the light status bar flag; every other value yields 0.
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (color == 0))
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
        }

        public final void applySystemUiVisibility(AppCompatActivity activity, int requestColor, boolean isTablet, int defaultColor) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Tablets decide from requestColor through systemUiFlagFor, and other devices from the
            // luminance of defaultColor. The layout-stable and fullscreen-layout flags are added
            // in both cases.
            decorView.setSystemUiVisibility((isTablet
                    ? systemUiFlagFor(requestColor)
                    : lightStatusFlagFor(defaultColor)) |
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }

        public /* synthetic */ StatusBarHelper(DefaultConstructorMarker marker) {
            this();
        }
    }
}
