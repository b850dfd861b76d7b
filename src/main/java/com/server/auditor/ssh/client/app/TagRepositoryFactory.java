/*
 * Builds the SrpSaltRepo returned by getTagRepository(), passing the cached API key provider, the
 * one-thread ioDispatcher and the cached Gson, each created on demand if not yet built.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.SrpSaltRepo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TagRepositoryFactory extends Lambda<SrpSaltRepo> implements Function0<SrpSaltRepo> {

    public static final TagRepositoryFactory INSTANCE = new TagRepositoryFactory();

    TagRepositoryFactory() {
        super(0);
    }

    @Override
    public final SrpSaltRepo invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new SrpSaltRepo(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher(), serviceLocator.getGson());
    }
}
