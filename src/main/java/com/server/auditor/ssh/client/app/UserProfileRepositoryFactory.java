/*
 * Builds the TwoFactorDisableApiRepository that ServiceLocator stores as userProfileRepository and
 * returns from getTwoFactorDisableApiRepository(). It takes the cached API key provider and
 * ioDispatcher, so it shares one MasterPasswordFragment with the other repositories built since
 * the last reset().
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorDisableApiRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UserProfileRepositoryFactory extends Lambda<TwoFactorDisableApiRepository> implements Function0<TwoFactorDisableApiRepository> {

    public static final UserProfileRepositoryFactory INSTANCE = new UserProfileRepositoryFactory();

    UserProfileRepositoryFactory() {
        super(0);
    }

    @Override
    public final TwoFactorDisableApiRepository invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new TwoFactorDisableApiRepository(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher());
    }

}
