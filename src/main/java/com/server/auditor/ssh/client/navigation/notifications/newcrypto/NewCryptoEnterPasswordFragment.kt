/*
 * Acts as the presenter's SettingsView. It registers when its view is created and unregisters in
 * onDestroyView, and in between every presenter call becomes a view change queued through update.
 * initViews connects the password field and the continue, forgot-password and back controls to the
 * presenter. The other overrides toggle the visibility, enabled state, text and focus of those
 * same views.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds

/** The account's password, with which the migration moves the account to the new encryption. */
class NewCryptoEnterPasswordFragment : Fragment(R.layout.new_crypto_enter_password_layout),
    NewCryptoPresenter.SettingsView {

    private lateinit var presenter: NewCryptoPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity-scoped ViewModel is shared with NewCryptoActivity, so its state outlives
        // this fragment being replaced.
        presenter = ViewModelProvider(requireActivity())[NewCryptoViewModel::class.java]
        presenter.onSettingsViewCreated(this)
    }

    override fun onDestroyView() {
        // Paired with onSettingsViewCreated, so the presenter holds this view only while the view
        // exists.
        presenter.onSettingsViewDestroyed()
        super.onDestroyView()
    }

    /** Every view change waits for the STARTED state, as the presenter may call from any thread. */
    private fun update(block: View.() -> Unit) {
        // lifecycleScope belongs to the fragment, not to its view. A queued block runs once the
        // fragment reaches STARTED, with the root view as receiver, so findViewById inside the
        // block searches this layout.
        lifecycleScope.launchWhenStarted { requireView().block() }
    }

    override fun initViews() = update {
        // it is the Editable after each change, and toString gives the presenter the whole current
        // text on every keystroke.
        findViewById<EditText>(ViewIds.password_edit_field).doAfterTextChanged { presenter.onPasswordEdit(it.toString()) }
        findViewById<View>(ViewIds.continue_button).setOnClickListener { presenter.onContinueWithPassword() }
        findViewById<View>(R.id.forgot_password_button).setOnClickListener { presenter.onForgotPasswordClick() }
        findViewById<View>(ViewIds.back_button).setOnClickListener { presenter.onSettingsBackClick() }
    }

    override fun preFillPassword(password: String) = update {
        // setText fires the doAfterTextChanged listener, so a pre-filled password also reaches
        // onPasswordEdit.
        findViewById<EditText>(ViewIds.password_edit_field).setText(password)
    }

    override fun focusPasswordInput() = update { findViewById<View>(ViewIds.password_edit_field).requestFocus() }

    override fun showProgress() = update { findViewById<View>(ViewIds.progress_view).visibility = View.VISIBLE }

    /**
     * GONE removes the progress view from the layout, so it takes no space while hidden.
     */
    override fun hideProgress() = update { findViewById<View>(ViewIds.progress_view).visibility = View.GONE }

    override fun showError(message: String) = update {
        findViewById<TextView>(ViewIds.error_text).apply {
            // The text is set before the view is shown, so the previous message never flashes.
            text = message
            visibility = View.VISIBLE
        }
    }

    override fun hideError() = update { findViewById<View>(ViewIds.error_text).visibility = View.GONE }

    override fun enableContinueButton() = update { findViewById<View>(ViewIds.continue_button).isEnabled = true }

    override fun disableContinueButton() = update { findViewById<View>(ViewIds.continue_button).isEnabled = false }

    override fun enableBackButton() = update { findViewById<View>(ViewIds.back_button).isEnabled = true }

    override fun disableBackButton() = update { findViewById<View>(ViewIds.back_button).isEnabled = false }

    override fun enableInputField() = update { findViewById<View>(ViewIds.password_edit_field).isEnabled = true }

    override fun disableInputField() = update { findViewById<View>(ViewIds.password_edit_field).isEnabled = false }

    override fun showForgotPasswordButton() = update { findViewById<View>(R.id.forgot_password_button).visibility = View.VISIBLE }

    override fun hideForgotPasswordButton() = update { findViewById<View>(R.id.forgot_password_button).visibility = View.GONE }
}
