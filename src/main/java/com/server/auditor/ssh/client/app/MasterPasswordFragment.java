package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import kotlin.jvm.functions.Function0;

/**
 * The REST client provider under the name ServiceLocator hands it out by.
 */
public class MasterPasswordFragment extends SyncRestInterfaceProvider {

    public MasterPasswordFragment(Function0<ApiKey> apiKeyFactory) {
        super(apiKeyFactory);
    }
}
