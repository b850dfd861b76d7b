/*
 * Runs a username check through the repository and turns each result kind into exactly one
 * callback call: onResult with the availability flag and the email passed through unchanged, or
 * onError with a message. checkUsernameBlocking returns without waiting and runs the check in a
 * new main-dispatcher scope, so callbacks run on the main thread. checkUsername can be called
 * directly from an existing coroutine.
 */
package com.server.auditor.ssh.client.interactors.username

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.repositories.username.CheckUsernameApiRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CheckUsernameInteractor(private val checkUsernameApiRepository: CheckUsernameApiRepository,
                              private val callback: Callback) {

    fun checkUsernameBlocking(token: String, email: String) {
        CoroutineScope(Dispatchers.Main + SupervisorJob()).launch {
            checkUsername(token, email)
        }
    }

    suspend fun checkUsername(token: String, email: String) {
        // Only the token goes to the repository. The email is never checked and is just handed
        // back in onResult.
        when (val checkResult = checkUsernameApiRepository.checkUsername(token)) {
            is CheckUsernameApiRepository.CheckUsernameResult.Success -> {
                callback.onResult(checkResult.isAvailable, email)
            }
            is CheckUsernameApiRepository.CheckUsernameResult.Failed -> {
                callback.onError(checkResult.error)
            }
            is CheckUsernameApiRepository.CheckUsernameResult.ThrottlingError -> {
                callback.onError(checkResult.message)
            }
            is CheckUsernameApiRepository.CheckUsernameResult.Error -> {
                // Error results carry no usable detail here, so a fixed localized format error
                // from the application context is reported instead.
                callback.onError(TermiusApplication.getTermiusAppContext().getString(R.string.error_incorrect_format))
            }
        }
    }

    interface Callback {
        fun onResult(isAvailable: Boolean, email: String)
        fun onError(message: String)
    }
}
