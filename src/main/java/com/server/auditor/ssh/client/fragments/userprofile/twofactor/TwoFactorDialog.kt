/*
 * Runs a two-step form in one text field: first a phone number, then a code. codeToken tells the
 * steps apart, and null means the phone step. A tap on OK goes to the presenter, which answers
 * through the DialogView callbacks. Each callback resets the field for one step and shows an error
 * or a prompt. verifyToken moves the form to the code step. The enable and disable callbacks show
 * a toast and dismiss, and dismissing asks a parent profile fragment to refresh.
 */
package com.server.auditor.ssh.client.fragments.userprofile.twofactor

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileFragment

/**
 * The two-factor settings dialog, opened with the account's security token: the phone number
 * first (the code is sent to it), then the code, which turns two-factor on, or off when the stored
 * flag says it is on.
 */
class TwoFactorDialog : DialogFragment(), TwoFactorDialogPresenter.DialogView {

    private lateinit var presenter: TwoFactorDialogPresenter
    private lateinit var input: EditText
    private lateinit var progress: ProgressBar
    /**
     * Null during the phone step. verifyToken sets it, askForPhone clears it, and onConfirm reads
     * it to pick the presenter call. It is not saved across recreation, because onCreateDialog
     * always returns to the phone step.
     */
    private var codeToken: String? = null

    /**
     * orEmpty gives an empty string when the argument is missing; newInstance is where it gets
     * set.
     */
    private val securityToken: String
        get() = requireArguments().getString(ARG_SECURITY_TOKEN).orEmpty()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The factory runs only when no presenter is stored for this fragment yet, so a recreated
        // dialog gets the existing presenter rather than a new one.
        presenter = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                TwoFactorDialogPresenter(this@TwoFactorDialog) as T
        }).get(TwoFactorDialogPresenter::class.java)
        // The presenter outlives a recreated dialog, so it answers the dialog on screen.
        presenter.view = this
        input = EditText(requireContext())
        // Hidden until a request is sent; both askForPhone and askForCode hide it again.
        progress = ProgressBar(requireContext()).apply { visibility = View.GONE }
        val layout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(progress)
        }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.two_factor_dialog_title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // Set once shown, so a tap doesn't close the dialog before the answer arrives.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { onConfirm() }
        }
        // Every creation, including one after rotation, starts at the phone step with an empty
        // field and no error.
        askForPhone(null)
        return dialog
    }

    private fun onConfirm() {
        val text = input.text.toString().trim()
        // Blank input is ignored with no error shown, and the progress bar stays hidden.
        if (text.isEmpty()) return
        input.error = null
        progress.visibility = View.VISIBLE
        // Copied into a local because Kotlin cannot smart-cast a mutable property; the null check
        // and the call then see the same value.
        val token = codeToken
        if (token == null) {
            presenter.sendPhoneCode(text, securityToken)
        } else {
            // Code step: the code is sent with the token from verifyToken, not with the security
            // token from the arguments.
            presenter.confirmAuthyCode(text, token)
        }
    }

    private fun askForPhone(error: String?) {
        codeToken = null
        progress.visibility = View.GONE
        // Cleared so a half-typed code doesn't carry into the phone field.
        input.setText("")
        input.inputType = InputType.TYPE_CLASS_PHONE
        input.setHint(R.string.two_factor_phone_hint)
        input.error = error
    }

    /**
     * Keeps the typed text and codeToken, so after an error here the user can correct the code
     * without requesting a new one.
     */
    private fun askForCode(error: String?) {
        progress.visibility = View.GONE
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.setHint(R.string.two_factor_code_hint)
        input.error = error
    }

    /**
     * The error callbacks split by step: showError and the code-required callbacks stay on the
     * code step, while the register errors and phone-required callbacks go back to the phone step,
     * which drops codeToken.
     */
    override fun showError(error: String) = askForCode(error)

    override fun showRegisterError(message: String) = askForPhone(message)

    override fun showRegisterPending() = askForPhone(getString(R.string.two_factor_phone_required))

    override fun showPhoneRequired() = askForPhone(getString(R.string.two_factor_phone_required))

    override fun onRegisterPhoneRequired() = askForPhone(getString(R.string.two_factor_phone_required))

    override fun showRegisterPrompt() = askForPhone(getString(R.string.two_factor_phone_required))

    override fun showDisableConfirm() = askForCode(getString(R.string.two_factor_code_required))

    override fun showEnableCodeRequired() = askForCode(getString(R.string.two_factor_code_required))

    override fun showDisableCodeRequired() = askForCode(getString(R.string.two_factor_code_required))

    override fun showCodeRequired() = askForCode(getString(R.string.two_factor_code_required))

    /**
     * Passes the phone and token straight back to the presenter's registerTwoFactor, unchanged.
     */
    override fun sendPhoneCode(phone: String, token: String) {
        presenter.registerTwoFactor(phone, token)
    }

    override fun onTokenReceived(token: String) {
        presenter.verifyToken(token)
    }

    /**
     * Enters the code step: it stores the token for onConfirm, empties the field, and clears any
     * error.
     */
    override fun verifyToken(token: String) {
        codeToken = token
        input.setText("")
        askForCode(null)
    }

    override fun onTwoFactorEnabled() {
        Toast.makeText(requireContext(), R.string.two_factor_auth_enabled, Toast.LENGTH_SHORT).show()
        // Dismissing triggers onDismiss, so the profile refresh follows the toast.
        dismiss()
    }

    override fun onTwoFactorDisabled() {
        Toast.makeText(requireContext(), R.string.two_factor_auth_disabled, Toast.LENGTH_SHORT).show()
        dismiss()
    }

    /** The profile shows the two-factor state the dialog may have changed. */
    override fun onDismiss(dialog: DialogInterface) {
        // The refresh runs after super's dismiss handling. The as? cast skips it when the dialog's
        // parent is not a UserProfileFragment.
        super.onDismiss(dialog)
        (parentFragment as? UserProfileFragment)?.refreshSubscriptionViews()
    }

    override fun showProgress() {
        // The input stays editable while this is shown.
        progress.visibility = View.VISIBLE
    }

    companion object {
        const val ARG_SECURITY_TOKEN = "security_token"

        /**
         * Puts the token in the fragment arguments, which survive recreation; the securityToken
         * getter reads it from there.
         */
        fun newInstance(securityToken: String) = TwoFactorDialog().apply {
            arguments = Bundle().apply { putString(ARG_SECURITY_TOKEN, securityToken) }
        }
    }
}
