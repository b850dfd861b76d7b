/*
 * Shows the group a host belongs to, with its name and host count, plus a field for typing a new
 * group name. The fragment takes the flow's TeamTrialViaSharingPresenter from the activity and
 * creates its own ShareHostWithinGroupScreenViewModel. It then hands itself to that view model
 * with the group id and editor group name from its arguments, and the view model answers through
 * the DeviceView calls below. Continue passes the field's text to the flow as it stands, blank
 * included.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.mvp.contracts.DeviceView
import com.server.auditor.ssh.client.mvp.contracts.ShareView
import com.server.auditor.ssh.client.presenters.teamtrial.ShareHostWithinGroupScreenViewModel
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters

/**
 * The flow's share-group step, for a host in a group: shows the group with its hosts, which is
 * shared as it is while the name field stays blank; a name typed there makes the flow share a new
 * group of that name instead.
 */
class ShareHostWithinGroupFragment :
    Fragment(R.layout.team_trial_via_sharing_share_host_within_group_layout), DeviceView {

    private lateinit var navigationPresenter: NavigationPresenter
    private lateinit var presenter: ShareView
    /**
     * The loaded group's name, kept so that clearing the field brings the title back to it.
     */
    private var storedGroupName = ""

    private fun nameField() = requireView().findViewById<EditText>(ViewIds.group_name_edit_field)

    private fun groupTitle() = requireView().findViewById<TextView>(ViewIds.group_header_text)

    private fun hostCount() = requireView().findViewById<TextView>(ViewIds.host_count_text)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigationPresenter = ViewModelProvider(requireActivity()).get(TeamTrialViaSharingPresenter::class.java)
        presenter = ViewModelProvider(this).get(ShareHostWithinGroupScreenViewModel::class.java)
        // Missing arguments fall back to -1 for the group id and to an empty name, the same
        // defaults that getLong and getString are given.
        presenter.showShared(this, arguments?.getLong("sharingGroupId", -1L) ?: -1L,
            arguments?.getString("editorGroupName", "") ?: "")
    }

    /** Wires the screen before the group's parameters load. */
    override fun hideProgress() {
        // Each edit sends the whole field text to the view model through showLink, with a null
        // Editable sent as an empty string; the end icon of the field's layout is wired to
        // copyLink.
        nameField().doAfterTextChanged { presenter.showLink(it?.toString() ?: "") }
        requireView().findViewById<TextInputLayout>(ViewIds.group_name_input_layout)
            .setEndIconOnClickListener { presenter.copyLink() }
        requireView().findViewById<View>(ViewIds.back_button).setOnClickListener { presenter.hideShare() }
        requireView().findViewById<View>(ViewIds.continue_button).setOnClickListener {
            // The text is read at tap time, so the flow gets whatever the field holds at that
            // moment.
            navigationPresenter.showPasswordWarning(nameField().text.toString())
            navigationPresenter.hideSuggestions()
        }
    }

    /** The host count waits for the group's parameters. */
    override fun onRefresh() {
        hostCount().visibility = View.GONE
    }

    override fun showMember(groupParameters: GroupParameters) {
        storedGroupName = groupParameters.groupName
        groupTitle().text = groupParameters.groupName
        hostCount().text = groupParameters.hostsCountTitle
    }

    override fun showDevices() {
        hostCount().visibility = View.VISIBLE
    }

    override fun showEmpty() = nameField().setText("")

    /** A typed name is the new group's; a blank one keeps the stored group. */
    override fun showMessage(message: String) {
        // With the stored name "Servers", typing "Ops" shows "Ops", and clearing the field or
        // typing only spaces shows "Servers" again.
        groupTitle().text = message.ifBlank { storedGroupName }
    }

    override fun showCount(count: Int) {
        hostCount().visibility = count
    }

    /**
     * Closing goes back one flow step through the activity-scoped presenter.
     */
    override fun onClose() = navigationPresenter.goBack()

    override fun showTitle(title: String) = nameField().setText(title)
}
