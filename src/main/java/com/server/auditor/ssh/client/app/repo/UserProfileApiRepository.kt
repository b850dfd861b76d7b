/*
 * Fetches the user's bulk account data and turns every outcome into one ApiResult case instead of
 * throwing. requestUserProfile gets an authenticated interface and runs the request on the network
 * dispatcher. It passes failed responses to mapErrorResponse, which sends status 490 bodies to
 * parseErrorBody to pull out a message.
 */
package com.server.auditor.ssh.client.app.repo

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

class UserProfileApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson
) {

    sealed class ApiResult {
        object Unauthorized : ApiResult()
        object Empty : ApiResult()
        object Unavailable : ApiResult()
        data class AppOutdatedError(val message: String) : ApiResult()
        data class Success(val bulkAccountResponse: BulkAccountResponse) : ApiResult()
        data class Error(val exception: Exception) : ApiResult()
    }

    suspend fun requestUserProfile(): ApiResult {
        // With no authenticated interface for the stored key, no request is made and Unavailable
        // is returned.
        val api = restApiClientFactory.authSyncRestInterfaceForStoredKey
            ?: return ApiResult.Unavailable
        return try {
            val response: Response<BulkAccountResponse> =
                withContext(networkDispatcher) { api.requestBulkAccount() }
            val bulkAccountResponse = response.body()
            // A 2xx status with a null body still goes to error mapping; for example, 200 with no
            // body gives Unavailable.
            if (response.isSuccessful && bulkAccountResponse != null) {
                ApiResult.Success(bulkAccountResponse)
            } else {
                mapErrorResponse(response.code(), response.errorBody())
            }
        } catch (emptyResponse: IOException) {
            ApiResult.Empty
        } catch (exception: Exception) {
            ApiResult.Error(exception)
        }
    }

    private fun mapErrorResponse(code: Int, body: ResponseBody?): ApiResult {
        when (code) {
            401 -> return ApiResult.Unauthorized
            // Any code other than 401 and 490, including 500, gives Unavailable.
            490 -> return parseErrorBody(body)
            else -> return ApiResult.Unavailable
        }
    }

    private fun parseErrorBody(body: ResponseBody?): ApiResult {
        // This fallback message is also used when parsing returns null or throws.
        if (body == null) return ApiResult.AppOutdatedError("Application is outdated.")
        return try {
            val parsedError = jsonConverter.fromJson(
                body.string(),
                MinimalVersionErrorModel::class.java
            )
            if (parsedError != null) {
                // If the error field has no entries, indexing throws and the catch below returns
                // the fallback.
                ApiResult.AppOutdatedError(parsedError.error[0])
            } else {
                ApiResult.AppOutdatedError("Application is outdated.")
            }
        } catch (parseException: Exception) {
            ApiResult.AppOutdatedError("Application is outdated.")
        }
    }
}
