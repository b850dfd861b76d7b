/*
 * Holds the create-team flow as a screen value plus the typed team name, the pending email and the
 * list of member emails, and reports each screen change to the attached SessionView. The screens
 * call the NavigationPresenter methods. Team creation runs through the interactor, which calls
 * back onAccountSaved, onTeamTrialError or onTeamTrialNotCreated, and invitations are then sent
 * one by one in a coroutine on viewModelScope. Because the fragments fetch this model from the
 * activity's ViewModelProvider, its state outlives view recreation, and the attach methods push
 * the stored state into new views.
 */
package com.server.auditor.ssh.client.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.interactors.teamtrial.TeamTrialCreateInteractor
import com.server.auditor.ssh.client.repositories.account.TeamTrialAccountInfoSaveRepository
import com.server.auditor.ssh.client.repositories.team.InviteTeamMemberApiRepository
import com.server.auditor.ssh.client.repositories.team.InviteTeamMemberApiRepository.InviteTeamMemberResult
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Drives the create-team promotion for CreateTeamPromotionActivity and its screens: the promo, the
 * team's name and member emails, the team's creation, one invitation per email, and the screens
 * for what came of them. When the promotion was opened for a group, it ends by sharing that group.
 */
class CreateTeamViewModel : ViewModel(), NavigationPresenter,
    TeamTrialCreateInteractor.TeamTrialCreateCallback {

    private enum class Screen { PROMO, CREATE_TEAM, SENDING, EMAILS_SENT, INVITES_NOT_SENT, ERROR }

    private var sessionView: NavigationPresenter.SessionView? = null
    private var inviteEmailView: NavigationPresenter.InviteEmailView? = null
    /**
     * The last screen requested; back handling reads it.
     */
    private var screen = Screen.PROMO
    /**
     * -1 means the promotion was not opened for a group, so finish never shares one.
     */
    private var groupId = -1L
    private var teamName = ""
    private var newMemberEmail = ""
    /**
     * The emails to invite; after a send it holds only those still unsent, with isFailed set for
     * the ones the backend refused.
     */
    private val enteredEmails = ArrayList<FailedInvite>()
    /**
     * Set once the team exists, so a retry only resends invitations and back no longer returns to
     * the promo.
     */
    private var teamCreated = false

    private val teamInteractor = TeamTrialCreateInteractor(
        TeamTrialCreateApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()),
        TeamTrialAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()),
        this
    )
    private val inviteRepository =
        InviteTeamMemberApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher())

    /** The promo shows first; a recreated activity keeps the screens it restores. */
    fun start(view: NavigationPresenter.SessionView, groupId: Long) {
        val firstStart = sessionView == null
        sessionView = view
        this.groupId = groupId
        if (firstStart) show(Screen.PROMO)
    }

    private fun show(next: Screen) {
        // The screen is recorded before the view check, so a change made while no view is attached
        // still counts for back handling.
        screen = next
        val view = sessionView ?: return
        when (next) {
            Screen.PROMO -> view.onCancelled()
            Screen.CREATE_TEAM -> view.onEmpty()
            Screen.SENDING -> view.onSuccess()
            Screen.EMAILS_SENT -> view.onLoading()
            Screen.INVITES_NOT_SENT -> view.onLoaded()
            Screen.ERROR -> view.onError()
        }
    }

    fun attachTeamPromoView(view: NavigationPresenter.TeamPromoView) = view.bindView()

    fun attachView(view: NavigationPresenter.PagerView) {
        view.bindView()
        view.onPageChanged(R.string.create_team_setting_up_title)
    }

    fun attachView(view: NavigationPresenter.EmptyStateView) = view.bindView()

    fun attachView(view: NavigationPresenter.ToolbarView) = view.bindView()

    fun attachOopsErrorView(view: NavigationPresenter.OopsErrorView) = view.bindView()

    fun attachInvitesNotSentView(view: NavigationPresenter.InvitesNotSentView) {
        view.bindView()
        // Only refused addresses are listed; emails left over after an error are not marked failed
        // and do not appear.
        view.showFailedEmails(enteredEmails.filter { it.isFailed })
    }

    override fun onActionSelected(view: NavigationPresenter.InviteEmailView) {
        inviteEmailView = view
        view.bindView()
        view.onEmailError(teamName)
        // A copy is passed so the view cannot change the model's list.
        view.onEmailsFilteredOut(ArrayList(enteredEmails))
    }

    override fun onSearchQueryChanged(normalizedQuery: String) {
        teamName = normalizedQuery
        if (teamName.isNotBlank()) inviteEmailView?.onEmailsCleared()
    }

    override fun onEmailEntered(email: String) {
        newMemberEmail = email
        inviteEmailView?.onInviteSendBegin()
    }

    /** Adds the typed email to the list; an empty field is refused. */
    override fun onHelpRequested() {
        val email = newMemberEmail.trim()
        if (email.isEmpty()) {
            inviteEmailView?.onSomeInvitesFailed()
            return
        }
        // Nothing checks for duplicates, so the same address can be listed twice and is then
        // invited twice.
        enteredEmails.add(FailedInvite(false, email))
        inviteEmailView?.onEmailsFilteredOut(ArrayList(enteredEmails))
        inviteEmailView?.clearNewMemberField()
    }

    override fun onPageSelected(position: Int) {
        // An out-of-range position is ignored, but the list is still pushed to the view.
        if (position in enteredEmails.indices) enteredEmails.removeAt(position)
        inviteEmailView?.onEmailsFilteredOut(ArrayList(enteredEmails))
    }

    /** Creates the team with the listed emails (and one still in the field), then invites them. */
    override fun onRefresh() {
        if (teamName.isBlank()) {
            inviteEmailView?.onInputCleared()
            return
        }
        // A non-blank address still in the field is added first; for example, name Ops, an empty
        // list and a@b typed gives a list of one, and the send goes ahead.
        if (newMemberEmail.isNotBlank()) onHelpRequested()
        if (enteredEmails.isEmpty()) {
            inviteEmailView?.onAllInvitesFailed()
            return
        }
        send()
    }

    private fun send() {
        // SENDING is shown before the coroutine starts, and onScreenOpened ignores the back key
        // while it holds.
        show(Screen.SENDING)
        viewModelScope.launch {
            if (teamCreated) sendInvites() else teamInteractor.createTeamTrial(teamName.trim(), ArrayList())
        }
    }

    override fun onAccountSaved() {
        // Set before inviting, so if the invitations then fail, a retry does not create a second
        // team.
        teamCreated = true
        viewModelScope.launch { sendInvites() }
    }

    override fun onTeamTrialError() = show(Screen.ERROR)

    override fun onTeamTrialNotCreated() = showOffline()

    private fun showOffline() {
        // Sets the screen without show, so the view gets onRefreshed instead of onError.
        screen = Screen.ERROR
        sessionView?.onRefreshed()
    }

    /** One invitation per email not sent yet; an address the backend refuses is marked failed. */
    private suspend fun sendInvites() {
        val role = TermiusApplication.getTermiusAppContext().getString(R.string.team_trial_via_sharing_role_member)
        // The list is snapshotted and cleared, then refilled with what did not go out. For
        // example, a, b and c with a sent, b refused and an error at c leaves b marked failed plus
        // c, shows the error screen, and a retry tries b and c again.
        val pending = enteredEmails.toList()
        enteredEmails.clear()
        for ((index, invite) in pending.withIndex()) {
            when (inviteRepository.sendInviteTeamMember(invite.email, role)) {
                is InviteTeamMemberResult.Success -> Unit
                is InviteTeamMemberResult.Failed -> enteredEmails.add(FailedInvite(true, invite.email))
                InviteTeamMemberResult.InviteTeamMemberEmpty -> {
                    // This address and the rest are kept unmarked for a retry.
                    enteredEmails.addAll(pending.subList(index, pending.size))
                    showOffline()
                    return
                }
                is InviteTeamMemberResult.Error -> {
                    enteredEmails.addAll(pending.subList(index, pending.size))
                    show(Screen.ERROR)
                    return
                }
            }
        }
        // All sent goes to EMAILS_SENT; any refused address goes to INVITES_NOT_SENT.
        show(if (enteredEmails.isEmpty()) Screen.EMAILS_SENT else Screen.INVITES_NOT_SENT)
    }

    override fun onShareGroupClicked() = show(Screen.CREATE_TEAM)

    override fun onEditEmailsClicked() = show(Screen.CREATE_TEAM)

    override fun onRetryClicked() = send()

    override fun onCloseClicked() = finish()

    override fun onSkip() = finish()

    override fun onNavigateBack() = finish()

    /** The back buttons: the team screen goes back to the promo once no team exists yet. */
    override fun onBackPressed() {
        if (screen == Screen.CREATE_TEAM && !teamCreated) show(Screen.PROMO) else finish()
    }

    /** The system back key, as the shown screen's own back or close button. */
    override fun onScreenOpened() {
        if (screen != Screen.SENDING) onBackPressed()
    }

    /** Ends the promotion; with a team created for a group, the group is shared. */
    private fun finish() {
        val view = sessionView ?: return
        // With no session view attached, nothing happens.
        if (teamCreated && groupId != -1L) view.onTimeout(groupId) else view.onCompleted()
    }
}
