package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ApiKeyFactory extends Lambda<ApiKey> implements Function0<ApiKey> {

    public static final ApiKeyFactory INSTANCE = new ApiKeyFactory();

    ApiKeyFactory() {
        super(0);
    }

    @Override
    public final ApiKey invoke() {
        // Reads TermiusStorage on every call and caches nothing, so a changed key is seen on the next
        // call.
        return TermiusStorage.getInstance().getApiKey();
    }

}
