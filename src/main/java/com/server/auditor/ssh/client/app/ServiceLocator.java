/*
 * Central registry of app-wide objects: each entry is a Kotlin Lazy around one of the package's
 * factory singletons, and a static getter unwraps and casts it. Factories call back into
 * ServiceLocator.INSTANCE for their own inputs, so one getter call can cascade; getRouter(), for
 * example, can build SnippetRepository, Gson, GroupRepository, the API key provider, ioDispatcher,
 * SecureStorage and UserProfileApiRepository on the way. reset() swaps every entry except the two
 * dispatchers for a fresh Lazy, so later builds read current storage and adapters while objects
 * already returned stay with their holders. Of the entries reset() sets, only syncExecutor and
 * syncCoordinator take a lock.
 */
package com.server.auditor.ssh.client.app;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.app.repo.ChangePasswordCollector;
import com.server.auditor.ssh.client.app.repo.GroupRepository;
import com.server.auditor.ssh.client.app.repo.MigrateToNewCryptoWithPasswordRepo;
import com.server.auditor.ssh.client.app.repo.SecureStorage;
import com.server.auditor.ssh.client.app.repo.SnippetRepository;
import com.server.auditor.ssh.client.app.repo.SrpSaltRepo;
import com.server.auditor.ssh.client.app.repo.ChangeUpdatedAtRepo;
import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository;
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorDisableApiRepository;
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorEnableApiRepository;
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorRegisterApiRepository;
import com.server.auditor.ssh.client.navigation.Navigator;
import com.server.auditor.ssh.client.navigation.Router;
import com.server.auditor.ssh.client.repositories.IsFirstSyncDoneRepository;
import com.server.auditor.ssh.client.repositories.WasDataSharedRepository;
import com.server.auditor.ssh.client.auth.NetworkConfig;
import com.server.auditor.ssh.client.auth.SyncManager;
import com.server.auditor.ssh.client.auth.SyncRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

// Holds lazily created, app-wide dependencies.
public final class ServiceLocator {

    /**
     * The getters are all static and read static fields, so this instance holds no state;
     * factories reach the getters through it as ServiceLocator.INSTANCE.getX().
     */
    public static final ServiceLocator INSTANCE = new ServiceLocator();

    /**
     * Final and set once in the static block; reset() does not touch it, so the one-thread pool it
     * builds serves every reset cycle.
     */
    private static final Lazy ioDispatcher;
    private static final Lazy mainDispatcher;
    /**
     * Non-final, like every entry after it, because reset() reassigns it; getters read whichever
     * Lazy is current when they are called.
     */
    private static Lazy router;
    private static Lazy navigator;
    private static Lazy snippetRepository;
    private static Lazy groupRepository;
    private static Lazy knownHostsRepository;
    /**
     * Holds the MasterPasswordFragment; ten factories pass it on, so the repositories they build
     * within one reset() cycle see the same instance.
     */
    private static Lazy apiKeyProvider;
    private static Lazy secureStorage;
    private static Lazy tagRepository;
    private static Lazy syncManager;
    private static Lazy syncConnector;
    private static Lazy userProfileSecurity;
    private static Lazy userProfileSettings;
    private static Lazy userProfileRepository;
    private static Lazy changePasswordRepository;
    private static Lazy hostsRepository;

    private static Lazy syncRepository;
    private static Lazy identityRepository;
    /**
     * Read by six factories: Navigator, SnippetRepository and four repositories that also take the
     * API key provider.
     */
    private static Lazy gson;

    /**
     * These two get the synchronized default mode in reset(), unlike the entries above them.
     */
    private static Lazy syncExecutor;
    private static Lazy syncCoordinator;

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    static {
        // Nothing is constructed here; each factory runs on the first call to its getter.
        // Dependencies between entries therefore resolve on demand, and the order of these lines
        // does not matter. A cycle between factories would recurse until the stack overflows.
        // The two dispatchers use the default synchronized lazy. Concurrent first calls still
        // create just one thread pool each, not two.
        ioDispatcher = LazyKt.lazy(IoDispatcherFactory.INSTANCE);
        mainDispatcher = LazyKt.lazy(MainDispatcherFactory.INSTANCE);
        // reset() fills every other field during class initialization, so no getter can meet a
        // null Lazy; the dispatchers are set just before it and never again.
        reset();
    }

    /**
     * Drops what was built, so that each start of the Application builds its dependencies from its
     * own storage and database; the two dispatchers stay.
     */
    public static void reset() {
        // NONE takes no lock: if two threads make the first call on one entry at the same time,
        // its factory can run more than once, so these entries expect first access from one thread
        // at a time. If a factory throws, no value is stored and the next getter call runs it
        // again.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;
        // Each line replaces the old Lazy with a new one around the same factory singleton; the
        // old Lazy and any value it built are just dropped, and nothing is closed here.
        router = LazyKt.lazy(mode, RouterFactory.INSTANCE);
        navigator = LazyKt.lazy(mode, NavigatorFactory.INSTANCE);
        snippetRepository = LazyKt.lazy(mode, SnippetRepositoryFactory.INSTANCE);
        groupRepository = LazyKt.lazy(mode, GroupRepositoryFactory.INSTANCE);
        knownHostsRepository = LazyKt.lazy(mode, KnownHostsRepositoryFactory.INSTANCE);
        apiKeyProvider = LazyKt.lazy(mode, ApiKeyProviderFactory.INSTANCE);
        secureStorage = LazyKt.lazy(mode, SecureStorageFactory.INSTANCE);
        tagRepository = LazyKt.lazy(mode, TagRepositoryFactory.INSTANCE);
        syncManager = LazyKt.lazy(mode, SyncManagerFactory.INSTANCE);
        syncConnector = LazyKt.lazy(mode, SyncConnectorFactory.INSTANCE);
        userProfileSecurity = LazyKt.lazy(mode, UserProfileSecurityFactory.INSTANCE);
        userProfileSettings = LazyKt.lazy(mode, UserProfileSettingsFactory.INSTANCE);
        userProfileRepository = LazyKt.lazy(mode, UserProfileRepositoryFactory.INSTANCE);
        changePasswordRepository = LazyKt.lazy(mode, ChangePasswordRepositoryFactory.INSTANCE);
        hostsRepository = LazyKt.lazy(mode, HostsRepositoryFactory.INSTANCE);
        syncRepository = LazyKt.lazy(mode, SyncRepositoryFactory.INSTANCE);
        identityRepository = LazyKt.lazy(mode, IdentityRepositoryFactory.INSTANCE);
        gson = LazyKt.lazy(mode, GsonFactory.INSTANCE);

        // Default mode is synchronized, so concurrent first calls to getSyncExecutor() or
        // getSyncCoordinator() run the factory once.
        syncExecutor = LazyKt.lazy(SyncExecutorFactory.INSTANCE);
        syncCoordinator = LazyKt.lazy(SyncCoordinatorFactory.INSTANCE);

    }

    /**
     * Every getter follows this pattern: getValue() runs the factory on first access and then
     * returns the cached object. The Lazy is raw, so the cast is checked only at run time; a
     * factory in reset() returning another type would surface as ClassCastException here.
     */
    public static ExecutorCoroutineDispatcher getIoDispatcher() {
        return (ExecutorCoroutineDispatcher) ioDispatcher.getValue();
    }

    public static ExecutorCoroutineDispatcher getMainDispatcher() {
        return (ExecutorCoroutineDispatcher) mainDispatcher.getValue();
    }

    public static Router getRouter() {
        return (Router) router.getValue();
    }

    public static Navigator getNavigator() {
        return (Navigator) navigator.getValue();
    }

    public static SnippetRepository getSnippetRepository() {
        return (SnippetRepository) snippetRepository.getValue();
    }

    public static GroupRepository getGroupRepository() {
        return (GroupRepository) groupRepository.getValue();
    }

    /**
     * Returns the UserProfileApiRepository that KnownHostsRepositoryFactory builds; RouterFactory
     * obtains it through this getter.
     */
    public static UserProfileApiRepository getKnownHostsRepository() {
        return (UserProfileApiRepository) knownHostsRepository.getValue();
    }

    public static MasterPasswordFragment getApiKeyProvider() {
        return (MasterPasswordFragment) apiKeyProvider.getValue();
    }

    public static SecureStorage getSecureStorage() {
        return (SecureStorage) secureStorage.getValue();
    }

    public static SrpSaltRepo getTagRepository() {
        return (SrpSaltRepo) tagRepository.getValue();
    }

    public static SyncManager getSyncManager() {
        return (SyncManager) syncManager.getValue();
    }

    public static NetworkConfig getSyncConnector() {
        return (NetworkConfig) syncConnector.getValue();
    }

    /**
     * Reads the userProfileSecurity entry, filled by UserProfileSecurityFactory.
     */
    public static TwoFactorRegisterApiRepository getTwoFactorRegisterApiRepository() {
        return (TwoFactorRegisterApiRepository) userProfileSecurity.getValue();
    }

    public static TwoFactorEnableApiRepository getTwoFactorEnableApiRepository() {
        return (TwoFactorEnableApiRepository) userProfileSettings.getValue();
    }

    public static TwoFactorDisableApiRepository getTwoFactorDisableApiRepository() {
        return (TwoFactorDisableApiRepository) userProfileRepository.getValue();
    }

    public static ChangePasswordCollector getChangePasswordRepository() {
        return (ChangePasswordCollector) changePasswordRepository.getValue();
    }

    public static ChangeUpdatedAtRepo getHostsRepository() {
        return (ChangeUpdatedAtRepo) hostsRepository.getValue();
    }

    public static SyncRepository getSyncRepository() {
        return (SyncRepository) syncRepository.getValue();
    }

    public static MigrateToNewCryptoWithPasswordRepo getIdentityRepository() {
        return (MigrateToNewCryptoWithPasswordRepo) identityRepository.getValue();
    }

    public static Gson getGson() {
        return (Gson) gson.getValue();
    }

    /**
     * Reads the synchronized syncExecutor entry; its repository was given Dispatchers.IO, not
     * ioDispatcher.
     */
    public static IsFirstSyncDoneRepository getSyncExecutor() {
        return (IsFirstSyncDoneRepository) syncExecutor.getValue();
    }

    public static WasDataSharedRepository getSyncCoordinator() {
        return (WasDataSharedRepository) syncCoordinator.getValue();
    }
}
