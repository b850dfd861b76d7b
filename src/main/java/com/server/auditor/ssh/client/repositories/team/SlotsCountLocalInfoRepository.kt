/*
 * Reads the stored team slots count from the preferences store on the injected IO dispatcher,
 * passing 0 as the default for a missing value.
 */
package com.server.auditor.ssh.client.repositories.team

import com.server.auditor.ssh.client.app.TermiusPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class SlotsCountLocalInfoRepository(
    private val insensitiveKeyValueRepository: TermiusPreferences,
    private val ioDispatcher: CoroutineDispatcher
) {

    companion object {
        private const val INVITATIONS_SLOTS_COUNT_KEY = "team_slots_count"
    }

    suspend fun readSlotsCount(): Int = withContext(ioDispatcher) {
        insensitiveKeyValueRepository.getInt(INVITATIONS_SLOTS_COUNT_KEY, 0)
    }
}
