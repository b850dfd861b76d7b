/*
 * Builds the TwoFactorRegisterApiRepository stored as userProfileSecurity and returned by
 * getTwoFactorRegisterApiRepository(), from the cached API key provider and the single-thread
 * ioDispatcher, which it shares with nine other repository factories.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorRegisterApiRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UserProfileSecurityFactory extends Lambda<TwoFactorRegisterApiRepository> implements Function0<TwoFactorRegisterApiRepository> {

    public static final UserProfileSecurityFactory INSTANCE = new UserProfileSecurityFactory();

    UserProfileSecurityFactory() {
        super(0);
    }

    @Override
    public final TwoFactorRegisterApiRepository invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new TwoFactorRegisterApiRepository(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher());
    }
}
