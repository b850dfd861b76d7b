/*
 * Drives the invite screen shown after several groups are shared: it loads those groups, checks
 * the team type to decide whether a seat counter applies, and sends invitations for the email the
 * user types. The presenter is the callback for GroupLoader, DetermineTeamTypeInteractor and
 * InviteTeamMembersInteractor, so their results come back through the overridden callbacks. The
 * typed text, the role and the seat counters are shared state. Each change to the text or the
 * counters goes through updateInviteButton, which keeps the invite button in step.
 * onFirstViewAttach sets up the view, then starts group loading and the team-type check.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.interactor.InviteTeamMembersInteractor
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.fragments.sharing.view.InviteView
import com.server.auditor.ssh.client.interactors.team.DetermineTeamTypeInteractor
import com.server.auditor.ssh.client.interactors.groups.GroupLoader
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMemberItem
import com.server.auditor.ssh.client.repositories.account.AccountUserTypeLocalInfoRepository
import com.server.auditor.ssh.client.repositories.team.InviteTeamMemberApiRepository
import com.server.auditor.ssh.client.repositories.team.SlotsCountLocalInfoRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import moxy.MvpPresenter
import moxy.presenterScope

class ManyGroupsSharedInvitationsPresenter(
    private val sharedGroupsIds: LongArray
) : MvpPresenter<InviteView>(), GroupLoader.GroupLoaderCallback, DetermineTeamTypeInteractor.DetermineTeamTypeCallback,
    InviteTeamMembersInteractor.InviteTeamMembersCallback {

    private val groupLoader: GroupLoader
    private val sharingInteractor: DetermineTeamTypeInteractor
    /**
     * The counters matter only after onTeamOwner sets this flag; until then they stay 0 and
     * updateInviteButton ignores them.
     */
    private var isSeatsCounterAvailable = false
    private var maxCount = 0
    private var currentCount = 0
    private var text = ""
    private var role = ""
    private val invitationSender: InviteTeamMembersInteractor

    init {
        val groupDBRepository = SAFactory.getInstance().groupDBRepository
        groupLoader = GroupLoader(groupDBRepository, Dispatchers.IO, this)
        val storage = TermiusStorage.getInstance().insensitiveKeyValueRepository
        val userTypeLocalInfoRepository = AccountUserTypeLocalInfoRepository(
            storage,
            Dispatchers.IO
        )
        val storage2 = TermiusStorage.getInstance().insensitiveKeyValueRepository
        val slotsCountIRepository = SlotsCountLocalInfoRepository(
            storage2,
            Dispatchers.IO
        )
        // This presenter is passed as the callback, so the outcome arrives as onTeamOwner,
        // onNoTeam or onTrialTeam.
        sharingInteractor = DetermineTeamTypeInteractor(
            userTypeLocalInfoRepository,
            slotsCountIRepository, this
        )
        val subscriptionRepositoryIRepository =
            InviteTeamMemberApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher())
        invitationSender = InviteTeamMembersInteractor(subscriptionRepositoryIRepository, this)
    }

    private fun updateInviteButton() {
        when {
            text.isNotBlank() -> {
                // The button is disabled when the text is blank, or when the counter is active and
                // every seat is used. For example, teamMemberCount 5 gives maxCount 4, and after
                // four onMembersUpdated calls currentCount is 4, so the button stays off even with
                // text entered.
                if (isSeatsCounterAvailable && currentCount == maxCount) {
                    viewState.disableInviteButton()
                } else {
                    viewState.enableInviteButton()
                }
            }
            else -> viewState.disableInviteButton()
        }
    }

    override fun onGroupsLoaded(groups: List<GroupItem>) {
        viewState.initSharedGroupsListView(groups)
    }

    override fun showInviteFailed(list: List<InviteMemberItem>) {
        viewState.updateInvitationsList(list)
        if (isSeatsCounterAvailable) {
            // A failed invite gives its seat back, reversing the increment in onMembersUpdated.
            currentCount--
            viewState.showTeamSeats(currentCount, maxCount)
            updateInviteButton()
        }
    }

    override fun onInviteSent(list: List<InviteMemberItem>) {
        viewState.updateInvitationsList(list)
    }

    override fun onTeamOwner(teamMemberCount: Int) {
        isSeatsCounterAvailable = true
        // Seats shown are one fewer than teamMemberCount, so a count of 1 leaves 0 seats and the
        // button disabled once text is typed.
        maxCount = teamMemberCount - 1
        currentCount = 0
        viewState.showTeamSeats(currentCount, maxCount)
    }

    override fun onNoTeam() {
        // Without a team, the screen closes instead of offering invites.
        viewState.navigateDone()
    }

    override fun onTrialTeam() {
        //no op
    }

    fun onBackClicked() {
        viewState.navigateDone()
    }

    fun onCancelClicked() {
        viewState.navigateDone()
    }

    fun onInvitePressed() {
        // Copied into locals so the coroutine sends the values present at the press, even if
        // setInputText or setRole change the fields before it runs.
        val email = text
        val role = this.role
        viewState.clearInviteEmailText()
        updateInviteButton()
        presenterScope.launch {
            invitationSender.addTeamMember(email, role)
        }
    }

    fun setRole(role: String) {
        this.role = role
    }

    fun setInputText(text: String) {
        this.text = text
        updateInviteButton()
    }

    override fun onFirstViewAttach() {
        // Role setup comes before the role picker and input, and updateInviteButton then disables
        // the button because text starts empty.
        viewState.initDefaultRole(1)
        viewState.initDoneButton()
        viewState.initInviteEmailText()
        viewState.initInviteButton()
        viewState.initInvitationsList()
        viewState.initRolePicker()
        viewState.focusInputAndTriggerKeyboard()
        updateInviteButton()
        presenterScope.launch {
            // Both calls run in sequence in one coroutine in presenterScope, which Moxy cancels
            // when the presenter is destroyed.
            groupLoader.loadGroups(sharedGroupsIds)
            sharingInteractor.determineTeamType()
        }
    }

    override fun onMembersUpdated(list: List<InviteMemberItem>) {
        viewState.updateInvitationsList(list)
        if (isSeatsCounterAvailable) {
            // Each member update takes one seat, and the button is rechecked in case that filled
            // the last one.
            currentCount++
            viewState.showTeamSeats(currentCount, maxCount)
            updateInviteButton()
        }
    }
}
