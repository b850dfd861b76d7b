/*
 * Wires ChangeUpdatedAtRepo to the database layer for ServiceLocator's hostsRepository entry.
 * Control is linear: each adapter is fetched from the SAFactory singleton and null-checked in
 * turn, then the dispatcher is taken and the repository constructed. It reads no ServiceLocator
 * entry, so building it never sets off other lazy factories. After reset(), the next
 * getHostsRepository() call rebuilds it from whatever adapters SAFactory returns at that time.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.ChangeUpdatedAtRepo;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PortKnockingDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Builds ChangeUpdatedAtRepo from fifteen DB adapters and a coroutine dispatcher. Runs once, on the
 * first getHostsRepository() call.
 */
final class HostsRepositoryFactory extends Lambda<ChangeUpdatedAtRepo> implements Function0<ChangeUpdatedAtRepo> {

    /**
     * Stateless singleton; each Lazy made by ServiceLocator.reset() wraps this same object, so no
     * state carries over between rebuilds.
     */
    public static final HostsRepositoryFactory INSTANCE = new HostsRepositoryFactory();

    HostsRepositoryFactory() {
        // Arity 0 for the Kotlin Lambda base, matching the no-argument Function0.invoke().
        super(0);
    }

    /**
     * Called by the Lazy's getValue() on first access; if any step throws, no value is stored and
     * the next getHostsRepository() call runs the whole method again from the first adapter.
     */
    @Override
    public final ChangeUpdatedAtRepo invoke() {
        // Fetch order matches the constructor's argument order below, which makes a missing or
        // misplaced adapter easy to spot when the list changes.
        GroupDBAdapter groupDBAdapter = SAFactory.getInstance().getGroupDBAdapter();
        // Throws NullPointerException, with the quoted expression as its message, if SAFactory
        // returns null; every adapter below gets the same check, so a null stops the build at the
        // first adapter that lacks a value.
        Intrinsics.checkNotNullExpressionValue(groupDBAdapter, "SAFactory.getInstance().groupDBAdapter");
        SshConfigDBAdapter sshConfigDBAdapter = SAFactory.getInstance().getSshConfigDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshConfigDBAdapter, "SAFactory.getInstance().sshConfigDBAdapter");
        // TelnetConfig, TagHost, SnippetHost and ChainHosts adapters are fetched here but not in
        // ChangePasswordRepositoryFactory; the other eleven adapters appear in both factories.
        TelnetConfigDBAdapter telnetConfigDBAdapter = SAFactory.getInstance().getTelnetConfigDBAdapter();
        Intrinsics.checkNotNullExpressionValue(telnetConfigDBAdapter, "SAFactory.getInstance().telnetConfigDBAdapter");
        HostsDBAdapter hostsDBAdapter = SAFactory.getInstance().getHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(hostsDBAdapter, "SAFactory.getInstance().hostDBAdapter");
        IdentityDBAdapter identityDBAdapter = SAFactory.getInstance().getIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(identityDBAdapter, "SAFactory.getInstance().identityDBAdapter");
        PFRulesDBAdapter pfRulesDBAdapter = SAFactory.getInstance().getPfRulesDBAdapter();
        Intrinsics.checkNotNullExpressionValue(pfRulesDBAdapter, "SAFactory.getInstance().pfRulesDBAdapter");
        TagDBAdapter tagDBAdapter = SAFactory.getInstance().getTagDBAdapter();
        Intrinsics.checkNotNullExpressionValue(tagDBAdapter, "SAFactory.getInstance().tagDBAdapter");
        TagHostDBAdapter tagHostDBAdapter = SAFactory.getInstance().getTagHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(tagHostDBAdapter, "SAFactory.getInstance().tagHostDBAdapter");
        SnippetHostDBAdapter snippetHostDBAdapter = SAFactory.getInstance().getSnippetHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(snippetHostDBAdapter, "SAFactory.getInstance().snippetHostDBAdapter");
        ProxyDBAdapter proxyDBAdapter = SAFactory.getInstance().getProxyDBAdapter();
        Intrinsics.checkNotNullExpressionValue(proxyDBAdapter, "SAFactory.getInstance().proxyDBAdapter");
        PortKnockingDBAdapter portKnockingDBAdapter = SAFactory.getInstance().getPortKnockingDBAdapter();
        Intrinsics.checkNotNullExpressionValue(portKnockingDBAdapter, "SAFactory.getInstance().portKnockingDBAdapter");
        SnippetDBAdapter snippetDBAdapter = SAFactory.getInstance().getSnippetDBAdapter();
        Intrinsics.checkNotNullExpressionValue(snippetDBAdapter, "SAFactory.getInstance().snippetDBAdapter");
        KnownHostsDBAdapter knownHostsDBAdapter = SAFactory.getInstance().getKnownHostsDBAdapter();
        Intrinsics.checkNotNullExpressionValue(knownHostsDBAdapter, "SAFactory.getInstance().knownHostsDBAdapter");
        ChainHostsDBAdapter chainHostsDBAdapter = SAFactory.getInstance().getChainHostsDBAdapter();
        Intrinsics.checkNotNullExpressionValue(chainHostsDBAdapter, "SAFactory.getInstance().chainHostsDBAdapter");
        SshKeyDBAdapter sshKeyDBAdapter = SAFactory.getInstance().getSshKeyDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshKeyDBAdapter, "SAFactory.getInstance().sshKeyDBAdapter");
        // This dispatcher comes from Dispatchers.IO, not ServiceLocator.getIoDispatcher(), so this
        // repository does not share that single thread.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        // Sixteen arguments with the dispatcher last; the order must match the ChangeUpdatedAtRepo
        // constructor.
        return new ChangeUpdatedAtRepo(groupDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, hostsDBAdapter,
                identityDBAdapter, pfRulesDBAdapter, tagDBAdapter, tagHostDBAdapter, snippetHostDBAdapter, proxyDBAdapter,
                portKnockingDBAdapter, snippetDBAdapter, knownHostsDBAdapter, chainHostsDBAdapter, sshKeyDBAdapter, dispatcher);
    }
}
