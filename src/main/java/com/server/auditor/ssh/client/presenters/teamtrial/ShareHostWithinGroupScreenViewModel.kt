/*
 * Shows a group's sharing details for a host within a group. showShared attaches the view and
 * keeps the group name. It then loads the group's parameters on viewModelScope through
 * TeamTrialDBEntitiesInteractor, backed by the host and group DB adapters on Dispatchers.IO. The
 * interactor reports back through onGroupParameters, which compares the loaded name with the
 * stored one to choose the title.
 */
package com.server.auditor.ssh.client.presenters.teamtrial

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.mvp.contracts.DeviceView
import com.server.auditor.ssh.client.mvp.contracts.ShareView
import com.server.auditor.ssh.client.interactors.teamtrial.TeamTrialDBEntitiesInteractor
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareHostWithinGroupScreenViewModel : ViewModel(), ShareView, TeamTrialDBEntitiesInteractor.TeamTrialDBEntitiesCallback {

    private val interactor: TeamTrialDBEntitiesInteractor = TeamTrialDBEntitiesInteractor(
        TeamTrialDBEntitiesRepository(
            SAFactory.getInstance().hostDBAdapter,
            SAFactory.getInstance().groupDBAdapter,
            Dispatchers.IO
        ),
        this
    )

    private var groupName = ""
    private var view: DeviceView? = null

    override fun showLink(name: String) {
        view?.showMessage(name)
        // showCount receives VISIBLE for a blank name and GONE otherwise.
        view?.showCount(if (name.isEmpty() || name.isBlank()) View.VISIBLE else View.GONE)
    }

    override fun hideShare() {
        view?.onClose()
    }

    override fun copyLink() {
        view?.showEmpty()
    }

    /**
     * Must come before the other callbacks, which do nothing while view is null.
     */
    override fun showShared(view: DeviceView, groupId: Long, groupName: String) {
        this.groupName = groupName
        this.view = view
        view.hideProgress()
        view.onRefresh()

        viewModelScope.launch {
            interactor.getGroupParameters(TermiusApplication.getTermiusAppContext(), groupId)
        }
    }

    override fun onGroupParameters(groupParameters: TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters) {
        view?.showMember(groupParameters)

        // A matching stored name clears the title and shows devices; a different one is shown as
        // the title.
        if (groupName == groupParameters.groupName) {
            view?.showDevices()
            view?.showTitle("")
        } else {
            view?.showTitle(groupName)
        }
    }

    /**
     * This screen requests only group parameters, so group-name results are ignored.
     */
    override fun onGroupName(defaultGroupName: String) {

    }
}
