/*
 * Builds the TwoFactorEnableApiRepository stored as userProfileSettings and returned by
 * getTwoFactorEnableApiRepository(); a first call creates the API key provider and ioDispatcher
 * entries if absent, before this constructor runs.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorEnableApiRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UserProfileSettingsFactory extends Lambda<TwoFactorEnableApiRepository> implements Function0<TwoFactorEnableApiRepository> {

    public static final UserProfileSettingsFactory INSTANCE = new UserProfileSettingsFactory();

    UserProfileSettingsFactory() {
        super(0);
    }

    @Override
    public final TwoFactorEnableApiRepository invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new TwoFactorEnableApiRepository(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher());
    }
}
