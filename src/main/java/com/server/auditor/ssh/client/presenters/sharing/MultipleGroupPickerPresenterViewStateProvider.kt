/*
 * Supplies Moxy with the view state for the group picker presenter, returning a new ShareViewState
 * on each call.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.fragments.sharing.view.ShareViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `MultipleGroupPickerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ShareViewState()
    }
}
