/*
 * Starts the team screens with the same intents and calls their callers use. The tests then follow
 * which fragment is shown, which service or activity is started, and what result each screen
 * finishes with. Fragment checks idle the main looper first, because fragment transactions are
 * committed there. The tests set state directly in the TermiusStorage and SAFactory singletons,
 * such as the sync status, the stored API key and local groups and hosts, instead of going through
 * a network.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.CreateTeamWithExistingAccountFragment;
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialOnboardingFragment;
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingFlowActivity;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The team screens as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    /**
     * Returns null when nothing sits in fragment_container.
     */
    private static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void fetchingAccountFollowsTheSyncStatusAndRetriesTheSync() {
        FetchingAccountActivity activity = Robolectric.buildActivity(FetchingAccountActivity.class).setup().get();
        assertTrue(shown(activity) instanceof FetchingAccountFragment);

        // Setting the sync status value directly moves the screen between fragments without any
        // sync running.
        TermiusStorage.getInstance().getSyncStatusState().setValue("offline");
        assertTrue(shown(activity) instanceof FetchingAccountOfflineErrorFragment);
        activity.findViewById(R.id.retry_button).performClick();
        // Robolectric records started services instead of running them, so the retry is checked
        // through the action of the queued intent.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action_full_profile_bulk_sync", sync.getAction());

        TermiusStorage.getInstance().getSyncStatusState().setValue("failed");
        assertTrue(shown(activity) instanceof OopsErrorFragment);

        // Fetched, and the account has no expired screen type any more.
        TermiusStorage.getInstance().getSyncStatusState().setValue("success");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void upgradeScreenOffersNoPurchaseWithoutTheStoreAndClosesCancelled() {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // 106 is passed as the request code, and the recorded start must carry it.
        OnboardingActivity.startForProUpgrade(caller, 106);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(106, started.requestCode);

        // The recorded intent is replayed into a new activity, because Robolectric does not launch
        // it.
        OnboardingActivity upgrade = Robolectric.buildActivity(OnboardingActivity.class, started.intent).setup().get();
        assertFalse(upgrade.findViewById(R.id.buy_subscription_layout).isEnabled());
        upgrade.findViewById(R.id.close_button).performClick();
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upgrade).getResultCode());
    }

    private static TeamTrialViaSharingFlowActivity startFlow() {
        // The sharing mode travels as the enum's name string, next to the group's id and name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamTrialViaSharingFlowActivity.class)
                .putExtra("group_id_key", 5L)
                .putExtra("editorGroupName", "Prod")
                .putExtra("sharing_key", TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.name());
        return Robolectric.buildActivity(TeamTrialViaSharingFlowActivity.class, intent).setup().get();
    }

    @Test
    public void teamTrialFlowFromTheGroupEditorAsksASignedInUserForTheTeamName() {
        // With an API key stored, the share step leads to the existing-account screen.
        TermiusStorage.getInstance().setApiKey(new ApiKey("me@example.com", "key", "c2FsdA==", "c2FsdA=="));
        TeamTrialViaSharingFlowActivity activity = startFlow();
        assertTrue(shown(activity) instanceof TeamTrialOnboardingFragment);

        activity.findViewById(R.id.share_group).performClick();
        assertTrue(shown(activity) instanceof CreateTeamWithExistingAccountFragment);
        // Continue stays disabled until the team name field holds text.
        assertFalse(activity.findViewById(R.id.continue_button).isEnabled());
        ((EditText) activity.findViewById(R.id.team_name_edit_field)).setText("Ops");
        assertTrue(activity.findViewById(R.id.continue_button).isEnabled());
    }

    @Test
    public void backOnTheFirstTeamTrialScreenCancelsTheFlow() {
        TeamTrialViaSharingFlowActivity activity = startFlow();
        shown(activity);
        // Back on the first screen ends the whole flow with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void hostsMoveIntoTheGroupThroughTheSharingWizard() {
        SAFactory factory = SAFactory.getInstance();
        GroupDBModel group = new GroupDBModel("Prod");
        group.setShared(true);
        // postItem returns the local id that the intent and the final lookup use.
        long groupId = factory.getGroupApiAdapter().postItem(group);
        long hostId = factory.getHostApiAdapter().postItem(new HostDBModel("192.0.2.1", "db", null, null, null, null));

        // The action and the two extras give the target group and the hosts to move, by local id,
        // as a long array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupSharingActivity.class)
                .setAction("move_chain_hosts_not_share")
                .putExtra("group_id", groupId)
                .putExtra("hosts_to_move_id_array", new long[]{hostId});
        GroupSharingActivity activity = Robolectric.buildActivity(GroupSharingActivity.class, intent).setup().get();
        // Idles so the wizard's first fragment is in place before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.move_and_share_button).performClick();
        // The move is already stored when the click returns: the host's group id is checked
        // without another idle.
        assertEquals(Long.valueOf(groupId), factory.getHostDBAdapter().getItemByLocalId(hostId).getGroupId());

        // The success fragment appears only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.sharing_fragment_container)
                instanceof MoveChainHostsSuccessFragment);
        activity.findViewById(R.id.done_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
