/*
 * Builds the MasterPasswordFragment cached as ServiceLocator's apiKeyProvider, handing it
 * ApiKeyFactory, which reads the key from TermiusStorage anew each time it is invoked.
 */
package com.server.auditor.ssh.client.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ApiKeyProviderFactory extends Lambda<MasterPasswordFragment> implements Function0<MasterPasswordFragment> {

    public static final ApiKeyProviderFactory INSTANCE = new ApiKeyProviderFactory();

    ApiKeyProviderFactory() {
        super(0);
    }

    @Override
    public final MasterPasswordFragment invoke() {
        return new MasterPasswordFragment(ApiKeyFactory.INSTANCE);
    }
}
