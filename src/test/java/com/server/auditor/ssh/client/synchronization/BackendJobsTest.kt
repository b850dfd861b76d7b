package com.server.auditor.ssh.client.synchronization

import android.util.Base64
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.MasterPasswordFragment
import com.server.auditor.ssh.client.app.accountdata.BulkAccountResponse2
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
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

    /** Plays the app's login steps (as LoginInteractor joins them) and records the outcome. */
    private inner class Login(private val email: String, private val password: String) : LoginStreamClient.LoginCallback {
        val client = LoginStreamClient()
        val srp = SrpSessionWrapper()
        val done = java.util.concurrent.CountDownLatch(1)
        var apiKey: ApiKey? = null
        var outcome = ""

        fun run(): Login {
            client.connect("grpc.api.example:443", this)
            client.sendInitialRequest(email, "", "device", "sub", "token", "15", "1.0", "")
            done.await(20, java.util.concurrent.TimeUnit.SECONDS)
            client.cancel()
            return this
        }

        private fun finish(result: String) { outcome = result; done.countDown() }

        override fun onInitialResponse(publicData: String, salt: String, identifier: String) {
            srp.configure(identifier, password, Base64.decode(salt, Base64.DEFAULT))
            srp.agreeServerPublicValue(publicData)
            client.sendFinalRequest(srp.getPublicValue(), srp.generateProof())
        }

        override fun onLoginSucceeded(serverProof: String, encryptedApiKey: String, salt: String, hmacSalt: String, sessionSalt: String, bulkAccountResponse: BulkAccountResponse2) {
            if (!srp.validateServerProof(serverProof)) return finish("server proof refused")
            val decryptor = Decryptor()
            val key = decryptor.decrypt(srp.getSaltedSecretKey(Base64.decode(sessionSalt, Base64.DEFAULT)), Base64.decode(encryptedApiKey, Base64.DEFAULT))
            if (decryptor.lastErrorCode != 0) return finish("api key not decrypted")
            apiKey = ApiKey(email, String(key), salt, hmacSalt)
            finish("logged in")
        }

        override fun onInvalidProof() = finish("invalid proof")
        override fun onUnauthenticated(message: String) = finish("unauthenticated $message")
        override fun onAppOutdated(message: String) = finish("outdated")
        override fun onConnectionFailed(exception: Exception) = finish("connection failed $exception")
        override fun onDeletionScheduled(message: String) = finish("deletion")
        override fun onErrorResponse(code: String, message: String) {}
        override fun onInactiveTrial(message: String) = finish("inactive trial")
        override fun onInvalidArgument() = finish("invalid argument")
        override fun onInvalidPublicData() = finish("invalid public data")
        override fun onNotMigrated() = finish("not migrated")
        override fun onOtpRequired(message: String) = finish("otp")
        override fun onStreamFailed(message: String?) = finish("stream failed $message")
        override fun onThrottled() = finish("throttled")
        override fun onUnavailable() = finish("unavailable")
        override fun onUnknownError() = finish("unknown")
        override fun onUnrecognizedError() = finish("unrecognized")
    }

    @Test
    fun registeredAccountLogsInWithSrpAndItsKeyReadsTheAccount() = runBlocking {
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), TrialCallback())
            .trialRegistration("bob@example.com", "right password", true, 14, false)

        assertEquals("invalid proof", Login("bob@example.com", "wrong password").run().outcome)

        val login = Login("bob@example.com", "right password").run()
        assertEquals("logged in", login.outcome)
        storedKey = login.apiKey
        val profile = UserProfileApiRepository(provider, io, Gson()).requestUserProfile()
        assertEquals("Trial", (profile as UserProfileApiRepository.ApiResult.Success).bulkAccountResponse.account?.userType)

        // Logging out revokes the key: the backend then answers 401, which the app reads as unauthorized.
        provider.authSyncRestInterfaceForStoredKey!!.logout().execute()
        assertEquals(UserProfileApiRepository.ApiResult.Unauthorized, UserProfileApiRepository(provider, io, Gson()).requestUserProfile())
    }
}
