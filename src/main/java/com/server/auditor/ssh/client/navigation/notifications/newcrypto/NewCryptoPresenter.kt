/*
 * Declares the contract between the new-encryption migration's screens and the one presenter
 * behind them. Each screen hands itself over through its on*ViewCreated call, the user's taps and
 * edits come back as the on* event methods, and the presenter drives each screen through its
 * nested view interface. The fragments shown take the presenter from the activity's
 * ViewModelProvider as NewCryptoViewModel, so one instance outlives every screen and can drive a
 * screen that is made again. Only the child, settings and forgot-password screens report their
 * destruction, so only for those does the presenter learn that a view is gone.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberObject

/**
 * The migration to the new encryption: what its screens report, and the views they are. The host
 * (MainView) shows one screen at a time; each screen attaches itself through its on*ViewCreated.
 */
interface NewCryptoPresenter {
    /**
     * As a ViewStackNavigator.Host, the registered MainView is what showScreen and closeScreen act
     * on when the screen stack changes.
     */
    fun onMainViewCreated(view: MainView, errorCode: Int)
    fun onChildViewCreated(view: ChildView)
    /**
     * NewCryptoStepFragment calls this from onDestroyView only while it shows MainScreen, so the
     * detail, action and error screens never report going away.
     */
    fun onChildViewDestroyed()
    fun onConfirmViewCreated(view: ConfirmView)
    fun onStaleObjectsViewCreated(view: StaleObjectsView)
    fun onSettingsViewCreated(view: SettingsView)
    fun onSettingsViewDestroyed()
    fun onForgotPasswordViewCreated(view: PasswordView)
    fun onForgotPasswordViewDestroyed()
    fun onDetailViewCreated(view: DetailView)
    fun onActionViewCreated(view: ActionView)
    fun onOopsErrorViewCreated(view: OopsErrorView)
    fun onOfflineErrorViewCreated(view: OfflineErrorView)

    /**
     * Wired to the first screen's continue button; onLearnMoreClick comes from its second button,
     * which is shown on that screen only.
     */
    fun onStartCheckingClick()
    fun onCancelChecking()
    /**
     * Wired to the stale objects screen's continue button, which is the way on from the list of
     * devices and members.
     */
    fun onCheckingCompleted()
    fun onLearnMoreClick()
    /**
     * The success and already-migrated screens send onCloseClick from their button, while the two
     * error screens send onBackPressed instead.
     */
    fun onCloseClick()
    fun onBackPressed()
    fun onReturnToChildScreen()
    fun onPasswordEdit(password: String)
    fun clearPasswordError()
    fun hideError()
    fun onContinueWithPassword()
    fun onSettingsBackClick()
    fun onForgotPasswordClick()
    fun onForgotPasswordBackClick()
    fun onForgotPasswordCancel()
    fun onCodeEdit(code: String)
    fun onCodeTextChanged(code: String)
    fun onResendCodeClick()
    fun onHibpCheckClick()
    fun onContinueWithNewPassword()

    /** The host: shows the screens and closes the flow. */
    interface MainView : ViewStackNavigator.Host {
        fun openLearnMore()
    }

    /** The first screen, which starts the check. */
    interface ChildView {
        /**
         * ChildView, DetailView, ActionView, OopsErrorView and OfflineErrorView each declare only
         * this same initViews, so NewCryptoStepFragment serves all five with one override and
         * tells them apart by its screen argument.
         */
        fun initViews()
    }

    /** The check of the account's devices and members, running. */
    interface ConfirmView {
        fun initViews()
        fun animateFullProgress()
        fun showSuccessCheckMark()
        fun hideDoItLaterButton()
    }

    /** The devices and members not updated yet, shown before going on. */
    interface StaleObjectsView {
        fun initViews()
        /**
         * In NewCryptoStaleObjectsFragment, setDevices and setMembers only fill text, and showing
         * or hiding each block is a separate call, so an empty list leaves its block as it was
         * until hide*Block runs.
         */
        fun setDevices(devices: List<StaleDeviceObject>)
        fun showDevicesBlock()
        fun hideDevicesBlock()
        fun setMembers(members: List<StaleMemberObject>)
        fun showMembersBlock()
        fun hideMembersBlock()
    }

    /** The account's password, which migrates the account. */
    interface SettingsView {
        fun initViews()
        fun preFillPassword(password: String)
        fun focusPasswordInput()
        fun showProgress()
        fun hideProgress()
        fun showError(message: String)
        fun hideError()
        fun enableContinueButton()
        fun disableContinueButton()
        fun enableBackButton()
        fun disableBackButton()
        fun enableInputField()
        fun disableInputField()
        fun showForgotPasswordButton()
        fun hideForgotPasswordButton()
    }

    /** A new password set with the code mailed to the account. */
    interface PasswordView {
        fun initViews()
        fun preFillCode(code: String)
        fun preFillPassword(password: String)
        fun updateVerificationCodeAfterTrim(trimmedCode: String)
        fun showProgress(status: String)
        fun hideProgress()
        fun showError(message: String)
        fun hideError()
        fun enableButton()
        fun disableButton()
        fun enableBackButton()
        fun disableBackButton()
        fun enableInputFields()
        fun disableInputFields()
        fun showCodeStatus()
        fun hideCodeStatus()
        fun markCodeStatusError()
        fun markCodeStatusInfo()
        fun updateTimeUntilCodeResend(seconds: Int)
        fun showInvalidCodeResendNotYetAvailable(seconds: Int)
        fun showInvalidCodeResendAvailable()
        fun showExpiredCodeResendAvailable()
        fun showCodeCanResend()
        fun updateCodeErrorMessageCanRetry(message: String)
        fun showSendingCodeProgress()
        fun hideSendingCodeProgress()
        /**
         * Strength is the zxcvbn result for the typed password, so the view gets the whole result
         * and not only a number.
         */
        fun updatePasswordStrengthScore(score: Strength)
        fun showPasswordWarning(warning: String)
        fun hidePasswordWarning()
        fun showFirstSuggestion(suggestion: String)
        fun hideFirstSuggestion()
        fun showSecondSuggestion(suggestion: String)
        fun hideSecondSuggestion()
        fun showHibpCheckingSuggestion()
        fun hideHibpButton()
        fun showHibpCheckingProgress()
        fun hideHibpCheckingProgress()
        fun showHowDoWeKnow()
        fun hideHowDoWeKnow()
    }

    /** The migration done. */
    interface DetailView {
        fun initViews()
    }

    /** The account is on the new encryption already. */
    interface ActionView {
        fun initViews()
    }

    /** The check failed. */
    interface OopsErrorView {
        fun initViews()
    }

    /** The check could not reach the backend. */
    interface OfflineErrorView {
        fun initViews()
    }
}
