/*
 * Backs the debug screen by reading and writing the was_data_shared boolean in the insensitive
 * key-value repository, and starts a full unshare through SharingHelper. onFirstViewAttach first
 * asks the view to wire its controls, then loads the stored flag, which reads as false when
 * absent, and pushes it to the checkbox. Each action runs as a coroutine in presenterScope.
 */
package com.server.auditor.ssh.client.debug

import androidx.core.content.edit
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper
import kotlinx.coroutines.launch
import moxy.MvpPresenter
import moxy.presenterScope

class DebugPanelPresenter : MvpPresenter<DebugPanelView>() {
    private val preferences = TermiusStorage.getInstance().insensitiveKeyValueRepository

    fun unshareEverything() {
        presenterScope.launch {
            SharingHelper().unshareAll()
        }
    }

    fun removeWasSharedFlag() {
        presenterScope.launch {
            preferences.edit {
                remove("was_data_shared")
            }
            // Keeps the checkbox in step with the removed key, which getBoolean would now read as
            // false.
            viewState.updateWasSharedFlagCheckbox(false)
        }
    }

    fun updateWasSharedFlag(isShared: Boolean) {
        presenterScope.launch {
            // An unchecked flag is only stored when the key already exists
            if (isShared || preferences.contains("was_data_shared")) {
                preferences.edit {
                    putBoolean("was_data_shared", isShared)
                }
            }
        }
    }

    override fun onFirstViewAttach() {
        viewState.initViews()

        presenterScope.launch {
            val wasShared =
                preferences.getBoolean("was_data_shared", false)
            viewState.updateWasSharedFlagCheckbox(wasShared)
        }
    }
}
