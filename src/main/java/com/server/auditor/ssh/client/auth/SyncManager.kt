package com.server.auditor.ssh.client.auth

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The device password recovery API repository under the name ServiceLocator hands it out by.
 */
class SyncManager(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson
)
