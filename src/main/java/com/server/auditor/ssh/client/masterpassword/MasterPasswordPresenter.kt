/*
 * Re-authenticates a user whose session needs the password again, then rebuilds encryption keys
 * and restarts sync. The view calls attachView, then login, and optionally accept2Fa;
 * LoginInteractor reports back through the LoginCallback overrides below. On success,
 * continueReLogin stores the API key and generates keys, and onKeysGenerated resets sessions,
 * clears stored markers, starts sync and closes the prompt. Every failure callback hides the
 * progress indicator and hands a message to the view. The username, password and isCodeSent fields
 * are shared across calls, so the 2FA path depends on an earlier successful call to login.
 */
package com.server.auditor.ssh.client.masterpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valmenex.termius.libtermius.wrappers.SessionManager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.interfaces.KeyStoredListener
import com.server.auditor.ssh.client.devicedata.MobileDeviceBuilder
import com.server.auditor.ssh.client.interactors.auth.LoginInteractor
import com.server.auditor.ssh.client.interactors.session.SessionHelper
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.repositories.localdata.DbAdapterRepository
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements KeyCallbacks for calls from the view and LoginCallback for results from the
 * interactor, so this one object sits between the two.
 */
class MasterPasswordPresenter : ViewModel(), KeyCallbacks,
    LoginInteractor.LoginCallback {

    /**
     * Used only to remove the "unauthorized_request" entry once new keys exist.
     */
    private val preferences: TermiusPreferences = TermiusStorage.getInstance().preferences
    private val repository: DbAdapterRepository
    private val loginInteractor: LoginInteractor
    private val sessionHelper: SessionHelper

    // Credentials kept from the last login attempt, reused for 2FA and re-login
    private var username = ""
    private var password = ""
    /**
     * Set by accept2Fa and cleared after keys are generated; it decides whether token errors carry
     * the server model and whether the 2FA dialog is dismissed.
     */
    private var isCodeSent = false

    /**
     * Must be set through attachView before any callback's coroutine runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainView: KeyCallbacks.KeyErrorCallbacks

    init {
        val groupDbAdapter = SAFactory.getInstance().groupDBAdapter
        val hostsDbAdapter = SAFactory.getInstance().hostDBAdapter
        val knownHostsDbAdapter = SAFactory.getInstance().knownHostsDBAdapter
        val portRulesDbAdapter = SAFactory.getInstance().getPfRulesDBAdapter()
        val sshConfigDbAdapter = SAFactory.getInstance().sshConfigDBAdapter
        val identityDbAdapter = SAFactory.getInstance().identityDBAdapter
        val sshKeyDbAdapter = SAFactory.getInstance().sshKeyDBAdapter
        val tagDbAdapter = SAFactory.getInstance().tagDBAdapter
        val tagHostDbAdapter = SAFactory.getInstance().tagHostDBAdapter
        val telnetConfigDbAdapter = SAFactory.getInstance().telnetConfigDBAdapter
        val lastConnectionAdapter = SAFactory.getInstance().lastConnectionDBAdapter

        // Gathers the local database adapters behind one repository running on Dispatchers.IO; it
        // is used here only as an interactor dependency.
        repository = DbAdapterRepository(
            Dispatchers.IO,
            groupDbAdapter,
            hostsDbAdapter,
            knownHostsDbAdapter,
            portRulesDbAdapter,
            sshConfigDbAdapter,
            identityDbAdapter,
            sshKeyDbAdapter,
            tagDbAdapter,
            tagHostDbAdapter,
            telnetConfigDbAdapter,
            lastConnectionAdapter
        )

        // The interactor receives this presenter as its callback, so every login outcome returns
        // through the override methods below.
        loginInteractor =
            LoginInteractor(
                LoginStreamClient(),
                LoginApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher(), ServiceLocator.getGson()),
                repository,
                SrpSessionWrapper(),
                Decryptor(),
                MobileDeviceBuilder(MobileDeviceHelper(), TermiusStorage.getInstance().keyValueStorage),
                this
            )

        sessionHelper = SessionHelper(SessionManager.getInstance())
    }

    /**
     * The login-required flag is cleared first. If the response has no API key, nothing else runs
     * and the view gets no callback.
     */
    private fun continueReLogin(authResponseModel: AuthResponseModel) {
        TermiusApplication.setLoginRequired(false)
        // Copied before launching so the coroutine makes the keys from the password held now, even
        // if a later login() call replaces it.
        val currentPassword = this.password
        authResponseModel.apiKey?.let {
            viewModelScope.launch {
                TermiusStorage.getInstance().setApiKey(it)
                // Key generation ends in exactly one of two paths: success goes to
                // onKeysGenerated, and an error message goes to onKeyGenerationFail.
                EncryptionHelper().generateEncryption(it, currentPassword, KeyStoredListener { onKeysGenerated() },
                    object : EncryptionHelper.ErrorCallback {
                        override fun onError(message: String) = onKeyGenerationFail(message)
                    })
            }
        }
    }

    override fun showErrorMessage(errorMessage: String) {
        // viewModelScope runs on the main dispatcher, so view calls happen on the UI thread
        // whichever thread the interactor reports from.
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionRequired(errorMessage)
        }
    }

    /**
     * The incoming message is ignored; the view always gets the fixed network error string.
     */
    override fun showLocalizedError(message: String) {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionRequired(TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_network_error))
        }
    }

    override fun showMessage(message: String) {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionRequired(message)
        }
    }

    /**
     * The interactor requests the legacy flow, and the same credentials are passed straight back
     * to it.
     */
    override fun onCredentialsRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        viewModelScope.launch {
            loginInteractor.loginLegacy(credentials)
        }
    }

    /**
     * Shows the generic unexpected-error string; onInvalidServerData and onSrpInitFailed show the
     * same text.
     */
    override fun onFailure() {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionRequired(TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun onInvalidServerData() {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionRequired(TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error))
        }
    }

    /**
     * Regular and team logins finish through the same key-generation path.
     */
    override fun onLoginSuccess(authResponseModel: AuthResponseModel) {
        continueReLogin(authResponseModel)
    }

    override fun onSrpInitFailed() {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionRequired(TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error))
        }
    }

    override fun onTeamLoginSuccess(authResponseModel: AuthResponseModel) {
        continueReLogin(authResponseModel)
    }

    /**
     * The nullable 2FA type is forwarded unchanged, and the view decides how to prompt for it.
     */
    override fun onTwoFactorRequired(type: Int?) {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onSecurityTokenThrottled(type)
        }
    }

    override fun login(username: String, password: String) {
        // Blank input returns without calling the view, and the stored credentials keep their
        // earlier values.
        if (username.isBlank() || password.isBlank()) return

        // Stored so that accept2Fa and continueReLogin can reuse them without the view sending
        // them again.
        this.username = username
        this.password = password
        viewModelScope.launch {
            loginInteractor.login(LoginInteractor.AuthenticationCredentials(username, password, null))
        }
    }

    override fun attachView(mainView: KeyCallbacks.KeyErrorCallbacks) {
        this.mainView = mainView
    }

    private fun onKeysGenerated() {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            // Old sessions are reset and the unauthorized marker and pending login data are
            // cleared before sync starts and the password prompt closes.
            sessionHelper.resetSessions()
            preferences.edit().remove("unauthorized_request").apply()
            TermiusStorage.getInstance().setPendingLoginData(null)
            SAFactory.getInstance().syncServiceHelper.startProfileAndBulkSync()
            // The 2FA dialog exists only after a code was submitted, so it is dismissed only in
            // that case.
            if (isCodeSent) mainView.dismissAuthyDialog()
            isCodeSent = false
            mainView.onEncryptionDismissed()
        }
    }

    override fun onRequestFailed(error: String) {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionRequired(error)
        }
    }

    /**
     * The user is not told that an entered code was wrong if no code has been sent yet.
     */
    override fun onAuthyTokenError(authyModel: AuthyTokenErrorModel) {
        viewModelScope.launch {
            // Before a code is sent the screen asks for one; after that it shows why the code failed.
            if (isCodeSent) {
                mainView.hideAuthyProgress()
                mainView.onAuthyTokenError(authyModel)
            } else {
                // An empty model tells the view to ask for a code and not to show a server reason.
                mainView.onAuthyTokenError(AuthyTokenErrorModel())
            }
        }
    }

    override fun accept2Fa(code: String) {
        // Does nothing unless login stored non-blank credentials earlier; for example, calling it
        // first is a no-op.
        if (username.isBlank() || password.isBlank()) return
        // Set before the request starts, so a token error from this attempt is already treated as
        // a rejected code.
        isCodeSent = true
        viewModelScope.launch {
            loginInteractor.login(LoginInteractor.AuthenticationCredentials(username, password, code))
        }
    }

    /**
     * Routes to onEncryptionKeyRequested, not onEncryptionRequired, so the view can tell key
     * failures apart from login failures.
     */
    private fun onKeyGenerationFail(message: String) {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            mainView.onEncryptionKeyRequested(message)
        }
    }

    override fun onMinimalVersionError(version: MinimalVersionErrorModel) {
        viewModelScope.launch {
            mainView.hideAuthyProgress()
            // The error model's string form is shown as the message.
            mainView.onEncryptionRequired(version.toString())
        }
    }
}
