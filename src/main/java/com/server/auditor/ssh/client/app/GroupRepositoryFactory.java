/*
 * Builds GroupRepository from ServiceLocator's API key provider and single-thread ioDispatcher,
 * building either first if needed; RouterFactory asks for it, so the first getRouter() call also
 * runs this.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.GroupRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GroupRepositoryFactory extends Lambda<GroupRepository> implements Function0<GroupRepository> {

    public static final GroupRepositoryFactory INSTANCE = new GroupRepositoryFactory();

    GroupRepositoryFactory() {
        super(0);
    }

    @Override
    public final GroupRepository invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new GroupRepository(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher());
    }
}
