/*
 * Pairs TermiusStorage's key-value repository with ServiceLocator's Gson to make a Navigator; the
 * storage is looked up while this runs, so a Navigator built before reset() keeps the repository
 * it got then.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.navigation.Navigator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Builds Navigator from TermiusStorage's key-value repository and the shared Gson. Runs once; later
 * getNavigator() calls return the same instance.
 */
final class NavigatorFactory extends Lambda<Navigator> implements Function0<Navigator> {

    public static final NavigatorFactory INSTANCE = new NavigatorFactory();

    NavigatorFactory() {
        super(0);
    }

    @Override
    public final Navigator invoke() {
        TermiusStorage appStorage = TermiusStorage.getInstance();
        // A null storage or key-value repository throws NullPointerException here, with the string
        // as message, before Navigator is built.
        Intrinsics.checkNotNullExpressionValue(appStorage, "TermiusStorage.getInstance()");
        TermiusPreferences preferences = appStorage.getKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(preferences, "TermiusStorage.getInstan\u2026nsitiveKeyValueRepository");
        Gson gson = ServiceLocator.INSTANCE.getGson();
        return new Navigator(preferences, gson);
    }
}
