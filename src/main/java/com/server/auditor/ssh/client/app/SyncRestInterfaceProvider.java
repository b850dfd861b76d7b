package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;

import kotlin.jvm.functions.Function0;

/**
 * Hands out REST clients. The API key is read from the given function on every call, so a new
 * key is used at once; the authenticated clients are null while no key is stored.
 */
public class SyncRestInterfaceProvider {

    private final Function0<ApiKey> apiKeyFactory;

    public SyncRestInterfaceProvider(Function0<ApiKey> apiKeyFactory) {
        this.apiKeyFactory = apiKeyFactory;
    }

    public SyncRestInterface getRegularSyncRestInterface() {
        return RetrofitHelper.getRegularSyncRestInterface();
    }

    public SyncRestInterface getAuthSyncRestInterfaceForStoredKey() {
        ApiKey apiKey = apiKeyFactory.invoke();
        return apiKey == null ? null : RetrofitHelper.getAuthSyncRestInterface(apiKey);
    }

    /** The client for the stored key, or the one without a key while none is stored. */
    public SyncRestInterface getDefaultAuthSyncRestInterface() {
        SyncRestInterface authInterface = getAuthSyncRestInterfaceForStoredKey();
        return authInterface == null ? getRegularSyncRestInterface() : authInterface;
    }

    public SyncRestInterface getAuthSyncRestInterfaceWithoutNulls() {
        ApiKey apiKey = apiKeyFactory.invoke();
        return apiKey == null ? null : RetrofitHelper.getAuthSyncRestInterfaceWithoutSerializeNulls(apiKey);
    }
}
