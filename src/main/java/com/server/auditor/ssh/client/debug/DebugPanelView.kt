/*
 * Two debug-panel view commands, each replayed only for its latest call.
 */
package com.server.auditor.ssh.client.debug

import moxy.MvpView
import moxy.viewstate.strategy.alias.AddToEndSingle

interface DebugPanelView : MvpView {
    @AddToEndSingle
    fun initViews()

    @AddToEndSingle
    fun updateWasSharedFlagCheckbox(isShared: Boolean)
}
