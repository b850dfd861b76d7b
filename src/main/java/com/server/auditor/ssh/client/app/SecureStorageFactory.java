/*
 * Wraps TermiusStorage's key-value repository in a SecureStorage; no other ServiceLocator entry is
 * read, so building it sets off no further lazy factories.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.SecureStorage;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds the SecureStorage cached by ServiceLocator. It runs once, on the first getSecureStorage()
 * call, with TermiusStorage's key-value repository.
 */
final class SecureStorageFactory extends Lambda<SecureStorage> implements Function0<SecureStorage> {

    public static final SecureStorageFactory INSTANCE = new SecureStorageFactory();

    SecureStorageFactory() {
        super(0);
    }

    @Override
    public final SecureStorage invoke() {
        TermiusStorage appStorage = TermiusStorage.getInstance();
        // A null storage or key-value repository throws NullPointerException here, with the string
        // as message, and SecureStorage is not created.
        Intrinsics.checkNotNullExpressionValue(appStorage, "TermiusStorage.getInstance()");
        TermiusPreferences preferences = appStorage.getKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(preferences, "TermiusStorage.getInstan\u2026nsitiveKeyValueRepository");
        return new SecureStorage(preferences);
    }
}
