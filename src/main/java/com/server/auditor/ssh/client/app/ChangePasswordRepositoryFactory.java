/*
 * Assembles the ChangePasswordCollector that ServiceLocator caches behind
 * getChangePasswordRepository(). The call runs top to bottom: a new encryption chain is built
 * (EncryptionHelper into RemoteCipher into FieldEncryptor), ten converters are constructed with no
 * arguments, eleven adapters are fetched from the SAFactory singleton and null-checked, and
 * everything goes positionally into the collector. No other ServiceLocator entry is read, so no
 * dispatcher, Gson or API key provider reaches the collector from here. The factory runs on the
 * first getter call after each reset(), and what it captures stays fixed in that collector until a
 * later reset() leads to a new one.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.app.repo.ChangePasswordCollector;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PortKnockingDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.encryption.EncryptionHelper;
import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.encryption.RemoteCipher;
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ChangePasswordRepositoryFactory extends Lambda<ChangePasswordCollector> implements Function0<ChangePasswordCollector> {

    /**
     * Stateless singleton; reset() wraps this same object in each new Lazy, so a rebuild after
     * reset() reuses the factory but yields a fresh collector.
     */
    public static final ChangePasswordRepositoryFactory INSTANCE = new ChangePasswordRepositoryFactory();

    ChangePasswordRepositoryFactory() {
        // Arity 0 tells the Kotlin Lambda base this is a no-argument function, matching
        // Function0.invoke(), which LazyKt.lazy calls as the initializer.
        super(0);
    }

    @Override
    public final ChangePasswordCollector invoke() {
        // Created per build; it feeds RemoteCipher, which in turn feeds the FieldEncryptor below.
        EncryptionHelper encryptionHelper = new EncryptionHelper();
        RemoteCipher remoteCipher = new RemoteCipher(encryptionHelper);
        // The flag is read only here. Since the collector is cached, a later change to
        // TermiusStorage's encryption flag does not reach this FieldEncryptor.
        boolean isStrict = TermiusStorage.getInstance().getEncryptionFlag();
        // The FieldEncryptor is the only encryption object handed to the collector, carrying the
        // cipher and the strict flag read above.
        FieldEncryptor fieldEncryptor = new FieldEncryptor(remoteCipher, isStrict);
        // Ten converters, each built with no arguments, so none of them touches storage, the
        // encryptor or SAFactory while being constructed.
        ChangePasswordConverters.SshKeyConverter sshKeyConverter = new ChangePasswordConverters.SshKeyConverter();
        ChangePasswordConverters.IdentityConverter identityConverter = new ChangePasswordConverters.IdentityConverter();
        ChangePasswordConverters.HostConverter hostConverter = new ChangePasswordConverters.HostConverter();
        ChangePasswordConverters.RuleConverter ruleConverter = new ChangePasswordConverters.RuleConverter();
        ChangePasswordConverters.GroupConverter groupConverter = new ChangePasswordConverters.GroupConverter();
        ChangePasswordConverters.TagConverter tagConverter = new ChangePasswordConverters.TagConverter();
        ChangePasswordConverters.SnippetConverter snippetConverter = new ChangePasswordConverters.SnippetConverter();
        ChangePasswordConverters.PortKnockingConverter portKnockingConverter = new ChangePasswordConverters.PortKnockingConverter();
        ChangePasswordConverters.KnownHostConverter knownHostConverter = new ChangePasswordConverters.KnownHostConverter();
        ChangePasswordConverters.ProxyConverter proxyConverter = new ChangePasswordConverters.ProxyConverter();

        // SAFactory.getInstance() is looked up again for every adapter; all eleven come from
        // whatever SAFactory holds at the moment this factory runs.
        SshKeyDBAdapter sshKeyDBAdapter = SAFactory.getInstance().getSshKeyDBAdapter();
        // checkNotNullExpressionValue throws NullPointerException with the quoted text as its
        // message when the adapter is null, so a missing adapter stops the build here rather than
        // failing later inside the collector; the Lazy then stays unbuilt and the next getter call
        // retries.
        Intrinsics.checkNotNullExpressionValue(sshKeyDBAdapter, "SAFactory.getInstance().sshKeyDBAdapter");
        IdentityDBAdapter identityDBAdapter = SAFactory.getInstance().getIdentityDBAdapter();
        Intrinsics.checkNotNullExpressionValue(identityDBAdapter, "SAFactory.getInstance().identityDBAdapter");
        HostsDBAdapter hostsDBAdapter = SAFactory.getInstance().getHostDBAdapter();
        Intrinsics.checkNotNullExpressionValue(hostsDBAdapter, "SAFactory.getInstance().hostDBAdapter");
        PFRulesDBAdapter pFRulesDBAdapter = SAFactory.getInstance().getPfRulesDBAdapter();
        Intrinsics.checkNotNullExpressionValue(pFRulesDBAdapter, "SAFactory.getInstance().pfRulesDBAdapter");
        GroupDBAdapter groupDBAdapter = SAFactory.getInstance().getGroupDBAdapter();
        Intrinsics.checkNotNullExpressionValue(groupDBAdapter, "SAFactory.getInstance().groupDBAdapter");
        TagDBAdapter tagDBAdapter = SAFactory.getInstance().getTagDBAdapter();
        Intrinsics.checkNotNullExpressionValue(tagDBAdapter, "SAFactory.getInstance().tagDBAdapter");
        SnippetDBAdapter snippetDBAdapter = SAFactory.getInstance().getSnippetDBAdapter();
        Intrinsics.checkNotNullExpressionValue(snippetDBAdapter, "SAFactory.getInstance().snippetDBAdapter");
        PortKnockingDBAdapter portKnockingDBAdapter = SAFactory.getInstance().getPortKnockingDBAdapter();
        Intrinsics.checkNotNullExpressionValue(portKnockingDBAdapter, "SAFactory.getInstance().portKnockingDBAdapter");
        KnownHostsDBAdapter knownHostsDBAdapter = SAFactory.getInstance().getKnownHostsDBAdapter();
        Intrinsics.checkNotNullExpressionValue(knownHostsDBAdapter, "SAFactory.getInstance().knownHostsDBAdapter");
        ProxyDBAdapter proxyDBAdapter = SAFactory.getInstance().getProxyDBAdapter();
        Intrinsics.checkNotNullExpressionValue(proxyDBAdapter, "SAFactory.getInstance().proxyDBAdapter");
        // SshConfigDBAdapter is the one adapter without a matching converter above: ten converters
        // against eleven adapters.
        SshConfigDBAdapter sshConfigDBAdapter = SAFactory.getInstance().getSshConfigDBAdapter();
        Intrinsics.checkNotNullExpressionValue(sshConfigDBAdapter, "SAFactory.getInstance().sshConfigDBAdapter");
        // Twenty-two arguments, grouped as the encryptor, the ten converters in the order created,
        // then the eleven adapters in the order fetched; the list must match the
        // ChangePasswordCollector constructor position by position.
        return new ChangePasswordCollector(
            fieldEncryptor,
            sshKeyConverter,
            identityConverter,
            hostConverter,
            ruleConverter,
            groupConverter,
            tagConverter,
            snippetConverter,
            portKnockingConverter,
            knownHostConverter,
            proxyConverter,
            sshKeyDBAdapter,
            identityDBAdapter,
            hostsDBAdapter,
            pFRulesDBAdapter,
            groupDBAdapter,
            tagDBAdapter,
            snippetDBAdapter,
            portKnockingDBAdapter,
            knownHostsDBAdapter,
            proxyDBAdapter,
            sshConfigDBAdapter);
    }
}
