/*
 * Holds the name, email and password of a team form, which arrive through TeamSettingsView
 * callbacks, and scores each new password on viewModelScope through PasswordStrengthInteractor.
 * The interactor reports back through the PasswordStrengthView callbacks, chiefly showStrength
 * with the score and its feedback. The view is attached in showRoleChange, and until then every
 * view call is skipped by the safe calls. After a field or the score changes, the submit state is
 * recomputed from isFormValid. onBack starts a Have I Been Pwned check of the stored password and
 * clears suggestions first.
 */
package com.server.auditor.ssh.client.presenters.teamtrial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.interactor.PasswordStrengthInteractor
import com.server.auditor.ssh.client.mvp.contracts.PasswordStrengthView
import com.server.auditor.ssh.client.mvp.contracts.TeamSettingsView
import kotlinx.coroutines.launch
import java.util.Locale

class CreateTeamWithoutAccountScreenViewModel : ViewModel(), TeamSettingsView, PasswordStrengthInteractor.PasswordStrengthView {

    private val interactor = PasswordStrengthInteractor(this, ServiceLocator.getIoDispatcher())
    private var name = EMPTY
    private var email = EMPTY
    private var password = EMPTY
    private var view: PasswordStrengthView? = null
    private var passwordScore = 0

    /**
     * Stops at the first failing check: blank name, blank email, blank password, then a low score.
     * passwordScore starts at 0, so the form stays invalid until showStrength reports a score of
     * at least 3.
     */
    private fun isFormValid(): Boolean {
        if (isNameEmpty()) {
            return false
        }
        if (isEmailEmpty()) {
            return false
        }
        if (isPasswordEmpty()) {
            return false
        }
        if (!isPasswordStrong()) {
            return false
        }
        return true
    }

    private fun isEmailEmpty(): Boolean {
        // isBlank is also true for an empty string, so input made only of whitespace counts as
        // empty.
        return email.isEmpty() || email.isBlank()
    }

    private fun isPasswordEmpty(): Boolean {
        return password.isEmpty() || password.isBlank()
    }

    private fun isPasswordStrong(): Boolean {
        return passwordScore >= MINIMAL_SUCCESS_SCORE
    }

    private fun isNameEmpty(): Boolean {
        return name.isEmpty() || name.isBlank()
    }

    /**
     * The password is stored before the measurement starts, so the later showStrength result is
     * checked against this value.
     */
    override fun showTitle(password: String) {
        this.password = password

        viewModelScope.launch {
            interactor.measurePasswordStrength(this@CreateTeamWithoutAccountScreenViewModel.password, emptyList())
        }

        // The submit state is not updated here; it is recomputed once showStrength delivers the
        // new score.
        view?.onPasswordEntered(password)
    }

    override fun showPasswordStrong() {
        view?.setSubmitEnabled(isFormValid())
    }

    override fun showSubtitle(email: String) {
        this.email = email

        view?.showHint(email)
        view?.setSubmitEnabled(isFormValid())
    }

    /**
     * Attaches the view and the initial name; callbacks before this call change fields but reach
     * no view.
     */
    override fun showRoleChange(view: PasswordStrengthView, name: String) {
        this.name = name
        this.view = view
        view.hideProgress()
        view.setLabel(name)
    }

    override fun showWeakPassword() {
        view?.setSubmitEnabled(isFormValid())
    }

    override fun clearFeedback() {
        view?.onCancel()
    }

    /**
     * Branches on the zxcvbn score. A score of 3 or 4 clears the warning. A lower score with a
     * non-empty password shows the warning and suggestions. A lower score with an empty password
     * resets the hints instead.
     */
    override fun showStrength(strength: Strength) {
        passwordScore = strength.score

        view?.showStrength(strength)
        view?.hideHibpProgress()
        view?.showHibpEvents()

        if (passwordScore >= MINIMAL_SUCCESS_SCORE) {
            view?.hideStrengthWarning()
            view?.showKeyboard()
            view?.onDone()
            view?.showHibpEvents()
            view?.onClose()
        } else {
            // STRENGTH_DEFAULT_LENGTH is 0, so any non-empty weak password takes this branch;
            // feedback text is fetched in English.
            if (strength.password.length > STRENGTH_DEFAULT_LENGTH) {
                view?.hideSuggestionsAfterHibp()
                view?.hideHibpProgress()
                view?.onClose()
                view?.setNote(strength.feedback.getWarning(Locale.ENGLISH))
                view?.showSuggestions(strength.feedback.getSuggestions(Locale.ENGLISH))
            } else {
                view?.hideStrengthWarning()
                view?.showKeyboard()
                view?.onDone()
                view?.hideSuggestionsAfterHibp()
                view?.hideHibpProgress()
                view?.onClose()
            }
        }

        // Runs after passwordScore is updated, so the button reflects the score just received.
        view?.setSubmitEnabled(isFormValid())
    }

    override fun showWarning(warning: String) {
        // NOTE_DEFAULT_LENGTH is 0, so any non-empty warning is shown as an error and an empty one
        // hides the warning.
        if (warning.length > NOTE_DEFAULT_LENGTH) {
            view?.showPasswordError(warning)
        } else {
            view?.hideStrengthWarning()
        }
    }

    override fun hideLoading() {
        view?.onPasteDenied()
    }

    override fun showWarning2(name: String) {
        this.name = name

        view?.setTitle(name)
        view?.setSubmitEnabled(isFormValid())
    }

    override fun onBack() {
        view?.hideSuggestionsAfterHibp()
        view?.onCancel()

        // Checks the last password stored by showTitle, not a value passed to this call.
        viewModelScope.launch {
            interactor.checkHaveIBeenPwned(password)
        }
    }

    override fun refresh() {
        view?.clearPassword()
    }

    override fun showNotifications() {
        view?.showWeakWarning()
    }

    override fun hideSpinner() {
        view?.hideHibpProgress()
    }

    /**
     * An empty list restores the keyboard; otherwise the first suggestion is shown, and a second
     * only when there are more than one. With three suggestions, the first two are shown and the
     * third is dropped.
     */
    override fun showSuggestions(suggestion: List<String>) {
        if (suggestion.isEmpty()) {
            view?.showKeyboard()
            view?.onDone()
        } else {
            view?.showWarningMessage(suggestion.get(0))

            if (suggestion.size > MESSAGE_DEFAULT_LENGTH) {
                view?.showConfirmError(suggestion.get(1))
            }
        }
    }

    override fun showCheckError() {
        // Text comes from the application context, since this ViewModel holds no Context of its
        // own.
        view?.showPasswordError(TermiusApplication.getTermiusAppContext().getString(R.string.hibp_checking_something_went_wrong))
        view?.showKeyboard()
        view?.onDone()
        view?.hideHibpProgress()
        view?.hideSuggestionsAfterHibp()
    }

    override fun showProgress() {
        view?.onClose()
    }

    override fun showStrongPasswordHint() {
        view?.showHibpEvents()
    }

    override fun hideBreachWarning() {
        view?.hideStrengthWarning()
    }

    override fun showSpinner() {
        view?.hideSuggestionsAfterHibp()
    }

    companion object {
        /**
         * zxcvbn scores run from 0 to 4, so 3 accepts only the two highest scores.
         */
        private const val MINIMAL_SUCCESS_SCORE = 3
        private const val STRENGTH_DEFAULT_LENGTH = 0
        private const val NOTE_DEFAULT_LENGTH = 0
        private const val MESSAGE_DEFAULT_LENGTH = 1
        private const val EMPTY = ""
    }
}
