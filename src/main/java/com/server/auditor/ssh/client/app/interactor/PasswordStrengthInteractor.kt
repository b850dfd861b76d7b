/*
 * Rates a password in two separate steps. measurePasswordStrength scores it with the zxcvbn
 * library on a background dispatcher and keeps the result. checkHaveIBeenPwned looks up the
 * password's SHA-1 prefix in the public breach service. The stored Strength links the two: a
 * breach found by the second step lowers its score to 0 and redraws it, and a clean result chooses
 * between weak and strong from the stored score. Both steps report only through
 * PasswordStrengthView. Exceptions from scoring and any throwable from the lookup are logged and
 * shown as weak or error states.
 */
package com.server.auditor.ssh.client.app.interactor

import com.valmenex.terminal.utils.logging.ErrorLogger
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.utils.analytics.AvoTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.security.MessageDigest
import java.util.Locale

class PasswordStrengthInteractor(
    private val callback: PasswordStrengthView,
    private val networkDispatcher: CoroutineDispatcher
) {
    /**
     * Last successful zxcvbn result. It stays null until measurePasswordStrength succeeds, and
     * checkHaveIBeenPwned may overwrite its score.
     */
    private var strength: Strength? = null

    interface PasswordStrengthView {
        fun showSpinner()
        fun hideSpinner()
        fun showWeakPassword()
        fun showPasswordStrong()
        fun showStrongPasswordHint()
        fun showCheckError()
        fun showWarning(text: String)
        fun showStrength(s: Strength)
        fun hideBreachWarning()
        fun showSuggestions(suggestions: List<String>)
        fun showProgress()
        fun clearFeedback()
    }

    /**
     * Returns -1 for an empty password, an unsuccessful response or any thrown error, 1 if the
     * suffix appears in the response, and 0 for a miss or a null body.
     */
    private suspend fun requestHaveIBeenPwned(password: String): Int = withContext(networkDispatcher) {
        var result = -1
        try {
            // An empty password skips the request, leaving the result at -1.
            if (password.isNotEmpty()) {
                val service = RetrofitHelper.getHaveIBeenPwnedRestInterface()
                val digest = MessageDigest.getInstance("SHA1")
                // SHA-1 of the password's UTF-8 bytes, turned into hex text by
                // EncryptedPrefs.toHex.
                val hash = EncryptedPrefs.toHex(digest.digest(password.toByteArray()))
                // Only the first characters of the hash are sent to the service
                val prefix = hash.substring(0, 5)

                // A blocking Retrofit call, which is why the whole function runs inside
                // withContext(networkDispatcher).
                val response = service.requestHashes(prefix).execute()
                result = if (response.isSuccessful) {
                    response.body()?.let { body ->
                        val suffix = hash.substring(6)
                        // Matching ignores case, so upper- or lower-case hex in the body both
                        // count as a hit.
                        if (body.indexOf(suffix, ignoreCase = true) != -1)
                            1
                        else
                            0
                    } ?: 0
                } else {
                    -1
                }
            }
        } catch (e: Throwable) {
            // A thrown error keeps the initial -1, so callers treat it the same as a failed
            // response.
            ErrorLogger.logException(e)
        }
        result
    }

    private suspend fun measure(p: String, userInputs: List<String>): Strength? {
        return withContext(Dispatchers.Default) {
            var password = p
            // Input longer than ZXCVBN_PASSWORD_LIMIT is cut, so a 150-character password is
            // scored on its first 100 characters.
            if (password.length > ZXCVBN_PASSWORD_LIMIT) {
                password = password.substring(0, ZXCVBN_PASSWORD_LIMIT)
            }
            try {
                Zxcvbn().measure(password, userInputs)
            } catch (e: NumberFormatException) {
                Timber.e(e)
                null
            } catch (e: Exception) {
                Timber.e(e)
                ErrorLogger.logException(e)
                null
            }
        }
    }

    suspend fun measurePasswordStrength(password: String, userInputs: List<String>) {
        callback.showProgress()
        val strength = withContext(Dispatchers.Default) {
            measure(password, userInputs)
        }
        if (strength != null) {
            this.strength = strength
            val strengthNum = strength.score
            callback.showStrength(strength)
            // zxcvbn scores run from 0 to 4, and 3 or above counts as strong here.
            if (strengthNum >= 3) {
                callback.showPasswordStrong()
                callback.showStrongPasswordHint()
            } else {
                callback.showWeakPassword()
                callback.showSpinner()
            }
            // An empty password still gets a Strength, but its feedback is replaced with an empty
            // warning and no suggestions.
            if (password.isNotEmpty()) {
                callback.showWarning(strength.feedback.getWarning(Locale.ENGLISH))
                callback.showSuggestions(strength.feedback.getSuggestions(Locale.ENGLISH))
            } else {
                callback.showWarning("")
                callback.showSuggestions(emptyList())
            }
        } else {
            // A failed measurement is shown as weak and leaves any earlier stored strength
            // unchanged.
            callback.showWeakPassword()
            callback.showSpinner()
        }
    }

    suspend fun checkHaveIBeenPwned(password: String) {
        // Earlier warning, suggestions and feedback are cleared before the lookup, so stale text
        // is not shown beside the new result.
        callback.showWarning("")
        callback.showSuggestions(listOf())
        callback.clearFeedback()
        callback.showSpinner()
        callback.showProgress()

        val result = requestHaveIBeenPwned(password)
        // -1 covers an empty password, an unsuccessful response and a thrown error, and all of
        // them are shown as a check error.
        if (result == -1) {
            callback.hideSpinner()
            callback.showCheckError()
        } else {
            callback.hideSpinner()
            callback.hideBreachWarning()
            callback.showSpinner()
            if (result > 0) {
                callback.showWarning(TermiusApplication.getTermiusAppContext().getString(R.string.password_was_breached_message))
                // The stored Strength is changed in place, so a later clean check without a new
                // measurement reads score 0 and reports weak.
                strength?.apply {
                    score = 0
                    callback.showStrength(this)
                }
                callback.showWeakPassword()
                AnalyticsTracker.getInstance().trackPasswordLeakCheck(AvoTracker.LeakedOption.YES)
            } else {
                callback.showSuggestions(listOf(TermiusApplication.getTermiusAppContext().getString(R.string.password_is_not_pwned_message)))
                val measured = strength
                // With no stored Strength, a clean result counts as strong.
                if (measured != null && measured.score < 3) {
                    callback.showWeakPassword()
                } else {
                    callback.showPasswordStrong()
                }
                AnalyticsTracker.getInstance().trackPasswordLeakCheck(AvoTracker.LeakedOption.NO)
            }
        }
    }

    companion object {
        private const val ZXCVBN_PASSWORD_LIMIT = 100
    }
}
