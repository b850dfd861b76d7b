/*
 * Backs the screen for sharing a host without a group. showOptions attaches an InputView and asks
 * TeamTrialDBEntitiesInteractor, backed by host and group DB adapters on Dispatchers.IO, for a
 * group name on viewModelScope. onGroupName then writes that default name into the view as its
 * text. Other callbacks forward search hints, visibility, focus and clearing to the view.
 */
package com.server.auditor.ssh.client.presenters.teamtrial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.mvp.contracts.InputView
import com.server.auditor.ssh.client.mvp.contracts.SelectionView
import com.server.auditor.ssh.client.interactors.teamtrial.TeamTrialDBEntitiesInteractor
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareHostWithoutGroupScreenViewModel : ViewModel(), SelectionView, TeamTrialDBEntitiesInteractor.TeamTrialDBEntitiesCallback {

    private val interactor: TeamTrialDBEntitiesInteractor = TeamTrialDBEntitiesInteractor(
        TeamTrialDBEntitiesRepository(
            SAFactory.getInstance().hostDBAdapter,
            SAFactory.getInstance().groupDBAdapter,
            Dispatchers.IO
        ),
        this
    )

    private var view: InputView? = null

    /**
     * Must be called first; view calls made earlier are skipped.
     */
    override fun showOptions(view: InputView) {
        this.view = view
        view.showError()
        view.hideError()

        viewModelScope.launch {
            interactor.loadGroupName(TermiusApplication.getTermiusAppContext())
        }
    }

    /**
     * Fills the input with the name loaded by loadGroupName in showOptions.
     */
    override fun onGroupName(defaultGroupName: String) {
        view?.setText(defaultGroupName)
    }

    override fun clearSelection() {
        view?.focus()
    }

    override fun showSearch(name: String) {
        view?.setHint(name)
        // The view is visible only for a name with non-whitespace characters.
        view?.setVisible(!(name.isEmpty() || name.isBlank()))
    }

    override fun hideSearch() {
        view?.clearText()
    }

    /**
     * This screen never requests group parameters, so this callback does nothing.
     */
    override fun onGroupParameters(groupParameters: TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters) {

    }
}
