package com.server.auditor.ssh.client.auth

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The security token API repository under the name ServiceLocator hands it out by.
 */
class NetworkConfig(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
)
