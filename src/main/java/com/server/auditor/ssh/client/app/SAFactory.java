/*
 * Opens one DbHelper, builds a fixed set of table adapters and a HostFactory over it, and keeps
 * them in a static singleton that the rest of the app reaches through getInstance or getDbManager.
 * Every plain adapter getter below, whatever its naming style, returns an object held in this
 * instance's fields, so a row written through one name is read through any other. The Api getters
 * differ: each call wraps a shared DB adapter in a new anonymous ApiAdapterAbstract. init must run
 * before getInstance returns anything but null and before reset, which rebuilds the adapters over
 * the same helper and context and so also drops the lazily made sync helper.
 */
package com.server.auditor.ssh.client.app;

import android.content.Context;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LocalConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PortKnockingDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetHostDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.repositories.HostFactory;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionRegistry;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.utils.ConnectionChecker;

/**
 * The app's database and its adapters: DB adapters read and write rows, Api adapters write rows
 * and mark them for sync. init(Context) is called once by the Application before any use.
 */
public class SAFactory {
    /**
     * The one shared factory. It is null until init runs, so getInstance and getDbManager return
     * null before then, and reset, which reads its context and helper, needs init to have run
     * first.
     */
    private static SAFactory instance;

    /**
     * Holds the application context taken from whatever context was passed in, so a factory that
     * lives for the whole process keeps no shorter-lived activity or service context reachable.
     */
    private final Context context;
    /**
     * The single open helper that every adapter below is built on; reset passes this same helper
     * to the new instance, so the database is not opened again.
     */
    private final DbHelper helper;
    private final GroupDBAdapter groupDBAdapter;
    private final HostsDBAdapter hostDBAdapter;
    private final SshConfigDBAdapter sshConfigDBAdapter;
    private final TelnetConfigDBAdapter telnetConfigDBAdapter;
    private final LocalConfigDBAdapter localConfigDBAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
    private final IdentityDBAdapter identityDBAdapter;
    private final SshKeyDBAdapter sshKeyDBAdapter;
    private final ProxyDBAdapter proxyDBAdapter;
    private final SnippetDBAdapter snippetDBAdapter;
    private final SnippetHostDBAdapter snippetHostDBAdapter;
    private final TagDBAdapter tagDBAdapter;
    private final TagHostDBAdapter tagHostDBAdapter;
    private final ChainHostsDBAdapter chainHostsDBAdapter;
    private final KnownHostsDBAdapter knownHostsDBAdapter;
    private final PortKnockingDBAdapter portKnockingDBAdapter;
    private final PFRulesDBAdapter pfRulesDBAdapter;
    private final CompletionDBAdapter completionDBAdapter;
    private final ShortcutsTrainDBAdapter shortcutsTrainDBAdapter;
    private final LastConnectionDBAdapter lastConnectionDBAdapter;
    /**
     * Built from references to the same adapter instances the getters return, so a change made
     * through the host factory and one made through an adapter getter both go through the same
     * helper.
     */
    private final HostFactory hostFactory;

    /**
     * Assigns every adapter first and the HostFactory last. Java rejects reading a final field
     * before it is assigned, so the HostFactory construction has to stay below the adapters it
     * takes.
     */
    private SAFactory(Context context, DbHelper helper) {
        this.context = context.getApplicationContext();
        this.helper = helper;
        groupDBAdapter = new GroupDBAdapter(helper);
        hostDBAdapter = new HostsDBAdapter(helper);
        sshConfigDBAdapter = new SshConfigDBAdapter(helper);
        telnetConfigDBAdapter = new TelnetConfigDBAdapter(helper);
        localConfigDBAdapter = new LocalConfigDBAdapter(helper);
        sshConfigIdentityDBAdapter = new SshConfigIdentityDBAdapter(helper);
        telnetConfigIdentityDBAdapter = new TelnetConfigIdentityDBAdapter(helper);
        identityDBAdapter = new IdentityDBAdapter(helper);
        sshKeyDBAdapter = new SshKeyDBAdapter(helper);
        proxyDBAdapter = new ProxyDBAdapter(helper);
        snippetDBAdapter = new SnippetDBAdapter(helper);
        snippetHostDBAdapter = new SnippetHostDBAdapter(helper);
        tagDBAdapter = new TagDBAdapter(helper);
        tagHostDBAdapter = new TagHostDBAdapter(helper);
        chainHostsDBAdapter = new ChainHostsDBAdapter(helper);
        knownHostsDBAdapter = new KnownHostsDBAdapter(helper);
        portKnockingDBAdapter = new PortKnockingDBAdapter(helper);
        pfRulesDBAdapter = new PFRulesDBAdapter(helper);
        completionDBAdapter = new CompletionDBAdapter(helper);
        shortcutsTrainDBAdapter = new ShortcutsTrainDBAdapter(helper);
        lastConnectionDBAdapter = new LastConnectionDBAdapter(helper);
        // Takes eleven of the adapters built above plus a new ConnectionChecker; the tag,
        // known-hosts, port-knocking, rules, completion, shortcuts and last-connection adapters
        // are not passed in.
        hostFactory = new HostFactory(hostDBAdapter, groupDBAdapter, localConfigDBAdapter, sshConfigDBAdapter,
                sshConfigIdentityDBAdapter, telnetConfigDBAdapter, telnetConfigIdentityDBAdapter,
                identityDBAdapter, sshKeyDBAdapter, proxyDBAdapter, snippetDBAdapter, new ConnectionChecker());
    }

    /**
     * Each call replaces the instance with one over a new DbHelper rather than reusing the held
     * helper. Callers that kept adapters from the earlier instance go on using the old ones.
     * Synchronized together with reset, so the two never interleave.
     */
    public static synchronized void init(Context context) {
        instance = new SAFactory(context, new DbHelper(context.getApplicationContext(), DbHelper.DATABASE_NAME));
    }

    /**
     * An unsynchronized read of the static field; it returns null before init and the replaced
     * object after reset or a second init.
     */
    public static SAFactory getInstance() {
        return instance;
    }

    /** Starts again with fresh adapters over the same open database, as after a logout. */
    public static synchronized void reset() {
        // The new instance reuses the old context and helper but builds new adapters and a new
        // HostFactory, and its sync helper field starts null, so the next getSyncServiceHelper
        // call makes a new one. Throws NullPointerException if init has never run.
        instance = new SAFactory(instance.context, instance.helper);
    }

    /**
     * Returns the same object as getInstance under a second name.
     */
    public static SAFactory getDbManager() {
        return instance;
    }

    /**
     * Always the application context, whatever context init received.
     */
    public Context getContext() { return context; }

    // The sync under the names its callers use: one helper that starts SyncIntentService.
    private SyncServiceHelper syncServiceHelper;

    /**
     * Makes the sync helper on first use. Synchronizing on this instance means two threads asking
     * at once get the same object. Each factory instance has its own, so after reset a different
     * helper is handed out.
     */
    public synchronized SyncServiceHelper getSyncServiceHelper() {
        if (syncServiceHelper == null) syncServiceHelper = new SyncServiceHelper();
        return syncServiceHelper;
    }

    /**
     * These four aliases and getSettingsRepository all delegate here, so every one of them returns
     * the same lazily made helper.
     */
    public SyncServiceHelper getSyncService() { return getSyncServiceHelper(); }
    public SyncServiceHelper getSyncManager() { return getSyncServiceHelper(); }
    public SyncServiceHelper getSyncHelper() { return getSyncServiceHelper(); }
    public SyncServiceHelper getSynchronizer() { return getSyncServiceHelper(); }

    /** The host list's connection registry; the caller starts the sync after deletes. */
    public ConnectionRegistry createConnectionRegistry(SyncServiceHelper syncServiceHelper) {
        // Each call returns a new registry; nothing is cached in the factory.
        return new ConnectionRegistry();
    }

    /**
     * Plain getters from here on return the fields directly. Several names share one object: the
     * pfRules adapter is returned by six of them, and the chain hosts adapter by five. State kept
     * inside an adapter is therefore seen through every alias.
     */
    public GroupDBAdapter getGroupDBAdapter() { return groupDBAdapter; }
    public HostsDBAdapter getHostDBAdapter() { return hostDBAdapter; }
    public SshConfigDBAdapter getSshConfigDBAdapter() { return sshConfigDBAdapter; }
    public TelnetConfigDBAdapter getTelnetConfigDBAdapter() { return telnetConfigDBAdapter; }
    public LocalConfigDBAdapter getLocalConfigDBAdapter() { return localConfigDBAdapter; }
    public SshConfigIdentityDBAdapter getSshConfigIdentityDBAdapter() { return sshConfigIdentityDBAdapter; }
    public TelnetConfigIdentityDBAdapter getTelnetConfigIdentityDBAdapter() { return telnetConfigIdentityDBAdapter; }
    public IdentityDBAdapter getIdentityDBAdapter() { return identityDBAdapter; }
    public SshKeyDBAdapter getSshKeyDBAdapter() { return sshKeyDBAdapter; }
    public ProxyDBAdapter getProxyDBAdapter() { return proxyDBAdapter; }
    public SnippetDBAdapter getSnippetDBAdapter() { return snippetDBAdapter; }
    public SnippetHostDBAdapter getSnippetHostDBAdapter() { return snippetHostDBAdapter; }
    public TagDBAdapter getTagDBAdapter() { return tagDBAdapter; }
    public TagHostDBAdapter getTagHostDBAdapter() { return tagHostDBAdapter; }
    /**
     * getChainHostDBAdapter and getChainHostsDBAdapter differ by one letter and return the same
     * adapter.
     */
    public ChainHostsDBAdapter getChainHostDBAdapter() { return chainHostsDBAdapter; }
    public ChainHostsDBAdapter getChainHostsDBAdapter() { return chainHostsDBAdapter; }
    public KnownHostsDBAdapter getKnownHostsDBAdapter() { return knownHostsDBAdapter; }
    public PortKnockingDBAdapter getPortKnockingDBAdapter() { return portKnockingDBAdapter; }
    /**
     * getPFRulesDBAdapter and getPfRulesDBAdapter differ only in letter case; the login code calls
     * the second.
     */
    public PFRulesDBAdapter getPFRulesDBAdapter() { return pfRulesDBAdapter; }
    public PFRulesDBAdapter getPfRulesDBAdapter() { return pfRulesDBAdapter; }
    public CompletionDBAdapter getCompletionDBAdapter() { return completionDBAdapter; }
    public ShortcutsTrainDBAdapter getShortcutsTrainDBAdapter() { return shortcutsTrainDBAdapter; }
    public HostFactory getHostFactory() { return hostFactory; }
    public LastConnectionDBAdapter getLastConnectionDBAdapter() { return lastConnectionDBAdapter; }
    public LastConnectionDBAdapter getLastConnectionDbAdapter() { return lastConnectionDBAdapter; }
    /**
     * Both "repository" names return existing objects: the group adapter itself and the
     * HostFactory. No separate repository type is made.
     */
    public GroupDBAdapter getGroupDBRepository() { return groupDBAdapter; }
    public HostFactory getHostsRepository() { return hostFactory; }

    // The same adapters under the names the Kotlin callers use.
    public GroupDBAdapter groupDBAdapter() { return groupDBAdapter; }
    public HostsDBAdapter hostDBAdapter() { return hostDBAdapter; }
    public SshConfigDBAdapter sshConfigDBAdapter() { return sshConfigDBAdapter; }
    public TelnetConfigDBAdapter telnetConfigDBAdapter() { return telnetConfigDBAdapter; }
    public IdentityDBAdapter identityAdapter() { return identityDBAdapter; }
    public SshKeyDBAdapter sshKeyAdapter() { return sshKeyDBAdapter; }
    public ProxyDBAdapter proxyAdapter() { return proxyDBAdapter; }
    public SnippetDBAdapter snippetAdapter() { return snippetDBAdapter; }
    public SnippetHostDBAdapter snippetHostAdapter() { return snippetHostDBAdapter; }
    public TagDBAdapter tagAdapter() { return tagDBAdapter; }
    public TagHostDBAdapter tagHostAdapter() { return tagHostDBAdapter; }
    public ChainHostsDBAdapter chainHostsAdapter() { return chainHostsDBAdapter; }
    public KnownHostsDBAdapter knownHostAdapter() { return knownHostsDBAdapter; }
    public PortKnockingDBAdapter portKnockingAdapter() { return portKnockingDBAdapter; }
    /**
     * This name returns the same pfRules adapter as getPFRulesDBAdapter, getRuleAdapter and
     * getPortForwardingDbAdapter.
     */
    public PFRulesDBAdapter portForwardingRuleAdapter() { return pfRulesDBAdapter; }
    public HostFactory hostFactory() { return hostFactory; }

    // The names other callers use for the same adapters.
    public GroupDBAdapter getGroupAdapter() { return groupDBAdapter; }
    public GroupDBAdapter getGroupsAdapter() { return groupDBAdapter; }
    public HostsDBAdapter getHostAdapter() { return hostDBAdapter; }
    public HostsDBAdapter getHostsAdapter() { return hostDBAdapter; }
    public SshConfigDBAdapter getSshConfigAdapter() { return sshConfigDBAdapter; }
    public TelnetConfigDBAdapter getTelnetConfigAdapter() { return telnetConfigDBAdapter; }
    public SshConfigIdentityDBAdapter getSshConfigIdentityAdapter() { return sshConfigIdentityDBAdapter; }
    public TelnetConfigIdentityDBAdapter getTelnetConfigIdentityAdapter() { return telnetConfigIdentityDBAdapter; }
    public IdentityDBAdapter getIdentityAdapter() { return identityDBAdapter; }
    public SshKeyDBAdapter getSshKeyAdapter() { return sshKeyDBAdapter; }
    public ProxyDBAdapter getProxyAdapter() { return proxyDBAdapter; }
    public SnippetDBAdapter getSnippetAdapter() { return snippetDBAdapter; }
    public TagDBAdapter getTagAdapter() { return tagDBAdapter; }
    /**
     * The words are reversed from getChainHostDBAdapter, but the adapter is the same chain hosts
     * one.
     */
    public ChainHostsDBAdapter getHostChainDBAdapter() { return chainHostsDBAdapter; }
    public KnownHostsDBAdapter getKnownHostAdapter() { return knownHostsDBAdapter; }
    public PortKnockingDBAdapter getPortKnockingAdapter() { return portKnockingDBAdapter; }
    public PFRulesDBAdapter getRuleAdapter() { return pfRulesDBAdapter; }
    public PFRulesDBAdapter getPortForwardingRuleDBAdapter() { return pfRulesDBAdapter; }

    /**
     * This group uses the "Db" spelling and maps one to one onto the "DB" getters above, with the
     * same fields.
     */
    public GroupDBAdapter getGroupDbAdapter() { return groupDBAdapter; }
    public HostsDBAdapter getHostDbAdapter() { return hostDBAdapter; }
    public SshConfigDBAdapter getSshConfigDbAdapter() { return sshConfigDBAdapter; }
    public TelnetConfigDBAdapter getTelnetConfigDbAdapter() { return telnetConfigDBAdapter; }
    public IdentityDBAdapter getIdentityDbAdapter() { return identityDBAdapter; }
    public SshKeyDBAdapter getSshKeyDbAdapter() { return sshKeyDBAdapter; }
    public SnippetDBAdapter getSnippetDbAdapter() { return snippetDBAdapter; }
    public TagDBAdapter getTagDbAdapter() { return tagDBAdapter; }
    public TagHostDBAdapter getTagHostDbAdapter() { return tagHostDBAdapter; }
    public ProxyDBAdapter getProxyDbAdapter() { return proxyDBAdapter; }
    public ChainHostsDBAdapter getChainHostDbAdapter() { return chainHostsDBAdapter; }
    public KnownHostsDBAdapter getKnownHostsDbAdapter() { return knownHostsDBAdapter; }
    public PFRulesDBAdapter getPortForwardingDbAdapter() { return pfRulesDBAdapter; }

    // The DB manager names of the config resolvers.
    public GroupDBAdapter getGroupDb() { return groupDBAdapter; }
    public IdentityDBAdapter getIdentityDb() { return identityDBAdapter; }
    /**
     * The remote-config names return the plain ssh and telnet config adapters; their rows are the
     * SshRemoteConfigDBModel and TelnetRemoteConfigDBModel types used by the Api wrappers below.
     */
    public SshConfigDBAdapter getSshRemoteConfigDb() { return sshConfigDBAdapter; }
    public TelnetConfigDBAdapter getTelnetRemoteConfigDb() { return telnetConfigDBAdapter; }
    public SnippetDBAdapter getSnippetDb() { return snippetDBAdapter; }
    public ProxyDBAdapter getProxyDb() { return proxyDBAdapter; }
    public SshKeyDBAdapter getSshKeyDb() { return sshKeyDBAdapter; }
    public SshConfigIdentityDBAdapter getSshConfigIdentityDb() { return sshConfigIdentityDBAdapter; }
    public TelnetConfigIdentityDBAdapter getTelnetConfigIdentityDb() { return telnetConfigIdentityDBAdapter; }
    // Raw: the config savers post the base config model.
    @SuppressWarnings("rawtypes")
    public ApiAdapterAbstract getTelnetConfigApi() { return new ApiAdapterAbstract<TelnetRemoteConfigDBModel>(telnetConfigDBAdapter) {}; }
    /**
     * The trailing braces make an anonymous subclass, so each call returns a new wrapper object.
     * Nothing is shared between callers except the DB adapter underneath.
     */
    public ApiAdapterAbstract<TelnetConfigIdentityDBModel> getTelnetConfigIdentityApi() { return new ApiAdapterAbstract<TelnetConfigIdentityDBModel>(telnetConfigIdentityDBAdapter) {}; }

    /**
     * Same pattern for every Api getter in this block: a new wrapper per call, built over the
     * factory's single DB adapter for that table.
     */
    public ApiAdapterAbstract<GroupDBModel> getGroupApiAdapter() { return new ApiAdapterAbstract<GroupDBModel>(groupDBAdapter) {}; }
    public ApiAdapterAbstract<HostDBModel> getHostApiAdapter() { return new ApiAdapterAbstract<HostDBModel>(hostDBAdapter) {}; }
    /**
     * Delegates, so it also returns a fresh wrapper on every call, never the one made by an
     * earlier call.
     */
    public ApiAdapterAbstract<HostDBModel> getHostsApiAdapter() { return getHostApiAdapter(); }
    /**
     * Raw like the telnet config API above; the annotation only silences the raw-type warning for
     * this one method.
     */
    @SuppressWarnings("rawtypes")
    public ApiAdapterAbstract getSshConfigApiAdapter() { return new ApiAdapterAbstract<SshRemoteConfigDBModel>(sshConfigDBAdapter) {}; }
    public ApiAdapterAbstract<SshConfigIdentityDBModel> getSshConfigIdentityApiAdapter() { return new ApiAdapterAbstract<SshConfigIdentityDBModel>(sshConfigIdentityDBAdapter) {}; }
    public ApiAdapterAbstract<IdentityDBModel> getIdentityApiAdapter() { return new ApiAdapterAbstract<IdentityDBModel>(identityDBAdapter) {}; }
    public ApiAdapterAbstract<SshKeyDBModel> getSshKeyApiAdapter() { return new ApiAdapterAbstract<SshKeyDBModel>(sshKeyDBAdapter) {}; }
    public ApiAdapterAbstract<ProxyDBModel> getProxyApiAdapter() { return new ApiAdapterAbstract<ProxyDBModel>(proxyDBAdapter) {}; }
    public ApiAdapterAbstract<SnippetDBModel> getSnippetApiAdapter() { return new ApiAdapterAbstract<SnippetDBModel>(snippetDBAdapter) {}; }
    public ApiAdapterAbstract<SnippetHostDBModel> getSnippetHostApiAdapter() { return new ApiAdapterAbstract<SnippetHostDBModel>(snippetHostDBAdapter) {}; }
    public ApiAdapterAbstract<TagDBModel> getTagApiAdapter() { return new ApiAdapterAbstract<TagDBModel>(tagDBAdapter) {}; }
    public ApiAdapterAbstract<TagHostDBModel> getTagHostApiAdapter() { return new ApiAdapterAbstract<TagHostDBModel>(tagHostDBAdapter) {}; }
    public ApiAdapterAbstract<ChainHostsDBModel> getChainHostApiAdapter() { return new ApiAdapterAbstract<ChainHostsDBModel>(chainHostsDBAdapter) {}; }

    /**
     * Constructs a new ProUsersService on every call; the factory keeps no reference to it.
     */
    public com.server.auditor.ssh.client.billing.ProUsersService getProUsersService() { return new com.server.auditor.ssh.client.billing.ProUsersService(); }

    /** The settings are sent by the sync helper (the lock settings' identity sync toggle). */
    public SyncServiceHelper getSettingsRepository() { return getSyncServiceHelper(); }

    /** The identities table, which the identity sync toggle sends again. */
    public IdentityDBAdapter getDatabase() { return identityDBAdapter; }
}
