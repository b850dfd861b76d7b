/*
 * For a given array of group ids, it loads the group members and the team's extended invites in
 * two parallel coroutines, then chooses the next screen. A counter starting at 2 is decremented by
 * each success callback, and only the call that brings it to zero navigates. It goes to the
 * invitation screen if no invite items were collected, otherwise to the groups-are-shared screen
 * with them. onNoMembersLoaded and onFailed skip the counter and navigate at once with an empty
 * list. The counter must be set to 2 before both loads start.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.fragments.sharing.view.InvitationView
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper
import com.server.auditor.ssh.client.interactors.sharing.GroupSharingInteractor
import com.server.auditor.ssh.client.interactors.team.FetchExtendedTeamInvitesInteractor
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.repositories.NewCryptoSyncRequester
import com.server.auditor.ssh.client.repositories.team.ListPendingInvitesApiRepository
import com.server.auditor.ssh.client.repositories.team.ListTeamMembersApiRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import moxy.MvpPresenter
import moxy.presenterScope
import java.util.concurrent.atomic.AtomicInteger

class MultipleGroupSharingProcessPresenter(private val groupIdArray: LongArray) :
    MvpPresenter<InvitationView>(),
    GroupSharingInteractor.GroupSharingListener,
    FetchExtendedTeamInvitesInteractor.FetchExtendedTeamInvitesCallback {

    private val sharingInteractor: GroupSharingInteractor
    private val teamMembersInteractor: FetchExtendedTeamInvitesInteractor
    /**
     * Filled only by onInvitesFetched, and read when the countdown finishes.
     */
    private val loadedMembers = TeamMemberItemList()
    /**
     * The atomic decrement ensures exactly one of the two callbacks sees zero, even if they run
     * concurrently.
     */
    private val pendingCount = AtomicInteger(2)

    init {
        val sharingHelper = SharingHelper()

        sharingInteractor = GroupSharingInteractor(
            sharingHelper,
            SAFactory.getInstance().groupDBRepository,
            NewCryptoSyncRequester(
                SAFactory.getInstance().syncServiceHelper
            ),
            Dispatchers.IO,
            this
        )

        val listPendingApiRepository = ListPendingInvitesApiRepository(
            ServiceLocator.getApiKeyProvider(),
            ServiceLocator.getIoDispatcher()
        )

        val listTeamApiRepository = ListTeamMembersApiRepository(
            ServiceLocator.getApiKeyProvider(),
            ServiceLocator.getIoDispatcher()
        )

        teamMembersInteractor = FetchExtendedTeamInvitesInteractor(
            listPendingApiRepository,
            listTeamApiRepository,
            this
        )
    }

    // Navigates once both parallel loads have reported back
    private fun finishLoading() {
        // The first callback takes 2→1 and does nothing. The second takes 1→0 and navigates.
        if (pendingCount.decrementAndGet() == 0) {
            // No collected invite items leads to the invitation screen instead of the shared
            // screen.
            if (loadedMembers.isEmpty()) {
                viewState.navigateInvitationScreen(groupIdArray)
            } else {
                viewState.navigateGroupsAreSharedScreen(groupIdArray, loadedMembers)
            }
        }
    }

    /**
     * Bypasses the countdown and shows the shared screen with an empty list.
     */
    override fun onNoMembersLoaded() {
        viewState.navigateGroupsAreSharedScreen(groupIdArray, TeamMemberItemList())
    }

    override fun onMembersSynced() {
        finishLoading()
    }

    override fun onInvitesFetched(items: List<TeamMemberItem>) {
        loadedMembers.addAll(items)
        finishLoading()
    }

    override fun onFailed() {
        viewState.navigateGroupsAreSharedScreen(groupIdArray, TeamMemberItemList())
    }

    override fun onFirstViewAttach() {
        viewState.showInfiniteProgress()
        // Reset before either load is launched, so both callbacks count down from 2.
        pendingCount.set(2)

        presenterScope.launch {
            sharingInteractor.loadGroupMembers(groupIdArray)
        }

        presenterScope.launch {
            // Inside launch, this is the coroutine's scope, which is handed to the interactor.
            teamMembersInteractor.fetchExtendedTeamInvites(this)
        }
    }

    fun release() {}
}
