/*
 * Brings the main drawer screen up at its keychain section and drives it for the key tests. The
 * constructor marks the welcome as shown, builds the drawer activity, picks the keychains item
 * through the drawer's menu and asserts that IdentitiesFragment fills the content frame. tap and
 * tapRow act on the section and return the next intent Robolectric recorded as started, or null
 * when none was started. awaitResultOk polls a screen whose work runs off the main thread until it
 * has finished with RESULT_OK.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.ui.identities.IdentitiesFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The main screen, started as the launcher leaves it, with the drawer's keychain section picked. */
final class KeychainSection {
    final ActivityController<SshNavigationDrawerActivity> controller;
    final SshNavigationDrawerActivity drawer;

    KeychainSection() {
        // Written before the activity is built, so the screen's start already sees the welcome as
        // shown.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        controller = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        drawer = controller.get();
        // Runs work posted during setup before the drawer is touched.
        ShadowLooper.idleMainLooper();
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        // Opening and closing without animation (false) changes the drawer state at once, so no
        // animation has to run.
        layout.openDrawer(GravityCompat.START, false);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.keychains_nav_item, 0);
        layout.closeDrawer(GravityCompat.START, false);
        // Runs the fragment transaction started by the menu action, so the assert below sees the
        // new fragment.
        ShadowLooper.idleMainLooper();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof IdentitiesFragment);
    }

    /** Taps one of the section's floating buttons; returns the screen it starts. */
    Intent tap(int buttonId) {
        drawer.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        // Each call takes the next recorded intent off the queue, so a later call returns the next
        // start, or null when there is none.
        return shadowOf(drawer).getNextStartedActivity();
    }

    /** Taps the row with the text; returns the screen it starts. */
    Intent tapRow(String text) {
        ListView list = drawer.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares the text with the adapter item itself, so rows match only when their items
            // are equal strings; every equal row is clicked, and with no match nothing is clicked.
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(drawer).getNextStartedActivity();
    }

    /** Waits until the screen's background work has finished it with RESULT_OK. */
    static void awaitResultOk(Activity screen) throws InterruptedException {
        // At most 600 sleeps of 50 ms, about 30 s; the real sleep gives background threads time,
        // and idling runs the callbacks they post to the main thread.
        for (int i = 0; i < 600 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("screen finished", screen.isFinishing());
        // Reads the result code the screen set before it finished.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
