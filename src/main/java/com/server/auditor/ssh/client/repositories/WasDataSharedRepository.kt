/*
 * Keeps a one-way preference flag recording that data was shared, which nothing here clears, and
 * gives each operation a blocking variant for callers outside coroutines.
 */
package com.server.auditor.ssh.client.repositories

import androidx.core.content.edit
import com.server.auditor.ssh.client.app.TermiusPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WasDataSharedRepository(
        private val insensitiveKeyValueRepository: TermiusPreferences,
        private val ioDispatcher: CoroutineDispatcher,
) {
    suspend fun markDataWasShared() = withContext(ioDispatcher) {
        // Skips the write when the flag is already true, so repeated calls do nothing.
        if (wasDataShared()) return@withContext

        insensitiveKeyValueRepository.edit {
            putBoolean("was_data_shared", true)
        }
    }

    fun markDataWasSharedRunBlocking() = runBlocking {
        markDataWasShared()
    }

    suspend fun wasDataShared() = withContext(ioDispatcher) {
        insensitiveKeyValueRepository.getBoolean("was_data_shared", false)
    }

    fun wasDataSharedRunBlocking() = runBlocking {
        wasDataShared()
    }
}
