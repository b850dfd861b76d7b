package com.server.auditor.ssh.client.app.repo

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.navigation.InAppMessageModel
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The in-app messages repository under the name ServiceLocator hands it out by. Data is one set of
 * messages: the header (the bell's dot type) and the messages themselves.
 */
class GroupRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    data class Data(val header: String, val items: List<InAppMessageModel>)
}
