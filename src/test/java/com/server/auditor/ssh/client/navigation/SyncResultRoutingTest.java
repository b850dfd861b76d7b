/*
 * Calls the main screen's sync callback directly with status codes and result bundles, and checks
 * where each lands: a dialog, the update activity, or a merge-issue dialog. Setup stores an
 * account key and marks the welcome as shown before building the screen, so the callbacks run for
 * a signed-in account on a settled activity. result() builds the bundle each callback needs,
 * holding the action that produced it. The tests add keys for the outdated message and the
 * bad-request model, then read dialogs back through the latest shown dialog and answer them with
 * its buttons.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Sync results reaching the main screen: 401 asks for the master password, 490 opens the update
 * screen, 400 of a sync shows the merge issue.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncResultRoutingTest {

    private SshNavigationDrawerActivity drawer;

    @Before
    public void startMainScreen() {
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        // Gives the screen a stored account key built from fixed test values.
        TermiusStorage.getInstance().setApiKey(new ApiKey("user@example.org", "key", "c2FsdA==", "c2FsdA=="));
        drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every callback in these tests uses the full-sync action under the bundle_action key.
     */
    private static Bundle result(String action) {
        Bundle data = new Bundle();
        data.putString("bundle_action", action);
        return data;
    }

    @Test
    public void unauthorizedOpensTheMasterPasswordDialogAndOutdatedOpensTheUpdateScreen() {
        // Marked as in progress first, so the later check shows that the 401 handling ended it.
        TermiusStorage.getInstance().setSyncInProgress(true);
        drawer.onServiceCallback(401, result("action_full_sync"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The 401 must also set unauthorized_request to true; the default read here is false.
        assertTrue(TermiusStorage.getInstance().getPreferences().getBoolean("unauthorized_request", false));
        // The sync has ended.
        ShadowLooper.idleMainLooper();
        assertFalse(TermiusStorage.getInstance().isSyncInProgress());

        // 490 without a message is dropped; with one it opens the update screen.
        drawer.onServiceCallback(490, result("action_full_sync"));
        // Nothing starts, because this bundle has no outdated message.
        assertNull(shadowOf(drawer).getNextStartedActivity());
        Bundle outdated = result("action_full_sync");
        outdated.putString("bundle_outdated_message", "This version is no longer supported");
        drawer.onServiceCallback(490, outdated);
        Intent update = shadowOf(drawer).getNextStartedActivity();
        assertEquals(UpdateInfoActivity.class.getName(), update.getComponent().getClassName());
        // The update screen opens on the app's theme.
        assertTrue(Robolectric.buildActivity(UpdateInfoActivity.class, update).setup().get()
                .findViewById(R.id.install_update_button).isShown());
    }

    @Test
    public void badRequestForATagLinkNamesTheHostAndTheTag() {
        SAFactory factory = SAFactory.getInstance();
        // Stores a host, a tag and the link between them, keeping the link's local id for the bad
        // request.
        long hostId = factory.getHostDBAdapter().add(new HostDBModel("web.example.org", "web", null, null, null, null));
        long tagId = factory.tagAdapter().add(new TagDBModel("prod"));
        long linkId = factory.tagHostAdapter().add(new TagHostDBModel(tagId, hostId));
        Bundle badRequest = result("action_full_sync");
        // The error names the taghost_set collection and the link's local id. The dialog must
        // resolve that id to the host's address and the tag's name.
        badRequest.putParcelable("bad_request_error_model", new BulkBadRequest("taghost_set", linkId, 9L, "Conflicting link"));
        drawer.onServiceCallback(400, badRequest);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message doubles as the assertion text, so a failure shows what the dialog said.
        assertTrue(message, message.contains("web.example.org") && message.contains("prod"));

        // A later conflict of a set the app doesn't know removes nothing on confirmation.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the first dialog's dismissal finish before the next callback opens another.
        ShadowLooper.idleMainLooper();
        Bundle unknown = result("action_full_sync");
        unknown.putParcelable("bad_request_error_model", new BulkBadRequest("unknown_set", linkId, 9L, "Conflict"));
        drawer.onServiceCallback(400, unknown);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The link is still found by its local id after the unknown-set conflict was confirmed.
        assertNotNull(factory.tagHostAdapter().getItemByLocalId(linkId));
    }
}
