/*
 * A screen for the forgot-password step that takes a verification code and a new password, and
 * sends every edit and click to a presenter. It draws whatever that presenter tells it through the
 * PasswordView methods: progress spinners, a strength bar, warnings and suggestions, the hibp
 * controls, and one code-status line that can hold a clickable resend or retry phrase.
 * onViewCreated gets the activity-scoped presenter and registers this view, and onDestroyView
 * unregisters it. Each view method looks up its widgets by id at the time it runs and does its
 * work inside launchWhenResumed, so the presenter may call in at any point and the change is
 * applied once the fragment is resumed.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.nulabinc.zxcvbn.Strength
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.utils.ThemeUtils
import com.server.auditor.ssh.client.widget.PasswordStrengthBar

/**
 * A passive view that keeps no UI state of its own beyond the presenter reference. No widget is
 * cached, so every call finds its widgets again with findViewById on requireView().
 */
class NewCryptoForgotPasswordFragment : Fragment(), NewCryptoPresenter.PasswordView {

    /**
     * Set in onViewCreated from the activity's ViewModelProvider, so the same object outlives this
     * view and is shared with any fragment of the activity that asks for NewCryptoViewModel.
     * Reading it before onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: NewCryptoPresenter

    // MVP View Methods
    override fun initViews() {
        // launchWhenResumed holds the block until the fragment's lifecycle is at least RESUMED. A
        // call made earlier, for example from onForgotPasswordViewCreated during onViewCreated, is
        // therefore applied later and not lost. Every view method below uses the same wrapper.
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<AppCompatImageView>(ViewIds.back_button).setOnClickListener {
                presenter.onForgotPasswordBackClick()
            }

            // This watcher reports only after the edit is complete, with the field's full current
            // text.
            requireView().findViewById<MaterialEditText>(ViewIds.enter_verification_code_field).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    presenter.onCodeEdit(p0.toString())
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })

            // A second watcher on the same field reports from onTextChanged. Android calls
            // onTextChanged before afterTextChanged for one edit, so each change reaches the
            // presenter as onCodeTextChanged first and then onCodeEdit, both with the whole text.
            requireView().findViewById<MaterialEditText>(ViewIds.enter_verification_code_field).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    presenter.onCodeTextChanged(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                }
            })

            // The password field has only an after-edit callback, so the presenter sees each new
            // password once per change.
            requireView().findViewById<MaterialEditText>(ViewIds.enter_new_password_field).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    presenter.onPasswordEdit(p0.toString())
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })

            requireView().findViewById<MaterialButton>(ViewIds.continue_button).setOnClickListener {
                presenter.onContinueWithNewPassword()
            }
        }
    }

    /**
     * The spinner and its status label are shown together, and hideProgress hides both.
     */
    override fun showProgress(status: String) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<ProgressBar>(ViewIds.progress_view).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.progress_status).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.progress_status).text = status
            }
        }
    }

    /**
     * Errors go into the password_strength_warning view, which showPasswordWarning also uses.
     * hideError and hidePasswordWarning both hide that one view, so an error and a warning
     * overwrite each other and the last call wins.
     */
    override fun showError(message: String) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.password_strength_warning).text = message
            }
        }
    }

    override fun showPasswordWarning(warning: String) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                // Visibility and text are only assigned when they differ. A warning repeated on
                // every keystroke then leaves the view untouched and does not make the TextView
                // redo its text layout.
                if (findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility != View.VISIBLE) {
                    findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility = View.VISIBLE
                }
                if (findViewById<AppCompatTextView>(ViewIds.password_strength_warning).text.toString() != warning) {
                    findViewById<AppCompatTextView>(ViewIds.password_strength_warning).text = warning
                }
            }
        }
    }

    /**
     * Unlike the warning, the suggestion text is assigned on every call; only the visibility
     * change is guarded.
     */
    override fun showFirstSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                if (findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).visibility != View.VISIBLE) {
                    findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).visibility = View.VISIBLE
                }
                findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).text = suggestion
            }
        }
    }

    override fun showSecondSuggestion(suggestion: String) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                if (findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).visibility != View.VISIBLE) {
                    findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).visibility = View.VISIBLE
                }
                findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).text = suggestion
            }
        }
    }

    /**
     * This only makes the status line visible. Its text and styling come from the timer,
     * invalid-code and resend methods and from markCodeStatusError and markCodeStatusInfo.
     */
    override fun showCodeStatus() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                if (findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).visibility != View.VISIBLE) {
                    findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The warning icon goes at the left and the three zeros leave the other sides without a
     * drawable. The red color stays for all later texts until markCodeStatusInfo replaces it.
     */
    override fun markCodeStatusError() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_circle, 0, 0, 0)
                findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).setTextColor(ContextCompat.getColor(findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).context, R.color.palette_red))
            }
        }
    }

    /**
     * The color is read from the theme's android:textColor attribute through the view's context,
     * which undoes the red set by markCodeStatusError.
     */
    override fun markCodeStatusInfo() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_green_wrapper, 0, 0, 0)
                findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).setTextColor(ThemeUtils.getColorFromAttr(findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).context, android.R.attr.textColor))
            }
        }
    }

    /**
     * The zxcvbn Strength result is handed to the custom bar unchanged, and the bar decides how to
     * draw it.
     */
    override fun updatePasswordStrengthScore(score: Strength) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<PasswordStrengthBar>(ViewIds.password_strength_bar).setStrength(score)
            }
        }
    }

    /**
     * setText fires both watchers set up in initViews, so the presenter gets onCodeTextChanged and
     * onCodeEdit again with the trimmed text. setSelection then puts the caret at the end: "  4821
     * " becomes "4821" and the caret lands at index 4.
     */
    override fun updateVerificationCodeAfterTrim(trimmedCode: String) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<MaterialEditText>(ViewIds.enter_verification_code_field).setText(trimmedCode)
                findViewById<MaterialEditText>(ViewIds.enter_verification_code_field).setSelection(trimmedCode.length)
            }
        }
    }

    /**
     * Like the trim update, this setText reaches the presenter through the code watchers if
     * initViews has already attached them.
     */
    override fun preFillCode(code: String) {
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<MaterialEditText>(ViewIds.enter_verification_code_field).setText(code)
        }
    }

    override fun preFillPassword(password: String) {
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<MaterialEditText>(ViewIds.enter_new_password_field).setText(password)
        }
    }

    override fun enableBackButton() {
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<AppCompatImageView>(ViewIds.back_button).isEnabled = true
        }
    }

    /**
     * Only the continue button is affected; the back button has its own enable and disable
     * methods.
     */
    override fun disableButton() {
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<MaterialButton>(ViewIds.continue_button).isEnabled = false
        }
    }

    override fun hideCodeStatus() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).visibility = View.GONE
            }
        }
    }

    /**
     * seconds is the format argument for the string resource, so 42 fills the resource's
     * placeholder with 42. The plain text replaces any clickable resend text written earlier,
     * while the movementMethod set by the resend helpers stays on the view.
     */
    override fun updateTimeUntilCodeResend(seconds: Int) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).text = getString(R.string.new_crypto_we_ve_sent_code_timer, seconds)
            }
        }
    }

    override fun disableBackButton() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatImageView>(ViewIds.back_button).isEnabled = false
            }
        }
    }

    override fun hidePasswordWarning() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility = View.GONE
            }
        }
    }

    override fun hideFirstSuggestion() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion1).visibility = View.GONE
            }
        }
    }

    override fun hideSecondSuggestion() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.password_strength_suggestion2).visibility = View.GONE
            }
        }
    }

    override fun enableButton() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<MaterialButton>(ViewIds.continue_button).isEnabled = true
            }
        }
    }

    /**
     * The TextInputLayout wrappers are disabled rather than the edit texts inside them.
     */
    override fun disableInputFields() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<TextInputLayout>(ViewIds.enter_verification_code_layout).isEnabled = false
                findViewById<TextInputLayout>(ViewIds.enter_new_password_layout).isEnabled = false
            }
        }
    }

    override fun enableInputFields() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<TextInputLayout>(ViewIds.enter_verification_code_layout).isEnabled = true
                findViewById<TextInputLayout>(ViewIds.enter_new_password_layout).isEnabled = true
            }
        }
    }

    /**
     * This hides the same view as hidePasswordWarning, so it also clears any warning being shown.
     */
    override fun hideError() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.password_strength_warning).visibility = View.GONE
            }
        }
    }

    override fun hideProgress() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<ProgressBar>(ViewIds.progress_view).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.progress_status).visibility = View.GONE
            }
        }
    }

    /**
     * The sending-code spinner and label are separate from the main progress pair, so both can be
     * visible together.
     */
    override fun showSendingCodeProgress() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<ProgressBar>(ViewIds.sending_code_progress).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.sending_code_status).visibility = View.VISIBLE
            }
        }
    }

    override fun hideSendingCodeProgress() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<ProgressBar>(ViewIds.sending_code_progress).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.sending_code_status).visibility = View.GONE
            }
        }
    }

    /**
     * Each call sets a new click listener, which replaces the previous one, so calling it
     * repeatedly leaves exactly one handler.
     */
    override fun showHibpCheckingSuggestion() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).setOnClickListener {
                    presenter.onHibpCheckClick()
                }
            }
        }
    }

    override fun hideHibpButton() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.check_password_hibp_events).visibility = View.GONE
            }
        }
    }

    /**
     * The waiting time is put into the invalid-code resource the same way the timer text is, and
     * the line carries no clickable phrase.
     */
    override fun showInvalidCodeResendNotYetAvailable(seconds: Int) {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).text = getString(R.string.new_crypto_invalid_code_in_d_seconds, seconds)
            }
        }
    }

    override fun showHibpCheckingProgress() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<ProgressBar>(ViewIds.hibp_checking_progress).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.hibp_checking_status).visibility = View.VISIBLE
            }
        }
    }

    override fun hideHibpCheckingProgress() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<ProgressBar>(ViewIds.hibp_checking_progress).visibility = View.GONE
                findViewById<AppCompatTextView>(ViewIds.hibp_checking_status).visibility = View.GONE
            }
        }
    }

    /**
     * Tapping the info text sends onLearnMoreClick to the presenter, and the listener is set again
     * on every call.
     */
    override fun showHowDoWeKnow() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.hibp_info).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.hibp_info).setOnClickListener {
                    presenter.onLearnMoreClick()
                }
            }
        }
    }

    override fun hideHowDoWeKnow() {
        lifecycleScope.launchWhenResumed {
            with(requireView()) {
                findViewById<AppCompatTextView>(ViewIds.hibp_info).visibility = View.GONE
            }
        }
    }

    /**
     * The three resend states differ only in their lead message. Each passes it to
     * setResendHighlightedMessage, which makes the shared resend phrase clickable.
     */
    override fun showInvalidCodeResendAvailable() {
        lifecycleScope.launchWhenResumed {
            setResendHighlightedMessage(getString(R.string.new_crypto_invalid_code_resend_code))
        }
    }

    override fun showExpiredCodeResendAvailable() {
        lifecycleScope.launchWhenResumed {
            setResendHighlightedMessage(getString(R.string.new_crypto_expired_code_resend_code))
        }
    }

    override fun showCodeCanResend() {
        lifecycleScope.launchWhenResumed {
            setResendHighlightedMessage(getString(R.string.new_crypto_we_ve_sent_code_resend))
        }
    }

    /**
     * The presenter's message is shown with a clickable retry phrase added at the end by
     * setRetryHighlightedMessage.
     */
    override fun updateCodeErrorMessageCanRetry(message: String) {
        lifecycleScope.launchWhenResumed {
            setRetryHighlightedMessage(message)
        }
    }

    // Fragment Methods
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.new_crypto_forgot_password_fragment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is assigned before onForgotPasswordViewCreated so that any callback or
        // listener this triggers already finds it set.
        presenter = ViewModelProvider(requireActivity()).get(NewCryptoViewModel::class.java)
        presenter.onForgotPasswordViewCreated(this)
    }

    override fun onDestroyView() {
        // The presenter is told before super.onDestroyView(), so it hears of the teardown while
        // the view is still attached.
        presenter.onForgotPasswordViewDestroyed()
        super.onDestroyView()
    }

    /**
     * The message is used as given and the resend highlight string is passed to
     * SpanHelper.applySpans, together with one clickable span and one bold span.
     */
    private fun setResendHighlightedMessage(message: String) {
        val builder = SpannableStringBuilder(message)
        SpanHelper.applySpans(builder, getString(R.string.new_crypto_resend_highlight), object : ClickableSpan() {
            // Only underlining is set. The default updateDrawState is not called, so the link
            // color and the rest of the text style come from the TextView itself.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                // Tapping the highlighted phrase asks the presenter to resend the code.
                presenter.onResendCodeClick()
            }
        }, StyleSpan(Typeface.BOLD))
        requireView().findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).apply {
            setText(builder, TextView.BufferType.SPANNABLE)
            // LinkMovementMethod is what lets a ClickableSpan in a TextView receive taps. The
            // transparent highlight color stops a colored background from flashing over the phrase
            // while it is pressed.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    private fun setRetryHighlightedMessage(message: String) {
        // A space and the retry phrase are added, so the highlight text is always present whatever
        // the message says. If the message were "Request failed" and the resource read "Retry",
        // the line would be "Request failed Retry", with "Retry" bold, underlined and clickable.
        val builder = SpannableStringBuilder(message).append(" ").append(getString(R.string.new_crypto_retry_highlight))
        SpanHelper.applySpans(builder, getString(R.string.new_crypto_retry_highlight), object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                // Retry uses the same presenter entry point as the resend link.
                presenter.onResendCodeClick()
            }
        }, StyleSpan(Typeface.BOLD))
        requireView().findViewById<AppCompatTextView>(ViewIds.confirmation_code_status).apply {
            setText(builder, TextView.BufferType.SPANNABLE)
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }
}
