/*
 * Reads every activity the app's package declares from the package manager and builds each through
 * create, start and resume, idling the main looper afterwards so posted work runs too. Failures of
 * any Throwable type are collected as the name plus the exception text instead of stopping the
 * loop. The final comparison with an empty list then shows every crashed activity at once.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Every activity the manifest declares opens with the app's theme, without a crash. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachActivityOfTheManifestOpens() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> crashed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                // The declared name is loaded as a class and cast to an activity type without a
                // check, which the annotation above permits.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name)).setup();
                ShadowLooper.idleMainLooper();
            } catch (Throwable t) {
                crashed.add(info.name + ": " + t);
            }
        }
        assertEquals(new ArrayList<String>(), crashed);
    }
}
