/*
 * Drives the screen listing the members and groups involved in a multi-group share. The member
 * list comes in through the constructor and is filtered once when the first view attaches. The
 * group details load on a coroutine through GroupLoader and arrive back in onGroupsLoaded. The
 * back and cancel actions both just close the screen.
 */
package com.server.auditor.ssh.client.presenters.sharing

import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.fragments.sharing.view.SharedGroupsView
import com.server.auditor.ssh.client.interactors.groups.GroupLoader
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import moxy.MvpPresenter
import moxy.presenterScope

class ManyGroupsSharedMembersPresenter(
    private val sharedGroupsIds: LongArray,
    private val memberItems: TeamMemberItemList
) : MvpPresenter<SharedGroupsView>(), GroupLoader.GroupLoaderCallback {
    private val groupLoader: GroupLoader

    init {
        val groupDBRepository = SAFactory.getInstance().groupDBRepository
        groupLoader = GroupLoader(groupDBRepository, Dispatchers.IO, this)
    }

    override fun onGroupsLoaded(groups: List<GroupItem>) {
        viewState.showSharedGroups(groups)
    }

    fun onBackClicked() {
        viewState.navigateDone()
    }

    fun onCancelClicked() {
        viewState.navigateDone()
    }

    override fun onFirstViewAttach() {
        // Only members who hold access and are not pending invites are shown; if none qualify, the
        // list and its subtitle are hidden rather than shown empty.
        val teamMemberItemList =
            memberItems.filter { teamMemberItem ->
                teamMemberItem.isAccessGranted && !teamMemberItem.isPendingInvite
            }
        when {
            teamMemberItemList.isEmpty() -> viewState.hideMembersListAndSubtitle()
            else -> viewState.initMembersListView(teamMemberItemList)
        }
        viewState.initDoneButton()
        presenterScope.launch {
            // Runs in presenterScope so loading stops if the presenter is destroyed; the result
            // reaches the view through onGroupsLoaded.
            groupLoader.loadGroups(sharedGroupsIds)
        }
    }
}
