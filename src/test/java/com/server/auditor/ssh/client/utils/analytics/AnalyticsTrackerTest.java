/*
 * Robolectric tests drive AnalyticsTracker and then read Mixpanel's on-disk "events" table to see
 * which events were actually stored. setUp re-runs init with the debuggable flag set, so each test
 * starts in strict mode unless it clears the flag and calls init again, as the release-build test
 * does. Every check goes through awaitQueued, which polls queuedEvents because Mixpanel writes
 * from its own worker thread. Counting the stored events after one has appeared shows that a
 * refused or suppressed event was never written.
 */
package com.server.auditor.ssh.client.utils.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.CheckBoxPreference;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.settings.SettingsFragment;
import com.server.auditor.ssh.client.settings.lock.PinLockSettingsTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events reach Mixpanel's own event queue (its "events" table) only after AvoTracker validated them. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    /**
     * Set in setUp. Its ApplicationInfo flags are changed in place, so whatever flag a test leaves
     * set is what the next init call sees.
     */
    private Context context;

    @Before
    public void setUp() {
        // The Application (TermiusApplication.onCreate) has initialised the tracker as a release
        // build; these cases run it again as a debuggable one.
        context = RuntimeEnvironment.getApplication();
        // The flag is set before init so that the re-initialised tracker runs as a debuggable
        // build.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AnalyticsTracker.init(context);
    }

    @Test
    public void aReleaseBuildTracksInProductionWhereAnIncompleteEventDoesNotThrow() throws Exception {
        // Clearing the flag and calling init again switches to production. Here the same
        // null-entity event that throws in strict mode is queued without error and carries the
        // production token.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        AnalyticsTracker.init(context);
        AnalyticsTracker.getInstance().trackCryptoFailure(AvoTracker.CipherDirection.DECRYPTION, null, 7, 1);
        assertEquals("YOUR_MIXPANEL_PROD_TOKEN", awaitQueued("Crypto Error").getJSONObject("properties").getString("token"));
    }

    @Test
    public void validEventReachesMixpanelWithItsProperties() throws Exception {
        AnalyticsTracker.getInstance().trackHelpButtonPressed(AvoTracker.HelpTopic.DOCUMENTATION);

        JSONObject event = awaitQueued("Help Button Pressed");
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("Documentation", properties.getString("ButtonType"));
        assertEquals("Android", properties.getString("Platform"));
        assertEquals("Google Play", properties.getString("AppSource"));
        assertEquals("1.0", properties.getString("$app_version_string"));
        assertEquals("YOUR_MIXPANEL_DEV_TOKEN", properties.getString("token"));
    }

    @Test
    public void eventMissingARequiredPropertyIsRefusedInStrictMode() throws Exception {
        try {
            // FieldEncryptor passes a null entity type when its map has no entry for the model.
            AnalyticsTracker.getInstance().trackCryptoFailure(AvoTracker.CipherDirection.DECRYPTION, null, 7, 1);
            fail("strict mode let an event without its Entity through");
        } catch (IllegalArgumentException expected) {
            // The message must name both the refused event and the missing property.
            assertTrue(expected.getMessage(), expected.getMessage().contains("'Crypto Error'"));
            assertTrue(expected.getMessage(), expected.getMessage().contains("Entity is a required property"));
        }
        // A valid event sent afterwards is queued, and the refused one never is.
        AnalyticsTracker.getInstance().trackCryptoFailure(AvoTracker.CipherDirection.DECRYPTION,
                AvoTracker.EntityType.HOST, 7, 1);
        awaitQueued("Crypto Error");
        // awaitQueued returns as soon as one match appears. Counting afterwards confirms that the
        // refused call added no row of its own.
        assertEquals(1, queuedEvents("Crypto Error").size());
    }

    @Test
    public void withSendingAnalyticsTurnedOffInTheSettingsNoEventIsQueued() throws Exception {
        // Stored before the activity is built, so the drawer starts with the welcome flag already
        // true.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        SshNavigationDrawerActivity drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        SettingsFragment settings = PinLockSettingsTest.settingsFromTheDrawer(drawer);
        CheckBoxPreference sendAnalytics = settings.findPreference(drawer.getString(R.string.settings_key_enable_sending_ga));

        // Runs the preference's change listener directly. The isChecked assertion shows that the
        // box ends up unchecked after a false change.
        sendAnalytics.callChangeListener(false);
        assertFalse(sendAnalytics.isChecked());
        AnalyticsTracker.getInstance().trackHelpButtonPressed(AvoTracker.HelpTopic.CHANGELOG);
        // Turned on again, the next event is queued; the one sent while off never is.
        sendAnalytics.callChangeListener(true);
        AnalyticsTracker.getInstance().trackHelpButtonPressed(AvoTracker.HelpTopic.DOCUMENTATION);
        awaitQueued("Help Button Pressed");
        List<JSONObject> queued = queuedEvents("Help Button Pressed");
        assertEquals(1, queued.size());
        assertEquals("Documentation", queued.get(0).getJSONObject("properties").getString("ButtonType"));
    }

    /** Mixpanel writes tracked events from its worker thread; waits until one named so is stored. */
    private JSONObject awaitQueued(String name) throws Exception {
        // Polling every 100 ms against a 20-second deadline gives roughly 200 reads before the
        // AssertionError.
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            List<JSONObject> events = queuedEvents(name);
            if (!events.isEmpty()) {
                // Returns the first matching row in the table's read order.
                return events.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Mixpanel never queued " + name);
    }

    private List<JSONObject> queuedEvents(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        File file = context.getDatabasePath("mixpanel");
        // A missing database file means nothing has been written yet. The empty result keeps
        // awaitQueued polling.
        if (!file.exists()) {
            return found;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Reads every stored event and filters by name in Java rather than in SQL, because the
        // name sits inside the JSON text.
        try (Cursor cursor = db.rawQuery("SELECT data FROM events", null)) {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject(cursor.getString(0));
                // optString yields an empty string when "event" is absent, so such rows never
                // match a real event name.
                if (name.equals(event.optString("event"))) {
                    found.add(event);
                }
            }
        } catch (android.database.sqlite.SQLiteException tableNotYetCreated) {
            return found;
        } finally {
            // Runs on every path, including the early return from the catch, so the read-only
            // handle is always closed.
            db.close();
        }
        return found;
    }
}
