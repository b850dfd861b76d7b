/*
 * Shows the merge-issue dialog for a refused bulk item inside a Robolectric activity and checks
 * both paths. With both ids present, the dialog appears, and its positive button removes the local
 * host and starts a service with the full-sync action. With one id null, no dialog appears and the
 * host stays.
 */
package com.server.auditor.ssh.client.utils.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** A bulk sync refused for one object (400): the dialog names it, and confirming drops it locally and syncs again. */
@RunWith(RobolectricTestRunner.class)
public class MergeIssueDialogTest {

    @Test
    public void conflictNamesTheLocalHostAndConfirmingRemovesItAndSyncsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostsDBAdapter hosts = SAFactory.getInstance().getHostDBAdapter();
        // Added straight through the adapter; the local id it returns is the one the request
        // names.
        long hostId = hosts.add(new HostDBModel("db.example.org", "db", null, null, null, null));

        // The second and third constructor arguments are the two ids; the other test passes null
        // for the third.
        new MergeIssueDialog().show(activity, new BulkBadRequest("host_set", hostId, 7L, "Conflicting host"),
                SAFactory.getInstance().getSyncServiceHelper());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message names the host by its alias.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("host db"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work the click posted to the main looper finish before the row and the started
        // service are checked.
        ShadowLooper.idleMainLooper();
        assertNull(hosts.getItemByLocalId(hostId));
        assertEquals("action_full_sync",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void requestWithoutBothIdsShowsNothingAndKeepsTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostsDBAdapter hosts = SAFactory.getInstance().getHostDBAdapter();
        long hostId = hosts.add(new HostDBModel("db.example.org", "db", null, null, null, null));

        new MergeIssueDialog().show(activity, new BulkBadRequest("host_set", hostId, null, "Conflicting host"),
                SAFactory.getInstance().getSyncServiceHelper());
        // No dialog was created at all, not merely hidden.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(hosts.getItemByLocalId(hostId));
    }
}
