/*
 * Pairs TermiusStorage's key-value repository with ServiceLocator's Gson to construct
 * SnippetRepository; the getGson() call builds the Gson entry if nothing has done so since the
 * last reset().
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.repo.SnippetRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Built from TermiusStorage's key-value repository and the shared Gson. RouterFactory asks for it, so
 * the first getRouter() call also runs this.
 */
final class SnippetRepositoryFactory extends Lambda<SnippetRepository> implements Function0<SnippetRepository> {

    public static final SnippetRepositoryFactory INSTANCE = new SnippetRepositoryFactory();

    SnippetRepositoryFactory() {
        super(0);
    }

    @Override
    public final SnippetRepository invoke() {
        TermiusStorage appStorage = TermiusStorage.getInstance();
        // Either null check throws NullPointerException with the given string as message, stopping
        // this build and, when reached from RouterFactory, the enclosing getRouter() call too.
        Intrinsics.checkNotNullExpressionValue(appStorage, "TermiusStorage.getInstance()");
        TermiusPreferences preferences = appStorage.getKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(preferences, "TermiusStorage.getInstan\u2026nsitiveKeyValueRepository");
        Gson gson = ServiceLocator.INSTANCE.getGson();
        return new SnippetRepository(preferences, gson);
    }
}
