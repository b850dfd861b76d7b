/*
 * Resolves the SSH settings a host inherits from its group chain and merges them into the host.
 * buildSshProperties follows parent links upward from a group and reads each group's SSH config,
 * filling every setting that is still unset, so the nearest group that defines a value wins.
 * Identities, snippets and proxies are loaded from their own tables. For each group,
 * ConnectionChecker.isOnline() picks the identity source: a separate config-to-identity link
 * record when online, or the identity id stored on the config itself when offline. patchHostConfig
 * calls buildSshProperties for the host's group and folds the result into the host's own
 * properties.
 */
package com.server.auditor.ssh.client.utils.groupconfig;

import static com.server.auditor.ssh.client.app.SAFactory.getDbManager;

import android.text.TextUtils;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.utils.ConnectionChecker;

public class SshConfigResolver {

    public static SshProperties buildSshProperties(Long parentGroupId) {
        DbAdapterAbstract groupDbAdapter = getDbManager().getGroupDb();
        getDbManager().getIdentityDb();
        DbAdapterAbstract sshRemoteConfigDBAdapter = getDbManager().getSshRemoteConfigDb();
        DbAdapterAbstract snippetDBAdapter = getDbManager().getSnippetDb();
        DbAdapterAbstract proxyDBAdapter = getDbManager().getProxyDb();

        SshProperties tempConfig = new SshProperties();

        // Walk up the group hierarchy; values from the nearest group win
        while (parentGroupId != null) {
            GroupDBModel groupDBModel = (GroupDBModel) groupDbAdapter.getItemByLocalId(parentGroupId);

            if (groupDBModel != null && groupDBModel.getSshConfigId() != null) {
                SshRemoteConfigDBModel sshRemoteConfigDBModel = (SshRemoteConfigDBModel) sshRemoteConfigDBAdapter.getItemByLocalId(groupDBModel.getSshConfigId());

                if (sshRemoteConfigDBModel != null) {
                    // Agent forwarding is OR-ed across the chain: any group that enables it turns
                    // it on, and no later group can turn it back off.
                    if (tempConfig.isUseAgentForwarding() == null || !tempConfig.isUseAgentForwarding()) {
                        if (sshRemoteConfigDBModel.isUseAgentForwarding() != null && sshRemoteConfigDBModel.isUseAgentForwarding()) {
                            tempConfig.setUseAgentForwarding(true);
                        }
                    }

                    // A port of 0 counts as unset, so the walk keeps looking; e.g. nearest group
                    // port 0 and its parent 2222 gives 2222.
                    if (tempConfig.getPort() == null && sshRemoteConfigDBModel.getPort() != null && sshRemoteConfigDBModel.getPort() != 0)
                        tempConfig.setPort(sshRemoteConfigDBModel.getPort());

                    // The mosh server command is taken from the same group that first enables
                    // mosh, so the flag and command always come from one config.
                    if (!tempConfig.isUseMosh() && sshRemoteConfigDBModel.isUseMosh() != null && sshRemoteConfigDBModel.isUseMosh()) {
                        tempConfig.setUseMosh(true);
                        tempConfig.setMoshServerCommand(sshRemoteConfigDBModel.getMoshServerCommand());
                    }

                    // If the nearest config's scheme is null, this assigns null and leaves the
                    // scheme open for an ancestor to fill.
                    if (tempConfig.getColorScheme() == null)
                        tempConfig.setColorScheme(sshRemoteConfigDBModel.getColorScheme());

                    // Null and empty charsets both count as unset here.
                    if (TextUtils.isEmpty(tempConfig.getCharset()))
                        tempConfig.setCharset(sshRemoteConfigDBModel.getCharset());

                    // The first identity found becomes the result. Deeper groups only fill a
                    // missing username, password or key into it, only while it is hidden, and only
                    // from hidden source identities.
                    if (new ConnectionChecker().isOnline()) {
                        applyIdentityFromSshConfig(tempConfig, sshRemoteConfigDBModel.getIdInDatabase());
                    } else {
                        applyIdentity(tempConfig, sshRemoteConfigDBModel);
                    }

                    // A snippet id whose row is missing leaves the snippet null, so a farther
                    // group can still supply one.
                    if (tempConfig.getStartupSnippet() == null && sshRemoteConfigDBModel.getStartupSnippetId() != null) {
                        SnippetDBModel snippetDBModel = (SnippetDBModel) snippetDBAdapter.getItemByLocalId(sshRemoteConfigDBModel.getStartupSnippetId());
                        SnippetItem snippetItem = snippetDBModel != null ? new SnippetItem(snippetDBModel) : null;
                        tempConfig.setStartupSnippet(snippetItem);
                    }

                    // Same rule as the snippet: a proxy id with no row sets null, which does not
                    // block an ancestor's proxy.
                    if (tempConfig.getProxy() == null && sshRemoteConfigDBModel.getProxyId() != null) {
                        ProxyDBModel proxyDBModel = (ProxyDBModel) proxyDBAdapter.getItemByLocalId(sshRemoteConfigDBModel.getProxyId());
                        Proxy proxy = proxyDBModel != null ? new Proxy(proxyDBModel) : null;
                        tempConfig.setProxy(proxy);
                    }

                    // An empty variables string is skipped rather than taken as a value.
                    if (tempConfig.getEnvironmentVariables() == null && !TextUtils.isEmpty(sshRemoteConfigDBModel.getEnvironmentVariables())) {
                        tempConfig.setEnvironmentVariables(sshRemoteConfigDBModel.getEnvironmentVariables());
                    }
                }
            }

            // A missing group row ends the walk; otherwise the loop moves on to the parent,
            // stopping at a null parent id.
            if (groupDBModel != null)
                parentGroupId = groupDBModel.getParentGroupId();
            else
                parentGroupId = null;
        }
        return tempConfig;
    }

    /**
     * Offline identity path, using the identity id stored directly on the config model. With no
     * identity chosen yet, the referenced identity is converted and adopted. With a hidden
     * identity already chosen, its gaps are filled from this config's identity.
     */
    private static void applyIdentity(SshProperties sshProperties, SshRemoteConfigDBModel sshRemoteConfigDBModel) {
        DbAdapterAbstract identityDBAdapter = getDbManager().getIdentityDb();
        Identity identity = sshProperties.getIdentity();

        if (identity == null) {
            if (sshRemoteConfigDBModel.getIdentityId() != null) {
                IdentityDBModel currentIdentityDBModel = (IdentityDBModel) identityDBAdapter.getItemByLocalId(sshRemoteConfigDBModel.getIdentityId());
                if (currentIdentityDBModel != null) {
                    sshProperties.setIdentity(currentIdentityDBModel.convertToIdentity());
                }
            }
        } else {
            if (!identity.isVisible()) {
                fillIdentityFromRemoteModel(identity, sshRemoteConfigDBModel);
            }
        }
    }

    /**
     * Merges group-inherited SSH settings into the host and returns the same host object. Local
     * hosts get the inherited values applied to their local properties and return early. Otherwise
     * mosh and agent forwarding are switched on first, then patchConfig applies the rest, and a
     * null or 0 port becomes 22. A host without SSH properties receives the inherited set, or an
     * empty SshProperties when it has no group.
     */
    public static Host patchHostConfig(Host host) {
        SshProperties sshProperties = null;
        if (host.getGroup() != null)
            sshProperties = buildSshProperties(host.getGroup().getIdInDatabase());

        if (host.getType() == ConnectionType.local && sshProperties != null) {
            host.getLocalProperties().patchConfig(sshProperties);
            return host;
        }

        if (host.getType() != ConnectionType.local && sshProperties != null && host.getSshProperties() != null) {
            if (!host.getSshProperties().isUseMosh() && sshProperties.isUseMosh()) {
                host.getSshProperties().setUseMosh(sshProperties.isUseMosh());
                host.getSshProperties().setMoshServerCommand(sshProperties.getMoshServerCommand());
            }

            // Boolean.TRUE.equals covers the inherited flag being null, which happens when no
            // group in the chain enabled forwarding.
            if (!host.getSshProperties().isUseAgentForwarding() && Boolean.TRUE.equals(sshProperties.isUseAgentForwarding()))
                host.getSshProperties().setUseAgentForwarding(true);
        }

        if (host.getSshProperties() != null) {
            if (sshProperties != null) {
                host.getSshProperties().patchConfig(sshProperties);
            }

            // Only hosts that already had SSH properties get this port default; the else branch
            // below returns without it.
            if (host.getSshProperties().getPort() == null || host.getSshProperties().getPort() == 0)
                host.getSshProperties().setPort(22);

            return host;
        } else {
            if (sshProperties != null) {
                host.setConfig(ConnectionType.ssh, sshProperties);
                return host;
            }
            host.setConfig(ConnectionType.ssh, new SshProperties());
            return host;
        }
    }

    /**
     * Fills gaps in a hidden identity from the identity named by a config-identity link record.
     * Visible source identities are skipped, and only an empty username or password or a null SSH
     * key is filled, so values taken from nearer groups are not overwritten.
     */
    private static void fillIdentityFromDb(Identity resultIdentity, SshConfigIdentityDBModel configIdentityDBModel) {
        if (configIdentityDBModel == null) {
            return;
        }
        IdentityDBModel identityDBModel = getDbManager().getIdentityDb().getItemByLocalId(configIdentityDBModel.getIdentityId());
        if (identityDBModel == null || identityDBModel.isVisible()) {
            return;
        }

        if (TextUtils.isEmpty(resultIdentity.getUsername()) && !TextUtils.isEmpty(identityDBModel.getUsername())) {
            resultIdentity.setUsername(identityDBModel.getUsername());
        }
        if (TextUtils.isEmpty(resultIdentity.getPassword()) && !TextUtils.isEmpty(identityDBModel.getPassword())) {
            resultIdentity.setPassword(identityDBModel.getPassword());
        }
        if (resultIdentity.getSshKey() == null && identityDBModel.getSshKeyId() != null) {
            resultIdentity.setSshKey(getDbManager().getSshKeyDb().getItemByLocalId(identityDBModel.getSshKeyId()));
        }
    }

    /**
     * Does the same gap filling as fillIdentityFromDb, but reads the source identity id from the
     * config model rather than a link record. A null model or a null identity id leaves the result
     * unchanged.
     */
    private static void fillIdentityFromRemoteModel(Identity resultIdentity, SshRemoteConfigDBModel sshRemoteConfigDBModel) {
        if (sshRemoteConfigDBModel == null || sshRemoteConfigDBModel.getIdentityId() == null) {
            return;
        }
        IdentityDBModel identityDBModel = getDbManager().getIdentityDb().getItemByLocalId(sshRemoteConfigDBModel.getIdentityId());
        if (identityDBModel == null || identityDBModel.isVisible()) {
            return;
        }

        if (TextUtils.isEmpty(resultIdentity.getUsername()) && !TextUtils.isEmpty(identityDBModel.getUsername())) {
            resultIdentity.setUsername(identityDBModel.getUsername());
        }
        if (TextUtils.isEmpty(resultIdentity.getPassword()) && !TextUtils.isEmpty(identityDBModel.getPassword())) {
            resultIdentity.setPassword(identityDBModel.getPassword());
        }
        if (resultIdentity.getSshKey() == null && identityDBModel.getSshKeyId() != null) {
            resultIdentity.setSshKey(getDbManager().getSshKeyDb().getItemByLocalId(identityDBModel.getSshKeyId()));
        }
    }

    /**
     * Online identity path: finds the link record for this config id, then either adopts its
     * identity when none is chosen yet or fills gaps in a hidden chosen identity. A null config id
     * or a missing link leaves the properties unchanged.
     */
    private static void applyIdentityFromSshConfig(SshProperties resultSshProperties, Long sshConfigId) {
        SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter = getDbManager().getSshConfigIdentityDb();
        DbAdapterAbstract identityDBAdapter = getDbManager().getIdentityDb();

        if (sshConfigId != null) {
            SshConfigIdentityDBModel sshConfigIdentityDBModel = sshConfigIdentityDBAdapter.findItemBySshConfigId(sshConfigId);
            Identity identity = resultSshProperties.getIdentity();
            if (identity == null) {
                if (sshConfigIdentityDBModel != null) {
                    IdentityDBModel currentIdentityDBModel = (IdentityDBModel) identityDBAdapter.getItemByLocalId(sshConfigIdentityDBModel.getIdentityId());
                    if (currentIdentityDBModel != null) {
                        resultSshProperties.setIdentity(currentIdentityDBModel.convertToIdentity());
                    }
                }
            } else {
                if (!identity.isVisible()) {
                    fillIdentityFromDb(identity, sshConfigIdentityDBModel);
                }
            }
        }
    }
}
