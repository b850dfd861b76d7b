/*
 * Host-list helpers built on HostManager: a display title for a host, and deletion of a stored
 * host by its local id.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import android.text.TextUtils;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;

/** The stored hosts (connections) as the host list acts on them. */
public class ConnectionRegistry extends HostManager {

    /** The alias, or the address when the host has none. */
    public static String getHostTitle(Host host) {
        // A null or empty alias falls back to the address.
        return TextUtils.isEmpty(host.getAlias()) ? host.getHost() : host.getAlias();
    }

    /**
     * Deletes the host: its configs, its tag links and its row are marked deleted for the next
     * sync. An unknown id does nothing.
     */
    public void closeConnection(int hostId) {
        HostDBModel model = SAFactory.getInstance().getHostDBAdapter().getItemByLocalId(hostId);
        if (model == null) return;
        // Each config is deleted only when the host has one, so a host with SSH only skips the
        // Telnet step.
        if (model.getSshConfigId() != null) SshConfigDbSync.deleteConfig(model.getSshConfigId());
        if (model.getTelnetConfigId() != null) TelnetIdentitySync.deleteTelnetConfig(model.getTelnetConfigId());
        // Saving an empty tag list clears the host's tag links.
        TagHostDbSync.saveHostTags(hostId, new ArrayList<>());
        // The host row goes last, after the records that point to it.
        SAFactory.getInstance().getHostApiAdapter().deleteItem(model);
    }
}
