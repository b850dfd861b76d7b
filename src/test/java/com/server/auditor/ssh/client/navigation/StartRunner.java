/*
 * Runs the app as a launcher tap would and records each screen it passes through. It starts a
 * local backend on a free loopback port and builds the splash from the package's launch intent. It
 * then keeps building whatever activity the current one starts, until one starts nothing. show()
 * prints the activity and any fragment in the main content container, renders the window into a
 * 1080 by 1920 bitmap and saves it as a numbered PNG. The backend property is set before any
 * activity is built and cleared in finally, so a failure in between still stops the server.
 */
package com.server.auditor.ssh.client.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import server.BackendStandIn;

/**
 * README "Start": starts the backend stand-in on loopback, runs the app from its launcher through
 * the splash to the main screen, prints which activity and fragment show and writes a PNG of each
 * screen it reaches under target/screens/. Run with: mvn -B -o test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * Count of saved screens, incremented before use, so the first file is numbered 01.
     */
    private int screen;

    @Test
    public void runFromLauncher() throws Exception {
        BackendStandIn backend = BackendStandIn.start("127.0.0.1", 0);
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.getUrl());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
            show(activity);
            // The splash moves on once the feature flags are ready, or after its timeout.
            Intent next = null;
            // Up to 60 rounds, each advancing the looper clock by 100 ms and sleeping 20 ms of
            // real time for background work. That gives the splash about 6 seconds of looper time
            // to start its successor.
            for (int i = 0; i < 60 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Each activity is built from the intent its predecessor started, and the chain ends
            // when an activity starts nothing.
            while (next != null) {
                // asSubclass throws ClassCastException if the started component is not an
                // activity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                ShadowLooper.idleMainLooper();
                show(activity);
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            System.clearProperty(RetrofitHelper.BACKEND_PROPERTY);
            backend.stop();
        }
    }

    private void show(Activity activity) throws IOException {
        String fragment = "";
        if (activity instanceof FragmentActivity) {
            Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // The fragment name is appended only when the container holds one, printing for
            // example "Start: SshNavigationDrawerActivity / HostSelectionModes".
            fragment = shown == null ? "" : " / " + shown.getClass().getSimpleName();
        }
        System.out.println("Start: " + activity.getClass().getSimpleName() + fragment);

        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the decor view to the bitmap's size, so the drawing covers the
        // whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The class's native graphics mode is what makes this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the count to two digits: the third screen, if it is a WelcomeActivity, becomes
        // 03-WelcomeActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start: wrote " + file.getPath());
    }
}
