/*
 * Builds the MigrateToNewCryptoWithPasswordRepo behind getIdentityRepository() from the cached API
 * key provider, the single-thread ioDispatcher and the cached Gson. Java evaluates the arguments
 * left to right, so any of those entries not yet built is created in that order during this call.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.MigrateToNewCryptoWithPasswordRepo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IdentityRepositoryFactory extends Lambda<MigrateToNewCryptoWithPasswordRepo> implements Function0<MigrateToNewCryptoWithPasswordRepo> {

    public static final IdentityRepositoryFactory INSTANCE = new IdentityRepositoryFactory();

    IdentityRepositoryFactory() {
        super(0);
    }

    @Override
    public final MigrateToNewCryptoWithPasswordRepo invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new MigrateToNewCryptoWithPasswordRepo(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher(),
                serviceLocator.getGson());
    }
}
