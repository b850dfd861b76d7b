/*
 * Supplies Moxy with the view state for the sharing-process presenter, returning a new
 * InvitationViewState on each call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.fragments.sharing.view.InvitationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `MultipleGroupSharingProcessPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return InvitationViewState()
    }
}
