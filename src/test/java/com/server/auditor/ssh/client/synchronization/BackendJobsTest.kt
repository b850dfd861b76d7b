package com.server.auditor.ssh.client.synchronization

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.MasterPasswordFragment
import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository
import com.server.auditor.ssh.client.auth.RegistrationApiRepository
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.synchronization.api.models.user.UserTrial
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    private fun user(email: String) = User(email, "correct horse", "correct horse", "google_play", null, null, "", "app")

    @Test
    fun registrationCreatesAccountOnceAndRefusesTakenEmail() = runBlocking {
        val repository = RegistrationApiRepository(provider, io, Gson())
        assertEquals(RegistrationApiRepository.RegistrationResult.Success, repository.registration(user("ann@example.com")))

        val taken = repository.registration(user("ANN@example.com"))
        assertTrue(taken is RegistrationApiRepository.RegistrationResult.Failed)
        assertEquals("A user with that username already exists.",
            (taken as RegistrationApiRepository.RegistrationResult.Failed).badRequest.usernameError)

        val trial = TrialRegistrationApiRepository(provider, io, Gson())
            .trialRegistration(UserTrial("not-an-email", "pw", "pw", true))
        assertEquals("Enter a valid email address.",
            (trial as TrialRegistrationApiRepository.TrialRegistrationResult.Failed).badRequest.usernameError)
    }

    @Test
    fun unknownApiKeyIsUnauthorized() = runBlocking {
        val repository = UserProfileApiRepository(provider, io, Gson())
        assertEquals(UserProfileApiRepository.ApiResult.Unavailable, repository.requestUserProfile())

        storedKey = ApiKey("ann@example.com", "revoked", "c2FsdA==", "c2FsdA==")
        assertEquals(UserProfileApiRepository.ApiResult.Unauthorized, repository.requestUserProfile())
    }
}
