/*
 * Implements the login form screen as a passive view: onViewCreated fetches the activity-scoped
 * LoginRegistrationViewModel, attaches this fragment, and from then on the presenter drives the
 * screen through the ValidationContract callbacks. Nearly every callback wraps its work in
 * lifecycleScope.launchWhenStarted, so a call made before the fragment reaches STARTED is deferred
 * until it does, and views are looked up afresh with requireView() each time. User actions go back
 * the other way through the text watchers and click listeners, which forward raw input to
 * presenter methods. The validators are created only when the presenter asks for them, so the
 * presenter must call initValidators before isLoginDataValid.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.ui.layout.ScrollLayoutHelper
import com.server.auditor.ssh.client.login.presenter.LoginRegistrationViewModel
import com.server.auditor.ssh.client.login.presenter.PasswordFormContract
import com.server.auditor.ssh.client.utils.EmailValidator
import com.server.auditor.ssh.client.utils.merge.DialogBuilder
import com.server.auditor.ssh.client.widget.validation.EditTextValidator
import com.server.auditor.ssh.client.widget.validation.StringFieldValidator

/**
 * Views are found by ids from ViewIds rather than through a binding, so every lookup happens
 * inside the deferred block, when the view is known to exist.
 */
class LoginFragment : Fragment(R.layout.login_fragment), PasswordFormContract.ValidationContract {

    /**
     * Shared with the hosting activity's other fragments because it is obtained from the
     * activity's ViewModelProvider in onViewCreated.
     */
    private lateinit var presenter: PasswordFormContract
    /**
     * Assigned inside initValidators' deferred block; reading it before that block has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loginValidationManager: EditTextValidator
    private lateinit var passwordValidationManager: EditTextValidator

    /**
     * The field is pre-filled with whatever is in the login field, so the user can usually confirm
     * without typing.
     */
    private fun showResetPasswordDialog(email: String?) {
        val builder = AlertDialog.Builder(activity)
        val dialogLayoutView = View.inflate(activity, R.layout.edit_text_dialog, null) as LinearLayout
        val editText = dialogLayoutView.findViewById<View>(R.id.editTextDialog) as MaterialEditText
        editText.setText(email)
        editText.setHint(R.string.email_hint)
        val dialog: AlertDialog = builder
            .setTitle(R.string.reset_password_dialog_title)
            .setMessage(R.string.reset_password_dialog_message)
            .setView(dialogLayoutView)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null).create()
        dialog.show()
        // The click handler is replaced after show() so the dialog stays open on invalid input
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            if (isEmailValid(editText)) {
                val resultEmail = editText.text.toString().trim { it <= ' ' }
                presenter.onResetPasswordSubmit(resultEmail)
                dialog.dismiss()
            }
        }
    }

    private fun isEmailValid(editText: MaterialEditText): Boolean {
        return editText.checkEmailFormat()
    }

    /**
     * A fresh validator is built for each check, so the error text set on the dialog field is the
     * only state it leaves behind.
     */
    private fun MaterialEditText.checkEmailFormat(): Boolean = EditTextValidator(this)
        .validate(R.string.error_incorrect_format, NonEmptyEmailPredicate)

    /**
     * Turning the underline back on makes room for the error text, which MaterialEditText draws
     * beneath the field.
     */
    override fun showLoginError(message: String) {
        lifecycleScope.launchWhenStarted {
            with(requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin)) {
                setHideUnderline(false)
                error = message
            }
        }
    }

    /**
     * Each call adds another watcher, so calling this twice would forward every edit to the
     * presenter twice.
     */
    override fun initEmailChangedListener() {
        lifecycleScope.launchWhenStarted {
            val emailEditText = requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin)
            emailEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

                // The whole current text is sent after each change, not the changed range.
                override fun afterTextChanged(editable: Editable?) {
                    presenter.onEmailChanged(editable.toString())
                }
            })
        }
    }

    override fun initValidators() {
        lifecycleScope.launchWhenStarted {
            loginValidationManager = EditTextValidator(requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin))
            passwordValidationManager = EditTextValidator(requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword))
        }
    }

    /**
     * Making the button visible here pairs with disableGoogleSignInButton, which hides it again
     * with GONE so it also takes no space.
     */
    override fun initGoogleSignInButton() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.google_sign_in_button).visibility = View.VISIBLE
            requireView().findViewById<MaterialButton>(ViewIds.google_sign_in_button).setOnClickListener {
                presenter.onGoogleSignInClick()
            }
        }
    }

    /**
     * The field is enabled before its text is set, mirroring updateLoginNotEditable, which
     * disables it and then sets the same text.
     */
    override fun updateLoginEditable(email: String) {
        lifecycleScope.launchWhenStarted {
            with(requireView().findViewById<EditText>(ViewIds.editTextLogin)) {
                isEnabled = true
            }
            requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).setText(email)
        }
    }

    /**
     * Focus is requested first so the soft keyboard has a focused view to attach to; SHOW_IMPLICIT
     * asks for the keyboard without forcing it.
     */
    override fun focusOnThePasswordField() {
        lifecycleScope.launchWhenStarted {
            val passwordField = requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword)
            passwordField.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword), InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Same focus-then-keyboard sequence as focusOnThePasswordField, aimed at the login field.
     */
    override fun requestFocusAndTriggerKeyboard() {
        lifecycleScope.launchWhenStarted {
            val loginField = requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin)
            loginField.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin), InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Runs synchronously, unlike the other callbacks, so it returns a result straight to the
     * presenter.
     */
    override fun isLoginDataValid(): Boolean {
        // The && short-circuits, so an empty login shows only "enter email" and the format check
        // runs only on non-empty text.
        val isLoginValid = loginValidationManager.validate(R.string.enter_email, NotEmptyStringPredicate) &&
            loginValidationManager.validate(R.string.error_incorrect_format, EmailFormatPredicate)
        // Evaluated as a separate statement, so the password error still appears when the login is
        // invalid and both fields can show errors at once.
        val isPasswordValid = passwordValidationManager.validate(R.string.error_empty_password, NotEmptyPasswordPredicate)

        return isLoginValid && isPasswordValid
    }

    /**
     * The title is a fixed literal while the message comes from the presenter.
     */
    override fun showKeyGenerationError(message: String) {
        lifecycleScope.launchWhenStarted {
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setTitle("Error")
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun updateLoginButtonTitle(title: String) {
        lifecycleScope.launchWhenStarted {
            with(requireView().findViewById<MaterialButton>(ViewIds.login_button)) {
                text = title
            }
        }
    }

    override fun updateToolbarTitle(title: String) {
        lifecycleScope.launchWhenStarted {
            with(requireView().findViewById<AppCompatTextView>(ViewIds.login_title)) {
                text = title
            }
        }
    }

    /**
     * Both the scroll view and the content frame are handed to ScrollLayoutHelper, which does the
     * layout observing.
     */
    override fun initLayoutChangeListener() {
        lifecycleScope.launchWhenStarted {
            ScrollLayoutHelper.observeLayout(
                requireView().findViewById<ScrollView>(ViewIds.login_scroll_view),
                (requireView().findViewById<FrameLayout>(ViewIds.content_frame))
            )
        }
    }

    /**
     * As with the email watcher, repeated calls stack watchers.
     */
    override fun initPasswordChangedListener() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    presenter.onPasswordChanged(editable.toString())
                }
            })
        }
    }

    /**
     * Disables both fields together; enableInputFields reverses it.
     */
    override fun disableInputFields() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<EditText>(ViewIds.editTextLogin).isEnabled = false
            requireView().findViewById<EditText>(ViewIds.editTextPassword).isEnabled = false
        }
    }

    /**
     * Lets the keyboard's done or enter key start the same flow as the login button.
     */
    override fun initEditorActionListener() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView, id: Int, event: KeyEvent?): Boolean {
                    // Only key-down events (or plain IME actions) trigger the login
                    if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                        return false
                    }
                    // Accepts an action id whose bits overlap IME_ACTION_DONE, or IME_NULL as sent
                    // for a hardware Enter, and only while the login button is enabled, so a
                    // disabled button also blocks keyboard submission.
                    val shouldPerformAction =
                        ((id and EditorInfo.IME_ACTION_DONE) != 0 || id == EditorInfo.IME_NULL) && requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled
                    if (shouldPerformAction) {
                        presenter.onInternetCheckForRegistration()
                    }

                    // Returning true consumes the event; false leaves it to the default editor
                    // handling.
                    return shouldPerformAction
                }
            })
        }
    }

    /**
     * Supplies the "enter email" check that runs before EmailFormatPredicate in isLoginDataValid.
     */
    private object NotEmptyStringPredicate : StringFieldValidator<String> {
        override fun isValid(string: String): Boolean {
            return !TextUtils.isEmpty(string)
        }
    }

    /**
     * Checked only after NotEmptyStringPredicate passes, so it never sees empty input there.
     */
    private object EmailFormatPredicate : StringFieldValidator<String> {
        override fun isValid(email: String): Boolean {
            return EmailValidator.isValid(email)
        }
    }

    private object NotEmptyPasswordPredicate : StringFieldValidator<String> {
        override fun isValid(password: String): Boolean {
            return !TextUtils.isEmpty(password)
        }
    }

    /**
     * Combines the empty and format checks so the reset dialog shows a single error message for
     * both cases.
     */
    private object NonEmptyEmailPredicate : StringFieldValidator<String> {
        override fun isValid(email: String): Boolean {
            return !TextUtils.isEmpty(email) && EmailValidator.isValid(email)
        }
    }

    /**
     * The possibly null message id is passed unchanged to DialogBuilder.createErrorDialog, and the
     * OK button closes the dialog through DismissDialogListener.
     */
    override fun showLoginIsBlockedDialog(messageId: Int?) {
        lifecycleScope.launchWhenStarted {
            val builder = AlertDialog.Builder(activity)
            DialogBuilder(builder)
                .createErrorDialog(messageId)
                .setPositiveButton(
                    R.string.ok,
                    DismissDialogListener
                )
                .show()
        }
    }

    /**
     * Re-enables both fields together.
     */
    override fun enableInputFields() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<EditText>(ViewIds.editTextLogin).isEnabled = true
            requireView().findViewById<EditText>(ViewIds.editTextPassword).isEnabled = true
        }
    }

    /**
     * Stateless, so one shared instance can serve any dialog.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Cancelling first lets any cancel listener on the dialog run before it is dismissed.
            dialog.cancel()
            dialog.dismiss()
        }
    }

    /**
     * The email is still shown, but the user cannot change it.
     */
    override fun updateLoginNotEditable(email: String) {
        lifecycleScope.launchWhenStarted {
            with(requireView().findViewById<EditText>(ViewIds.editTextLogin)) {
                isEnabled = false
            }
            requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).setText(email)
        }
    }

    /**
     * Same underline-then-error sequence as showLoginError, applied to the password field.
     */
    override fun showPasswordError(message: String) {
        lifecycleScope.launchWhenStarted {
            val passwordField = requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword)
            with(passwordField) {
                setHideUnderline(false)
                error = message
            }
        }
    }

    /**
     * The click only notifies the presenter; the fragment does no navigation itself.
     */
    override fun initBackButton() {
        lifecycleScope.launchWhenStarted {
            val backButton = requireView().findViewById<AppCompatImageView>(ViewIds.back_button)
            backButton.setOnClickListener {
                presenter.onBackClick()
            }
        }
    }

    /**
     * Attaching here, once the view exists, is what lets the presenter start issuing the deferred
     * UI callbacks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the presenter keeps its state when this fragment's view is
        // destroyed and recreated.
        presenter = ViewModelProvider(requireActivity()).get(LoginRegistrationViewModel::class.java)
        presenter.attachView(this)
    }

    /**
     * Only calls super; the fragment does not detach itself from the presenter here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Deferred like the other callbacks, so it applies once the fragment is started.
     */
    override fun disableGoogleSignInButton() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.google_sign_in_button).visibility = View.GONE
        }
    }

    /**
     * Makes the forgot-password button visible and gives it its click handler in the same step.
     */
    override fun initForgotPasswordButton() {
        lifecycleScope.launchWhenStarted {
            with(requireView().findViewById<Button>(ViewIds.buttonForgotPassword)) {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The login field is read when the button is clicked, not when this listener
                    // is installed, so the dialog gets the latest typed email.
                    val email = requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).text.toString()
                    showResetPasswordDialog(email)
                }
            }
        }
    }

    /**
     * Sends the same presenter call as the keyboard action in initEditorActionListener; the
     * fragment does not call isLoginDataValid itself here.
     */
    override fun initLoginButton() {
        lifecycleScope.launchWhenStarted {
            with(requireView().findViewById<MaterialButton>(ViewIds.login_button)) {
                setOnClickListener {
                    presenter.onInternetCheckForRegistration()
                }
            }
        }
    }
}
