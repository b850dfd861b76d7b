/*
 * Drives the member-list screen shown after a team is created: it builds two interactors that
 * report back to this object as their callback, loads group parameters when a group id is given,
 * and forwards invite and group results to the attached view. showEntry must run first, since it
 * stores the view; any callback that arrives before that is dropped by the null-safe calls. Adding
 * an email goes through the invite interactor with the member role string, and the outcome returns
 * through onInviteSent, showInviteFailed or onMembersUpdated.
 */
package com.server.auditor.ssh.client.presenters.teamtrial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.interactor.InviteTeamMembersInteractor
import com.server.auditor.ssh.client.mvp.contracts.MemberListView
import com.server.auditor.ssh.client.mvp.contracts.EmailSelectionView
import com.server.auditor.ssh.client.interactors.teamtrial.TeamTrialDBEntitiesInteractor
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMemberItem
import com.server.auditor.ssh.client.repositories.team.InviteTeamMemberApiRepository
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository.GroupParametersResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SuccessfullyCreatedScreenViewModel :
    ViewModel(),
    EmailSelectionView, InviteTeamMembersInteractor.InviteTeamMembersCallback,
    TeamTrialDBEntitiesInteractor.TeamTrialDBEntitiesCallback {

    /**
     * Stays null until showEntry runs, so callbacks that arrive earlier have nothing to
     * update.
     */
    private var view: MemberListView? = null
    private var teamName: String? = null

    private val teamTrialInteractor: TeamTrialDBEntitiesInteractor
    private val groupInteractor: InviteTeamMembersInteractor

    init {
        val hostDBServiceV2 =
            SAFactory.getInstance().hostDBAdapter
        val groupDbAdapter =
            SAFactory.getInstance().groupDBAdapter
        val teamTrialDbEntitiesRepository =
            Dispatchers.IO.let { TeamTrialDBEntitiesRepository(hostDBServiceV2, groupDbAdapter, it) }
        teamTrialInteractor =
            TeamTrialDBEntitiesInteractor(teamTrialDbEntitiesRepository, this)

        val inviteTeamMembersApiRepository =
            InviteTeamMemberApiRepository(
                ServiceLocator.getApiKeyProvider(),
                ServiceLocator.getIoDispatcher()
            )
        groupInteractor =
            InviteTeamMembersInteractor(inviteTeamMembersApiRepository, this)
    }

    override fun showEntry(view: MemberListView, groupId: Long, nameOfTeam: String) {
        // Launched in viewModelScope, so the work is cancelled if the ViewModel is cleared before
        // it finishes.
        viewModelScope.launch {
            this@SuccessfullyCreatedScreenViewModel.teamName = nameOfTeam
            this@SuccessfullyCreatedScreenViewModel.view = view
            this@SuccessfullyCreatedScreenViewModel.view?.hideList()
            this@SuccessfullyCreatedScreenViewModel.view?.onLoaded()

            // A group id of -1 means there is no group, so default GroupParameters are shown
            // straight away without a database lookup. Any other id is resolved by the interactor,
            // and its answer comes back through onGroupParameters.
            if (groupId != -1L) {
                teamTrialInteractor.getGroupParameters(
                    TermiusApplication.getTermiusAppContext(),
                    groupId
                )
            } else {
                view.showMemberDetails(GroupParametersResult.GroupParameters())
            }
        }
    }

    override fun showNote(email: String) {
        viewModelScope.launch {
            // Blank input such as "  " is ignored, and no callback fires for it.
            if (email.isNotEmpty() && !email.isBlank()) {
                groupInteractor.addTeamMember(
                    email,
                    TermiusApplication.getTermiusAppContext()
                        .getString(R.string.team_trial_via_sharing_role_member),
                )
            }
        }
    }

    override fun clearEntries() {
        view?.refreshList()
    }

    override fun onGroupParameters(groupParameters: GroupParametersResult.GroupParameters) {
        view?.showMemberDetails(groupParameters)
    }

    /**
     * The default group name is not used on this screen, so this callback does nothing.
     */
    override fun onGroupName(defaultGroupName: String) {}

    override fun onInviteSent(list: List<InviteMemberItem>) {
        view?.showInvitations(list)
    }

    override fun showInviteFailed(list: List<InviteMemberItem>) {
        view?.showInvitations(list)
    }

    override fun onMembersUpdated(list: List<InviteMemberItem>) {
        // The list is emptied before the updated members are shown.
        view?.showEmptyList()
        view?.showInvitations(list)
    }
}
