/*
 * Resolves the Telnet settings a host inherits from its group chain and merges them into the host.
 * buildTelnetProperties follows parent links upward from a group and fills each setting that is
 * still unset, so the nearest group that defines a value wins. For each group,
 * ConnectionChecker.isOnline() picks the identity source: a config-to-identity link record, or the
 * id stored on the config. patchHostConfig applies the resolved set to a host's local or Telnet
 * properties.
 */
package com.server.auditor.ssh.client.utils.groupconfig;

import static com.server.auditor.ssh.client.app.SAFactory.getDbManager;

import android.text.TextUtils;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.utils.ConnectionChecker;

public class TelnetConfigResolver {

    public static TelnetProperties buildTelnetProperties(Long parentGroupId) {
        DbAdapterAbstract groupDbAdapter = getDbManager().getGroupDb();
        getDbManager().getIdentityDb();
        DbAdapterAbstract telnetRemoteConfigDbAdapter = getDbManager().getTelnetRemoteConfigDb();

        TelnetProperties tempConfig = new TelnetProperties();

        // Walk up the group hierarchy; values from the nearest group win
        while (parentGroupId != null) {
            GroupDBModel groupDBModel = (GroupDBModel) groupDbAdapter.getItemByLocalId(parentGroupId);

            if (groupDBModel != null && groupDBModel.getTelnetConfigId() != null) {
                TelnetRemoteConfigDBModel telnetRemoteConfigDBModel = (TelnetRemoteConfigDBModel) telnetRemoteConfigDbAdapter.getItemByLocalId(groupDBModel.getTelnetConfigId());
                // Port 0 counts as unset, so a farther group with a real port still applies; e.g.
                // nearest 0 and parent 23 gives 23.
                if (tempConfig.getPort() == null && telnetRemoteConfigDBModel.getPort() != null && telnetRemoteConfigDBModel.getPort() != 0)
                    tempConfig.setPort(telnetRemoteConfigDBModel.getPort());

                // A null scheme from a near group is copied as null and can still be filled by an
                // ancestor.
                if (tempConfig.getColorScheme() == null)
                    tempConfig.setColorScheme(telnetRemoteConfigDBModel.getColorScheme());

                if (tempConfig.getFontSize() == null && telnetRemoteConfigDBModel.getFontSize() != null)
                    tempConfig.setFontSize(telnetRemoteConfigDBModel.getFontSize());

                // Null and empty charsets both count as unset here.
                if (TextUtils.isEmpty(tempConfig.getCharset()))
                    tempConfig.setCharset(telnetRemoteConfigDBModel.getCharset());

                // The first identity found becomes the result. Deeper groups only fill a missing
                // username or password into it, only while it is hidden, and only from hidden
                // source identities.
                if (new ConnectionChecker().isOnline()) {
                    applyIdentityFromTelnetConfig(tempConfig, telnetRemoteConfigDBModel.getIdInDatabase());
                } else {
                    applyIdentity(tempConfig, telnetRemoteConfigDBModel);
                }
            }

            // A missing group row or a null parent id ends the walk.
            if (groupDBModel != null)
                parentGroupId = groupDBModel.getParentGroupId();
            else
                parentGroupId = null;
        }
        return tempConfig;
    }

    /**
     * Offline identity path, using the identity id stored on the config. It adopts the referenced
     * identity when none is chosen yet; otherwise it fills a hidden chosen identity's gaps.
     */
    private static void applyIdentity(TelnetProperties telnetProperties, TelnetRemoteConfigDBModel telnetRemoteConfigDBModel) {
        DbAdapterAbstract identityDBAdapter = getDbManager().getIdentityDb();
        Identity identity = telnetProperties.getIdentity();

        if (identity == null) {
            if (telnetRemoteConfigDBModel.getIdentityId() != null) {
                IdentityDBModel currentIdentityDBModel = (IdentityDBModel) identityDBAdapter.getItemByLocalId(telnetRemoteConfigDBModel.getIdentityId());
                if (currentIdentityDBModel != null) {
                    telnetProperties.setIdentity(currentIdentityDBModel.convertToIdentity());
                }
            }
        } else {
            if (!identity.isVisible()) {
                fillIdentityFromRemoteModel(identity, telnetRemoteConfigDBModel);
            }
        }
    }

    /**
     * Merges inherited Telnet settings into the host and returns the same host. Local hosts have
     * them applied to their local properties and return early. A host with Telnet properties gets
     * patchConfig with the inherited set when one exists, and no default port is set on this path.
     * A host without Telnet properties receives the inherited set, or an empty TelnetProperties
     * when it has no group.
     */
    public static Host patchHostConfig(Host host) {
        TelnetProperties telnetProperties = null;
        if (host.getGroup() != null)
            telnetProperties = buildTelnetProperties(host.getGroup().getIdInDatabase());

        if (host.getType() == ConnectionType.local && telnetProperties != null) {
            host.getLocalProperties().patchConfig(telnetProperties);
            return host;
        }


        if (host.getTelnetProperties() != null) {
            if (telnetProperties != null) {
                host.getTelnetProperties().patchConfig(telnetProperties);
            }
            return host;
        } else {
            if (telnetProperties != null) {
                host.setConfig(ConnectionType.telnet, telnetProperties);
                return host;
            }
            host.setConfig(ConnectionType.telnet, new TelnetProperties());
            return host;
        }
    }

    /**
     * Copies a hidden source identity's username and password into empty fields of the result; no
     * SSH key is copied on this path. A visible source identity, a null model or a null identity
     * id leaves the result unchanged.
     */
    private static void fillIdentityFromRemoteModel(Identity resultIdentity, TelnetRemoteConfigDBModel telnetRemoteConfigDBModel) {
        if (telnetRemoteConfigDBModel == null || telnetRemoteConfigDBModel.getIdentityId() == null) {
            return;
        }
        IdentityDBModel identityDBModel = getDbManager().getIdentityDb().getItemByLocalId(telnetRemoteConfigDBModel.getIdentityId());
        if (identityDBModel == null || identityDBModel.isVisible()) {
            return;
        }

        if (TextUtils.isEmpty(resultIdentity.getUsername()) && !TextUtils.isEmpty(identityDBModel.getUsername())) {
            resultIdentity.setUsername(identityDBModel.getUsername());
        }
        if (TextUtils.isEmpty(resultIdentity.getPassword()) && !TextUtils.isEmpty(identityDBModel.getPassword())) {
            resultIdentity.setPassword(identityDBModel.getPassword());
        }

    }
    /**
     * Does the same gap filling as fillIdentityFromRemoteModel, with the source identity id read
     * from a config-identity link record instead.
     */
    private static void fillIdentityFromDb(Identity resultIdentity, TelnetConfigIdentityDBModel configIdentityDBModel) {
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
    }

    /**
     * Online identity path: looks up the link record by Telnet config id, then either adopts its
     * identity when none is chosen yet or fills gaps in a hidden chosen identity. A null config id
     * does nothing.
     */
    private static void applyIdentityFromTelnetConfig(TelnetProperties resultTelnetProperties, Long telnetConfigId) {
        TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter = getDbManager().getTelnetConfigIdentityDb();
        DbAdapterAbstract identityDBAdapter = getDbManager().getIdentityDb();

        if (telnetConfigId != null) {
            TelnetConfigIdentityDBModel sshConfigIdentityDBModel = telnetConfigIdentityDBAdapter.findItemByTelnetConfigId(telnetConfigId);
            Identity identity = resultTelnetProperties.getIdentity();
            if (identity == null) {
                if (sshConfigIdentityDBModel != null) {
                    IdentityDBModel currentIdentityDBModel = (IdentityDBModel) identityDBAdapter.getItemByLocalId(sshConfigIdentityDBModel.getIdentityId());
                    if (currentIdentityDBModel != null) {
                        resultTelnetProperties.setIdentity(currentIdentityDBModel.convertToIdentity());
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
