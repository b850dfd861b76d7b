/*
 * Keeps the typed email and password across the login and registration screens and passes them to
 * the login, registration and trial interactors built on first use. Interactor callbacks are moved
 * onto viewModelScope, whose main dispatcher lets them touch the views and navigation. An app-wide
 * login-in-progress flag is set at the start of each login attempt and cleared on key set-up
 * success, on any login failure, or when the team choice is dismissed. Success stores the API key,
 * sets up the encryption keys with the stored password, starts the sync, and finishes with result
 * 1; back or dismiss finishes with 0.
 */
package com.server.auditor.ssh.client.login.presenter

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.MasterPasswordFragment
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.auth.RegistrationApiRepository
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.devicedata.AppPackageProvider
import com.server.auditor.ssh.client.devicedata.MobileDeviceBuilder
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.interfaces.KeyStoredListener
import com.server.auditor.ssh.client.interactors.auth.LoginInteractor
import com.server.auditor.ssh.client.interactors.auth.RegistrationInteractor
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.purchase.PurchaseTokenProvider
import com.server.auditor.ssh.client.purchase.SubscriptionSkuProvider
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.repositories.localdata.DbAdapterRepository
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.utils.ConnectionChecker
import com.server.auditor.ssh.client.utils.EmailValidator
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * The presenter of the login activity and its screens: the sign-in screen with its sync switch,
 * the login form (login with the app's LoginInteractor, then the key set-up and the first sync),
 * the registration form (RegistrationInteractor, or TrialRegistrationInteractor for the trial
 * action, then the same login), the two-factor code and the team login choices. Scoped to the
 * activity, so it outlives the screens; each screen attaches itself when its view is created,
 * and the registration form detaches itself when its view is destroyed.
 */
class LoginRegistrationViewModel : ViewModel(), PasswordFormContract,
    LoginInteractor.LoginCallback, RegistrationInteractor.RegistrationCallback {

    /**
     * Set by onViewAttached; whether it was still null decides whether this is the first attach.
     */
    private var navigation: PasswordFormContract.NavigationContract? = null
    private var loginView: PasswordFormContract.ValidationContract? = null
    /**
     * detachView clears this only when handed the same object, so an older form's detach cannot
     * drop a newer form attached after it.
     */
    private var registrationView: PasswordFormContract.PasswordStrengthContract? = null

    /**
     * Trimmed on every change and reused to prefill whichever form attaches next. The password is
     * stored untrimmed.
     */
    private var email = ""
    private var password = ""
    /**
     * True while the code prompt is up. closeCodeDialog uses it to dismiss the prompt only once,
     * and onAuthyTokenError uses it to tell a first code request from a wrong code.
     */
    private var isCodeRequested = false
    private var isTrialRegistration = false
    /**
     * Read from the intent's future_type extra, with 0 as the default, only for the trial action,
     * and passed on to trialRegistration.
     */
    private var futureType = 0
    /**
     * The team login response, held while the account screen asks what to do with local data;
     * onDismissTeamLoginClicked clears it.
     */
    private var pendingTeamLogin: AuthResponseModel? = null

    private val context = TermiusApplication.getTermiusAppContext()

    // The backend client as the app's factories make it: the stored API key, one IO thread, Gson.
    private val apiKeyProvider = MasterPasswordFragment { TermiusStorage.getInstance().apiKey }
    /**
     * One thread shared by the three API repositories. onCleared closes the dispatcher, which
     * shuts the executor down.
     */
    private val ioDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val gson = Gson()

    /**
     * Built on first use, so SAFactory must be initialized by the first login. The
     * DbAdapterRepository receives ten of the factory's shared adapters.
     */
    private val loginInteractor: LoginInteractor by lazy {
        val factory = SAFactory.getInstance()
        LoginInteractor(
            LoginStreamClient(),
            LoginApiRepository(apiKeyProvider, ioDispatcher, gson),
            DbAdapterRepository(
                Dispatchers.IO,
                factory.groupDBAdapter,
                factory.hostDBAdapter,
                factory.knownHostsDBAdapter,
                factory.getPfRulesDBAdapter(),
                factory.sshConfigDBAdapter,
                factory.identityDBAdapter,
                factory.sshKeyDBAdapter,
                factory.tagDBAdapter,
                factory.tagHostDBAdapter,
                factory.telnetConfigDBAdapter
            ),
            SrpSessionWrapper(),
            Decryptor(),
            MobileDeviceBuilder(MobileDeviceHelper(), TermiusStorage.getInstance().keyValueStorage),
            this
        )
    }

    private val registrationInteractor: RegistrationInteractor by lazy {
        val preferences = TermiusStorage.getInstance().insensitiveKeyValueRepository
        RegistrationInteractor(
            RegistrationApiRepository(apiKeyProvider, ioDispatcher, gson),
            PurchaseTokenProvider(preferences),
            SubscriptionSkuProvider(preferences),
            AppPackageProvider(context.applicationContext as android.app.Application),
            AnalyticsTracker.getInstance(),
            this
        )
    }

    /**
     * Each trial callback routes to the matching RegistrationCallback handler, so trial and normal
     * registration end the same way: success logs in, and every error goes through
     * registrationFailed.
     */
    private val trialRegistrationInteractor: TrialRegistrationInteractor by lazy {
        TrialRegistrationInteractor(
            TrialRegistrationApiRepository(apiKeyProvider, ioDispatcher, gson),
            AnalyticsTracker.getInstance(),
            object : TrialRegistrationInteractor.TrialRegistrationCallback {
                override fun onTrialRegistered() = onSuccess()
                override fun onUsernameTaken() = registrationFailed { registrationView?.showExistingAccountDialog() }
                override fun showMessage(message: String) = showMessage2(message)
                override fun showGenericError() = showGenericError2()
                override fun showUsernameError(error: String) = showUsernameError2(error)
                override fun showErrorMessage(message: String) = showErrorMessage2(message)
            }
        )
    }

    override fun onCleared() {
        ioDispatcher.close()
    }

    override fun onViewAttached(navigation: PasswordFormContract.NavigationContract, intent: Intent) {
        // Only the first attach routes by the intent action. Later attaches, such as after the
        // activity is recreated, leave the current screen in place.
        val firstAttach = this.navigation == null
        this.navigation = navigation
        if (firstAttach) {
            // Both registration actions open the login screen, and the trial action also records
            // isTrialRegistration and futureType. Any other action, or none, opens
            // showLuckyLoginScreen.
            when (intent.action) {
                "sa_action_registration" -> navigation.showLoginScreen()
                "sa_action_registration_for_trial" -> {
                    isTrialRegistration = true
                    futureType = intent.getIntExtra("future_type", 0)
                    navigation.showLoginScreen()
                }
                else -> navigation.showLuckyLoginScreen()
            }
        }
    }

    override fun attachView(view: PasswordFormContract.ValidationContract) {
        loginView = view
        view.initValidators()
        view.initLayoutChangeListener()
        view.initEmailChangedListener()
        view.initPasswordChangedListener()
        view.initEditorActionListener()
        view.initLoginButton()
        view.initForgotPasswordButton()
        view.initBackButton()
        view.disableGoogleSignInButton()
        view.updateToolbarTitle(context.getString(R.string.login_screen_title))
        view.updateLoginButtonTitle(context.getString(R.string.login_screen_button))
        // With an email kept from an earlier screen, the form is prefilled and focus goes to the
        // password field instead of opening the keyboard on an empty form.
        if (email.isNotEmpty()) {
            view.updateLoginEditable(email)
            view.focusOnThePasswordField()
        } else {
            view.requestFocusAndTriggerKeyboard()
        }
    }

    override fun attachView(view: PasswordFormContract.PasswordStrengthContract) {
        registrationView = view
        view.configureScrollLayout()
        view.setRegistrationTitle(context.getString(R.string.registration_screen_title))
        view.setupInputFields()
        view.observeLoginInput()
        view.observePasswordInput()
        view.setPasswordEditorAction()
        view.setBackButtonListener()
        view.hideGoogleSignIn()
        view.showAlreadyHaveAnAccount()
        view.showDoneButton()
        view.setLoginButtonTitle(context.getString(R.string.registration_screen_button))
        view.disableLoginButton()
        view.showPasswordStrengthBar()
        if (email.isNotEmpty()) view.setLoginEmail(email)
        view.showLoginKeyboard()
    }

    override fun detachView(view: PasswordFormContract.PasswordStrengthContract) {
        if (registrationView === view) registrationView = null
    }

    override fun attachTeamLoginView(view: PasswordFormContract.TrialContract) {
        view.setupButtons()
    }

    override fun attachLuckyLoginView(view: PasswordFormContract.ExitContract) {
        view.setupLoginButton()
        view.setupSyncSwitch()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    override fun onBackPressed() {
        navigation?.finishWithResult(0)
    }

    override fun onBackClick() = onBackPressed()

    override fun onBackClicked() = onBackPressed()

    // Login

    override fun onEmailChanged(email: String) {
        this.email = email.trim()
    }

    override fun onPasswordChanged(password: String) {
        this.password = password
    }

    override fun onInternetCheckForRegistration() {
        val view = loginView ?: return
        // An invalid form stops here, before the network check, so no offline message shows for
        // it.
        if (!view.isLoginDataValid()) return
        if (!ConnectionChecker().isOnline()) {
            navigation?.showMessage(context.getString(R.string.network_is_unreachable))
            return
        }
        view.disableInputFields()
        navigation?.showProgress()
        // The first attempt carries no two-factor code; onPasswordEntered repeats the login with
        // one.
        login(null)
    }

    private fun login(code: String?) {
        // Set before every attempt; setUpKeys' success listener, loginFailed and
        // onDismissTeamLoginClicked clear it.
        TermiusApplication.setLoginInProgress(true)
        // Credentials are captured now, so typing during the request does not change the attempt
        // in flight.
        val credentials = LoginInteractor.AuthenticationCredentials(email, password, code)
        viewModelScope.launch { loginInteractor.login(credentials) }
    }

    override fun onPasswordEntered(code: String) {
        navigation?.show2FaProgress()
        // Same stored email and password as the first attempt, this time with the code.
        login(code)
    }

    override fun onGoogleSignInClick() {}

    override fun onResetPasswordSubmit(email: String) {}

    // Registration

    override fun onLoginTextChanged(email: String) {
        this.email = email.trim()
        updateRegistrationButton(null)
    }

    override fun onPasswordTextChanged(password: String) {
        this.password = password
        viewModelScope.launch {
            // Measured off the main thread. The check on the next line drops a stale result: if
            // "ab" finishes after "abc" was typed, the stored password is "abc", so the "ab"
            // result is ignored.
            val strength = withContext(Dispatchers.Default) { Zxcvbn().measure(password) }
            if (password != this@LoginRegistrationViewModel.password) return@launch
            val view = registrationView ?: return@launch
            view.setPasswordStrength(strength)
            val feedback = strength.feedback
            val warning = feedback.warning
            if (password.isNotEmpty() && !warning.isNullOrEmpty()) view.showPasswordWarning(warning) else view.hidePasswordWarning()
            // An empty password shows no suggestions, even if zxcvbn returns some.
            val suggestions = if (password.isEmpty()) emptyList() else feedback.suggestions
            if (suggestions.isNotEmpty()) view.showPasswordSuggestionOne(suggestions[0]) else view.hidePasswordSuggestionOne()
            if (suggestions.size > 1) view.showPasswordSuggestionTwo(suggestions[1]) else view.hidePasswordSuggestionTwo()
            updateRegistrationButton(strength)
        }
    }

    /**
     * Kept so that email changes, which pass null, still judge the button by the latest password's
     * score.
     */
    private var lastStrength: Strength? = null

    /** The form can be sent with a valid email and a password of zxcvbn score 3 or 4. */
    private fun updateRegistrationButton(strength: Strength?) {
        if (strength != null) lastStrength = strength
        val view = registrationView ?: return
        val score = lastStrength?.score ?: 0
        // Before any measurement the score counts as 0, so the button stays off. With a valid
        // email, a non-empty password and score 2 it stays off; with score 3 it turns on.
        if (EmailValidator.isValid(email) && password.isNotEmpty() && score >= 3) view.enableLoginButton() else view.disableLoginButton()
    }

    override fun onDoneClicked() {
        if (!ConnectionChecker().isOnline()) {
            navigation?.showMessage(context.getString(R.string.network_is_unreachable))
            return
        }
        registrationView?.disableInputFields()
        registrationView?.disableLoginButton()
        navigation?.showProgress()
        // Copied before the launch, so the request uses the values from the moment of the tap.
        val username = email
        val secret = password
        viewModelScope.launch {
            if (isTrialRegistration) {
                // The analytics setting is read with true as the default when it has never been
                // set.
                val analytics = TermiusStorage.getInstance().insensitiveKeyValueRepository
                    .getBoolean(context.getString(R.string.settings_key_enable_sending_ga), true)
                trialRegistrationInteractor.trialRegistration(username, secret, true, futureType, analytics)
            } else {
                registrationInteractor.registration(username, secret)
            }
        }
    }

    override fun onGoogleSignInClicked() {}

    override fun onAlreadyHaveAnAccountClicked() {
        navigation?.showWelcomeScreen()
    }

    override fun onExistingAccountConfirmed() {
        navigation?.showWelcomeScreen()
    }

    override fun onPasswordRequirementClicked() {}

    override fun onCheckHibpEventsClicked() {}

    // RegistrationInteractor.RegistrationCallback (the trial callback hands on to it): a new
    // account logs in at once.

    override fun onSuccess() {
        // login launches on viewModelScope itself, with the email and password stored from the
        // registration form.
        viewModelScope.launch { login(null) }
    }

    override fun showUsernameError2(error: String) = registrationFailed { registrationView?.showLoginError(error) }

    override fun showErrorMessage2(message: String) = registrationFailed { navigation?.showMessage(message) }

    override fun showGenericError2() = registrationFailed {
        navigation?.showMessage(context.getString(R.string.login_registration_unexpected_error))
    }

    override fun showMessage2(message: String) = registrationFailed { navigation?.showMessage(message) }

    /**
     * Re-enables the form and recomputes the button from the stored email, password and last
     * score, then shows the error on the main dispatcher.
     */
    private fun registrationFailed(show: () -> Unit) {
        viewModelScope.launch {
            navigation?.hideProgress()
            registrationView?.enableInputFields()
            updateRegistrationButton(null)
            show()
        }
    }

    // Team login choices

    override fun onAddDataToTeamAccountClicked() {
        // Does nothing if no team login is pending.
        pendingTeamLogin?.let { setUpKeys(it) }
    }

    override fun onDeleteDataFromDeviceConfirmed() {
        pendingTeamLogin?.let {
            // Local data is cleared before the keys are set up for the team account.
            LogoutHelper.clearLocalData(context)
            setUpKeys(it)
        }
    }

    override fun onDismissTeamLoginClicked() {
        pendingTeamLogin = null
        // Leaves the same way as back, with result 0, after dropping the pending login and
        // clearing the flag.
        TermiusApplication.setLoginInProgress(false)
        navigation?.finishWithResult(0)
    }

    override fun onLoginButtonClicked() {
        navigation?.showWelcomeScreen()
    }

    override fun onSyncSwitchChanged(isChecked: Boolean) {
        // Turning the switch off does nothing.
        if (isChecked) navigation?.showLoginScreen()
    }

    // LoginInteractor.LoginCallback

    override fun onLoginSuccess(authResponseModel: AuthResponseModel) {
        viewModelScope.launch { setUpKeys(authResponseModel) }
    }

    override fun onTeamLoginSuccess(authResponseModel: AuthResponseModel) {
        viewModelScope.launch {
            // Held for the account screen's choices; the code prompt, if it was up, is closed
            // before that screen opens.
            pendingTeamLogin = authResponseModel
            closeCodeDialog()
            navigation?.hideProgress()
            navigation?.showAccountScreen()
        }
    }

    /**
     * Stores the API key, then has the app's EncryptionHelper make (or read back) the account's
     * keys from the password; once they are stored the profile and bulk sync starts and the
     * activity finishes with result 1.
     */
    private fun setUpKeys(authResponseModel: AuthResponseModel) {
        closeCodeDialog()
        navigation?.showProgress()
        val apiKey = authResponseModel.apiKey
        TermiusStorage.getInstance().setApiKey(apiKey)
        // Uses the password field as it stands now, so it must still hold the password the login
        // used; a team choice made later relies on that too. Errors go through loginFailed.
        EncryptionHelper().generateEncryption(apiKey, password, KeyStoredListener {
            TermiusApplication.setLoginInProgress(false)
            // Kotlin property syntax calls getSyncServiceHelper, so this is the factory's one
            // lazily made helper.
            SAFactory.getInstance().syncServiceHelper.startProfileAndBulkSync()
            navigation?.hideProgress()
            navigation?.finishWithResult(1)
        }, object : EncryptionHelper.ErrorCallback {
            override fun onError(message: String) = loginFailed { loginView?.showKeyGenerationError(message) }
        })
    }

    private fun closeCodeDialog() {
        // The flag is cleared first, so a second call does nothing.
        if (isCodeRequested) {
            isCodeRequested = false
            navigation?.dismiss2FaProgress()
        }
    }

    override fun onAuthyTokenError(authyModel: AuthyTokenErrorModel) {
        viewModelScope.launch {
            navigation?.hideProgress()
            // The first authy error opens the code prompt. Later ones show the first error text,
            // or an empty message when the list is empty.
            if (isCodeRequested) {
                navigation?.hide2FaProgress()
                navigation?.set2FaErrorMessage(authyModel.authyErrors.firstOrNull() ?: "")
            } else {
                isCodeRequested = true
                navigation?.show2FaAuthyCodeRequest()
            }
        }
    }

    override fun onTwoFactorRequired(type: Int?) {
        // Always opens the code prompt, unlike onAuthyTokenError, which shows an error when the
        // prompt is already up.
        viewModelScope.launch {
            navigation?.hideProgress()
            isCodeRequested = true
            navigation?.show2FaAuthyCodeRequest()
        }
    }

    override fun onCredentialsRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        // Retries through loginLegacy with the credentials the interactor hands back.
        viewModelScope.launch { loginInteractor.loginLegacy(credentials) }
    }

    override fun onRequestFailed(error: String) = loginFailed { navigation?.showMessage(error) }

    override fun onFailure() = loginFailed {
        navigation?.showMessage(context.getString(R.string.login_registration_unexpected_error))
    }

    override fun onMinimalVersionError(version: MinimalVersionErrorModel) = loginFailed {
        navigation?.showMessage(version.toString())
    }

    override fun showMessage(message: String) = loginFailed { navigation?.showMessage(message) }

    override fun showErrorMessage(errorMessage: String) = loginFailed { loginView?.showPasswordError(errorMessage) }

    override fun showLocalizedError(message: String) = loginFailed { navigation?.showMessage(message) }

    /**
     * onInvalidServerData and onSrpInitFailed show the same generic message as onFailure.
     */
    override fun onInvalidServerData() = onFailure()

    override fun onSrpInitFailed() = onFailure()

    /**
     * Also re-enables the registration form, because a login started after registration fails
     * through here too.
     */
    private fun loginFailed(show: () -> Unit) {
        viewModelScope.launch {
            TermiusApplication.setLoginInProgress(false)
            closeCodeDialog()
            navigation?.hideProgress()
            loginView?.enableInputFields()
            registrationView?.enableInputFields()
            show()
        }
    }
}
