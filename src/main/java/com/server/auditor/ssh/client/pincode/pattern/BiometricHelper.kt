/*
 * Builds a prompt with the given title and the platform's cancel label as its negative button,
 * which the library requires unless device credentials are allowed. Results reach the callback
 * through the given executor.
 */
package com.server.auditor.ssh.client.pincode.pattern

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

/** Shows the system biometric prompt; the callback hears the result. */
object BiometricHelper {
    @JvmStatic
    fun authenticate(
        activity: FragmentActivity,
        title: String,
        executor: Executor,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(activity.getString(android.R.string.cancel))
            .build()
        BiometricPrompt(activity, executor, callback).authenticate(promptInfo)
    }
}
