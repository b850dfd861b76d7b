/*
 * Lets the user type a name for the new group that the host will be shared in. The fragment takes
 * the flow's TeamTrialViaSharingPresenter from the activity and creates its own
 * ShareHostWithoutGroupScreenViewModel. It wires the field and buttons and then calls showOptions,
 * so the view model can drive it through the InputView calls below.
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
import com.server.auditor.ssh.client.mvp.contracts.InputView
import com.server.auditor.ssh.client.mvp.contracts.SelectionView
import com.server.auditor.ssh.client.presenters.teamtrial.ShareHostWithoutGroupScreenViewModel

/**
 * The flow's new-group step, for a host without a group: names the group the host is shared in.
 * The name goes to the flow, which creates the group once the team is set up.
 */
class ShareHostWithoutGroupFragment :
    Fragment(R.layout.team_trial_via_sharing_share_host_without_group_layout), InputView {

    private lateinit var navigationPresenter: NavigationPresenter
    private lateinit var presenter: SelectionView

    private fun nameField() = requireView().findViewById<EditText>(ViewIds.group_name_edit_field)

    private fun nameLayout() = requireView().findViewById<TextInputLayout>(ViewIds.group_name_input_layout)

    private fun continueButton() = requireView().findViewById<View>(ViewIds.continue_button)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navigationPresenter = ViewModelProvider(requireActivity()).get(TeamTrialViaSharingPresenter::class.java)
        presenter = ViewModelProvider(this).get(ShareHostWithoutGroupScreenViewModel::class.java)

        // Every change sends the full field text to the view model through showSearch, with a null
        // Editable sent as an empty string.
        nameField().doAfterTextChanged { presenter.showSearch(it?.toString() ?: "") }
        nameLayout().setEndIconOnClickListener {
            // The end icon calls hideSearch and then clearSelection on the view model; the field
            // itself is emptied only when clearText is called.
            presenter.hideSearch()
            presenter.clearSelection()
        }
        view.findViewById<View>(ViewIds.back_button).setOnClickListener { navigationPresenter.goBack() }
        continueButton().setOnClickListener {
            navigationPresenter.showPasswordWarning(nameField().text.toString())
            navigationPresenter.hideSuggestions()
        }
        // Called last, after the listeners are set, so anything the view model does in response
        // finds the field and buttons already wired.
        presenter.showOptions(this)
    }

    override fun clearText() = nameField().setText("")

    override fun showError() {
        nameLayout().isErrorEnabled = true
    }

    override fun hideError() {
        nameLayout().isErrorEnabled = false
    }

    override fun setText(value: String) = nameField().setText(value)

    override fun setVisible(value: Boolean) {
        // GONE hides the continue button completely, so the name cannot be sent on until
        // setVisible(true) shows the button again.
        continueButton().visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun focus() {
        nameField().requestFocus()
    }

    /** The group's card shows the name as it is typed. */
    override fun setHint(message: String) {
        requireView().findViewById<TextView>(ViewIds.group_header_text).text = message
    }
}
