/*
 * Supplies the presenter's view state, building a new DebugPanelViewState on each getViewState
 * call.
 */
package com.server.auditor.ssh.client.debug

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DebugPanelPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DebugPanelViewState()
    }
}
