/*
 * Sends the old-password data that migrates an account to the new crypto scheme, and turns every
 * outcome into an SrpMigrationResult instead of throwing. migrateToNewCrypto runs the request on
 * networkDispatcher and maps success and the 429 throttling case itself. For other failures it
 * passes the error body to a handler looked up by status code in a table filled at construction.
 * Network failures and other exceptions become their own result types.
 */
package com.server.auditor.ssh.client.app.repo

import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationBadRequest
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

class MigrateToNewCryptoWithPasswordRepo(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson) {

    // Error handlers keyed by HTTP status code
    private val handlers = SparseArray<((String) -> SrpMigrationResult)>()

    /**
     * Only 400, 401 and 403 get handlers; every other non-2xx code except 429 ends as
     * UnexpectedError in migrateToNewCrypto.
     */
    init {
        handlers.put(400) { s -> handleBadRequest(s) }
        handlers.put(401) { s -> handleUnauthenticated(s) }
        handlers.put(403) { s -> handleForbidden(s) }
    }

    /**
     * UnexpectedError and ExceptionError keep their argument only as a constructor parameter, not
     * as a readable property.
     */
    sealed class SrpMigrationResult {
        data class BadRequest(val reason: SrpMigrationBadRequest): SrpMigrationResult()
        object Unauthorized : SrpMigrationResult()
        class UnexpectedError(details: String) : SrpMigrationResult()
        class ExceptionError(t: Throwable) : SrpMigrationResult()
        data class ThrottlingError(val seconds: Int) : SrpMigrationResult()
        object NetworkError : SrpMigrationResult()
        object Success : SrpMigrationResult()
        object Forbidden : SrpMigrationResult()
    }

    /**
     * A body that is not valid JSON gives ExceptionError instead of BadRequest.
     */
    private fun handleBadRequest(errorMsg: String): SrpMigrationResult {
        try {
            val badRequest = jsonConverter.fromJson(errorMsg, SrpMigrationBadRequest::class.java)
            return SrpMigrationResult.BadRequest(badRequest)
        } catch (e: JsonSyntaxException) {
            return SrpMigrationResult.ExceptionError(e)
        }
    }

    private fun handleForbidden(errorMsg: String): SrpMigrationResult {
        return SrpMigrationResult.Forbidden
    }

    private fun handleUnauthenticated(errorMsg: String): SrpMigrationResult {
        return SrpMigrationResult.Unauthorized
    }

    suspend fun migrateToNewCrypto(oldUserData: SrpMigrationOldPasswordRequest) = withContext(networkDispatcher) {
        // Without a rest interface for the stored key, no request is sent and the caller gets
        // UnexpectedError.
        val sri = restApiClientFactory.getAuthSyncRestInterfaceForStoredKey() ?:
            return@withContext SrpMigrationResult.UnexpectedError("Cannot initialize request")

        try {
            val response = sri.migrateToNewCrypto(oldUserData)
            val code = response.code()
            if (response.isSuccessful) {
                SrpMigrationResult.Success
            } else {
                // Throttled: the server sends the delay in seconds in Retry-After
                if (code == 429) {
                    val strRetryAfter = response.headers().get("Retry-After")
                    if (!strRetryAfter.isNullOrEmpty()) {
                        // For example, Retry-After "30" gives ThrottlingError(30), and a
                        // non-numeric value such as "soon" gives ThrottlingError(0).
                        SrpMigrationResult.ThrottlingError(strRetryAfter.toIntOrNull() ?: 0)
                    } else {
                        SrpMigrationResult.UnexpectedError("Unexpected error code: $code")
                    }
                } else {
                    // A missing error body reaches the handler as an empty string. Reading the
                    // body can throw IOException, which ends as NetworkError below.
                    val errorMsg = response.errorBody()?.string() ?: ""
                    if (handlers.indexOfKey(code) >= 0) {
                        handlers.get(code)?.invoke(errorMsg) ?: SrpMigrationResult.UnexpectedError("Cannot initialize request")
                    } else {
                        SrpMigrationResult.UnexpectedError("Unexpected error code: $code")
                    }
                }
            }
        } catch (e: IOException) {
            SrpMigrationResult.NetworkError
        } catch (e: Exception) {
            SrpMigrationResult.ExceptionError(e)
        }
    }
}
