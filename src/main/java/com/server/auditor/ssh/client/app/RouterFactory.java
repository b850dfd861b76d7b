/*
 * Assembles the Router from the snippetRepository, groupRepository, secureStorage and
 * knownHostsRepository entries, a new OnboardingTracker around the AnalyticsTracker singleton, and
 * TermiusStorage. Getters run in the order written, so a first getRouter() call builds
 * SnippetRepository with Gson, then GroupRepository with the API key provider and ioDispatcher,
 * then SecureStorage, then UserProfileApiRepository. All these nested builds run inside this
 * invoke, so a failure in any of them aborts getRouter() and leaves the router entry unbuilt for
 * the next call to retry.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.GroupRepository;
import com.server.auditor.ssh.client.app.repo.SecureStorage;
import com.server.auditor.ssh.client.app.repo.SnippetRepository;
import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository;
import com.server.auditor.ssh.client.navigation.Router;
import com.server.auditor.ssh.client.repositories.OnboardingTracker;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RouterFactory extends Lambda<Router> implements Function0<Router> {

    public static final RouterFactory INSTANCE = new RouterFactory();

    RouterFactory() {
        super(0);
    }

    @Override
    public final Router invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        SnippetRepository snippetRepository = serviceLocator.getSnippetRepository();
        GroupRepository groupRepository = serviceLocator.getGroupRepository();
        SecureStorage secureStorage = serviceLocator.getSecureStorage();
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        Intrinsics.checkNotNullExpressionValue(analyticsTracker, "AvoAnalytics.getInstance()");
        // OnboardingTracker has no ServiceLocator entry; each Router build gets its own.
        OnboardingTracker onboardingTracker = new OnboardingTracker(analyticsTracker);
        UserProfileApiRepository userProfileApiRepository = serviceLocator.getKnownHostsRepository();
        // TermiusStorage is passed directly, alongside the repositories that were built from it.
        TermiusStorage appStorage = TermiusStorage.getInstance();
        Intrinsics.checkNotNullExpressionValue(appStorage, "TermiusStorage.getInstance()");
        return new Router(snippetRepository, groupRepository, secureStorage, onboardingTracker, userProfileApiRepository,
                appStorage);
    }
}
