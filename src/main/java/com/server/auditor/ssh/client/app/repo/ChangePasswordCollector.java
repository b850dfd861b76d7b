/*
 * Gathers the locally stored records that are not shared, across ten record kinds, and turns each
 * into an API change-password model that has been passed through the field encryptor. Each public
 * getter pairs one converter with one database adapter and hands them to a private collector. That
 * collector reads the adapter's whole item list, drops shared items, converts the rest, passes
 * each non-null result to encryptFields with its model class and collects it. Hosts and groups
 * also look up their linked SSH config by local id, convert and process it separately, then attach
 * it to the parent model. The collector keeps no state between calls, and each getter asks its
 * adapter for the item list again.
 */
package com.server.auditor.ssh.client.app.repo;

import com.server.auditor.ssh.client.database.adapters.AdapterInterface;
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
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.portknocking.PortKnockingChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagChangePasswordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one converter and one adapter per record kind, plus the SSH config adapter that only the
 * host and group collectors use; all are supplied from outside and fixed at construction.
 */
public final class ChangePasswordCollector {

    /**
     * Used by every collector; each API model, and each attached SSH config, goes through its
     * encryptFields together with the class passed alongside it.
     */
    private final FieldEncryptor encryptor;
    private final ChangePasswordConverters.SshKeyConverter sshKeyConverter;
    private final ChangePasswordConverters.IdentityConverter identityConverter;
    private final ChangePasswordConverters.HostConverter hostConverter;
    private final ChangePasswordConverters.RuleConverter ruleConverter;
    private final ChangePasswordConverters.GroupConverter groupConverter;
    private final ChangePasswordConverters.TagConverter tagConverter;
    private final ChangePasswordConverters.SnippetConverter snippetConverter;
    private final ChangePasswordConverters.PortKnockingConverter portKnockingConverter;
    private final ChangePasswordConverters.KnownHostConverter knownHostConverter;
    private final ChangePasswordConverters.ProxyConverter proxyConverter;
    private final SshKeyDBAdapter sshKeyDbAdapter;
    private final IdentityDBAdapter identityDbAdapter;
    private final HostsDBAdapter hostsDbAdapter;
    private final PFRulesDBAdapter ruleDbAdapter;
    private final GroupDBAdapter groupDbAdapter;
    private final TagDBAdapter tagDbAdapter;
    private final SnippetDBAdapter snippetDbAdapter;
    private final PortKnockingDBAdapter portKnockingDbAdapter;
    private final KnownHostsDBAdapter knownHostsDbAdapter;
    private final ProxyDBAdapter proxyDbAdapter;
    /**
     * Resolves a host's or group's sshConfigId to its stored SSH config record; no other collector
     * reads it.
     */
    private final SshConfigDBAdapter sshConfigDbAdapter;

    /**
     * Stores each argument in the matching field without null checks, so a null argument is not
     * caught here and surfaces, if at all, when the getter that uses it runs.
     */
    public ChangePasswordCollector(FieldEncryptor encryptByAnnotation,
                                   ChangePasswordConverters.SshKeyConverter sshKeyConverter,
                                   ChangePasswordConverters.IdentityConverter identityConverter,
                                   ChangePasswordConverters.HostConverter hostConverter,
                                   ChangePasswordConverters.RuleConverter portForwardingRuleConverter,
                                   ChangePasswordConverters.GroupConverter groupConverter,
                                   ChangePasswordConverters.TagConverter tagConverter,
                                   ChangePasswordConverters.SnippetConverter snippetConverter,
                                   ChangePasswordConverters.PortKnockingConverter portKnockingConverter,
                                   ChangePasswordConverters.KnownHostConverter knownHostConverter,
                                   ChangePasswordConverters.ProxyConverter proxyConverter,
                                   SshKeyDBAdapter sshKeyDBAdapter,
                                   IdentityDBAdapter identityDBAdapter,
                                   HostsDBAdapter hostDBAdapter,
                                   PFRulesDBAdapter portForwardingRuleDBAdapter,
                                   GroupDBAdapter groupDBAdapter,
                                   TagDBAdapter tagDBAdapter,
                                   SnippetDBAdapter snippetDBAdapter,
                                   PortKnockingDBAdapter portKnockingDBAdapter,
                                   KnownHostsDBAdapter knownHostDBAdapter,
                                   ProxyDBAdapter proxyDBAdapter,
                                   SshConfigDBAdapter sshConfigDbAdapter) {
        this.encryptor = encryptByAnnotation;
        this.sshKeyConverter = sshKeyConverter;
        this.identityConverter = identityConverter;
        this.hostConverter = hostConverter;
        this.ruleConverter = portForwardingRuleConverter;
        this.groupConverter = groupConverter;
        this.tagConverter = tagConverter;
        this.snippetConverter = snippetConverter;
        this.portKnockingConverter = portKnockingConverter;
        this.knownHostConverter = knownHostConverter;
        this.proxyConverter = proxyConverter;
        this.sshKeyDbAdapter = sshKeyDBAdapter;
        this.identityDbAdapter = identityDBAdapter;
        this.hostsDbAdapter = hostDBAdapter;
        this.ruleDbAdapter = portForwardingRuleDBAdapter;
        this.groupDbAdapter = groupDBAdapter;
        this.tagDbAdapter = tagDBAdapter;
        this.snippetDbAdapter = snippetDBAdapter;
        this.portKnockingDbAdapter = portKnockingDBAdapter;
        this.knownHostsDbAdapter = knownHostDBAdapter;
        this.proxyDbAdapter = proxyDBAdapter;
        this.sshConfigDbAdapter = sshConfigDbAdapter;
    }

    /**
     * Each getter builds a new list on every call; an IllegalAccessException from encryptFields
     * abandons the whole list, so callers get either every collected model or none.
     */
    public List<SshKeyChangePasswordModel> getSshKeyModels() throws IllegalAccessException {
        return collectKeys(sshKeyConverter, sshKeyDbAdapter);
    }

    public List<IdentityChangePasswordModel> getIdentityModels() throws IllegalAccessException {
        return collectIdentities(identityConverter, identityDbAdapter);
    }

    /**
     * Hosts and groups also receive the SSH config adapter, because their collectors attach each
     * item's linked config to its model.
     */
    public List<HostChangePasswordModel> getHostModels() throws IllegalAccessException {
        return collectHosts(hostConverter, hostsDbAdapter, sshConfigDbAdapter);
    }

    public List<RuleChangePasswordModel> getRuleModels() throws IllegalAccessException {
        return collectRules(ruleConverter, ruleDbAdapter);
    }

    public List<GroupChangePasswordModel> getGroupModels() throws IllegalAccessException {
        return collectGroups(groupConverter, groupDbAdapter, sshConfigDbAdapter);
    }

    public List<TagChangePasswordModel> getTagModels() throws IllegalAccessException {
        return collectTags(tagConverter, tagDbAdapter);
    }

    public List<SnippetChangePasswordModel> getSnippetModels() throws IllegalAccessException {
        return collectSnippets(snippetConverter, snippetDbAdapter);
    }

    public List<PortKnockingChangePasswordModel> getPortKnockingModels() throws IllegalAccessException {
        return collectPortKnockings(portKnockingConverter, portKnockingDbAdapter);
    }

    public List<KnownHostChangePasswordModel> getKnownHostModels() throws IllegalAccessException {
        return collectKnownHosts(knownHostConverter, knownHostsDbAdapter);
    }

    public List<ProxyChangePasswordModel> getProxyModels() throws IllegalAccessException {
        return collectProxies(proxyConverter, proxyDbAdapter);
    }

    /**
     * Items that are not SyncableModel count as unshared, so they are always collected; for
     * syncable items the result follows their own isShared flag.
     */
    private boolean isShared(Object model) {
        return model instanceof SyncableModel && ((SyncableModel) model).isShared();
    }

    /**
     * Generic collector for keys, with the same body as the other single-model collectors. It
     * walks the adapter's items in the order the adapter returns them, so the output keeps that
     * order minus skipped entries. For example, three stored keys of which one is shared and one
     * converts to null yield a list holding one model.
     */
    private List<SshKeyChangePasswordModel> collectKeys(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        // Kept raw because toApiModel returns Object; the elements are treated as the declared
        // model type only where callers read them.
        List apiModels = new ArrayList<>();
        // The cast list's items go unchanged to isShared and toApiModel.
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            // Shared items are skipped before conversion, so neither the converter nor the
            // encryptor sees them.
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            // A null from the converter drops the item silently: nothing is added and
            // encryptFields is not called.
            if (apiModel != null) {
                // The model is processed in place before it is added, so every element of the
                // returned list has already been through encryptFields.
                encryptor.encryptFields(apiModel, SshKeyChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        return apiModels;
    }

    /**
     * Same flow as collectKeys, with IdentityChangePasswordModel as the class given to
     * encryptFields.
     */
    private List<IdentityChangePasswordModel> collectIdentities(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        List apiModels = new ArrayList<>();
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, IdentityChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        return apiModels;
    }

    /**
     * Typed collector: besides converting each unshared host, it resolves the host's SSH config
     * and converts it with the same converter. It then processes the config against the SshConfig
     * class and stores it in the host model's mSshConfig.
     */
    private List<HostChangePasswordModel> collectHosts(ChangePasswordConverters.HostConverter converter,
                                                       HostsDBAdapter adapter,
                                                       SshConfigDBAdapter sshConfigDbAdapter) throws IllegalAccessException {
        List<HostChangePasswordModel> apiModels = new ArrayList<>();
        List<HostDBModel> dbModels = adapter.getItemList(null);
        for (HostDBModel dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            SshRemoteConfigDBModel sshConfigDBItem = null;
            // Without an sshConfigId there is no lookup and the config stays null. An id whose
            // record the adapter does not find, if it returns null, has the same effect.
            if (dbItem.getSshConfigId() != null) {
                Long sshConfigId = dbItem.getSshConfigId();
                sshConfigDBItem = sshConfigDbAdapter.getItemByLocalId(sshConfigId);
            }

            // The host is converted even when no config was found; the two conversions do not
            // depend on each other.
            HostChangePasswordModel apiModel = converter.toApiModel(dbItem);
            HostChangePasswordModel.SshConfig sshConfigApiModel = null;
            if (sshConfigDBItem != null) {
                sshConfigApiModel = converter.toSshConfigApiModel(sshConfigDBItem);
            }

            // The host model goes through encryptFields before this loop assigns mSshConfig. The
            // config gets its own pass below, with its own class.
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, HostChangePasswordModel.class);
                // Added before mSshConfig is set; the list holds the same object, so the later
                // assignment shows in the returned element.
                apiModels.add(apiModel);
            }

            // If the host converted to null, a non-null config is still processed here but is then
            // discarded, since there is no model to attach it to.
            if (sshConfigApiModel != null) {
                encryptor.encryptFields(sshConfigApiModel, HostChangePasswordModel.SshConfig.class);
            }

            // Assigns even when sshConfigApiModel is null, replacing anything the converter may
            // have put in mSshConfig.
            if (apiModel != null) {
                apiModel.mSshConfig = sshConfigApiModel;
            }
        }
        return apiModels;
    }

    /**
     * Mirrors collectHosts for groups. Each unshared group has its linked SSH config resolved by
     * local id, converted, processed against GroupChangePasswordModel.SshConfig and attached, with
     * the same null handling and the same order.
     */
    private List<GroupChangePasswordModel> collectGroups(ChangePasswordConverters.GroupConverter converter,
                                                         GroupDBAdapter adapter,
                                                         SshConfigDBAdapter sshConfigAdapter) throws IllegalAccessException {
        List<GroupChangePasswordModel> apiModels = new ArrayList<>();
        List<GroupDBModel> dbModels = adapter.getItemList(null);
        for (GroupDBModel dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            SshRemoteConfigDBModel sshConfigDBItem = null;
            if (dbItem.getSshConfigId() != null) {
                Long sshConfigId = dbItem.getSshConfigId();
                sshConfigDBItem = sshConfigAdapter.getItemByLocalId(sshConfigId);
            }

            GroupChangePasswordModel apiModel = converter.toApiModel(dbItem);
            GroupChangePasswordModel.SshConfig sshConfigApiModel = null;
            if (sshConfigDBItem != null) {
                sshConfigApiModel = converter.toSshConfigApiModel(sshConfigDBItem);
            }
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, GroupChangePasswordModel.class);
                apiModels.add(apiModel);
            }
            if (sshConfigApiModel != null) {
                encryptor.encryptFields(sshConfigApiModel, GroupChangePasswordModel.SshConfig.class);
            }
            // As with hosts, the group model is already in the list, so attaching the config here
            // updates the returned element.
            if (apiModel != null) {
                apiModel.mSshConfig = sshConfigApiModel;
            }
        }
        return apiModels;
    }

    /**
     * Same flow as collectKeys for rules, processed against RuleChangePasswordModel.
     */
    private List<RuleChangePasswordModel> collectRules(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        List apiModels = new ArrayList<>();
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, RuleChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        return apiModels;
    }

    /**
     * Same flow as collectKeys for tags, processed against TagChangePasswordModel.
     */
    private List<TagChangePasswordModel> collectTags(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        List apiModels = new ArrayList<>();
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, TagChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        return apiModels;
    }

    /**
     * Same flow as collectKeys for snippets, processed against SnippetChangePasswordModel.
     */
    private List<SnippetChangePasswordModel> collectSnippets(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        List apiModels = new ArrayList<>();
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, SnippetChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        return apiModels;
    }

    /**
     * Same flow as collectKeys, processed against PortKnockingChangePasswordModel.
     */
    private List<PortKnockingChangePasswordModel> collectPortKnockings(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        List apiModels = new ArrayList<>();
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, PortKnockingChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        return apiModels;
    }

    /**
     * Same flow as collectKeys for known hosts, processed against KnownHostChangePasswordModel.
     */
    private List<KnownHostChangePasswordModel> collectKnownHosts(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        List apiModels = new ArrayList<>();
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, KnownHostChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        return apiModels;
    }

    /**
     * Same flow as collectKeys for proxies, processed against ProxyChangePasswordModel.
     */
    private List<ProxyChangePasswordModel> collectProxies(
            ChangePasswordConverters.ConverterToApi converter,
            AdapterInterface adapter) throws IllegalAccessException {
        List apiModels = new ArrayList<>();
        List<DatabaseItem> dbModels = (List<DatabaseItem>) adapter.getItemList(null);
        for (DatabaseItem dbItem : dbModels) {
            if (isShared(dbItem)) {
                continue;
            }
            Object apiModel = converter.toApiModel(dbItem);
            if (apiModel != null) {
                encryptor.encryptFields(apiModel, ProxyChangePasswordModel.class);
                apiModels.add(apiModel);
            }
        }
        // An adapter that returns an empty list yields an empty, non-null list; a null from
        // getItemList would throw when the loop starts.
        return apiModels;
    }

}
