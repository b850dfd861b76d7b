/*
 * Rates a password's strength with zxcvbn and checks it against the Have I Been Pwned range
 * service. Each text pushed through updatePasswordInput reaches passwordInput, whose switchMap
 * builds a one-value flow that scores the text on the default dispatcher and publishes a Strength,
 * or null if scoring threw. The breach check runs apart from scoring: startPasswordBreachChecking
 * cancels any earlier check, hashes the password with SHA-1 on a single-thread dispatcher, queries
 * the service by hash prefix and hands -1, 0 or 1 to the callback. The word list from
 * updateSanitizedInput is used by every later scoring call, and onCleared cancels the jobs and
 * closes the thread pool.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import com.valmenex.terminal.utils.logging.LogUtils
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper

import java.security.MessageDigest
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class PasswordStrengthStatusViewModel : ViewModel() {

    /**
     * Holds the latest breach-check coroutine so a new check or cancelBreachCheck can cancel it
     * before it reports.
     */
    private var job: Job? = null
    private val viewModelJob: Job = SupervisorJob()
    private val scope = CoroutineScope(viewModelJob + Dispatchers.Main)
    /**
     * One worker thread, so breach requests run one at a time; it is closed in onCleared, after
     * which no more work can be sent to it.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    private val passwordInput = MutableLiveData<String>()

    private var sanitizedInput = listOf<String>()
    /**
     * switchMap drops the previous text's flow when new text arrives, so only the score for the
     * newest input is published.
     */
    val passwordStrength: LiveData<Strength> = Transformations.switchMap(passwordInput) {
        buildStrengthFlow(it).asLiveData()
    }

    init {
        // Seeds the input so an observer gets a score for the empty password as soon as it starts
        // observing.
        passwordInput.value = ""
    }

    private fun buildStrengthFlow(input: String): Flow<Strength?> {
        return flow {
            coroutineScope {
                emit(measurePasswordStrength(input))
            }
        }
    }

    suspend fun measurePasswordStrength(input: String) = withContext(Dispatchers.Default) {
        var result: Strength? = null
        try {
            // Only the first 100 characters are scored, so a 150-character password is measured as
            // its first 100.
            val inputToCheck = if (input.length > 100) {
                input.substring(0, 100)
            } else {
                input
            }
            result = Zxcvbn().measure(inputToCheck, sanitizedInput)
        } catch (error: NumberFormatException) {
            Timber.d(error)
        } catch (error: Exception) {
            Timber.d(error)
            LogUtils.d(error)
        }

        return@withContext result
    }

    // Returns -1 when unknown, 0 when not found in breaches, 1 when found.
    suspend fun requestHaveIBeenPwned(input: String): Int = withContext(dispatcher) {
        // Stays -1 for an empty input, an unsuccessful response or any thrown error; 0 is set only
        // after a successful response with no match.
        var result = -1

        try {
            if (input.isNotEmpty()) {
                val retrofit = RetrofitHelper.getHaveIBeenPwnedRestInterface()

                val digest = MessageDigest.getInstance("SHA1")
                val hash = EncryptedPrefs.bytesToHex(digest.digest(input.toByteArray()))
                // Only the hash prefix is sent; the response lists the matching suffixes
                val prefix = hash.substring(0, 5)
                val suffix = hash.substring(6)

                val request = retrofit.requestHashes(prefix)
                val response = request.execute()

                if (response.isSuccessful) {
                    val body: String? = response.body()
                    // The service writes the suffixes in upper case, the hex here is lower case.
                    if (body != null && body.indexOf(suffix, ignoreCase = true) != -1)
                        return@withContext 1
                    result = 0
                }
            }
        } catch (throwable: Throwable) {
            LogUtils.d(throwable)
        }

        return@withContext result
    }

    fun updatePasswordInput(input: String) {
        passwordInput.value = input
    }

    fun updateSanitizedInput(sanitizedInput: List<String>) {
        this.sanitizedInput = sanitizedInput
    }

    fun cancelBreachCheck() {
        job?.cancel()
        job = null
    }

    fun startPasswordBreachChecking(input: String, callback: (Int) -> Unit) {
        job?.cancel()
        job = scope.launch {
            if (isActive) {
                val result = withContext(dispatcher) {
                    requestHaveIBeenPwned(input)
                }

                // Skips the callback if the check was cancelled while the request was running.
                if (isActive) callback(result)
            }
        }
    }

    override fun onCleared() {
        job?.cancel()
        viewModelJob.cancel()
        dispatcher.close()
        super.onCleared()
    }
}
