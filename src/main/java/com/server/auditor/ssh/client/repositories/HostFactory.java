/*
 * Builds a Host for connecting from the database rows that belong to one host id. getHost loads
 * the host row, its group and its local config; a host with a local config becomes a local
 * terminal, any other host is built by buildRemoteHost. That path loads the SSH config and, from
 * it, the identity with its key, the proxy with its identity and the startup snippet, then the
 * Telnet config and its identity, and turns them into SshProperties and TelnetProperties. Each
 * loader returns null for a null id or a missing parent, so a missing link gives a null property
 * rather than an error. ConnectionChecker decides how SSH and Telnet identities are found.
 */
package com.server.auditor.ssh.client.repositories;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LocalConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.LocalConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.models.proxy.ProxyType;
import com.server.auditor.ssh.client.utils.ConnectionChecker;

import kotlin.collections.ArraysKt;

public final class HostFactory {

    /**
     * Only stores its arguments; nothing is read from the database until getHost is called.
     */
    public HostFactory(HostsDBAdapter hostsDBAdapter,
                       GroupDBAdapter groupDBAdapter,
                       LocalConfigDBAdapter localConfigDBAdapter,
                       SshConfigDBAdapter sshConfigDBAdapter,
                       SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter,
                       TelnetConfigDBAdapter telnetConfigDBAdapter,
                       TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter,
                       IdentityDBAdapter identityDBAdapter,
                       SshKeyDBAdapter sshKeyDBAdapter,
                       ProxyDBAdapter proxyDBAdapter,
                       SnippetDBAdapter snippetDBAdapter,
                       ConnectionChecker featureToggleHelper) {
        this.hostsAdapter = hostsDBAdapter;
        this.groupAdapter = groupDBAdapter;
        this.localConfigAdapter = localConfigDBAdapter;
        this.sshConfigAdapter = sshConfigDBAdapter;
        this.sshConfigIdentityAdapter = sshConfigIdentityDBAdapter;
        this.telnetConfigAdapter = telnetConfigDBAdapter;
        this.telnetConfigIdentityAdapter = telnetConfigIdentityDBAdapter;
        this.identityAdapter = identityDBAdapter;
        this.sshKeyAdapter = sshKeyDBAdapter;
        this.proxyAdapter = proxyDBAdapter;
        this.snippetAdapter = snippetDBAdapter;
        this.featureToggleHelper = featureToggleHelper;
    }

    /**
     * Returns null both for a null id and when the adapter finds no row, so callers need only one
     * null check.
     */
    private final HostDBModel loadHostModel(Long hostId) {
        if (hostId != null) {
            HostDBModel host = hostsAdapter.getItemByLocalId(hostId);
            if (host != null) {
                return host;
            }
        }
        return null;
    }

    /**
     * Returns null when the host row is missing; otherwise a local or remote Host, or null when
     * the remote Host cannot be built.
     */
    public final Host getHost(Long hostId) {
        HostDBModel hostModel = loadHostModel(hostId);
        if (hostModel != null) {
            // The group model is passed through as it is and is null when the host has no group id
            // or the row is missing.
            GroupDBModel group = loadGroup(hostModel.getGroupId());
            final LocalConfigDBModel localConfig = loadLocalConfig(hostModel.getLocalConfigId());
            // Only local hosts take their startup snippet from here; remote hosts load theirs from
            // the SSH config inside buildRemoteHost.
            final SnippetDBModel snippet = loadStartupSnippet(localConfig);

            // A host with a local config is a local terminal; otherwise it is built from its SSH/Telnet configs.
            return localConfig != null ? buildLocalHost(hostModel, group, localConfig, snippet) :
                    buildRemoteHost(hostModel, group);
        }
        return null;
    }

    /** The name BaseHostActions and ConnectionTagFormatter call getHost by. */
    public final Host getHostById(Long hostId) {
        return getHost(hostId);
    }

    /** The name the navigation activity calls getHost by. */
    public final Host findHost(Long hostId) {
        return getHost(hostId);
    }

    /**
     * A null id returns at once, without a query.
     */
    private final
    LocalConfigDBModel loadLocalConfig(Long localConfigId) {
        if (localConfigId == null) return null;
        return localConfigAdapter.getItemByLocalId(localConfigId);
    }

    /**
     * A null id returns at once, without a query.
     */
    private final
    GroupDBModel loadGroup(Long groupId) {
        if (groupId == null) return null;
        return groupAdapter.getItemByLocalId(groupId);
    }

    /**
     * Builds a Host whose SSH and Telnet slots are null and whose local properties carry the shell
     * path, shell arguments, charset, color scheme and optional startup snippet.
     */
    private final Host buildLocalHost(HostDBModel hostModel, GroupDBModel group,
                                      LocalConfigDBModel localConfigDBModel,
                                      SnippetDBModel startupSnippetDBModel) {
        SnippetItem snippetItem = null;
        if (startupSnippetDBModel != null) {
            snippetItem = new SnippetItem(startupSnippetDBModel.getTitle(),
                    startupSnippetDBModel.getExpression(),
                    startupSnippetDBModel.getIdInDatabase());
        }
        String hostUrl = hostModel.getAddress();
        String label = hostModel.getTitle();
        // The local config's own id is stored in the properties so the config row can be found
        // again from the Host.
        Long localConfigId = localConfigDBModel.getId();

        String[] localShellAgrsArray = localConfigDBModel.getLocalShellArgc();
        // Stays empty when the config has no argument array.
        String localShellArgs = "";

        if (localShellAgrsArray != null) {
            // Joins the arguments with single spaces and no prefix or suffix; a limit of -1 means
            // every element is kept, so the "..." marker is never added. For example ["-l", "-i"]
            // gives "-l -i", and an empty array gives "".
            localShellArgs = ArraysKt.joinToString(localShellAgrsArray, " ", "",
                    "", -1, "...",
                    null);
        }

        LocalProperties localProperties = new LocalProperties(localConfigId, localConfigDBModel.getColorScheme(),
                null,
                localConfigDBModel.getCharset(),
                snippetItem,
                localConfigDBModel.getLocalShellPath(),
                localShellArgs);

        // The OS type is passed as its enum constant name, and the usage fields (recent connection
        // date, interaction date, use counter) are copied unchanged from the row.
        return new Host(
                hostUrl,
                label,
                null,
                null,
                localProperties,
                group,
                hostModel.getOsModelType().name(),
                hostModel.getIdInDatabase(),
                hostModel.getRecentConnectionDate(),
                hostModel.getInteractionDate(),
                hostModel.getUseCounter(),
                hostModel.getBackspaceType());
    }

    /**
     * Loads the rows in order because each loader needs the row loaded before it: the identity
     * needs the SSH config, the key needs that identity, and the proxy identity needs the proxy.
     */
    private final Host buildRemoteHost(HostDBModel hostModel, GroupDBModel group) {
        SshRemoteConfigDBModel sshConfig = loadSshConfig(hostModel.getSshConfigId());
        IdentityDBModel sshIdentityDBModel = loadSshIdentity(sshConfig);
        SshKeyDBModel sshKeyDBModel = loadSshKey(sshIdentityDBModel);
        ProxyDBModel proxyDBModel = loadProxy(sshConfig);
        IdentityDBModel proxyIdentityDBModel = loadProxyIdentity(proxyDBModel);
        SnippetDBModel startupSnippetDBModel = loadSshSnippet(sshConfig);
        TelnetRemoteConfigDBModel telnetConfig = loadTelnetConfig(hostModel.getTelnetConfigId());
        IdentityDBModel telnetIdentityDBModel = loadTelnetIdentity(telnetConfig);

        // Either properties object is null when its config is missing, so a remote host may carry
        // SSH, Telnet, both or neither.
        SshProperties sshProperties = buildSshProperties(sshConfig, sshIdentityDBModel, sshKeyDBModel,
                proxyDBModel, proxyIdentityDBModel, startupSnippetDBModel);
        TelnetProperties telnetProperties = buildTelnetProperties(telnetConfig, telnetIdentityDBModel);

        Host host;
        // If the Host constructor throws IllegalArgumentException, the whole method returns null
        // instead of passing the exception on.
        try {
            host = new Host(
                    hostModel.getAddress(),
                    hostModel.getTitle(),
                    sshProperties,
                    telnetProperties,
                    null,
                    group,
                    hostModel.getOsModelType().name(),
                    hostModel.getIdInDatabase(),
                    hostModel.getRecentConnectionDate(),
                    hostModel.getInteractionDate(),
                    hostModel.getUseCounter(),
                    hostModel.getBackspaceType());
        } catch (IllegalArgumentException e) {
            host = null;
        }
        // The shared flag is copied only onto a Host that was built, since the failed case has no
        // object to set it on.
        if (host != null) {
            host.setShared(hostModel.isShared());
        }
        return host;
    }

    /**
     * Returns null whenever the SSH config is null, even if an identity, proxy or snippet was
     * passed.
     */
    private final SshProperties buildSshProperties
            (SshRemoteConfigDBModel sshRemoteConfigDBModel, IdentityDBModel identityDBModel,
             SshKeyDBModel sshKeyDBModel,
             ProxyDBModel proxyDBModel,
             IdentityDBModel proxyIdentityDBModel,
             SnippetDBModel snippetDBModel) {
        if (sshRemoteConfigDBModel == null) return null;
        Identity identity = null;
        // The SSH identity is the one identity here that carries the key model, which may itself
        // be null.
        if (identityDBModel != null) {
            identity = new Identity(
                    identityDBModel.getTitle(),
                    identityDBModel.getUsername(),
                    identityDBModel.getPassword(),
                    sshKeyDBModel,
                    identityDBModel.getIdInDatabase(),
                    identityDBModel.isVisible());
        }

        SnippetItem startupSnippet = null;
        if (snippetDBModel != null) {
            startupSnippet = new SnippetItem(
                    snippetDBModel.getTitle(),
                    snippetDBModel.getExpression(),
                    snippetDBModel.getIdInDatabase());
        }

        Identity proxyIdentity = null;
        if (proxyIdentityDBModel != null) {
            // The proxy identity is always built with a null key.
            proxyIdentity = new Identity(proxyIdentityDBModel.getTitle(),
                    proxyIdentityDBModel.getUsername(),
                    proxyIdentityDBModel.getPassword(),
                    null,
                    proxyIdentityDBModel.getIdInDatabase(),
                    proxyIdentityDBModel.isVisible());
        }

        Proxy proxy = null;
        if (proxyDBModel != null) {
            // ProxyType.valueOf needs the stored type to match a constant name exactly and throws
            // IllegalArgumentException otherwise; this runs outside the try in buildRemoteHost, so
            // that exception reaches the caller of getHost.
            proxy = new Proxy(proxyDBModel.getIdInDatabase(),
                    ProxyType.valueOf(proxyDBModel.getType()),
                    proxyDBModel.getHost(),
                    proxyDBModel.getPort(),
                    proxyIdentity);
        }

        // The third argument is always null here, as it is for the local and Telnet properties.
        return new SshProperties(
                sshRemoteConfigDBModel.getPort(),
                sshRemoteConfigDBModel.getColorScheme(),
                null,
                sshRemoteConfigDBModel.getCharset(),
                identity,
                sshRemoteConfigDBModel.getIdInDatabase(),
                startupSnippet,
                proxy,
                sshRemoteConfigDBModel.isUseMosh(),
                sshRemoteConfigDBModel.getMoshServerCommand(),
                sshRemoteConfigDBModel.getEnvironmentVariables(),
                sshRemoteConfigDBModel.isUseAgentForwarding());
    }

    /**
     * A null id returns at once, without a query.
     */
    private final SshRemoteConfigDBModel loadSshConfig(Long remoteConfigId) {
        if (remoteConfigId == null) return null;
        return sshConfigAdapter.getItemByLocalId(remoteConfigId);
    }

    /**
     * Returns null for a null config or when the link in the selected branch is missing.
     */
    private final IdentityDBModel loadSshIdentity(SshRemoteConfigDBModel sshRemoteConfigDBModel) {
        IdentityDBModel result = null;
        if (sshRemoteConfigDBModel == null) return null;
        // With the feature on, the identity is linked through the config-identity table instead of the config itself.
        if (featureToggleHelper.isFeatureEnabled()) {
            // The link row is looked up by the config's getIdInDatabase value.
            SshConfigIdentityDBModel sshConfigIdentityDBModel = sshConfigIdentityAdapter.findItemBySshConfigId(
                    sshRemoteConfigDBModel.getIdInDatabase());
            if (sshConfigIdentityDBModel != null) {
                result = identityAdapter.getItemByLocalId(sshConfigIdentityDBModel.getIdentityId());
            }
        } else {
            if (sshRemoteConfigDBModel.getIdentityId() != null) {
                result = identityAdapter.getItemByLocalId(sshRemoteConfigDBModel.getIdentityId());
            }
        }
        return result;
    }

    /**
     * Returns null when there is no identity or the identity names no key.
     */
    private final SshKeyDBModel loadSshKey(IdentityDBModel identityDBModel) {
        if (identityDBModel == null) return null;
        if (identityDBModel.getSshKeyId() != null) {
            return sshKeyAdapter.getItemByLocalId(identityDBModel.getSshKeyId());
        }
        return null;
    }

    /**
     * Returns null when there is no SSH config or it names no proxy.
     */
    private final ProxyDBModel loadProxy(SshRemoteConfigDBModel sshRemoteConfigDBModel) {
        if (sshRemoteConfigDBModel == null) return null;
        if (sshRemoteConfigDBModel.getProxyId() != null) {
            return proxyAdapter.getItemByLocalId(sshRemoteConfigDBModel.getProxyId());
        }
        return null;
    }

    /**
     * Returns null when there is no proxy or the proxy names no identity.
     */
    private final IdentityDBModel loadProxyIdentity(ProxyDBModel proxyDBModel) {
        return proxyDBModel != null && proxyDBModel.getIdentityId() != null ?
                identityAdapter.getItemByLocalId(proxyDBModel.getIdentityId()) :
                null;
    }

    /**
     * Returns null when there is no SSH config or it names no startup snippet.
     */
    private final SnippetDBModel loadSshSnippet(SshRemoteConfigDBModel sshRemoteConfigDBModel) {
        if (sshRemoteConfigDBModel == null) {
            return null;
        } else if (sshRemoteConfigDBModel.getStartupSnippetId() != null) {
            Long startupSnippetId = sshRemoteConfigDBModel.getStartupSnippetId();
            return snippetAdapter.getItemByLocalId(startupSnippetId);
        } else {
            return null;
        }
    }

    /**
     * Returns null when there is no local config or it names no startup snippet.
     */
    private final SnippetDBModel loadStartupSnippet(LocalConfigDBModel localConfig) {
        return localConfig != null && localConfig.getStartupSnippetId() != null ?
                snippetAdapter.getItemByLocalId(localConfig.getStartupSnippetId()) :
                null;
    }

    /**
     * A null id returns null, without a query.
     */
    private final TelnetRemoteConfigDBModel loadTelnetConfig(Long id) {
        return id != null ? telnetConfigAdapter.getItemByLocalId(id) : null;
    }

    /**
     * Chooses between the link table and the config's own identity id in the same way as
     * loadSshIdentity, using the Telnet link table.
     */
    private final IdentityDBModel loadTelnetIdentity(TelnetRemoteConfigDBModel telnetRemoteConfigDBModel) {
        IdentityDBModel result = null;
        if (telnetRemoteConfigDBModel == null) return null;
        // The link row is looked up by the config's getIdInDatabase value, as on the SSH side.
        if (featureToggleHelper.isFeatureEnabled()) {
            TelnetConfigIdentityDBModel telnetConfigIdentityDBModel = telnetConfigIdentityAdapter.findItemByTelnetConfigId(
                    telnetRemoteConfigDBModel.getIdInDatabase());
            if (telnetConfigIdentityDBModel != null) {
                result = identityAdapter.getItemByLocalId(telnetConfigIdentityDBModel.getIdentityId());
            }
        } else {
            if (telnetRemoteConfigDBModel.getIdentityId() != null) {
                result = identityAdapter.getItemByLocalId(telnetRemoteConfigDBModel.getIdentityId());
            }
        }
        return result;
    }

    /**
     * Returns null whenever the Telnet config is null; a Telnet identity is always built without a
     * key.
     */
    private final TelnetProperties buildTelnetProperties(
            TelnetRemoteConfigDBModel telnetRemoteConfigDBModel, IdentityDBModel identityDBModel) {
        if (telnetRemoteConfigDBModel == null) return null;
        Identity identity = null;
        if (identityDBModel != null) {
            identity = new Identity(
                    identityDBModel.getTitle(),
                    identityDBModel.getUsername(),
                    identityDBModel.getPassword(),
                    null,
                    identityDBModel.getIdInDatabase(),
                    identityDBModel.isVisible());
        }
        return new TelnetProperties(
                telnetRemoteConfigDBModel.getIdInDatabase(),
                telnetRemoteConfigDBModel.getColorScheme(),
                null,
                telnetRemoteConfigDBModel.getCharset(),
                telnetRemoteConfigDBModel.getPort(),
                identity
        );
    }

    /**
     * Each adapter is set once in the constructor and used for lookups by local id.
     */
    private final HostsDBAdapter hostsAdapter;
    private final GroupDBAdapter groupAdapter;
    private final LocalConfigDBAdapter localConfigAdapter;
    private final SshConfigDBAdapter sshConfigAdapter;
    private final SshConfigIdentityDBAdapter sshConfigIdentityAdapter;
    private final TelnetConfigDBAdapter telnetConfigAdapter;
    private final TelnetConfigIdentityDBAdapter telnetConfigIdentityAdapter;
    private final IdentityDBAdapter identityAdapter;
    private final SshKeyDBAdapter sshKeyAdapter;
    private final ProxyDBAdapter proxyAdapter;
    private final SnippetDBAdapter snippetAdapter;
    /**
     * Checked on every SSH and Telnet identity lookup rather than once, so each getHost call uses
     * whatever the checker reports at that moment.
     */
    private final ConnectionChecker featureToggleHelper;
}
