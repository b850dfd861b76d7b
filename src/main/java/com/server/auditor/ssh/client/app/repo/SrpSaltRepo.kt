/*
 * Fetches the SRP salt and identifier for the stored key and maps every outcome to a SrpSaltResult
 * variant. requestSrpSalt gets the REST interface and runs the call on networkDispatcher. A
 * successful body goes through toSuccess, which Base64-decodes the salt, and an unsuccessful
 * response goes through toError, which parses the error body with Gson. Exceptions become Failure
 * or NetworkFailure. requestSrpSaltBlocking runs the same path for non-suspending callers.
 */
package com.server.auditor.ssh.client.app.repo

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpSaltBadRequestError
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpSaltResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class SrpSaltRepo(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson,
) {
    sealed class SrpSaltResult {
        class Success(
            val salt: ByteArray,
            val identifier: String,
        ) : SrpSaltResult()

        class Error(
            val details: String,
        ) : SrpSaltResult()

        class Failure(
            val t: Throwable,
        ) : SrpSaltResult()

        class NetworkFailure(
            t: IOException,
        ) : SrpSaltResult()
    }

    private fun toError(response: Response<SrpSaltResponse>): SrpSaltResult.Error {
        // A missing error body is passed on as an empty string; this runs inside the try in
        // requestSrpSalt, so a JsonParseException here ends up as Failure.
        val errorBodyJson = response.errorBody()?.string().orEmpty()
        val badRequestError =
            jsonConverter.fromJson(
                errorBodyJson,
                SrpSaltBadRequestError::class.java,
            )
        return SrpSaltResult.Error(badRequestError.detail)
    }

    private fun toSuccess(response: SrpSaltResponse): SrpSaltResult.Success =
        SrpSaltResult.Success(
            Base64.decode(response.salt, Base64.DEFAULT),
            response.identifier,
        )

    suspend fun requestSrpSalt(): SrpSaltResult {
        // With no interface available, an Error is returned without any network call.
        val sri =
            restApiClientFactory.getAuthSyncRestInterfaceForStoredKey()
                ?: return SrpSaltResult.Error("Cannot initialize request")
        return try {
            val response = withContext(networkDispatcher) { sri.requestSrpSalt() }
            return if (response.isSuccessful) {
                // A successful status with a null body is reported as Error rather than Success.
                response.body()?.let(::toSuccess)
                    ?: return SrpSaltResult.Error("Unexpected response")
            } else {
                toError(response)
            }
        } catch (e: JsonParseException) {
            SrpSaltResult.Failure(e)
        } catch (e: IOException) {
            SrpSaltResult.NetworkFailure(e)
        } catch (e: Exception) {
            SrpSaltResult.Failure(e)
        }
    }

    fun requestSrpSaltBlocking(): SrpSaltResult =
        runBlocking {
            requestSrpSalt()
        }
}
