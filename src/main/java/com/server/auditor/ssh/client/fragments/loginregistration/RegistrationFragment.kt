/*
 * Registration screen that implements the password form contract as a passive view: each override
 * looks up its widget in the current view, then shows, hides, fills, enables or wires it. The
 * presenter comes from an activity-scoped ViewModelProvider in onViewCreated, so other fragments
 * of the same activity share it. attachView follows that assignment, and onDestroyView detaches
 * the fragment. User input travels back through text watchers, click listeners, the keyboard
 * editor action and a clickable span, all calling presenter methods. Every method goes through
 * requireView(), so calls are only valid while the fragment has a view.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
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
import com.nulabinc.zxcvbn.Strength
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.ui.layout.ScrollLayoutHelper
import com.server.auditor.ssh.client.login.presenter.LoginRegistrationViewModel
import com.server.auditor.ssh.client.login.presenter.PasswordFormContract
import com.server.auditor.ssh.client.utils.ThemeUtils
import com.server.auditor.ssh.client.widget.validation.EditTextValidator
import com.server.auditor.ssh.client.widget.PasswordStrengthBar

import java.util.Locale

class RegistrationFragment : Fragment(R.layout.registration_fragment), PasswordFormContract.PasswordStrengthContract {
    /**
     * Assigned in onViewCreated before attachView; any listener firing before that would hit an
     * uninitialized lateinit and throw.
     */
    private lateinit var presenter: PasswordFormContract

    companion object {
        fun newInstance() = RegistrationFragment()
    }

    override fun configureScrollLayout() {
        ScrollLayoutHelper.observeLayout(
                requireView().findViewById<ScrollView>(ViewIds.registration_scroll_view),
                requireView().findViewById<FrameLayout>(ViewIds.content_frame)
        )
    }

    override fun setRegistrationTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.registration_title).text = title
    }

    /**
     * Sends the whole field text after each edit, so the presenter sees every intermediate value,
     * including the empty string after the field is cleared.
     */
    override fun observeLoginInput() {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        presenter.onLoginTextChanged(editable.toString())
                    }

                    override fun beforeTextChanged(
                            charSequence: CharSequence?,
                            i: Int,
                            i1: Int,
                            i2: Int
                    ) {
                    }

                    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                })
    }

    /**
     * Mirrors the login watcher: each intermediate password value is forwarded as a full string.
     */
    override fun observePasswordInput() {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        presenter.onPasswordTextChanged(editable.toString())
                    }

                    override fun beforeTextChanged(
                            charSequence: CharSequence?,
                            i: Int,
                            i1: Int,
                            i2: Int
                    ) {
                    }

                    override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                })
    }

    override fun setupInputFields() {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).requestFocus()
        EditTextValidator(
                requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin)
        )
        EditTextValidator(
                requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword)
        )
    }

    /**
     * The field stays editable, and because setText fires text watchers, an attached login watcher
     * passes this email to the presenter.
     */
    override fun setLoginEmail(email: String) {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).setText(email)

    }

    /**
     * Disabled before filling. enableInputFields later sets isEnabled true on this same field, so
     * the lock lasts only until that call.
     */
    override fun setLoginEmailLocked(email: String) {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).let {
            it.isEnabled = false
            it.setText(email)
        }
    }

    /**
     * Focus is requested first because showSoftInput works on the focused view; the view is looked
     * up again for the call.
     */
    override fun showLoginKeyboard() {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).requestFocus()
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(
                        requireView().findViewById(ViewIds.editTextLogin),
                        InputMethodManager.SHOW_IMPLICIT
                )
    }

    /**
     * Same focus-then-show order as showLoginKeyboard, applied to the password field.
     */
    override fun showPasswordKeyboard() {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).requestFocus()
        (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(
                        requireView().findViewById(ViewIds.editTextPassword),
                        InputMethodManager.SHOW_IMPLICIT
                )
    }

    override fun setPasswordHint(hint: String) {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).setFloatingLabelText(hint)
    }

    /**
     * launchWhenStarted waits until the fragment lifecycle is at least STARTED. A call made while
     * stopped therefore takes effect on return to the foreground, and the block is dropped if the
     * lifecycle is destroyed first.
     */
    override fun disableInputFields() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).isEnabled = false
            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).isEnabled = false
        }
    }

    /**
     * Same deferred execution as disableInputFields; it also re-enables a login field locked by
     * setLoginEmailLocked.
     */
    override fun enableInputFields() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).isEnabled = true
            requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword).isEnabled = true
        }
    }

    override fun setLoginButtonTitle(title: String) {
        requireView().findViewById<MaterialButton>(ViewIds.login_button).text = title
    }

    /**
     * The button's enabled state also decides whether the keyboard Done action submits, see
     * setPasswordEditorAction.
     */
    override fun enableLoginButton() {
        requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled = true
    }

    override fun disableLoginButton() {
        requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled = false
    }

    /**
     * The listener returns true only when it has submitted the form; every false return leaves the
     * action to the default editor handling.
     */
    override fun setPasswordEditorAction() {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextPassword)
                .setOnEditorActionListener { v, actionId, event ->
                    if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                        // A hardware Enter delivers a down and an up event. Only the down event
                        // may continue, so one key press submits at most once.
                        false
                    } else if (actionId and EditorInfo.IME_ACTION_DONE != 0 || actionId == 0) {
                        // Reached when actionId shares bits with IME_ACTION_DONE, e.g. DONE gives
                        // 6 and 6 = 6, or when actionId is 0, as for Enter on a hardware key. It
                        // then submits only while the login button is enabled.
                        if (requireView().findViewById<MaterialButton>(ViewIds.login_button).isEnabled) {
                            presenter.onDoneClicked()
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
    }

    /**
     * The click listener is replaced on every call, so repeated calls still give one presenter
     * call per click.
     */
    override fun showGoogleSignIn() {
        requireView().findViewById<MaterialButton>(ViewIds.google_sign_in_button)
                .visibility = View.VISIBLE
        requireView().findViewById<MaterialButton>(ViewIds.google_sign_in_button)
                .setOnClickListener {
                    presenter.onGoogleSignInClicked()
                }
    }

    override fun hideGoogleSignIn() {
        requireView().findViewById<MaterialButton>(ViewIds.google_sign_in_button).visibility =
                View.GONE
    }

    /**
     * Rebinds the login button to the done flow: the title from setLoginButtonTitle is overwritten
     * by R.string.done, and any earlier click listener is replaced.
     */
    override fun showDoneButton() {
        requireView().findViewById<MaterialButton>(ViewIds.login_button)
                .setText(R.string.done)
        requireView().findViewById<MaterialButton>(ViewIds.login_button)
                .setOnClickListener {
                    presenter.onDoneClicked()
                }
    }

    /**
     * Visibility and listener are set together; the hide method only changes visibility, so the
     * listener stays attached.
     */
    override fun showAlreadyHaveAnAccount() {
        requireView().findViewById<LinearLayout>(ViewIds.alreadyHaveAnAccountLayout).visibility =
                View.VISIBLE
        requireView().findViewById<Button>(ViewIds.alreadyHaveAnAccount).setOnClickListener {
            presenter.onAlreadyHaveAnAccountClicked()
        }
    }

    override fun hideAlreadyHaveAnAccountLayout() {
        requireView().findViewById<LinearLayout>(ViewIds.alreadyHaveAnAccountLayout).visibility =
                View.GONE
    }

    override fun showExistingAccountDialog() {
        val activity = activity
        // With no attached activity, nothing is shown and the presenter gets no confirmation.
        if (activity != null) {
            val alertDialog = AlertDialog.Builder(activity).apply {
                setTitle(R.string.existing_account)
                setMessage(R.string.existing_account_dialog_text)
                setPositiveButton(resources.getText(R.string.ok)) { _, _ ->
                    presenter.onExistingAccountConfirmed()
                }
                // Uppercased with a fixed English locale so casing does not follow the device
                // locale, while the positive label keeps its resource casing. Cancel only
                // dismisses; the presenter is not told.
                setNegativeButton(resources.getText(R.string.cancel).toString().uppercase(Locale.ENGLISH), CancelClickListener)
            }
                    .create()
            // Registered before show() because the listener's button lookups need the dialog to be
            // showing.
            alertDialog.setOnShowListener(ButtonColorOnShowListener(alertDialog, activity))
            alertDialog.show()
        }
    }

    override fun showLoginError(message: String) {
        requireView().findViewById<MaterialEditText>(ViewIds.editTextLogin).error = message
    }

    override fun setBackButtonListener() {
        requireView().findViewById<AppCompatImageView>(ViewIds.back_button).setOnClickListener {
            presenter.onBackClicked()
        }
    }

    override fun showHibpProgress() {
        requireView().findViewById<LinearLayout>(ViewIds.hibp_checking_progress).visibility =
                View.VISIBLE
    }

    override fun hideHibpProgress() {
        requireView().findViewById<LinearLayout>(ViewIds.hibp_checking_progress).visibility =
                View.GONE
    }

    /**
     * Builds the note as part1, a space, then part2, and makes only part2 look and act like a
     * link.
     */
    override fun showPasswordRequirementNote() {
        val part1 = getString(R.string.password_requirement_note_part1)
        val part2 = getString(R.string.password_requirement_note_part2)
        val spannable = SpannableStringBuilder(part1).also {
            it.append(' ').append(part2)
        }
        val end = spannable.length
        // Example: part1 of 14 chars and part2 of 10 give length 25, so start = 25 - 10 = 15 and
        // end = 25. The spans cover only part2, after the space.
        val start = end - part2.length
        spannable.apply {
            // The accent color is resolved from the note view's own context, so it follows that
            // view's theme. All three spans share one range with EXCLUSIVE_EXCLUSIVE, so text
            // inserted at either edge gets no style or click.
            setSpan(
                    ForegroundColorSpan(
                            ThemeUtils.getColorFromAttr(
                                    requireView().findViewById<TextView>(ViewIds.password_requirement_note).context,
                                    R.attr.colorAccent
                            )
                    ),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                    UnderlineSpan(),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    presenter.onPasswordRequirementClicked()
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        requireView().findViewById<TextView>(ViewIds.password_requirement_note).apply {
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            movementMethod = LinkMovementMethod.getInstance()
            // SPANNABLE keeps the color, underline and click spans in the text the view stores.
            setText(spannable, TextView.BufferType.SPANNABLE)
            visibility = View.VISIBLE
        }
    }

    override fun setPasswordStrength(strength: Strength) {
        requireView().findViewById<PasswordStrengthBar>(ViewIds.password_strength_bar).setStrength(strength)
    }

    override fun showPasswordStrengthBar() {
        requireView().findViewById<PasswordStrengthBar>(ViewIds.password_strength_bar).visibility =
                View.VISIBLE
    }

    /**
     * Visibility and text are written only when they differ, so repeated calls with the same
     * warning cause no view updates.
     */
    override fun showPasswordWarning(warning: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).let {
            if (it.visibility != View.VISIBLE) {
                requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility = View.VISIBLE
            }
            if (it.text.toString() != warning) {
                requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).text = warning
            }

        }
    }

    /**
     * Hides only a visible warning; GONE also removes it from layout.
     */
    override fun hidePasswordWarning() {
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).let {
            if (it.visibility == View.VISIBLE) {
                requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility = View.GONE
            }
        }
    }

    /**
     * Same change-only update as showPasswordWarning, for the first suggestion line.
     */
    override fun showPasswordSuggestionOne(suggestion: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).let {
            if (it.visibility != View.VISIBLE) {
                requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).visibility = View.VISIBLE
            }
            if (it.text.toString() != suggestion) {
                requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).text = suggestion
            }
        }
    }

    /**
     * Unlike hidePasswordWarning, this sets GONE without checking the current visibility.
     */
    override fun hidePasswordSuggestionOne() {
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).visibility = View.GONE
    }

    /**
     * Second suggestion line, updated the same change-only way.
     */
    override fun showPasswordSuggestionTwo(suggestion: String) {
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).let {
            if (it.visibility != View.VISIBLE) {
                requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).visibility = View.VISIBLE
            }
            if (it.text.toString() != suggestion) {
                requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).text = suggestion
            }
        }
    }

    override fun hidePasswordSuggestionTwo() {
        requireView().findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).visibility = View.GONE
    }

    override fun showHibpInfo() {
        requireView().findViewById<AppCompatTextView>(ViewIds.hibp_info).visibility = View.VISIBLE
    }

    override fun hideHibpInfo() {
        requireView().findViewById<AppCompatTextView>(ViewIds.hibp_info).visibility = View.GONE
    }

    /**
     * The listener is set on each show, and hideHibpEvents only hides, so the listener stays until
     * the next call replaces it.
     */
    override fun showHibpEvents() {
        requireView().findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                presenter.onCheckHibpEventsClicked()
            }
        }
    }

    override fun hideHibpEvents() {
        requireView().findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).visibility =
                View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is scoped to the activity, so every fragment of that activity gets the same
        // instance, and it outlives this view being recreated.
        presenter = ViewModelProvider(requireActivity()).get(
                LoginRegistrationViewModel::class.java
        )
        // Runs after presenter is assigned, so listeners wired from here on find it set.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Detaching before super.onDestroyView means the activity-scoped presenter is told while
        // requireView() still returns this view.
        presenter.detachView(this)
        super.onDestroyView()
    }
}
