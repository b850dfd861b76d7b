/*
 * Reports whether a first bulk sync has happened by checking on the IO dispatcher that the stored
 * last bulk sync time is present and non-empty.
 */
package com.server.auditor.ssh.client.repositories

import com.server.auditor.ssh.client.app.TermiusPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class IsFirstSyncDoneRepository(
        private val insensitiveKeyValueRepository: TermiusPreferences,
        private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun isFirstSyncDone() = withContext(ioDispatcher) {
        val lastSyncTime = insensitiveKeyValueRepository.getString("Last Synced Time for bulk", "")
        !lastSyncTime.isNullOrEmpty()
    }

    /**
     * Blocks the calling thread until the preference read finishes.
     */
    fun isFirstSyncDoneRunBlocking() = runBlocking {
        isFirstSyncDone()
    }
}
