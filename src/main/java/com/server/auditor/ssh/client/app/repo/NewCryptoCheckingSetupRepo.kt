/*
 * Fetches the stale devices and members for the stored key's account from the sync REST interface
 * and turns each Retrofit response into a CheckResult. Both calls get the interface from the
 * provider, run the request on the network dispatcher, and sort the outcome: success gives a list
 * result, a non-successful or empty response gives Failed, an IOException gives Idle, and any
 * other exception gives Error. Device results are also sorted newest activity first and cut to
 * ten.
 */
package com.server.auditor.ssh.client.app.repo

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceItemWithMeta
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberItemWithMeta
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class NewCryptoCheckingSetupRepo(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    /**
     * Idle stands for I/O failures, Failed for missing interfaces or unsuccessful responses, and
     * Error for any other exception.
     */
    sealed class CheckResult<out T> {
        data class DevicesList(val devices: StaleDeviceItemWithMeta) :
            CheckResult<StaleDeviceItemWithMeta>()

        data class MembersList(val members: StaleMemberItemWithMeta) :
            CheckResult<StaleMemberItemWithMeta>()

        object Idle : CheckResult<Nothing>()
        data class Failed(val error: String) : CheckResult<Nothing>()
        data class Error(val exception: Exception) : CheckResult<Nothing>()
    }

    suspend fun getNotUpdatedDevices(): CheckResult<StaleDeviceItemWithMeta> {
        val sri = restApiClientFactory.getAuthSyncRestInterfaceForStoredKey()
            ?: return CheckResult.Failed("")
        return try {
            val responseBody = withContext(networkDispatcher) {
                sri.requestNotUpdatedDevices(0, 50)
            }
            when {
                responseBody.isSuccessful -> {
                    wrapDevices(responseBody.body())
                }
                else -> {
                    CheckResult.Failed(responseBody.errorBody()?.toString() ?: "")
                }
            }
        } catch (ex: IOException) {
            // This catch must come before the generic one, or I/O failures would be reported as
            // Error.
            CheckResult.Idle
        } catch (ex: Exception) {
            CheckResult.Error(ex)
        }
    }

    suspend fun getNotUpdatedMembers(): CheckResult<StaleMemberItemWithMeta> {
        val sri = restApiClientFactory.getAuthSyncRestInterfaceForStoredKey()
            ?: return CheckResult.Failed("")
        return try {
            val responseBody = withContext(networkDispatcher) {
                sri.requestNotUpdatedMembers(0, 30)
            }
            when {
                // A successful response with a null body is also treated as Failed, with an empty
                // message when errorBody is null.
                !responseBody.isSuccessful || responseBody.body() == null -> {
                    CheckResult.Failed(responseBody.errorBody()?.toString() ?: "")
                }
                else -> {
                    CheckResult.MembersList(responseBody.body()!!)
                }
            }
        } catch (ex: IOException) {
            CheckResult.Idle
        } catch (ex: Exception) {
            CheckResult.Error(ex)
        }
    }

    private fun wrapDevices(body: StaleDeviceItemWithMeta?) = if (body != null) {
        // Replaces the response object's own list rather than returning a copy.
        body.objects =
            takeFirstTen(sortByLatestActivity(body.objects))
        CheckResult.DevicesList(body)
    } else {
        CheckResult.Failed("unknown")
    }

    /**
     * Keeps indices 0 to 9, and a list shorter than ten passes through unchanged.
     */
    private fun takeFirstTen(
        sortedBy: List<StaleDeviceObject>
    ) = sortedBy.filterIndexed { index, _ -> index < 10 }

    private fun sortByLatestActivity(
        devices: List<StaleDeviceObject>
    ) = devices.sortedWith(LatestActivityComparator())

    private class LatestActivityComparator : Comparator<StaleDeviceObject> {
        // The arguments are swapped so the order is descending, for example activities 3, 7, 5
        // become 7, 5, 3, and null values sort last.
        override fun compare(left: StaleDeviceObject, right: StaleDeviceObject) =
            compareValues(right.latestActivity, left.latestActivity)
    }
}
