package com.server.auditor.ssh.client.synchronization

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.MasterPasswordFragment
import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BackendStandIn
import java.util.concurrent.Executors

/** The app's backend jobs against the backend stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {

    private lateinit var backend: BackendStandIn
    private val io = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private var storedKey: ApiKey? = null
    private val provider = MasterPasswordFragment { storedKey }

    @Before
    fun startBackend() {
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
        io.close()
    }

    private class TrialCallback : TrialRegistrationInteractor.TrialRegistrationCallback {
        val events = mutableListOf<String>()
        override fun onTrialRegistered() { events += "registered" }
        override fun onUsernameTaken() { events += "taken" }
        override fun showMessage(message: String) { events += "message $message" }
        override fun showGenericError() { events += "generic" }
        override fun showUsernameError(error: String) { events += "username $error" }
        override fun showErrorMessage(message: String) { events += "error $message" }
    }

    @Test
    fun trialRegistrationCreatesAccountOnceAndRefusesTakenEmail() = runBlocking {
        val callback = TrialCallback()
        val interactor = TrialRegistrationInteractor(
            TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), callback)

        interactor.trialRegistration("ann@example.com", "correct horse", true, 14, false)
        interactor.trialRegistration("ANN@example.com", "other", true, 14, false)
        interactor.trialRegistration("not-an-email", "pw", true, 14, false)

        assertEquals(listOf("registered", "taken", "username Enter a valid email address."), callback.events)
    }

    @Test
    fun unknownApiKeyIsUnauthorized() = runBlocking {
        val repository = UserProfileApiRepository(provider, io, Gson())
        assertEquals(UserProfileApiRepository.ApiResult.Unavailable, repository.requestUserProfile())

        storedKey = ApiKey("ann@example.com", "revoked", "c2FsdA==", "c2FsdA==")
        assertEquals(UserProfileApiRepository.ApiResult.Unauthorized, repository.requestUserProfile())
    }
}
