/*
 * Supplies Moxy with the view state for ManyGroupsSharedMembersPresenter, returning a newly built
 * SharedGroupsViewState on every getViewState call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.fragments.sharing.view.SharedGroupsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ManyGroupsSharedMembersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SharedGroupsViewState()
    }
}
