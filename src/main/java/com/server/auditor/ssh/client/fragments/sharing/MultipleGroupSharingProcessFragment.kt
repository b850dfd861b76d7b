/*
 * Shows a spinning progress wheel while a presenter works on the group ids taken from the
 * navigation arguments, then moves to another screen when the presenter calls back. The presenter
 * drives the fragment through the InvitationView methods: it goes to the invitations screen with
 * only the group ids, or to the shared-members screen with the ids and a member list. The back
 * button is handled by calling the presenter's release method instead of the default back action.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.pnikosis.materialishprogress.ProgressWheel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.fragments.sharing.view.InvitationView
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.presenters.sharing.MultipleGroupSharingProcessPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class MultipleGroupSharingProcessFragment :
    MvpAppCompatFragment(R.layout.multiple_group_sharing_process_layout), InvitationView {
    private val args: MultipleGroupSharingProcessFragmentArgs by navArgs()

    /**
     * Moxy creates the presenter lazily, so the navigation args must be available when it is first
     * accessed.
     */
    private val presenter by moxyPresenter {
        MultipleGroupSharingProcessPresenter(args.groupIds)
    }

    private lateinit var backCallback: OnBackPressedCallback

    override fun navigateInvitationScreen(groupIds: LongArray) {
        // launchWhenStarted holds the navigation until the fragment is at least STARTED, so a
        // presenter callback that arrives while stopped runs later.
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(
                MultipleGroupSharingProcessFragmentDirections.actionToManyGroupsSharedInvitationsFragment(groupIds)
            )
        }
    }

    override fun showInfiniteProgress() {
        lifecycleScope.launchWhenStarted {
            // Running only once started means the view exists here, so requireView does not throw.
            requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).spin()
        }
    }

    override fun navigateGroupsAreSharedScreen(
        groupIds: LongArray,
        members: TeamMemberItemList
    ) {
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(
                MultipleGroupSharingProcessFragmentDirections.actionToManyGroupsSharedMembersFragment(
                    groupIds,
                    members
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing this ties the callback to the fragment's lifecycle, and while enabled it takes
        // the press instead of the default back action.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.release()
        }
        backCallback.isEnabled = true
    }

    override fun onDestroy() {
        backCallback.remove()
        super.onDestroy()
    }
}
