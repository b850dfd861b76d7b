/*
 * Counts, on the given dispatcher, the records not marked deleted across every adapter passed in,
 * summing their list sizes as a Long; with no adapters the total is 0.
 */
package com.server.auditor.ssh.client.repositories.localdata

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Counts the records kept on this device (those not marked deleted) in the tables the login
 * flow looks at.
 */
class DbAdapterRepository(
    private val dispatcher: CoroutineDispatcher,
    vararg adapters: DbAdapterAbstract<*>
) {
    /**
     * The vararg array is copied into a list once, so later changes to the caller's array do not
     * reach this repository.
     */
    private val adapters = adapters.toList()

    suspend fun getLoginAttempts(): Long = withContext(dispatcher) {
        adapters.sumOf { it.itemListWhichNotDeleted.size.toLong() }
    }
}
