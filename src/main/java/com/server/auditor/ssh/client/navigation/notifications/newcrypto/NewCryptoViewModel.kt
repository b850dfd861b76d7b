/*
 * Runs the multi-screen flow that moves an account onto a new encryption scheme. The flow has a
 * checking step that looks for stale devices and members, a step that migrates with the current
 * password, and a recovery step that sends a verification code and migrates with a new password.
 * Each screen attaches through its on...ViewCreated callback, which stores it in a nullable field
 * and clears the others. Interactor results come back through the implemented callback interfaces
 * and only reach the view currently held, so results for a screen that is gone are dropped. Typed
 * password and code live in one shared state object, step flags steer back navigation, and Job
 * fields let a new run cancel the previous one of the same kind.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valmenex.terminal.utils.logging.LogUtils
import com.nulabinc.zxcvbn.Strength
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.interactor.NewCryptoCheckingSetupInteractor
import com.server.auditor.ssh.client.app.interactor.NewCryptoCodeInteractor
import com.server.auditor.ssh.client.app.interactor.NewCryptoMigrationInteractor
import com.server.auditor.ssh.client.app.interactor.PasswordStrengthInteractor
import com.server.auditor.ssh.client.app.repo.InvalidateSyncDBRepo
import com.server.auditor.ssh.client.app.repo.KeyringRepo
import com.server.auditor.ssh.client.app.repo.NewCryptoCheckingSetupRepo
import com.server.auditor.ssh.client.app.repo.NewCryptoCodeTimerRepo
import com.server.auditor.ssh.client.app.repo.NewCryptoRestRepo
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.app.repo.StorageStateChecker
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.personalkey.PersonalKeyVerifier
import com.server.auditor.ssh.client.repositories.ClearRemoteHistoryRepo
import com.server.auditor.ssh.client.repositories.FetchKeySetApiRepository
import com.server.auditor.ssh.client.repositories.HistoryLoader
import com.server.auditor.ssh.client.repositories.HistorySender
import com.server.auditor.ssh.client.repositories.NewCryptoSyncRequester
import com.server.auditor.ssh.client.repositories.OnboardingTracker
import com.server.auditor.ssh.client.auth.EncryptionSchemaProvider
import com.server.auditor.ssh.client.teamownership.TeamOwnerProvider
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberObject
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements the presenter and four interactor callback interfaces at once, so every interactor
 * built below is handed this same instance as its callback and reports straight into the object
 * that owns the view fields.
 */
class NewCryptoViewModel : ViewModel(),
    NewCryptoPresenter, PasswordStrengthInteractor.PasswordStrengthView,
    NewCryptoCodeInteractor.NewCryptoCodeView, NewCryptoMigrationInteractor.MigrationView,
    NewCryptoCheckingSetupInteractor.NewCryptoCheckingCallback {

    /**
     * Router over a stack of screen codes; every navigation call passes mainView along, so it
     * depends on onMainViewCreated having stored that view first.
     */
    private val mainViewRouter = ViewStackNavigator<NewCryptoPresenter.MainView>()
    /**
     * lateinit: any click or callback that reaches the router or closeScreen before
     * onMainViewCreated runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mainView: NewCryptoPresenter.MainView

    /**
     * Child screen references are set in their ...ViewCreated callbacks and reached with ?. so
     * updates for a screen that is not attached are skipped; only devicesView, migrationView and
     * migrationFlowView are reset by clearViews, the rest keep the last attached instance.
     */
    private var passwordView: NewCryptoPresenter.ChildView? = null
    private var devicesView: NewCryptoPresenter.ConfirmView? = null
    private var forgotPasswordView: NewCryptoPresenter.OopsErrorView? = null
    private var newPasswordView: NewCryptoPresenter.OfflineErrorView? = null
    private var checkingView: NewCryptoPresenter.StaleObjectsView? = null
    /**
     * Screen for migrating with the current password; receives the onMigrationPassword... results
     * and the continue-button toggling in onPasswordEdit.
     */
    private var migrationView: NewCryptoPresenter.SettingsView? = null
    /**
     * Recovery screen, set in onForgotPasswordViewCreated; receives code timer updates, password
     * strength results and the onMigrationNewPassword... results, and gates strength measuring in
     * onPasswordEdit.
     */
    private var migrationFlowView: NewCryptoPresenter.PasswordView? = null

    /**
     * migrationStarted is true from a migration start callback until a success or failure
     * callback; migrationCodeSent becomes true only on success. Together they decide whether back
     * press goes anywhere.
     */
    private var migrationStarted = false
    private var migrationCodeSent = false
    /**
     * Each of the child, stale-objects, oops-error and offline-error view callbacks sets exactly
     * one of these flags and clears the other two; onStartCheckingClick and onSettingsViewCreated
     * clear all three.
     */
    private var isPasswordStep = false
    private var isCheckingStep = false
    private var isNewPasswordStep = false

    /**
     * Each launch below cancels the job held in its field before storing the new one, so only the
     * latest run of that kind keeps going; passwordCheckJob is shared by strength measuring and
     * the breach check.
     */
    private var continueWithNewPasswordJob: Job? = null
    private var continueWithPasswordJob: Job? = null
    private var passwordCheckJob: Job? = null
    private var runCheckingSetupJob: Job? = null

    /**
     * Records which screens of the flow were shown.
     */
    private val analyticsHelper = OnboardingTracker(
        AnalyticsTracker.getInstance()
    )
    /**
     * Reports scores, suggestions, warnings and breach-check results back through the
     * PasswordStrengthView methods of this class.
     */
    private val migrationPasswordInteractor = PasswordStrengthInteractor(this, ServiceLocator.getIoDispatcher())
    /**
     * Sends the verification code over the REST repo; the timer repo runs on the main dispatcher
     * and drives the countdown and resend callbacks further down.
     */
    private val migrationCodeInteractor = NewCryptoCodeInteractor(
        callback = this,
        codeRepo = NewCryptoRestRepo(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher(), ServiceLocator.getGson()),
        timerRepo = NewCryptoCodeTimerRepo(ServiceLocator.getMainDispatcher())
    )
    /**
     * Performs both migrations; the sync DB adapters, sync requesters and history repos it is
     * given are what it works on after the server step, and its outcome comes back through the
     * onMigration... callbacks.
     */
    private val newCryptoMigrationInteractor = NewCryptoMigrationInteractor(
        callback = this,
        srpSessionRepo = SrpSessionWrapper(),
        srpSaltApiRepo = ServiceLocator.getTagRepository(),
        currentApiKeyRepo = KeyringRepo(TermiusStorage.getInstance().keyValueStorage, TermiusStorage.getInstance()),
        changePasswordModelProvider = ServiceLocator.getChangePasswordRepository(),
        changeUpdatedAtRepo = ServiceLocator.getHostsRepository(),
        securityTokenApiRepo = ServiceLocator.getSyncConnector(),
        cryptoRegenerateApiRepo = ServiceLocator.getSyncRepository(),
        devicePasswordRecoveryApiRepo = ServiceLocator.getSyncManager(),
        migrateToNewCryptoWithPasswordRepo = ServiceLocator.getIdentityRepository(),
        invalidateSyncDBRepo = InvalidateSyncDBRepo(
            ioDispatcher = Dispatchers.IO,
            groupDBAdapter = SAFactory.getInstance().groupDBAdapter,
            hostDBAdapter = SAFactory.getInstance().hostDBAdapter,
            sshConfigDBAdapter = SAFactory.getInstance().sshConfigDBAdapter,
            telnetConfigDBAdapter = SAFactory.getInstance().telnetConfigDBAdapter,
            identityDBAdapter = SAFactory.getInstance().identityDBAdapter,
            sshKeyDBAdapter = SAFactory.getInstance().sshKeyDBAdapter,
            proxyDBAdapter = SAFactory.getInstance().proxyDBAdapter,
            snippetDBAdapter = SAFactory.getInstance().snippetDBAdapter,
            portKnockingDBAdapter = SAFactory.getInstance().portKnockingDBAdapter,
            pfRulesDBAdapter = SAFactory.getInstance().getPfRulesDBAdapter(),
            tagDBAdapter = SAFactory.getInstance().tagDBAdapter,
            knownHostsDBAdapter = SAFactory.getInstance().knownHostsDBAdapter
        ),
        syncServiceWatchRepository = NewCryptoSyncRequester(SAFactory.getInstance().syncServiceHelper),
        clearRemoteHistoryRepo = ClearRemoteHistoryRepo(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()),
        initiateHistorySyncRepo = HistorySender(SAFactory.getInstance().syncServiceHelper),
        timerRepo = NewCryptoCodeTimerRepo(ServiceLocator.getMainDispatcher()),
        inAppNotificationsCacheRepository = ServiceLocator.getSnippetRepository(),
        encryptionHelper = EncryptionHelper(),
        exceptionLogger = LogUtils,
        teamInfoRepo = StorageStateChecker(TermiusStorage.getInstance())
    )
    /**
     * Runs the pre-migration check; its results arrive through the checking callback methods of
     * this class, such as the stale-object and error handlers.
     */
    private val checkingSetupInteractor = NewCryptoCheckingSetupInteractor(
        callback = this,
        checkingSetupRepo = NewCryptoCheckingSetupRepo(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()),
        isTeamOwnerRepo = TeamOwnerProvider(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        encryptionSchemaVersionRepository = EncryptionSchemaProvider(TermiusStorage.getInstance().insensitiveKeyValueRepository),
        syncServiceWatcherRepository = NewCryptoSyncRequester(SAFactory.getInstance().syncServiceHelper),
        loadHistoryWatchRepository = HistoryLoader(SAFactory.getInstance().syncServiceHelper),
        fetchKeySetApiRepository = FetchKeySetApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()),
        personalEncryptionKeySetStoreRepository = PersonalKeyVerifier(TermiusStorage.getInstance())
    )
    /**
     * Shared across screens: password, verification code and whether the last strength result was
     * strong enough.
     */
    private val newCryptoState = StateData()
    /**
     * Filled by showStaleDevicesAndMembers and read when the stale-objects view attaches; both
     * start empty.
     */
    private var staleDevices = emptyList<StaleDeviceObject>()
    private var staleMembers = emptyList<StaleMemberObject>()

    /**
     * An empty list runs a finish animation: two coroutines start together, so the check mark
     * appears at 800 ms and onCheckingCompleted runs at 800 + 700 = 1500 ms, leaving the mark
     * visible for 700 ms. A non-empty list shows the stale screen with no members.
     */
    override fun onStaleDevicesFound(devicesList: List<StaleDeviceObject>) {
        if (isNothingToUpdate(devicesList)) {
            devicesView?.hideDoItLaterButton()
            devicesView?.animateFullProgress()

            viewModelScope.launch {
                delay(DELAY_BEFORE_SUCCESS)
                devicesView?.showSuccessCheckMark()
            }

            viewModelScope.launch {
                delay(TOTAL_CHECK_TIME)
                onCheckingCompleted()
            }
        } else {
            showStaleDevicesAndMembers(devicesList, emptyList())
        }
    }

    /**
     * Only when both lists are empty does the finish animation run; if either has entries, both
     * are passed on, so the empty one just hides its block later.
     */
    override fun onStaleObjectsFound(
        devicesList: List<StaleDeviceObject>,
        membersList: List<StaleMemberObject>
    ) {
        if (isNothingToUpdate(devicesList) && isNothingToUpdate(membersList)) {
            devicesView?.hideDoItLaterButton()
            devicesView?.animateFullProgress()

            viewModelScope.launch {
                delay(DELAY_BEFORE_SUCCESS)
                devicesView?.showSuccessCheckMark()
            }

            viewModelScope.launch {
                delay(TOTAL_CHECK_TIME)
                onCheckingCompleted()
            }
        } else {
            showStaleDevicesAndMembers(devicesList, membersList)
        }
    }

    private fun isNothingToUpdate(v: List<Any>): Boolean {
        return v.isEmpty()
    }

    /**
     * Stores the lists before navigating so that showDevices and showMembers find this result when
     * the stale-objects view attaches; migrationFlowView is dropped so recovery-screen callbacks
     * stop arriving.
     */
    fun showStaleDevicesAndMembers(devicesList: List<StaleDeviceObject>, membersList: List<StaleMemberObject>) {
        staleDevices = devicesList
        staleMembers = membersList
        migrationFlowView = null
        mainViewRouter.replaceTop(mainView, ScreenCode.ChildScreen)
    }

    override fun onCheckFailed() {
        showOopsErrorScreen()
    }

    /**
     * Clears migrationFlowView before replacing the top screen, so late code or strength callbacks
     * no longer reach the recovery screen.
     */
    fun showOopsErrorScreen() {
        migrationFlowView = null
        mainViewRouter.replaceTop(mainView, ScreenCode.OopsErrorScreen)
    }

    override fun onAlreadyMigrated() {
        // Uses replaceStack rather than replaceTop, the only place this flow swaps the whole
        // stack.
        mainViewRouter.replaceStack(mainView, ScreenCode.ActionScreen)
    }

    /**
     * Every attach of the main view clears the child references and passes errorCode to the
     * migration interactor as excludedKeyId. If the router can show a previous screen, typed
     * password and code are kept; otherwise they are wiped and the flow starts over at MainScreen.
     */
    override fun onMainViewCreated(view: NewCryptoPresenter.MainView, errorCode: Int) {
        clearViews()
        mainView = view
        newCryptoMigrationInteractor.excludedKeyId = errorCode
        when {
            mainViewRouter.showPrevious(view) -> {}
            else -> {
                newCryptoState.password = ""
                newCryptoState.code = ""

                migrationView = null
                migrationFlowView = null

                mainViewRouter.pushScreen(mainView, ScreenCode.MainScreen)
            }
        }
    }

    /**
     * Resets only the three references that take interactor results; the other view fields are
     * left as they are.
     */
    private fun clearViews() {
        devicesView = null
        migrationView = null
        migrationFlowView = null
    }

    /**
     * Marks the new-password step, so onBackPressed skips its migration checks and calls goBack.
     */
    override fun onOopsErrorViewCreated(view: NewCryptoPresenter.OopsErrorView) {
        clearViews()
        forgotPasswordView = view
        isPasswordStep = false
        isCheckingStep = false
        isNewPasswordStep = true
        forgotPasswordView?.initViews()
    }

    /**
     * Sets isPasswordStep, which makes back press return to the main screen until
     * onChildViewDestroyed clears it.
     */
    override fun onChildViewCreated(view: NewCryptoPresenter.ChildView) {
        clearViews()
        passwordView = view
        isPasswordStep = true
        isCheckingStep = false
        isNewPasswordStep = false
        passwordView?.initViews()
    }

    /**
     * Cancels the running check before leaving, so its callbacks cannot navigate after the user
     * has gone back.
     */
    override fun onCancelChecking() {
        runCheckingSetupJob?.cancel()
        mainViewRouter.showMainScreen(mainView)
    }

    /**
     * Pushes ConfirmScreen before starting the check so onConfirmViewCreated can store devicesView
     * for the finish animation; all step flags are cleared so back press falls through to goBack.
     */
    override fun onStartCheckingClick() {
        migrationFlowView = null

        mainViewRouter.pushScreen(mainView, ScreenCode.ConfirmScreen)

        isPasswordStep = false
        isCheckingStep = false
        isNewPasswordStep = false

        runCheckingSetup()
    }

    /**
     * Cancelling first keeps a single check running even if the user starts checking twice.
     */
    private fun runCheckingSetup() {
        runCheckingSetupJob?.cancel()
        runCheckingSetupJob = viewModelScope.launch {
            checkingSetupInteractor.runChecking()
        }
    }

    /**
     * Reads the password from shared state when the coroutine starts and hands the coroutine's own
     * scope to the interactor, so cancelling continueWithPasswordJob also cancels the work
     * launched inside it.
     */
    override fun onContinueWithPassword() {
        continueWithPasswordJob?.cancel()

        continueWithPasswordJob = viewModelScope.launch {
            val password = newCryptoState.password

            newCryptoMigrationInteractor.migrateWithPassword(
                password = password,
                scope = this
            )
        }
    }

    /**
     * Takes both code and password from shared state, as written by onCodeEdit and onPasswordEdit;
     * a second tap cancels the first attempt.
     */
    override fun onContinueWithNewPassword() {
        continueWithNewPasswordJob?.cancel()

        continueWithNewPasswordJob = viewModelScope.launch {
            val verificationCode = newCryptoState.code
            val password = newCryptoState.password

            newCryptoMigrationInteractor.migrateWithNewPassword(
                verificationCode = verificationCode,
                newMasterPassword = password,
                scope = this
            )
        }
    }

    /**
     * Stores the password for every screen, enables the settings continue button only for
     * non-empty text and clears errors on both screens. Strength measuring runs only while the
     * recovery screen is attached; typing "a" then "ab" quickly cancels the "a" measurement if it
     * has not finished.
     */
    override fun onPasswordEdit(password: String) {
        newCryptoState.password = password

        migrationView?.let {
            if (password.isEmpty()) {
                it.disableContinueButton()
            } else {
                it.enableContinueButton()
            }
        }

        migrationView?.hideError()
        hideError()

        migrationFlowView?.let {
            passwordCheckJob?.cancel()

            passwordCheckJob = viewModelScope.launch {
                migrationPasswordInteractor.measurePasswordStrength(
                    password = password,
                    userInputs = emptyList()
                )
            }
        }
    }

    /**
     * Also called by onPasswordEdit, so editing the password clears any recovery-screen error.
     */
    override fun hideError() {
        migrationFlowView?.hideError()
    }

    /**
     * Fills the device and member blocks from the stored lists right after initViews, as the view
     * has no other source for them.
     */
    override fun onStaleObjectsViewCreated(view: NewCryptoPresenter.StaleObjectsView) {
        analyticsHelper.onBeforeYouProceedShown()
        clearViews()
        checkingView = view
        isPasswordStep = false
        isCheckingStep = true
        isNewPasswordStep = false
        checkingView?.initViews()
        showDevices()
        showMembers()
    }

    /**
     * An empty list hides its block instead of showing an empty one; showMembers follows the same
     * rule.
     */
    private fun showDevices() {
        checkingView?.let {
            if (staleDevices.isEmpty()) {
                it.hideDevicesBlock()
            } else {
                it.setDevices(staleDevices)
                it.showDevicesBlock()
            }
        }
    }

    private fun showMembers() {
        checkingView?.let {
            if (staleMembers.isEmpty()) {
                it.hideMembersBlock()
            } else {
                it.setMembers(staleMembers)
                it.showMembersBlock()
            }
        }
    }

    /**
     * Shares passwordCheckJob with strength measuring, so starting the breach check cancels a
     * pending strength measurement and a later edit cancels the breach check.
     */
    override fun onHibpCheckClick() {
        migrationFlowView?.hideHibpButton()

        passwordCheckJob?.cancel()

        passwordCheckJob = viewModelScope.launch {
            val password = newCryptoState.password
            migrationPasswordInteractor.checkHaveIBeenPwned(password)
        }
    }

    /**
     * The action view is not stored, so no later callback updates it.
     */
    override fun onActionViewCreated(view: NewCryptoPresenter.ActionView) {
        clearViews()
        view.initViews()
    }

    /**
     * Resets all step flags and restores the password from shared state, so returning to this
     * screen shows what was typed before unless onSettingsBackClick or onMainViewCreated wiped it.
     */
    override fun onSettingsViewCreated(view: NewCryptoPresenter.SettingsView) {
        analyticsHelper.onEnterPasswordShown()
        clearViews()
        migrationFlowView = null
        isPasswordStep = false
        isCheckingStep = false
        isNewPasswordStep = false
        migrationView = view
        migrationView?.initViews()
        migrationView?.hideError()
        migrationView?.hideProgress()
        migrationView?.focusPasswordInput()
        migrationView?.preFillPassword(newCryptoState.password)
    }

    /**
     * Starts with the button disabled until updateContinueButtonState finds code, password and
     * strength all acceptable, and requests a code on every attach; that launch is not stored, so
     * none of the job fields can cancel it.
     */
    override fun onForgotPasswordViewCreated(view: NewCryptoPresenter.PasswordView) {
        analyticsHelper.onForgotPasswordShown()
        clearViews()
        migrationFlowView = view
        migrationView = null
        migrationFlowView?.initViews()
        migrationFlowView?.disableButton()
        migrationFlowView?.preFillPassword(newCryptoState.password)
        migrationFlowView?.preFillCode(newCryptoState.code)

        viewModelScope.launch {
            migrationCodeInteractor.sendCode(this)
        }
    }

    /**
     * Stores the view that onStaleDevicesFound and onStaleObjectsFound animate.
     */
    override fun onConfirmViewCreated(view: NewCryptoPresenter.ConfirmView) {
        clearViews()
        devicesView = view
        devicesView?.initViews()
    }

    /**
     * Not stored; it only initialises itself.
     */
    override fun onDetailViewCreated(view: NewCryptoPresenter.DetailView) {
        analyticsHelper.onSuccessShown()
        clearViews()
        view.initViews()
    }

    /**
     * Failure callbacks reset migrationStarted so back press works again, then unlock the inputs
     * and show the matching message.
     */
    override fun onMigrationInvalidPassword() {
        migrationStarted = false
        migrationView?.let {
            it.hideProgress()
            it.enableBackButton()
            it.enableInputField()
            it.enableContinueButton()
            it.showForgotPasswordButton()
            it.showError(TermiusApplication.g().getString(R.string.new_crypto_migration_invalid_password))
        }
    }

    override fun onMigrationPasswordUnexpectedError() {
        migrationStarted = false
        migrationView?.let {
            it.hideProgress()
            it.enableBackButton()
            it.enableInputField()
            it.enableContinueButton()
            it.showForgotPasswordButton()
            it.showError(TermiusApplication.g().getString(R.string.new_crypto_migration_unexpected_error))
        }
    }

    override fun onMigrationPasswordNetworkError() {
        migrationStarted = false
        migrationView?.let {
            it.hideProgress()
            it.enableBackButton()
            it.enableInputField()
            it.enableContinueButton()
            it.showForgotPasswordButton()
            it.showError(TermiusApplication.g().getString(R.string.new_crypto_network_error))
        }
    }

    /**
     * Unlike the other password failures, this one leaves the continue and forgot-password buttons
     * as they are and shows the server's message.
     */
    override fun onMigrationPasswordDetailedError(message: String) {
        migrationStarted = false
        migrationView?.let {
            it.hideProgress()
            it.enableBackButton()
            it.enableInputField()
            it.showError(message)
        }
    }

    /**
     * Locks back, continue and input until a result callback unlocks them; migrationStarted also
     * makes back press do nothing meanwhile.
     */
    override fun onMigrationWithPasswordStarted() {
        migrationStarted = true
        migrationView?.let {
            it.hideError()
            it.disableBackButton()
            it.disableContinueButton()
            it.disableInputField()
            it.hideForgotPasswordButton()
            it.showProgress()
        }
    }

    /**
     * The code-timer callbacks from here to showResendPrompt only touch the recovery screen;
     * markCodeStatusError or markCodeStatusInfo picks the status style before the text is set.
     */
    override fun showVoiceCountdown(timeInSeconds: Int) {
        migrationFlowView?.let {
            it.markCodeStatusError()
            it.showInvalidCodeResendNotYetAvailable(timeInSeconds)
        }
    }

    /**
     * Shows the message as a retryable code error and makes the status line visible.
     */
    override fun showErrorMessage(message: String) {
        migrationFlowView?.let {
            it.markCodeStatusError()
            it.updateCodeErrorMessageCanRetry(message)
            it.showCodeStatus()
        }
    }

    override fun showVoiceCallButton() {
        migrationFlowView?.let {
            it.markCodeStatusError()
            it.showInvalidCodeResendAvailable()
        }
    }

    override fun showVoiceCallCountdown() {
        migrationFlowView?.let {
            it.markCodeStatusError()
            it.showInvalidCodeResendAvailable()
            it.showCodeStatus()
        }
    }

    /**
     * Reuses the network-error text rather than a message of its own.
     */
    override fun showRetryLimitReached() {
        migrationFlowView?.let {
            it.markCodeStatusError()
            it.updateCodeErrorMessageCanRetry(TermiusApplication.g().getString(R.string.new_crypto_network_error))
            it.showCodeStatus()
        }
    }

    /**
     * Info-styled countdown, updated with the seconds left before a resend is allowed.
     */
    override fun showCountdown(timeInSeconds: Int) {
        migrationFlowView?.let {
            it.markCodeStatusInfo()
            it.updateTimeUntilCodeResend(timeInSeconds)
        }
    }

    override fun showSmsCountdown() {
        migrationFlowView?.let {
            it.markCodeStatusError()
            it.showExpiredCodeResendAvailable()
            it.showCodeStatus()
        }
    }

    /**
     * Info style, unlike the error-styled prompts above.
     */
    override fun showResendPrompt() {
        migrationFlowView?.let {
            it.markCodeStatusInfo()
            it.showCodeCanResend()
        }
    }

    /**
     * Starts the breach-check progress indicator when previous feedback is cleared.
     */
    override fun clearFeedback() {
        migrationFlowView?.showHibpCheckingProgress()
    }

    override fun hideBreachWarning() {
        migrationFlowView?.showHowDoWeKnow()
    }

    /**
     * On a failed breach check, shows the warning text, hides suggestions, progress and the check
     * button, and enables the continue button.
     */
    override fun showCheckError() {
        migrationFlowView?.let {
            it.showPasswordWarning(TermiusApplication.g().getString(R.string.hibp_checking_something_went_wrong))
            it.hideFirstSuggestion()
            it.hideSecondSuggestion()
            it.hideHibpCheckingProgress()
            it.hideHibpButton()
            it.enableButton()
        }
    }

    /**
     * The strength flag is one of the three conditions updateContinueButtonState checks.
     */
    override fun showPasswordStrong() {
        newCryptoState.passwordIsStrengthEnough = true
        updateContinueButtonState()
    }

    override fun showWeakPassword() {
        newCryptoState.passwordIsStrengthEnough = false
        updateContinueButtonState()
    }

    override fun clearPasswordError() {
        migrationView?.hideError()
    }

    /**
     * Code-expired failure: unlocks the recovery screen and tells the code interactor
     * UPDATE_RESEND_TIME.
     */
    override fun onMigrationNewPasswordFailedCodeExpired() {
        migrationStarted = false
        migrationFlowView?.let {
            it.hideProgress()
            it.enableBackButton()

            it.enableInputFields()
        }

        viewModelScope.launch {
            migrationCodeInteractor.onResendOptionSelected(UPDATE_RESEND_TIME)
        }
    }

    /**
     * Code-invalid failure: same unlocking, but the interactor gets RESET_RESEND_TIME.
     */
    override fun onMigrationNewPasswordFailedCodeInvalid() {
        migrationStarted = false
        migrationFlowView?.let {
            it.hideProgress()
            it.enableBackButton()

            it.enableInputFields()
        }

        viewModelScope.launch {
            migrationCodeInteractor.onResendOptionSelected(RESET_RESEND_TIME)
        }
    }

    /**
     * Each tap launches a new send; earlier sends are not cancelled.
     */
    override fun onResendCodeClick() {
        viewModelScope.launch {
            migrationCodeInteractor.sendCode(this)
        }
    }

    /**
     * Shows the server's details and passes INVALID_RESEND_OPTION to the code interactor.
     */
    override fun onMigrationNewPasswordDetailedError(details: String) {
        migrationStarted = false
        migrationFlowView?.let {
            it.hideProgress()
            it.enableBackButton()

            it.enableInputFields()

            it.showError(details)
        }

        viewModelScope.launch {
            migrationCodeInteractor.onResendOptionSelected(INVALID_RESEND_OPTION)
        }
    }

    /**
     * Shows the sending progress while a code request starts.
     */
    override fun clearCodeError() {
        migrationFlowView?.showSendingCodeProgress()
    }

    /**
     * Hides the code status while loading; hideLoading brings it back.
     */
    override fun showLoading() {
        migrationFlowView?.hideCodeStatus()
    }

    override fun hideLoading() {
        migrationFlowView?.let {
            it.hideSendingCodeProgress()
            it.showCodeStatus()
        }
    }

    /**
     * Wipes password and code so the recovery screen starts blank instead of showing the
     * current-password attempt.
     */
    override fun onForgotPasswordClick() {
        newCryptoState.password = ""
        newCryptoState.code = ""

        migrationFlowView = null
        mainViewRouter.pushScreen(mainView, ScreenCode.PasswordScreen)
    }

    /**
     * With no step flag set: while a migration runs and has not succeeded, back does nothing;
     * after success (migrationCodeSent) it shows the child screen; otherwise it calls goBack.
     * isNewPasswordStep always leads to goBack, isPasswordStep to the main screen and
     * isCheckingStep to resetToMain.
     */
    override fun onBackPressed() {
        if (isPasswordStep) {
            mainViewRouter.showMainScreen(mainView)
        } else {
            if (isCheckingStep) {
                mainViewRouter.resetToMain(mainView)
            } else {
                if (!isNewPasswordStep && (migrationStarted || migrationCodeSent)) {
                    if (migrationCodeSent) {
                        mainViewRouter.showChildScreen(mainView)
                    }
                } else {
                    mainViewRouter.goBack(mainView)
                }
            }
        }
    }

    override fun onReturnToChildScreen() {
        mainViewRouter.showChildScreen(mainView)
    }

    /**
     * Clearing the flag stops a later back press from being handled as the password step.
     */
    override fun onChildViewDestroyed() {
        isPasswordStep = false
    }

    /**
     * Wipes typed input before going back so the next screen does not prefill it.
     */
    override fun onForgotPasswordBackClick() {
        newCryptoState.password = ""
        newCryptoState.code = ""
        migrationFlowView = null
        mainViewRouter.goBack(mainView)
    }

    /**
     * Locks the recovery screen and hides every hint and status while the new-password migration
     * runs.
     */
    override fun onMigrationNewPasswordStarted() {
        migrationStarted = true
        migrationFlowView?.let {
            it.hideHowDoWeKnow()
            it.hideCodeStatus()
            it.hideError()
            it.hideHibpButton()
            it.disableButton()
            it.disableBackButton()
            it.disableInputFields()
            it.hidePasswordWarning()
            it.hideFirstSuggestion()
            it.hideSecondSuggestion()
            it.showProgress(TermiusApplication.g().getString(R.string.new_crypto_enabling_new_crypto))
        }
    }

    /**
     * Drops both migration screen references before SettingsScreen replaces the top, so stale
     * results cannot reach them.
     */
    override fun onCheckingCompleted() {
        migrationFlowView = null
        migrationView = null
        mainViewRouter.replaceTop(mainView, ScreenCode.SettingsScreen)
    }

    override fun onForgotPasswordViewDestroyed() {
        migrationFlowView = null
    }

    override fun onSettingsViewDestroyed() {
        migrationView = null
    }

    /**
     * Clears only the password; the code in shared state is kept.
     */
    override fun onSettingsBackClick() {
        newCryptoState.password = ""

        migrationView = null
        mainViewRouter.resetToMain(mainView)
    }

    /**
     * Setting migrationCodeSent here is what makes later back presses show the child screen.
     */
    override fun onMigrationSuccess() {
        migrationStarted = false
        migrationCodeSent = true
        mainViewRouter.pushScreen(mainView, ScreenCode.DetailScreen)
    }

    override fun onCloseClick() {
        mainView.closeScreen()
    }

    override fun onForgotPasswordCancel() {
        migrationFlowView = null
        mainViewRouter.showMainScreen(mainView)
    }

    /**
     * Trims and uppercases with a fixed locale so device language does not change letters.
     * Example: " ab1 " becomes "AB1", differs, and the view gets "AB1"; an already normalized
     * "AB1" causes no update.
     */
    override fun onCodeTextChanged(code: String) {
        val upperCaseCode = code.trim().uppercase(Locale.ENGLISH)
        if (!TextUtils.equals(upperCaseCode, code)) {
            migrationFlowView?.updateVerificationCodeAfterTrim(upperCaseCode)
        }
    }

    override fun hideSpinner() {
        migrationFlowView?.hideHibpCheckingProgress()
    }

    override fun showSpinner() {
        migrationFlowView?.hideHibpButton()
    }

    override fun showStrongPasswordHint() {
        migrationFlowView?.showHibpCheckingSuggestion()
    }

    override fun showStrength(strength: Strength) {
        migrationFlowView?.updatePasswordStrengthScore(strength)
    }

    /**
     * An empty list hides both slots; a single suggestion fills the first slot only and leaves the
     * second slot as it was.
     */
    override fun showSuggestions(suggestion: List<String>) {
        if (suggestion.isEmpty()) {
            migrationFlowView?.let {
                it.hideFirstSuggestion()
                it.hideSecondSuggestion()
            }
        } else {
            migrationFlowView?.showFirstSuggestion(suggestion[0])
            if (suggestion.size > 1) {
                migrationFlowView?.showSecondSuggestion(suggestion[1])
            }
        }
    }

    /**
     * An empty warning hides the warning line instead of showing blank text.
     */
    override fun showWarning(warning: String) {
        if (warning.isNotEmpty()) {
            migrationFlowView?.showPasswordWarning(warning)
        } else {
            migrationFlowView?.hidePasswordWarning()
        }
    }

    /**
     * Stores the code, then re-checks whether continue may be enabled.
     */
    override fun onCodeEdit(code: String) {
        newCryptoState.code = code
        updateContinueButtonState()
    }

    /**
     * Same unlocking as the other new-password failures, but it does not call the code interactor.
     */
    override fun onMigrationNewPasswordError(message: String) {
        migrationStarted = false
        migrationFlowView?.let {
            it.hideProgress()
            it.enableBackButton()

            it.enableInputFields()

            it.showError(message)
        }
    }

    /**
     * Unexpected and network failures both pass INVALID_RESEND_OPTION to the code interactor after
     * unlocking the screen.
     */
    override fun onMigrationNewPasswordUnexpectedError() {
        migrationStarted = false
        migrationFlowView?.let {
            it.hideProgress()
            it.enableBackButton()

            it.enableInputFields()

            it.showError(TermiusApplication.g().getString(R.string.new_crypto_migration_unexpected_error))
        }

        viewModelScope.launch {
            migrationCodeInteractor.onResendOptionSelected(INVALID_RESEND_OPTION)
        }
    }

    override fun onMigrationNewPasswordNetworkError() {
        migrationStarted = false
        migrationFlowView?.let {
            it.hideProgress()
            it.enableBackButton()

            it.enableInputFields()

            it.showError(TermiusApplication.g().getString(R.string.new_crypto_network_error))
        }

        viewModelScope.launch {
            migrationCodeInteractor.onResendOptionSelected(INVALID_RESEND_OPTION)
        }
    }

    /**
     * Only hides the breach-check explanation.
     */
    override fun showProgress() {
        migrationFlowView?.let {
            it.hideHowDoWeKnow()
        }
    }

    /**
     * Replaces the top screen with OfflineErrorScreen, whose view callback sets isNewPasswordStep.
     */
    override fun onNothingToUpdate() {
        mainViewRouter.replaceTop(mainView, ScreenCode.OfflineErrorScreen)
    }

    override fun onError() {
        showOopsErrorScreen()
    }

    override fun onLearnMoreClick() {
        mainView.openLearnMore()
    }

    /**
     * Marks the new-password step like onOopsErrorViewCreated, so back press calls goBack.
     */
    override fun onOfflineErrorViewCreated(view: NewCryptoPresenter.OfflineErrorView) {
        clearViews()
        newPasswordView = view
        isPasswordStep = false
        isCheckingStep = false
        isNewPasswordStep = true
        newPasswordView?.initViews()
    }

    /**
     * Enables continue only when code and password are both non-blank and the last strength result
     * was strong enough. Example: code "  " is blank, so the button stays disabled whatever the
     * password.
     */
    private fun updateContinueButtonState() {
        migrationFlowView?.let {
            if (newCryptoState.code.isNotBlank() && newCryptoState.password.isNotBlank() &&
                newCryptoState.passwordIsStrengthEnough) {
                it.enableButton()
            } else {
                it.disableButton()
            }
        }
    }

    companion object {
        /**
         * Milliseconds: check mark at 800, screen change at 1500.
         */
        private const val DELAY_BEFORE_SUCCESS = 800L
        private const val TOTAL_CHECK_TIME = DELAY_BEFORE_SUCCESS + 700L

        // Resend options handed to the code interactor after a failed migration attempt
        private const val INVALID_RESEND_OPTION = -1
        /**
         * Passed after an invalid code (RESET_RESEND_TIME) or an expired code
         * (UPDATE_RESEND_TIME).
         */
        private const val RESET_RESEND_TIME = 0
        private const val UPDATE_RESEND_TIME = 1
    }
}
