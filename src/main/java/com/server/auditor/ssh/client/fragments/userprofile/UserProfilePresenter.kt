/*
 * A ViewModel that drives a user profile screen and acts as the callback target for three
 * interactors: account state, email change and password checks. The constructor builds each
 * interactor and passes itself as its callback, so their results come back through the overridden
 * methods here. These methods then forward them to a view object that must be set by attachView
 * before any other call. Account state reaches the screen through a LiveData observed against the
 * view's syncStatus lifecycle, and a NavHeaderState subtype chooses which view methods run. Work
 * that changes an interactor or the view from a callback is often started in viewModelScope.
 */
package com.server.auditor.ssh.client.fragments.userprofile

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.accountdata.SecurityTokenClient
import com.server.auditor.ssh.client.app.interactor.ChangeEmailInteractor
import com.server.auditor.ssh.client.app.interactor.UserAccountInteractor
import com.server.auditor.ssh.client.app.interactor.CheckPasswordInteractor
import com.server.auditor.ssh.client.app.interactor.UserAccountInteractorImpl
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.interactors.auth.ObtainSecurityTokenInteractor
import com.server.auditor.ssh.client.models.AccountDetails
import com.server.auditor.ssh.client.models.AccountError
import com.server.auditor.ssh.client.models.AccountExpired
import com.server.auditor.ssh.client.models.AccountInfo
import com.server.auditor.ssh.client.models.AccountLocked
import com.server.auditor.ssh.client.models.AccountRetry
import com.server.auditor.ssh.client.models.AccountWarning
import com.server.auditor.ssh.client.models.GuestAccount
import com.server.auditor.ssh.client.models.NavHeaderState
import com.server.auditor.ssh.client.models.NoAccount
import com.server.auditor.ssh.client.repositories.username.ChangeEmailApiRepo
import com.server.auditor.ssh.client.utils.ConnectionChecker
import kotlinx.coroutines.launch
import timber.log.Timber

class UserProfileScreenPresenterImpl : ViewModel(), TeamProfileView, UserAccountInteractor.AccountCallback, ChangeEmailInteractor.AccountCallback, CheckPasswordInteractor.CheckPasswordCallback {

    /**
     * Supplies the accountData LiveData read by observeUserAccount and gets refreshAccount when
     * this ViewModel is cleared.
     */
    private val userInteractor: UserAccountInteractor
    /**
     * Runs the email change flow: it loads the current email, requests a security token with or
     * without an OTP code, and reports back through this object.
     */
    private val accountInteractor: ChangeEmailInteractor
    /**
     * Checks the password entered in the password dialog and reports the result through this
     * object's callbacks.
     */
    private val passwordValidator: CheckPasswordInteractor
    /**
     * Set only by attachView. Every callback and loadProfile reads it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var view: TeamProfileView.TeamProfilePresenter
    /**
     * Holds the LiveData from the last subscription so that the next observeUserAccount call can
     * remove its observers first.
     */
    private var accountLiveData: LiveData<NavHeaderState>? = null

    // Drops the observers of an earlier subscription before observing the account state again.
    private fun observeUserAccount() {
        accountLiveData?.removeObservers(view.syncStatus)
        // The LiveData is fetched again on each call, so loadProfile and onBillingChanged
        // subscribe to whatever instance the interactor returns at that time.
        val data = userInteractor.accountData
        // Uses view.syncStatus as the lifecycle owner, so updates arrive only while that owner is
        // active and stop once it is destroyed.
        data.observe(view.syncStatus, object : Observer<NavHeaderState> {
            override fun onChanged(account: NavHeaderState?) {
                // A null emission is ignored. Every non-null state first triggers view.onLoadKeys,
                // and then its subtype picks the branch below. NoAccount does nothing more.
                account?.let { navHeaderState ->
                    Timber.d("on observe useraccount is $account")
                    view.onLoadKeys()
                    when (navHeaderState) {
                        is GuestAccount -> {
                            view.hideRestoreSubscription()
                        }
                        is NoAccount -> {
                        }
                        is AccountInfo -> {
                            view.hideRestoreSubscription()
                            var teamAccount = navHeaderState
                            view.showPremiumSubscription(
                                teamAccount.isActive,
                                teamAccount.daysLeft,
                                teamAccount.hoursLeft,
                                teamAccount.minutesLeft,
                                teamAccount.percentLeft
                            )
                        }
                        is AccountDetails -> {
                            view.hideRestoreSubscription()
                            var teamAccount = navHeaderState
                            view.onSyncSettingsChanged(
                                teamAccount.isActive,
                                teamAccount.daysLeft,
                                teamAccount.hoursLeft,
                                teamAccount.minutesLeft,
                                teamAccount.percentLeft
                            )
                            val hostname = teamAccount.teamName
                            // Team view calls are made only for a non-empty team name. For
                            // example, "Ops" (length 3) calls onSelectKey("Ops") and
                            // showTeamTrialInfo, while "" (length 0) skips both.
                            if (hostname.length > 0) {
                                view.onSelectKey(hostname)
                                view.showTeamTrialInfo()
                            }
                        }
                        is AccountLocked -> {
                            view.onKeyAccepted(navHeaderState)
                        }
                        is AccountRetry -> {
                            view.hideRestoreSubscription()
                            view.onKeyRejected(navHeaderState)
                        }
                        is AccountError -> {
                            view.onKeyUpdated(navHeaderState)
                        }
                        is AccountWarning -> {
                            view.onKeyDeleted(navHeaderState)
                        }
                        is AccountExpired -> {
                            view.hideRestoreSubscription()
                            view.onLoadKeys()
                            view.onSyncEnabled()
                        }
                    }
                }
            }
        })
        // This is stored only after observe succeeds, so the next call removes observers from this
        // instance.
        accountLiveData = data
    }

    override fun onChangeUsernameClick() {
        // viewModelScope launches on the main dispatcher and cancels its work when the ViewModel
        // is cleared.
        viewModelScope.launch {
            accountInteractor.requestCurrentEmailForChange()
        }
    }

    /**
     * Closes any open dialogs and then shows the email form again with the submitted email and the
     * two error texts. Empty strings are used for the no-error case in onCurrentEmailLoaded.
     */
    override fun showError(
        email: String,
        emailErrorMessage: String,
        passwordErrorMessage: String
    ) {
        viewModelScope.launch {
            view.dismissDialogs()
            view.onSaveKey(email, emailErrorMessage, passwordErrorMessage)
        }
    }

    override fun onAuthyCode(code: String) {
        // Progress is shown synchronously before the OTP token request is launched. The result
        // arrives later through showSecurityToken or one of the error callbacks.
        view.showUserInfoProgress()
        viewModelScope.launch {
            accountInteractor.requestSecurityTokenWithOtp(code)
        }
    }

    override fun onRequestFailed() {
        view.onShareKey()
    }

    override fun onCleared() {
        super.onCleared()
        // Asks the account interactor to refresh as this ViewModel is torn down.
        userInteractor.refreshAccount()
    }

    /**
     * This callback and the similar ones below share one pattern: view.onRefresh, then
     * view.onTeamSelected with a message. Only the string resource differs.
     */
    override fun onUnknownError() {
        view.onRefresh()
        val error: String =
            TermiusApplication.getTermiusAppContext()
                .getString(R.string.new_crypto_migration_unexpected_error)
        view.onTeamSelected(error)
    }

    override fun showOtpError(string: String) {
        view.onEmailChanged(string)
    }

    override fun onAccountBlocked() {
        view.onRefresh()
        val error: String =
            TermiusApplication.getTermiusAppContext().getString(R.string.new_crypto_network_error)
        view.onTeamSelected(error)
    }

    override fun attachView(userProfileScreenView: TeamProfileView.TeamProfilePresenter) {
        // Must run before loadProfile or any interactor callback, because those read the lateinit
        // view.
        view = userProfileScreenView
    }

    override fun showErrorMessage(message: String) {
        view.onRefresh()
        view.onTeamSelected(message)
    }

    override fun showSecurityToken(token: String) {
        view.onRefresh()
        view.dismissPasswordDialog()
        // The stored flag picks the view method that receives the token, and it is false when the
        // key is absent. So by default the token goes to onSearch, and only a stored true sends it
        // to onPasswordChanged.
        val isTwoFactorEnabled = TermiusStorage.getInstance().insensitiveKeyValueRepository
            .getBoolean("settings_two_factor_enabled", false)
        if (isTwoFactorEnabled) {
            view.onPasswordChanged(token)
        } else {
            view.onSearch(token)
        }
    }

    override fun onTwoFactorClick() {
        val connectionChecker = ConnectionChecker()
        // When the device is offline the click does nothing, and no message is shown.
        if (connectionChecker.isOnline()) {
            view.showPasswordRequestDialog()
        }
    }

    override fun onPasswordAccepted() {
        view.onRefresh()
        val error: String = TermiusApplication.getTermiusAppContext()
            .getString(R.string.new_crypto_migration_invalid_password)
        view.onTeamSelected(error)
    }

    override fun loadProfile() {
        observeUserAccount()
    }

        override fun onPasswordEntered(password: String) {
        // An empty password never reaches the validator. It only shows the empty-password error.
        if (TextUtils.isEmpty(password)) {
            view.showEmptyPasswordError()
        } else {
            // Progress is shown before the check is launched. The validator's outcome comes back
            // through callbacks such as onPasswordIncorrect or onPasswordAccepted.
            view.showPasswordDialogProgress()
            viewModelScope.launch {
                passwordValidator.checkPassword(password)
            }
        }
    }

    override fun onOtherError() {
        viewModelScope.launch {
            view.onLogoutRequested()
        }
    }

    override fun onPasswordIncorrect() {
        view.onRefresh()
        val error: String = TermiusApplication.getTermiusAppContext()
            .getString(R.string.outdated_app_error_message)
        view.onTeamSelected(error)
    }

    override fun onBillingChanged() {
        // Subscribes again the same way loadProfile does, and drops the previous observers first.
        observeUserAccount()
    }

    override fun onSuccess() {
        viewModelScope.launch {
            view.dismissDialogs()
            view.onUsernameChanged()
        }
    }

    override fun onServiceCallback(
        resultCode: Int,
        data: Bundle
    ) {
        // Only the bundle action decides the outcome; resultCode is not read. A missing key
        // defaults to "", which does not match, so no logout happens.
        if (data.getString("bundle_action", "") == "action_logout") {
            view.logout()
        }
    }

    override fun changeUsername(
        newEmail: String,
        password: String
    ) {
        // A progress text is shown through onDeleteKey before the token request starts with the
        // new email and password.
        val syncErrorMessage: String =
            TermiusApplication.getTermiusAppContext().getString(R.string.progressdialog_login)
        view.onDeleteKey(syncErrorMessage)
        viewModelScope.launch {
            accountInteractor.requestSecurityToken(newEmail, password)
        }
    }

    override fun onCurrentEmailLoaded(email: String) {
        viewModelScope.launch {
            // Shows the email form filled with the current email and empty error texts.
            view.onSaveKey(email, "", "")
        }
    }

    override fun refresh() {
        // Forwards straight to view.onSyncDisabled.
        view.onSyncDisabled()
    }

    init {
        // Storage and interactors are built here instead of being injected. Passing this as the
        // callback means each interactor reports results back to this same instance.
        val preferences = TermiusStorage.getInstance().insensitiveKeyValueRepository
        val keyringStorage = TermiusStorage.getInstance().keyValueStorage
        userInteractor = UserAccountInteractorImpl(preferences, keyringStorage, this)
        val connector = ServiceLocator.getSyncConnector()
        val obtainSecurityTokenInteractor = ObtainSecurityTokenInteractor(
            SecurityTokenClient(),
            SrpSessionWrapper()
        )
        accountInteractor = ChangeEmailInteractor(
            connector,
            obtainSecurityTokenInteractor,
            ChangeEmailApiRepo(
                ServiceLocator.getApiKeyProvider(),
                ServiceLocator.getIoDispatcher()
            ),
            TermiusStorage.getInstance(),
            TermiusStorage.getInstance().keyValueStorage,
            this
        )
        // Gets its own ObtainSecurityTokenInteractor, separate from the one built for the email
        // change flow above.
        passwordValidator = CheckPasswordInteractor(
            this,
            ServiceLocator.getSyncConnector(),
            ObtainSecurityTokenInteractor(SecurityTokenClient(), SrpSessionWrapper()),
            TermiusStorage.getInstance()
        )
    }
}
