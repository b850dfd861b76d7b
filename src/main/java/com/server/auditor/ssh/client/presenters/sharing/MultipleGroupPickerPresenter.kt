/*
 * Drives a group picker: it keeps a map of group id to an on/off flag, runs searches through the
 * group search interactor, and pushes the results to the view. On first attach the view gets the
 * selection map, and a search runs with an empty query. Results come back through onGroupsLoaded,
 * which updates the list and refreshes the share button. The button is enabled only while at least
 * one id maps to true, and sendSelectedIds passes those ids on to the share navigation.
 */
package com.server.auditor.ssh.client.presenters.sharing

import android.util.LongSparseArray
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.fragments.sharing.view.ShareView
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.interactors.groups.GroupSearchInteractor
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import moxy.MvpPresenter
import moxy.presenterScope

class MultipleGroupPickerPresenter : MvpPresenter<ShareView>(), GroupSearchInteractor.GroupSearchListener {
    private val searchInteractor =
        GroupSearchInteractor(
            SAFactory.getInstance().groupDBRepository,
            Dispatchers.IO,
            this
        )

    /**
     * Toggling off stores false rather than removing the key, so the keys can include groups that
     * are no longer selected.
     */
    private val selectedGroups = LongSparseArray<Boolean>()

    override fun onFirstViewAttach() {
        viewState.initViews(selectedGroups)
        searchGroups("")
    }

    private fun getSelectedIds(): LongArray {
        val selectedIdsList = arrayListOf<Long>()
        val size = selectedGroups.size()

        for (idx in 0 until size) {
            val key = selectedGroups.keyAt(idx)
            // Only entries set to true count. For example, {3→true, 7→false} gives [3].
            if (selectedGroups[key]) {
                selectedIdsList.add(key)
            }
        }

        return selectedIdsList.toLongArray()
    }

    private fun updateShareButtonState() {
        presenterScope.launch {
            val selectedGroupIds = getSelectedIds()
            // An empty selection disables sharing, and any selected id enables it.
            if (selectedGroupIds.isEmpty()) {
                viewState.disableShareButton()
            } else {
                viewState.enableShareButton()
            }
        }
    }

    override fun onGroupsLoaded(resultList: List<GroupItem>) {
        viewState.updateList(resultList)
        updateShareButtonState()
    }

    fun showLoadingState() {
        viewState.navigateBack()
    }

    fun sendSelectedIds() {
        viewState.navigateShare(getSelectedIds())
    }

    fun toggleGroup(groupId: Long) {
        // An id that has never been seen reads as false, so the first toggle selects it. Toggling
        // 5 twice leaves the entry 5→false.
        val selection = selectedGroups.get(groupId, false)
        selectedGroups.put(groupId, !selection)
        // Update button state
        updateShareButtonState()
    }

    fun searchGroups(query: String) {
        presenterScope.launch { searchInteractor.search(query) }
    }
}
