/*
 * Checks that intents handed to an already running main screen reach their handlers: the
 * quick-connect shortcut, a forced logout, the connect-to-host shortcut and a view intent for a
 * file. Setup marks the welcome as shown and builds the activity once per test. deliver() then
 * passes each intent to that same controller and idles the main looper, so posted fragment changes
 * and activity starts have happened before the asserts. Results are read from the content
 * container, the stored proxies and hosts, the activity's current intent, started activities and
 * the latest toast.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.ui.quickconnect.BaseQuickConnectFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The outside intents the main screen handles reach their handlers. */
@RunWith(RobolectricTestRunner.class)
public class DrawerIntentsTest {

    /**
     * Kept across deliver() calls so every intent goes to the same activity instance, as a new
     * intent does on a running screen.
     */
    private ActivityController<SshNavigationDrawerActivity> controller;

    @Before
    public void startMainScreen() {
        // Written before the activity is built, so its start skips the first-start welcome
        // activity.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        controller = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    private SshNavigationDrawerActivity deliver(Intent intent) {
        controller.newIntent(intent);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void quickConnectShortcutOpensQuickConnectAndForcedLogoutOpensTheLogin() {
        SshNavigationDrawerActivity drawer = deliver(new Intent("android.intent.action.QUICK_CONNECT"));
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BaseQuickConnectFragment);

        // Offline, the forced logout still clears the proxies.
        SAFactory.getInstance().getProxyDBAdapter().add(new ProxyDBModel("http", "198.51.100.1", 3128));
        // With no active network, the device looks offline to the logout path.
        shadowOf(drawer.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        deliver(new Intent("android.intent.action.FORCE_LOGOUT"));
        assertTrue(SAFactory.getInstance().getProxyDBAdapter().getItemList(null).isEmpty());
        Intent login = shadowOf(drawer).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("sa_action_login", login.getAction());
    }

    @Test
    public void connectShortcutOpensTheSavedHostAndKeepsAnIntentWhoseHostIsMissing() {
        // 4242 names no stored host, since nothing has been added at this point.
        Intent missing = new Intent("android.intent.action.CONNECT_HOST").putExtra("shortcut_connection_id", 4242L);
        SshNavigationDrawerActivity drawer = deliver(missing);
        // The shortcut could not be served, so the activity still carries it as its current
        // intent.
        assertEquals("android.intent.action.CONNECT_HOST", drawer.getIntent().getAction());

        // The adapter returns the new row's local id, which becomes the shortcut's extra.
        long hostId = SAFactory.getInstance().getHostDBAdapter()
                .add(new HostDBModel("db.example.org", "db", null, null, null, null));
        deliver(new Intent("android.intent.action.CONNECT_HOST").putExtra("shortcut_connection_id", hostId));
        // The session was started for the host, so the shortcut intent is consumed.
        assertNull(drawer.getIntent().getAction());
    }

    @Test
    public void openingAFileThatIsNoKeyReportsTheFailedImport() throws Exception {
        // A temporary text file whose content is no key, opened through a file URI.
        java.io.File file = java.io.File.createTempFile("not-a-key", ".txt");
        java.nio.file.Files.write(file.toPath(), "hello".getBytes());
        SshNavigationDrawerActivity drawer = deliver(new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(file)));
        // A failed import starts no activity; only a toast with the import-failed string reports
        // it.
        assertNull(shadowOf(drawer).getNextStartedActivity());
        assertEquals(drawer.getString(R.string.import_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
