/*
 * Recovers the device password with a mailed code, sending the request on the network dispatcher
 * with the stored key. The error body of a failed answer is parsed once as JSON. The status code
 * and that JSON together pick one DevicePasswordRecoveryResult.
 */
package com.server.auditor.ssh.client.auth

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The device password recovery API repository under the name ServiceLocator hands it out by: sets
 * a new password with the code mailed to the account.
 */
class SyncManager(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson
) {
    sealed class DevicePasswordRecoveryResult {
        /** The new API key, with the account's objects as the backend stored them. */
        data class Success(val data: ApiKey) : DevicePasswordRecoveryResult()
        /** The code is not the one mailed. */
        object IncorrectPassword : DevicePasswordRecoveryResult()
        object Unexpected : DevicePasswordRecoveryResult()
        object Unauthorized : DevicePasswordRecoveryResult()
        /** No valid code: none was mailed, or it has expired. */
        object Blocked : DevicePasswordRecoveryResult()
        data class Throttled(val seconds: Int) : DevicePasswordRecoveryResult()
        object NetworkError : DevicePasswordRecoveryResult()
        data class Error(val message: String) : DevicePasswordRecoveryResult()
        data class ServerError(val message: String) : DevicePasswordRecoveryResult()
    }

    suspend fun recoverDevicePassword(request: DevicePasswordRecoveryRequest): DevicePasswordRecoveryResult {
        // Without an authenticated interface, no request is made.
        val api = restApiClientFactory.authSyncRestInterfaceForStoredKey
            ?: return DevicePasswordRecoveryResult.Unauthorized
        return try {
            val response = withContext(networkDispatcher) { api.recoverDevicePassword(request) }
            // Only failed answers are parsed, and a body that is missing or not JSON leaves error
            // null instead of throwing.
            val error = if (response.isSuccessful) null else try {
                jsonConverter.fromJson(response.errorBody()?.charStream(), JsonObject::class.java)
            } catch (e: RuntimeException) {
                null
            }
            when {
                // A 2xx answer with no body gives Unexpected.
                response.isSuccessful -> response.body()?.let { DevicePasswordRecoveryResult.Success(it) }
                    ?: DevicePasswordRecoveryResult.Unexpected
                // Branch order matters: a 400 whose JSON lacks code skips this branch and can
                // still become Error through detail below.
                response.code() == 400 && error?.has("code") == true -> DevicePasswordRecoveryResult.IncorrectPassword
                response.code() == 401 -> DevicePasswordRecoveryResult.Unauthorized
                response.code() == 403 -> DevicePasswordRecoveryResult.Blocked
                response.code() == 429 -> DevicePasswordRecoveryResult.Throttled(
                    response.headers()["Retry-After"]?.toIntOrNull() ?: 0
                )
                // Server errors use the HTTP status message, not the body.
                response.code() >= 500 -> DevicePasswordRecoveryResult.ServerError(response.message())
                // Example: a 400 with {"detail":"Bad code"} gives Error(Bad code), and a 418 with
                // no JSON body gives Unexpected.
                error?.get("detail") != null -> DevicePasswordRecoveryResult.Error(error.get("detail").asString)
                else -> DevicePasswordRecoveryResult.Unexpected
            }
        } catch (e: IOException) {
            // Only I/O failures are caught, and they become NetworkError.
            DevicePasswordRecoveryResult.NetworkError
        }
    }
}
