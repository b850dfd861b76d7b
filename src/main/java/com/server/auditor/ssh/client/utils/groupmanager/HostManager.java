/*
 * Turns Host models into host rows with linked SSH and Telnet config rows, a chain-host row keyed
 * on the SSH config, and tag links. addHostToDb and updateHostInDb follow the same order: configs,
 * then the chain, then the host, then tags. Each later row needs an id that an earlier step
 * returns. The static config updaters are shared with GroupRepository, and getHostsToMove uses the
 * group adapter to find the root groups of chain hops.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import android.text.TextUtils;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Writes hosts with their SSH and Telnet configs, chain hosts and tags through the Api adapters.
 */
public class HostManager {
    /**
     * Read from SAFactory when the manager is built, so the factory must be ready by then; used
     * only to find root groups.
     */
    protected final GroupDBAdapter mGroupDBAdapter = SAFactory.getInstance().getGroupDBAdapter();

    /** Saves a new host and returns its local id. */
    public long addHostToDb(Host host, ChainingHost chainingHost, List<TagDBModel> tags) {
        // Configs are stored first because the host row is created with their ids.
        Long sshConfigId = SshConfigDbSync.saveConfig(host.getSshProperties());
        Long telnetConfigId = TelnetIdentitySync.saveTelnetProperties(host.getTelnetProperties());
        // The chain is keyed on the SSH config id, not on the host.
        saveChain(sshConfigId, chainingHost);
        HostDBModel model = new HostDBModel(host.getHost(), host.getAlias(), host.getGroupId(), sshConfigId, telnetConfigId, null);
        model.setOsName(host.getOsModelType().name());
        model.setBackspaceType(host.getBackspaceType());
        model.setShared(host.isShared());
        // postItem returns the local id that the tag links need, so tags are saved after it.
        long id = SAFactory.getInstance().getHostApiAdapter().postItem(model);
        TagHostDbSync.saveHostTags(id, tags);
        return id;
    }

    /** Writes the host over the stored one; false when no host has this id. */
    public boolean updateHostInDb(long id, Host host, ChainingHost chainingHost, List<TagDBModel> tags) {
        HostDBModel model = SAFactory.getInstance().getHostDBAdapter().getItemByLocalId(id);
        if (model == null) return false;
        // Each config is updated in place, created or deleted according to the properties; the
        // returned id, possibly null, replaces the link.
        model.setSshConfigId(updateSshConfig(model.getSshConfigId(), host.getSshProperties()));
        model.setTelnetConfigId(updateTelnetConfig(model.getTelnetConfigId(), host.getTelnetProperties()));
        // Uses the updated id: when the SSH config was just deleted it is null and the stored
        // chain is left alone.
        saveChain(model.getSshConfigId(), chainingHost);
        // Unlike addHostToDb, the OS name and backspace type are not rewritten here.
        model.setTitle(host.getAlias());
        model.setAddress(host.getHost());
        model.setGroupId(host.getGroupId());
        model.setShared(host.isShared());
        SAFactory.getInstance().getHostApiAdapter().putItem(model);
        TagHostDbSync.saveHostTags(id, tags);
        return true;
    }

    /**
     * In a shared group, the chain hosts that are unshared or under another root group must move
     * first; the host itself is never listed.
     */
    public Long[] getHostsToMove(Long hostId, Long rootGroupId, ChainingHost chainingHost, boolean isHostGroupShared) {
        List<Long> result = new ArrayList<>();
        // A group that isn't shared, or a host with no chain, needs nothing moved, so an empty
        // array is returned.
        if (isHostGroupShared && chainingHost != null) {
            for (Host hop : chainingHost.getHostList()) {
                Long hopRoot = HostManagerAsyncWrapperKt.getRootGroupId(hop.getGroupId(), mGroupDBAdapter);
                // Example with rootGroupId 5: a shared hop under root 5 stays, while an unshared
                // hop or a shared hop under root 7 is listed. A null hostId, for a host not yet
                // saved, excludes nothing.
                if ((!hop.isShared() || !Objects.equals(rootGroupId, hopRoot))
                        && (hostId == null || hop.getId() != hostId)) {
                    result.add(hop.getId());
                }
            }
        }
        return result.toArray(new Long[0]);
    }

    /** Writes the properties over the config (a new one where there is none); null deletes it. */
    static Long updateSshConfig(Long configId, SshProperties properties) {
        // Three cases. Null properties delete any existing config and unlink it. No config id
        // creates a new one. Otherwise the config is updated in place. Example: id 12 with null
        // properties deletes config 12 and returns null.
        if (properties == null) {
            if (configId != null) SshConfigDbSync.deleteConfig(configId);
            return null;
        }
        return configId == null ? SshConfigDbSync.saveConfig(properties) : SshConfigDbSync.updateConfig(configId, properties, true);
    }

    /**
     * Same three cases as updateSshConfig, for Telnet configs through TelnetIdentitySync.
     */
    static Long updateTelnetConfig(Long configId, TelnetProperties properties) {
        if (properties == null) {
            if (configId != null) TelnetIdentitySync.deleteTelnetConfig(configId);
            return null;
        }
        return configId == null ? TelnetIdentitySync.saveTelnetProperties(properties) : TelnetIdentitySync.updateTelnetConfig(configId, properties, true);
    }

    /** Stores the chain of the SSH config as its host ids; an empty chain removes the stored one. */
    private void saveChain(Long sshConfigId, ChainingHost chainingHost) {
        // Without an SSH config there is nothing to key a chain on.
        if (sshConfigId == null) return;
        ChainHostsDBModel stored = SAFactory.getInstance().getChainHostDBAdapter().getChainHostByConfigId(sshConfigId);
        List<String> ids = new ArrayList<>();
        if (chainingHost != null) {
            // Hop ids are stored in list order as text joined by single spaces, e.g. hops 3 and 9
            // become "3 9".
            for (Host hop : chainingHost.getHostList()) ids.add(String.valueOf(hop.getId()));
        }
        // An empty chain deletes any stored row; otherwise a new row is posted or the stored row's
        // ids are replaced.
        if (ids.isEmpty()) {
            if (stored != null) SAFactory.getInstance().getChainHostApiAdapter().deleteItem(stored);
        } else if (stored == null) {
            SAFactory.getInstance().getChainHostApiAdapter().postItem(new ChainHostsDBModel(sshConfigId, TextUtils.join(" ", ids)));
        } else {
            stored.setHostIds(TextUtils.join(" ", ids));
            SAFactory.getInstance().getChainHostApiAdapter().putItem(stored);
        }
    }
}
