/*
 * Supplies Moxy with the view state for ManyGroupsSharedInvitationsPresenter, building a new
 * InviteViewState on each getViewState call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.fragments.sharing.view.InviteViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ManyGroupsSharedInvitationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return InviteViewState()
    }
}
