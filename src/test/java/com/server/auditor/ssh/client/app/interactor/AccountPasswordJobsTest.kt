/*
 * Robolectric tests of changing an account's e-mail and checking its password, run against a
 * BackendStandIn server on 127.0.0.1. Setup registers a trial account, logs in and stores its API
 * key in TermiusStorage, where the interactors built in each test read it from. A single callback
 * object serves both interactors and appends one tagged string per call to a shared list. Each
 * test then compares that whole list, so both the order and the number of callbacks are checked.
 */
package com.server.auditor.ssh.client.app.interactor

import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.accountdata.SecurityTokenClient
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.interactors.auth.ObtainSecurityTokenInteractor
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.navigation.TeamAccounts
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.repositories.username.ChangeEmailApiRepo
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.BackendStandIn

/**
 * Changing the e-mail and checking the password from the profile screen, with the interactors
 * built as the profile presenter builds them, against the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class AccountPasswordJobsTest {
    private lateinit var backend: BackendStandIn
    /**
     * The list is rebuilt for every test instance, so it only holds the calls made by the current
     * test.
     */
    private val events = mutableListOf<String>()

    /**
     * showError joins its three arguments with "|". An empty e-mail field error therefore appears
     * as "||" in the recorded entry. showSecurityToken records only "token", never the token
     * value.
     */
    private val callback = object : ChangeEmailInteractor.AccountCallback, CheckPasswordInteractor.CheckPasswordCallback {
        override fun showError(email: String, emailFieldError: String, tokenFieldError: String) { events += "error $email|$emailFieldError|$tokenFieldError" }
        override fun showOtpError(message: String) { events += "otp $message" }
        override fun onOtherError() { events += "other" }
        override fun onSuccess() { events += "changed" }
        override fun onCurrentEmailLoaded(email: String) { events += "email $email" }
        override fun showSecurityToken(token: String) { events += "token" }
        override fun showErrorMessage(errorMessage: String) { events += "message $errorMessage" }
        override fun onPasswordAccepted() { events += "accepted" }
        override fun onAccountBlocked() { events += "blocked" }
        override fun onPasswordIncorrect() { events += "incorrect" }
        override fun onUnknownError() { events += "unknown" }
    }

    @Before
    fun signIn() = runBlocking {
        // The property is set before any repository is built, so every call in the test goes to
        // this server.
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        val provider = ServiceLocator.getApiKeyProvider()
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, ServiceLocator.getIoDispatcher(), Gson()),
            AnalyticsTracker.getInstance(), TeamAccounts.Registered).trialRegistration("ann@example.com", "ann's password", true, 14, false)
        // The !! makes setup fail outright if login does not succeed, rather than leaving the
        // stored API key unset.
        TermiusStorage.getInstance().setApiKey(login("ann@example.com", "ann's password")!!.apiKey)
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Any result other than Success yields null through the safe cast. Tests treat null as a
     * refused login. The password is encoded with EncryptedPrefs.encodePassword before it is sent.
     */
    private suspend fun login(email: String, password: String) =
        (LoginApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher(), Gson())
            .login(UserAuthModel(email, EncryptedPrefs.encodePassword(password))) as? LoginApiRepository.Result.Success)?.response

    @Test
    fun emailChangesWithTheAccountPasswordAndTheNewEmailLogsIn() = runBlocking {
        val storage = TermiusStorage.getInstance()
        val interactor = ChangeEmailInteractor(
            ServiceLocator.getSyncConnector(),
            ObtainSecurityTokenInteractor(SecurityTokenClient(), SrpSessionWrapper()),
            ChangeEmailApiRepo(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()),
            storage, storage.keyValueStorage, callback)

        // The wrong password comes first. It should produce exactly one showError, with an empty
        // e-mail field error and the invalid-password text as the token field error, and it must
        // not change anything.
        interactor.requestSecurityToken("bea@example.com", "not the password")
        interactor.requestSecurityToken("bea@example.com", "ann's password")
        // Loads the current e-mail after the change, so the third event must already name the new
        // address.
        interactor.requestCurrentEmailForChange()

        val invalid = RuntimeEnvironment.getApplication().getString(R.string.change_email_password_invalid)
        assertEquals(listOf("error bea@example.com||$invalid", "changed", "email bea@example.com"), events)
        // The swap is confirmed on the server: the same password now logs in only with the new
        // e-mail.
        assertTrue(login("bea@example.com", "ann's password") != null)
        assertEquals(null, login("ann@example.com", "ann's password"))
    }

    @Test
    fun passwordCheckGivesASecurityTokenOnlyForTheAccountPassword() = runBlocking {
        val interactor = CheckPasswordInteractor(callback, ServiceLocator.getSyncConnector(),
            ObtainSecurityTokenInteractor(SecurityTokenClient(), SrpSessionWrapper()), TermiusStorage.getInstance())

        // The wrong attempt must report incorrect without issuing a token. The right one must
        // reach showSecurityToken, giving exactly two events in that order.
        interactor.checkPassword("not the password")
        interactor.checkPassword("ann's password")

        assertEquals(listOf("incorrect", "token"), events)
    }
}
