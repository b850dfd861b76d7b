/*
 * Runs a multi-step group-sharing wizard. The static Navigator builds an explicit Intent with a
 * group id, optional long arrays of host ids and an optional parceled Host, tags it with an action
 * string, and starts this activity for a result. onCreate reads those extras and, based on the
 * action, makes one setup call on GroupSharingViewModel, passing this activity. The WizardActions
 * callbacks then swap fragments in the single sharing container, open a help link, or finish with
 * a result code. Since onCreate sets RESULT_CANCELED first, only finishWizard reports success.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GroupSharingActivity extends TransparentStatusBarActivity implements WizardActions {
    /**
     * Static entry point for callers; it is built through the public constructor that ignores its
     * marker argument.
     */
    public static final Navigator Companion = new Navigator(null);
    /**
     * Assigned in onCreate before the action dispatch, and every setup call goes through it.
     */
    private GroupSharingViewModel groupSharingViewModel;

    @Override
    public void onCreateTeam() {
        // Each fragment-swapping callback builds a fresh transaction, and replace removes whatever
        // fragment is in the container, so only one wizard step shows at a time.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(
                R.id.sharing_fragment_container,
                new MoveHostChainsFragment()
        );
        transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        // commit() applies the swap asynchronously on the main thread and throws
        // IllegalStateException if called after the activity's state has been saved.
        transaction.commit();
    }

    @Override
    public void onTeamNameEntered(String linkPath) {
        // The address comes from a string resource.
        Uri url = Uri.parse(
                getResources()
                        .getString(R.string.chain_sharing_learn_more_link)
        );
        Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, url);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI;
        // starting the intent anyway would throw ActivityNotFoundException, so the dialog shows
        // the URL text instead.
        if (openBrowserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(openBrowserIntent);
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(url.toString())
                    .setPositiveButton(android.R.string.ok, null);
            dialogBuilder.show();
        }
    }

    @Override
    public void onInviteMembers() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Puts GroupSharingSimpleFragment in the container.
        transaction.replace(
                R.id.sharing_fragment_container,
                new GroupSharingSimpleFragment()
        );
        transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        transaction.commit();
    }

    @Override
    public void onSkip() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Puts GroupSharingMoveHostsFragment in the container.
        transaction.replace(
                R.id.sharing_fragment_container,
                new GroupSharingMoveHostsFragment()
        );
        transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        transaction.commit();
    }

    @Override
    public void showNextStep() {
        // The caller's onActivityResult receives RESULT_CANCELED from this path.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void finishWizard() {
        // The only place RESULT_OK is set, so the caller sees success only after this call.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showPreviousStep() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Puts GroupSharingSuccessFragment in the container.
        transaction.replace(
                R.id.sharing_fragment_container,
                new GroupSharingSuccessFragment()
        );
        transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        transaction.commit();
    }

    @Override
    public void trackInviteMembersOpened() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Puts MoveChainHostsSuccessFragment in the container.
        transaction.replace(
                R.id.sharing_fragment_container,
                new MoveChainHostsSuccessFragment()
        );
        transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        transaction.commit();
    }

    @Override
    public void showError(String message) {
        // Pressing OK calls showNextStep, which finishes with RESULT_CANCELED; dismissing the
        // dialog another way leaves the activity open.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(R.string.sharing_failed_dialog_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> showNextStep()).show();
    }

    /**
     * Each open method pairs one action string with one request code, so the caller can tell which
     * flow returned: 777 for sharing a group, 779 for moving chain hosts without sharing, 778 for
     * moving them and updating the shared group.
     */
    public static final class Navigator {
        private static final int REQUEST_CODE = 777;
        private static final int REQUEST_CODE_CHAIN = 779;
        private static final int REQUEST_CODE_MOVE_CHAIN_TO_SHARED_GROUP = 778;

        private Navigator() {
        }

        public Navigator(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The result comes back to the passed activity under REQUEST_CODE.
         */
        public final void openSharingScreen(FragmentActivity activity, GroupDBModel group) {
            Intent intent = new Intent(activity, GroupSharingActivity.class);
            intent.putExtra("group_id", group.getIdInDatabase());
            intent.setAction("move_group_and_share");
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

        public final void openMoveChainToGroupScreen(Fragment fragment, GroupDBModel group, Long[] hostIdArray) {
            Intent intent = new Intent(fragment.requireContext(), GroupSharingActivity.class);
            intent.putExtra("group_id", group.getIdInDatabase());
            // toLongArray unboxes each element, so a null entry in hostIdArray throws
            // NullPointerException here.
            intent.putExtra("hosts_to_move_id_array", ArraysKt.toLongArray(hostIdArray));
            intent.setAction("move_chain_hosts_not_share");
            // Starting through the fragment delivers the result to that fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, REQUEST_CODE_CHAIN);
        }

        public final void openMoveChainHostsUpdateSharedWithoutHost(
                Fragment fragment,
                GroupDBModel group,
                Long[] hostsWithChains,
                Long[] hostsToMove
        ) {
            // Mask 8 sets the bit that forces the host argument to null.
            openMoveChainHostsUpdateShared$default(this, fragment, group, hostsWithChains, hostsToMove, null, 8, null);
        }

        public static void openMoveChainHostsUpdateShared$default(
                Navigator navigator,
                Fragment fragment,
                GroupDBModel group,
                Long[] hostsWithChains,
                Long[] hostsToMove,
                Host host,
                int mask,
                Object marker
        ) {
            // Bit 8 of mask decides the host: with mask 8, 8 & 8 = 8, so null is passed; with mask
            // 0, the given host passes through. The marker is not read.
            navigator.openMoveChainHostsUpdateShared(fragment, group, hostsWithChains, hostsToMove,
                    (mask & 8) != 0 ? null : host);
        }

        public final void openMoveChainHostsUpdateShared(
                Fragment fragment,
                GroupDBModel group,
                Long[] hostsWithChains,
                Long[] hostsToMove,
                Host host
        ) {
            Intent intent = new Intent(fragment.requireContext(), GroupSharingActivity.class);
            intent.setAction("move_chain_hosts_and_update_shared_from_group");
            intent.putExtra("host_with_chain_id_array", ArraysKt.toLongArray(hostsWithChains));
            intent.putExtra("hosts_to_move_id_array", ArraysKt.toLongArray(hostsToMove));
            intent.putExtra("group_id", group.getIdInDatabase());
            // The cast requires Host to be Parcelable; a null host stores a null extra, which
            // onCreate reads back as a null creatingHost.
            intent.putExtra("creating_host_model", (android.os.Parcelable) host);
            fragment.startActivityForResult(intent, REQUEST_CODE_MOVE_CHAIN_TO_SHARED_GROUP);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any work, so a back press or any finish other than finishWizard reports
        // cancellation.
        setResult(RESULT_CANCELED);
        // The provider scopes the ViewModel to this activity, so it outlives configuration
        // changes.
        groupSharingViewModel = new ViewModelProvider(this).get(GroupSharingViewModel.class);
        setContentView(R.layout.group_sharing_activity_layout);

        // Falls back to -1 when the extra is absent; every Navigator method supplies it.
        long hostGroupId = getIntent().getLongExtra("group_id", -1L);
        // These three extras are null when the launching intent did not include them, as for the
        // group-sharing actions.
        long[] hostsId = getIntent().getLongArrayExtra("hosts_to_move_id_array");
        long[] hostsWithChains = getIntent().getLongArrayExtra("host_with_chain_id_array");
        Host creatingHost = getIntent().getParcelableExtra("creating_host_model");
        String action = getIntent().getAction();
        // With no action, only the layout is shown and no setup call is made.
        if (action != null) {
            switch (action) {
                case "move_group_and_share":
                    groupSharingViewModel.loadSharingGroup(this, hostGroupId);
                    break;
                case "move_group_and_share_silently":
                    // Calls setupSharing directly instead of loadSharingGroup.
                    groupSharingViewModel.setupSharing(this, hostGroupId);
                    break;
                case "move_chain_hosts_not_share":
                    // The host list is required here, so a missing array throws from onCreate
                    // instead of running with no hosts.
                    if (hostsId == null) {
                        throw new IllegalArgumentException("Host id list cannot be null");
                    }
                    groupSharingViewModel.setupMoveHosts(
                            this,
                            hostGroupId,
                            ArraysKt.toList(hostsId)
                    );
                    break;
                case "move_chain_hosts_and_update_shared_from_group":
                    // Both arrays are required, while creatingHost may be null, as on the path
                    // that opens this screen without a host.
                    if (hostsId == null || hostsWithChains == null) {
                        throw new IllegalArgumentException("Hosts id list cannot be null");
                    }
                    groupSharingViewModel.setupHostMove(
                            this,
                            hostGroupId,
                            ArraysKt.toList(hostsWithChains),
                            ArraysKt.toList(hostsId),
                            creatingHost
                    );
                    break;
                // Unknown actions are ignored, leaving the screen without any setup call.
                default:
                    break;
            }
        }
    }
}
