/*
 * Persists SSH config records and their proxy, identity and startup snippet links through the API
 * adapters. Where the identity link lives depends on ConnectionChecker.isVaultEnabled(): with
 * vault on, a separate SshConfigIdentity record joins config and identity and the config's own
 * identity id stays null; otherwise the config record holds the identity id itself. saveConfig
 * saves the proxy and identity first so their ids can be linked, updateConfig copies fields onto
 * the stored record and reconciles identity, proxy and snippet before one final write, and
 * deleteConfig removes proxy, hidden identity, chain-host record and config. Identities that are
 * not visible are treated as part of the config.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.base.BaseRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.utils.ConnectionChecker;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

public class SshConfigDbSync {

    public static Long saveConfig(SshProperties sshProperties) {
        if (sshProperties == null){
            return null;
        }

        ConnectionChecker connectionChecker = new ConnectionChecker();
        // The vault flag is read once per call and decides where the identity link is stored.
        final boolean isVault = connectionChecker.isVaultEnabled();
        // saveProxy returns the existing id for an already stored proxy, and the id is written
        // back onto the proxy object before toDBModel is called.
        Long proxyId = ProxyDbSync.saveProxy(sshProperties.getProxy());
        if (sshProperties.getProxy() != null && proxyId != null) {
            sshProperties.getProxy().setId(proxyId);
        }

        Long identityId = IdentitySync.saveIdentity(sshProperties.getIdentity());
        if(sshProperties.getIdentity() != null && identityId != null){
            sshProperties.getIdentity().setId(identityId);
        }

        BaseRemoteConfigDBModel dbSshProperties = sshProperties.toDBModel();

        // In vault mode the config carries no identity id; the link is posted as a join record
        // afterwards, since it needs the new config's id.
        if(!isVault){
            dbSshProperties.setIdentityId(identityId);
        }else{
            dbSshProperties.setIdentityId(null);
        }

        // The id postItem returns is both the result and the config side of the join record.
        Long savedSshConfigId = SAFactory.getInstance().getSshConfigApiAdapter().postItem(dbSshProperties);
        if(isVault && identityId != null){
            SAFactory
                    .getInstance()
                    .getSshConfigIdentityApiAdapter()
                    .postItem(new SshConfigIdentityDBModel(savedSshConfigId, identityId));
        }

        return savedSshConfigId;
    }

    public static void deleteConfig(long configId) {
        SshRemoteConfigDBModel dbModel = SAFactory.getInstance().getSshConfigDBAdapter().getItemByLocalId(configId);
        // An unknown config id is a no-op.
        if (dbModel == null) return;

        // deleteProxy also deletes the proxy's hidden identity.
        if (dbModel.getProxyId() != null) {
            ProxyDbSync.deleteProxy(dbModel.getProxyId());
        }

        // In vault mode this lookup also deletes the join record as a side effect.
        Long identityId = getConfigIdentityId(dbModel);

        if(identityId != null){
            IdentityDBModel identityDBModel = SAFactory.getInstance().getIdentityDBAdapter().getItemByLocalId(identityId);
            // Only a hidden identity is deleted; a visible one is left in place.
            if (identityDBModel != null && !identityDBModel.isVisible()) {
                IdentitySync.deleteIdentity(identityDBModel.getIdInDatabase());
            }
        }

        // The chain-host record that refers to this config, if any, is deleted before the config
        // itself.
        ApiAdapterAbstract chainHostApiAdapter = SAFactory.getInstance().getChainHostApiAdapter();
        ChainHostsDBModel chainHostsDBModel = SAFactory
                .getInstance()
                .getChainHostDBAdapter()
                .getChainHostByConfigId(dbModel.getIdInDatabase());

        if(chainHostsDBModel != null){
            chainHostApiAdapter.deleteItem(chainHostsDBModel);
        }

        SAFactory.getInstance().getSshConfigApiAdapter().deleteItem(dbModel);
    }

    /**
     * Returns the identity id linked to the config, from the join record in vault mode or from the
     * config's own field otherwise; in vault mode the join record found is deleted.
     */
    private static Long getConfigIdentityId(SshRemoteConfigDBModel configDBModel) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        final boolean isVault = connectionChecker.isVaultEnabled();

        Long deprecatedIdentityId = null;
        if (isVault) {
            ApiAdapterAbstract sshConfigIdentityApiAdapter = SAFactory
                    .getInstance()
                    .getSshConfigIdentityApiAdapter();
            SshConfigIdentityDBModel sshConfigIdentityDBModel = SAFactory
                    .getInstance()
                    .getSshConfigIdentityDBAdapter()
                    .findItemBySshConfigId(configDBModel.getIdInDatabase());

            if(sshConfigIdentityDBModel != null) {
                deprecatedIdentityId = sshConfigIdentityDBModel.getIdentityId();
                sshConfigIdentityApiAdapter.deleteItem(sshConfigIdentityDBModel);
            }
        } else {
            deprecatedIdentityId = configDBModel.getIdentityId();
        }

        return deprecatedIdentityId;
    }

    /**
     * Copies only scalar connection settings; identity, proxy, snippet and record ids are left
     * untouched, and the same object is returned.
     */
    private static SshRemoteConfigDBModel copyConfigProperties(SshRemoteConfigDBModel dbModel,
                                                               SshProperties sshProperties){

        dbModel.setCharset(sshProperties.getCharset());
        dbModel.setColorScheme(sshProperties.getColorScheme());
        dbModel.setFontSize(sshProperties.getFontSize());
        dbModel.setIsCursorBlink(sshProperties.isCursorBlink());
        dbModel.setIsPortForwarding(sshProperties.isIsPortForwarding());
        dbModel.setPort(sshProperties.getPort());
        dbModel.setKeepAlivePackages(sshProperties.getKeepAlivePackages());
        dbModel.setStrictCheckHostKey(sshProperties.isStrictCheckHostKey());
        dbModel.setTimeout(sshProperties.getTimeout());
        dbModel.setUseSshKey(sshProperties.isUseSshKey());
        dbModel.setUseMosh(sshProperties.isUseMosh());
        dbModel.setUseAgentForwarding(sshProperties.isUseAgentForwarding());
        dbModel.setEnvironmentVariables(sshProperties.getEnvironmentVariables());
        dbModel.setMoshServerCommand(sshProperties.getMoshServerCommand());

        return dbModel;
    }

    private static void saveConfigModel(SshRemoteConfigDBModel dbModel){
        // A shared config is written only when storage allows editing shared data; otherwise the
        // write is skipped, although identity and proxy changes made earlier in updateConfig have
        // already been written.
        if (dbModel.isShared() && !TermiusStorage.getInstance().canEditSharedData()) {
            return;
        }

        SAFactory
                .getInstance()
                .getSshConfigApiAdapter()
                .putItem(dbModel);
    }

    /**
     * The event is always sent; the flag is only forwarded as its first argument.
     */
    private static void notifyConfigChanged(boolean isAvailable){
        AnalyticsTracker
                .getInstance()
                .sendIdentityChangedEvent(isAvailable,
                        TermiusStorage.getInstance().getAccountPlanType(),
                        TermiusStorage.getInstance().getTeamRole(),
                        TermiusStorage.getInstance().getSubscriptionStatus());
    }

    /**
     * The stored record must exist: the result of getItemByLocalId is used without a null check.
     */
    public static long updateConfig(long oldConfigId, SshProperties sshProperties, boolean shouldNotifyConfigChanged) {
        ConnectionChecker connectionChecker = new ConnectionChecker();
        final boolean isVault = connectionChecker.isVaultEnabled();

        SshRemoteConfigDBModel dbModel = SAFactory.getInstance().getSshConfigDBAdapter().getItemByLocalId(oldConfigId);

        copyConfigProperties(dbModel, sshProperties);

        dbModel.setIdOnServer(dbModel.getIdOnServer());
        dbModel.setShared(dbModel.isShared());
        // Vault mode writes the join record right away through its own adapter, while non-vault
        // mode only sets the identity id on dbModel, which is written at the end; dbModel is
        // passed as both the source of the old id and the target of the new one.
        if(isVault) {
            updateConfigIdentity(oldConfigId, sshProperties, shouldNotifyConfigChanged);
        }else {
            updateConfigIdentityLink(sshProperties, dbModel, dbModel);
        }

        updateConfigProxy(sshProperties, dbModel);

        // Snippet cases: stored 5 and new 7 gives 7, no new snippet clears the link, nothing
        // stored and new 3 gives 3, and stored 5 with new 5 leaves it as is.
        if (sshProperties.getStartupSnippet() != null
                && dbModel.getStartupSnippetId() != null
                && sshProperties.getStartupSnippet().getId() != dbModel.getStartupSnippetId()) {

            dbModel.setStartupSnippetId(sshProperties.getStartupSnippet().getId());
        } else if(sshProperties.getStartupSnippet() == null) {
            dbModel.setStartupSnippetId(null);
        } else if (dbModel.getStartupSnippetId() == null) {
            dbModel.setStartupSnippetId(sshProperties.getStartupSnippet().getId());
        }

        // One write covers the copied fields, the identity and proxy links and the snippet link.
        saveConfigModel(dbModel);

        // The record keeps its local id, so the id passed in comes back.
        return dbModel.getIdInDatabase();
    }

    private static void updateConfigIdentity(long oldConfigId, SshProperties sshProperties, boolean shouldNotifyConfigChanged) {
        ApiAdapterAbstract sshConfigIdentityApiAdapter = SAFactory
                .getInstance()
                .getSshConfigIdentityApiAdapter();
        SshConfigIdentityDBModel sshConfigIdentityDBModel = SAFactory
                .getInstance()
                .getSshConfigIdentityDBAdapter()
                .findItemBySshConfigId(oldConfigId);

        // Without an identity in the properties, an existing join record gets the id
        // updateIdentity returns, or is deleted when that id is null.
        if (sshProperties.getIdentity() == null) {
            if (sshConfigIdentityDBModel != null) {
                Long identityId = IdentitySync.updateIdentity(sshConfigIdentityDBModel.getIdentityId(), sshProperties);

                if(identityId != null) {
                    sshConfigIdentityDBModel.setIdentityId(identityId);
                    sshConfigIdentityApiAdapter.putItem(sshConfigIdentityDBModel);
                }else {
                    sshConfigIdentityApiAdapter.deleteItem(sshConfigIdentityDBModel);
                }
            }
        } else {
            if (sshConfigIdentityDBModel != null) {
                long deprecatedIdentityId = sshConfigIdentityDBModel.getIdentityId();
                IdentityDBModel deprecatedIdentityDBModel = SAFactory
                        .getInstance()
                        .getIdentityDBAdapter()
                        .getItemByLocalId(deprecatedIdentityId);

                // New identity hidden: an old hidden identity is edited in place; an old visible
                // one is kept and a newly saved identity is linked, or the join is deleted if
                // saving gives no id; if the old one is missing nothing changes.
                if(!sshProperties.getIdentity().isVisible()) {
                    if(deprecatedIdentityDBModel != null && !deprecatedIdentityDBModel.isVisible()) {
                        IdentitySync.updateIdentity(deprecatedIdentityId, sshProperties);
                    }else {
                        if(deprecatedIdentityDBModel != null) {
                            Long identityId = IdentitySync.saveIdentity(sshProperties.getIdentity());
                            notifyConfigChanged(shouldNotifyConfigChanged);
                            if (identityId != null) {
                                sshConfigIdentityDBModel.setIdentityId(identityId);
                                sshConfigIdentityApiAdapter.putItem(sshConfigIdentityDBModel);
                            } else {
                                sshConfigIdentityApiAdapter.deleteItem(sshConfigIdentityDBModel);
                            }
                        }
                    }
                }else {
                    // New identity visible: the join is relinked when the ids differ, then an old
                    // hidden identity is deleted.
                    if(sshProperties.getIdentity().getId() != sshConfigIdentityDBModel.getIdentityId()){
                        notifyConfigChanged(shouldNotifyConfigChanged);
                        sshConfigIdentityDBModel.setIdentityId(sshProperties.getIdentity().getId());
                        sshConfigIdentityApiAdapter.putItem(sshConfigIdentityDBModel);
                    }

                    if(deprecatedIdentityDBModel != null && !deprecatedIdentityDBModel.isVisible()) {
                        IdentitySync.deleteIdentity(deprecatedIdentityId);
                    }
                }
            } else {
                // No join record yet: the identity is saved and a join record for this config is
                // posted only when the save returns an id.
                Long identityId = IdentitySync.saveIdentity(sshProperties.getIdentity());
                if (identityId != null) {
                    notifyConfigChanged(shouldNotifyConfigChanged);
                    SshConfigIdentityDBModel model = new SshConfigIdentityDBModel(oldConfigId, identityId);
                    sshConfigIdentityApiAdapter.postItem(model);
                }
            }
        }
    }

    /**
     * Non-vault link update: the old identity id is read from mainDbModel and the new one is set
     * on childDbModel; with no identity in the properties and no old link, nothing changes.
     */
    private static void updateConfigIdentityLink(SshProperties sshProperties, SshRemoteConfigDBModel mainDbModel, SshRemoteConfigDBModel childDbModel) {
        if (sshProperties.getIdentity() == null){
            if (mainDbModel.getIdentityId() != null) {
                Long identityId = IdentitySync.updateIdentity(mainDbModel.getIdentityId(), sshProperties);
                childDbModel.setIdentityId(identityId);
            }
        } else {
            Long identityId;
            Long deprecatedIdentityId = mainDbModel.getIdentityId();
            //check if the config already references an identity
            if (deprecatedIdentityId != null) {
                IdentityDBModel identityDBModel = SAFactory
                        .getInstance()
                        .getIdentityDBAdapter()
                        .getItemByLocalId(deprecatedIdentityId);

                // Same id with a hidden old identity is edited in place; a different id with a
                // hidden old one deletes it and saves the new one; a visible old one is kept while
                // the new one is saved; a missing old one goes through updateIdentity on the old
                // id.
                if(sshProperties.getIdentity().getId() == deprecatedIdentityId && identityDBModel != null && !identityDBModel.isVisible()) {
                    identityId = IdentitySync.updateIdentity(deprecatedIdentityId, sshProperties);
                }else if(identityDBModel != null && !identityDBModel.isVisible()){
                    IdentitySync.deleteIdentity(deprecatedIdentityId);
                    identityId = IdentitySync.saveIdentity(sshProperties.getIdentity());
                }else if(identityDBModel != null && identityDBModel.isVisible()){
                    identityId = IdentitySync.saveIdentity(sshProperties.getIdentity());
                }else {
                    identityId = IdentitySync.updateIdentity(deprecatedIdentityId, sshProperties);
                }
            }else {
                identityId = IdentitySync.saveIdentity(sshProperties.getIdentity());
            }

            childDbModel.setIdentityId(identityId);
        }
    }

    private static void updateConfigProxy(SshProperties sshProperties, SshRemoteConfigDBModel dbModel) {
        if (sshProperties.getProxy() != null) {
            if (dbModel.getProxyId() != null) {
                // The stored proxy id is forced onto the incoming proxy so updateProxy edits the
                // existing record instead of returning a non-positive id unchanged.
                if (dbModel.getProxyId() != sshProperties.getProxy().getId()) {
                    sshProperties.getProxy().setId(dbModel.getProxyId());
                }
                dbModel.setProxyId(ProxyDbSync.updateProxy(sshProperties.getProxy()));
            } else {
                dbModel.setProxyId(ProxyDbSync.saveProxy(sshProperties.getProxy()));
            }
        } else {
            // Removing the proxy deletes the stored record, and its hidden identity with it,
            // before the link is cleared.
            if (dbModel.getProxyId() != null) {
                ProxyDbSync.deleteProxy(dbModel.getProxyId());
            }

            dbModel.setProxyId(null);
        }
    }
}
