/*
 * Drives a chain of asynchronous steps that set up a team trial and then share one group, with
 * each step's callback starting the next step. showTransfer stores the group id, team name and
 * credentials and picks the entry point: an authorized user goes straight to team creation, while
 * anyone else is registered, logged in and given keys first. Every step records itself in
 * requestType before launching in viewModelScope, so onRetry reruns only the step that last began.
 * Error callbacks from the interactors mostly end at view.showFailure. Steps read the fields set
 * in showTransfer instead of taking arguments, so those fields must be set before any step runs.
 */
package com.server.auditor.ssh.client.presenters.teamtrial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valmenex.terminal.utils.logging.LogUtils
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.mvp.contracts.ResultView
import com.server.auditor.ssh.client.mvp.contracts.TransferView
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper
import com.server.auditor.ssh.client.interactors.auth.LoginInteractor
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.interactors.keys.KeyPresenter
import com.server.auditor.ssh.client.interactors.sharing.GroupSharingInteractor
import com.server.auditor.ssh.client.interactors.sync.SyncPresenter
import com.server.auditor.ssh.client.interactors.teamtrial.TeamTrialCreateInteractor
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.TeamTrialViaSharingFlowActivity.PendingRequest
import com.server.auditor.ssh.client.repositories.NewCryptoSyncRequester
import com.server.auditor.ssh.client.repositories.account.TeamTrialAccountInfoSaveRepository
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.devicedata.MobileDeviceBuilder
import com.server.auditor.ssh.client.repositories.localdata.DbAdapterRepository
import com.server.auditor.ssh.client.repositories.team.TeamTrialCreateApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Ideally, it will create team trial for user before he can share his group
 *
 * If user has account, we should only create team trial
 * Otherwise create account -> generate keys -> create team trial
 */
class SettingUpScreenViewModel : ViewModel(), TransferView, LoginInteractor.LoginCallback,
    KeyPresenter.KeyPresenterCallback, TrialRegistrationInteractor.TrialRegistrationCallback,
    TeamTrialCreateInteractor.TeamTrialCreateCallback, GroupSharingInteractor.GroupSharingListener {

    /**
     * Set only in showTransfer, so every callback before that call finds it null and the safe
     * calls do nothing.
     */
    private var view: ResultView? = null

    // last started request, repeated on retry
    private var requestType = PendingRequest.NONE

    /**
     * Holds -1 until showTransfer supplies the real id; shareGroup sends whatever value is here.
     */
    private var groupId: Long = -1
    private var teamName = ""
    private var accountEmail = ""
    /**
     * Kept in plain form for the whole flow, because registration, login and key generation each
     * read it again, and so do retries.
     */
    private var accountPassword = ""

    /**
     * This view model is the callback, so onKeysGenerated or onKeysGenerationError continue the
     * chain once keys are made.
     */
    private val keyPresenter = KeyPresenter(TermiusStorage.getInstance().keyValueStorage, this)
    private val sharingInteractor: GroupSharingInteractor
    private val registrationInteractor: TrialRegistrationInteractor
    private val teamInteractor: TeamTrialCreateInteractor
    private val localDataRepository: DbAdapterRepository
    private val loginInteractor: LoginInteractor
    private val syncPresenter: SyncPresenter

    /**
     * Each interactor gets this object as its listener, which is how the separate steps report
     * back and hand control to the next step.
     */
    init {
        val groupDBAdapter = SAFactory.getInstance().groupDBAdapter
        val hostDBAdapter = SAFactory.getInstance().hostDBAdapter
        val knownHostsDBAdapter = SAFactory.getInstance().knownHostsDBAdapter
        val pfRulesDBAdapter = SAFactory.getInstance().getPfRulesDBAdapter()
        val sshConfigDBAdapter = SAFactory.getInstance().sshConfigDBAdapter
        val identityDBAdapter = SAFactory.getInstance().identityDBAdapter
        val sshKeyDBAdapter = SAFactory.getInstance().sshKeyDBAdapter
        val tagDBAdapter = SAFactory.getInstance().tagDBAdapter
        val tagHostDBAdapter = SAFactory.getInstance().tagHostDBAdapter
        val telnetConfigDBAdapter = SAFactory.getInstance().telnetConfigDBAdapter
        val lastConnectionDBAdapter = SAFactory.getInstance().lastConnectionDBAdapter

        // Gives the login access to the local tables through eleven database adapters, with IO as
        // the dispatcher for that work.
        localDataRepository = DbAdapterRepository(
            Dispatchers.IO,
            groupDBAdapter,
            hostDBAdapter,
            knownHostsDBAdapter,
            pfRulesDBAdapter,
            sshConfigDBAdapter,
            identityDBAdapter,
            sshKeyDBAdapter,
            tagDBAdapter,
            tagHostDBAdapter,
            telnetConfigDBAdapter,
            lastConnectionDBAdapter
        )

        loginInteractor = LoginInteractor(
            LoginStreamClient(),
            LoginApiRepository(
                apiKeyProvider = ServiceLocator.getApiKeyProvider(),
                ioDispatcher = ServiceLocator.getIoDispatcher(),
                gson = ServiceLocator.getGson()
            ),
            localDataRepository,
            SrpSessionWrapper(),
            Decryptor(),
            MobileDeviceBuilder(MobileDeviceHelper(), TermiusStorage.getInstance().keyValueStorage),
            this
        )
        registrationInteractor = TrialRegistrationInteractor(
            TrialRegistrationApiRepository(
                ServiceLocator.getApiKeyProvider(),
                ServiceLocator.getIoDispatcher(),
                ServiceLocator.getGson()
            ),
            AnalyticsTracker.getInstance(),
            this
        )
        teamInteractor = TeamTrialCreateInteractor(
            TeamTrialCreateApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()),
            TeamTrialAccountInfoSaveRepository(Dispatchers.IO, TermiusStorage.getInstance()),
            this
        )
        // Sharing goes through the group repository and a sync requester, so the shared group is
        // pushed by a sync once the interactor finishes.
        sharingInteractor = GroupSharingInteractor(
            SharingHelper(),
            SAFactory.getInstance().groupDBRepository,
            NewCryptoSyncRequester(SAFactory.getInstance().syncServiceHelper),
            Dispatchers.IO,
            this
        )
        // Used only after keys exist, to start a sync of local data under the new account.
        syncPresenter = SyncPresenter(SAFactory.getInstance().syncServiceHelper)
    }

    /**
     * The step is recorded before the coroutine starts, so a failure reported from inside it is
     * retried as a login.
     */
    private fun login(userAuthModel: UserAuthModel) {
        requestType = PendingRequest.REQUEST_LOGIN

        viewModelScope.launch {
            // Only the username is read from the model; the password passed on comes from the
            // accountPassword field, and the third credential is null.
            val username = userAuthModel.username
            loginInteractor.loginLegacy(
                LoginInteractor.AuthenticationCredentials(
                    username,
                    accountPassword,
                    null
                )
            )
        }
    }

    /**
     * A successful login leads straight into key generation; the team is not created until keys
     * exist.
     */
    override fun onLoginSuccess(authResponseModel: AuthResponseModel) {
        generateKeysForUser(authResponseModel)
    }

    /**
     * Login branches that need more input, such as two-factor or new credentials, and a team
     * login, all end the flow in failure here.
     */
    override fun onTwoFactorRequired(clientType: Int?) {
        view?.showFailure()
    }

    override fun onSrpInitFailed() {
        view?.showFailure()
    }

    override fun onFailure() {
        view?.showFailure()
    }

    fun onUnknownError(message: String) {
        view?.showFailure()
        LogUtils.log(message)
    }

    override fun onRequestFailed(message: String) {
        view?.showFailure()
    }

    override fun onMinimalVersionError(error: MinimalVersionErrorModel) {
        view?.showFailure()
    }

    override fun onCredentialsRequired(credentials: LoginInteractor.AuthenticationCredentials) {
        view?.showFailure()
    }

    override fun onTeamLoginSuccess(authResponseModel: AuthResponseModel) {
        view?.showFailure()
    }

    /**
     * Clears the app-wide login-in-progress flag before the other work, so it is cleared even when
     * the api key is missing.
     */
    private fun generateKeysForUser(data: AuthResponseModel) {
        TermiusApplication.setLoginInProgress(false)

        // Send user plan data to analytics
        val account = data.bulkAccountResponse.account
        // If the response has no account, a null plan is sent; an account whose planType is null
        // is reported as "Free" with its userId.
        var userPlan: UserPlanModel? = null
        if (account != null) {
            userPlan = UserPlanModel(account.planType ?: "Free", account.userId)
        }
        AnalyticsTracker.getInstance().setUserPlan(accountEmail, userPlan)

        // The fields are copied into locals, so the coroutine works with the values read when it
        // was launched.
        val apiKey = data.apiKey
        val email = accountEmail
        val password = accountPassword
        // Keys cannot be made without an api key, so a null one ends the flow with a failure and
        // no retry step is recorded.
        if (apiKey != null) {
            viewModelScope.launch { keyPresenter.generateKeysForUser(apiKey, email, password) }
        } else {
            view?.showFailure()
        }
    }

    /**
     * Setup goes on only when an encryption key was stored; otherwise there is a failure, and
     * requestType still says login, so a retry logs in again.
     */
    override fun onKeysGenerated() {
        if (TermiusStorage.getInstance().getEncryptionKey() != null) {
            // The sync runs in its own coroutine, and team creation starts at once without waiting
            // for the sync to end.
            viewModelScope.launch { syncPresenter.startSync(true) }
            registerTeamForAccount()
        } else {
            view?.showFailure()
        }
    }

    override fun onKeysGenerationError() {
        view?.showFailure()
    }

    /**
     * Both routes reach this step: right away for an authorized user, or after keys are generated
     * for a new one.
     */
    private fun registerTeamForAccount() {
        requestType = PendingRequest.REQUEST_TEAM_CREATION

        // The team is created with an empty member list; onAccountSaved is the callback that moves
        // on to sharing.
        viewModelScope.launch { teamInteractor.createTeamTrial(teamName, ArrayList()) }
    }

    private fun registrationNewAccount() {
        // The password goes as typed, as the app's own registration sends it; the login hashes it.
        val password = accountPassword
        requestType = PendingRequest.REQUEST_REGISTRATION

        // The flags and the number 113 are passed to the registration interactor unchanged;
        // onTrialRegistered continues with the login.
        viewModelScope.launch { registrationInteractor.trialRegistration(accountEmail, password, false, 113, false) }
    }

    /**
     * Once the team account info is saved, sharing the chosen group is the final step.
     */
    override fun onAccountSaved() {
        shareGroup()
    }

    override fun onMembersSynced() {
        view?.showRetry()
    }

    override fun onTeamTrialError() {
        view?.showFailure()
    }

    override fun onTeamTrialNotCreated() {
        view?.hideRetry()
    }

    /**
     * The model gets the hashed password, but login reads only its username and sends
     * accountPassword itself.
     */
    override fun onTrialRegistered() {
        login(UserAuthModel(accountEmail, EncryptedPrefs.hashPassword(accountPassword)))
    }

    override fun onNoMembersLoaded() {
        view?.showFailure()
    }

    override fun onUsernameTaken() {
        view?.showFailure()
    }

    override fun onInvalidServerData() {
        view?.showFailure()
    }

    override fun onAuthyTokenError(error: AuthyTokenErrorModel) {
        view?.showFailure()
    }

    override fun showErrorMessage(message: String) {
        view?.showFailure()
    }

    override fun showMessage(message: String) {
        view?.hideRetry()
    }

    override fun showGenericError() {
        view?.showFailure()
    }

    override fun showLocalizedError(details: String) {
        view?.hideRetry()
    }

    fun showErrorMessage3(message: String) {
        view?.showFailure()
    }

    override fun showUsernameError(message: String) {
        view?.showFailure()
    }

    fun showMessage3(message: String) {
        view?.showFailure()
    }

    override fun hideProgress() {
        view?.onBack()
    }

    /**
     * Stores every input before startSetup runs, since each later step reads these fields.
     */
    override fun showTransfer(
        view: ResultView,
        groupId: Long,
        teamName: String,
        accountEmail: String,
        accountPassword: String
    ) {
        this.groupId = groupId
        this.teamName = teamName
        this.accountEmail = accountEmail
        this.accountPassword = accountPassword
        this.view = view
        // The view is told to close before setup starts, and later results still reach it through
        // the stored reference.
        view.onClose()

        startSetup()
    }

    /**
     * Before repeating the recorded step, each branch calls showSuccess; when requestType is NONE,
     * nothing happens, because no step has started.
     */
    override fun onRetry() {
        when (requestType) {
            PendingRequest.REQUEST_LOGIN -> {
                view?.showSuccess()
                // The login retry builds a new model from the stored email and password, as
                // onTrialRegistered does.
                login(UserAuthModel(accountEmail, EncryptedPrefs.hashPassword(accountPassword)))
            }
            PendingRequest.REQUEST_REGISTRATION -> {
                view?.showSuccess()
                registrationNewAccount()
            }
            PendingRequest.REQUEST_TEAM_CREATION -> {
                view?.showSuccess()
                registerTeamForAccount()
            }
            PendingRequest.REQUEST_SHARING -> {
                view?.showSuccess()
                shareGroup()
            }
            else -> {
            }
        }
    }

    /**
     * The stored authorization state picks the route: true skips registration, login and key
     * generation entirely.
     */
    private fun startSetup() {
        if (TermiusStorage.getInstance().isAuthorized) {
            registerTeamForAccount()
        } else {
            registrationNewAccount()
        }
    }

    /**
     * A retry after a sharing failure calls this again with the same single group id.
     */
    private fun shareGroup() {
        requestType = PendingRequest.REQUEST_SHARING
        // The interactor takes an array, and here it always holds exactly one id.
        val groupIds = longArrayOf(groupId)
        viewModelScope.launch { sharingInteractor.shareGroup(groupIds) }
    }

}
