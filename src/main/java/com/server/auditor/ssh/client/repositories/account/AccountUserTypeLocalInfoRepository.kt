/*
 * Reads the stored account user type from preferences on the injected IO dispatcher, so callers
 * suspend rather than block the calling thread.
 */
package com.server.auditor.ssh.client.repositories.account

import com.server.auditor.ssh.client.app.TermiusPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AccountUserTypeLocalInfoRepository(
    private val insensitiveKeyValueRepository: TermiusPreferences,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun readAccountUserType(): String = withContext(ioDispatcher) {
        // Returns an empty string when the key is absent or the lookup yields null.
        insensitiveKeyValueRepository.getString("key_account_user_type", "").orEmpty()
    }
}
