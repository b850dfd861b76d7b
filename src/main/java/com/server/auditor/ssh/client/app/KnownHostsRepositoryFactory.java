/*
 * Builds the UserProfileApiRepository returned by getKnownHostsRepository(), from the API key
 * provider, ioDispatcher and Gson entries; RouterFactory fetches it through that getter, so the
 * Router and other callers in one reset() cycle share it.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class KnownHostsRepositoryFactory extends Lambda<UserProfileApiRepository> implements Function0<UserProfileApiRepository> {

    public static final KnownHostsRepositoryFactory INSTANCE = new KnownHostsRepositoryFactory();

    KnownHostsRepositoryFactory() {
        super(0);
    }

    @Override
    public final UserProfileApiRepository invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new UserProfileApiRepository(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher(),
                serviceLocator.getGson());
    }
}
