/*
 * Classifies a group by the remote config kinds that it and its ancestors carry. It follows parent
 * links from the given group id and notes whether any level has an SSH config id or a Telnet
 * config id. The two flags then map to a ConnectionType, with none when neither appears or the id
 * is null.
 */
package com.server.auditor.ssh.client.utils.groupconfig;

import static com.server.auditor.ssh.client.app.SAFactory.getDbManager;

import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.connections.ConnectionType;

public class ConnectionTypeResolver {

    public static ConnectionType resolveConnectionType(Long groupId) {
        DbAdapterAbstract groupAdapter = getDbManager().getGroupDb();
        boolean isSsh = false;
        boolean isTelnet = false;
        // Walk up the group hierarchy collecting which config types are present
        while (groupId != null) {
            GroupDBModel groupDBModel = (GroupDBModel) groupAdapter.getItemByLocalId(groupId);

            if (groupDBModel != null) {
                if (groupDBModel.getSshConfigId() != null) {
                    isSsh = true;
                }

                if (groupDBModel.getTelnetConfigId() != null) {
                    isTelnet = true;
                }

                // Both flags can only go from false to true, so once both are seen no further
                // ancestor can change the answer.
                if (isSsh && isTelnet) {
                    return ConnectionType.both_ssh_telnet;
                }
            }

            // A group id with no stored row ends the walk, as does reaching a group whose parent
            // id is null.
            if (groupDBModel != null)
                groupId = groupDBModel.getParentGroupId();
            else
                groupId = null;
        }

        if (isSsh) {
            return ConnectionType.ssh;
        } else if (isTelnet) {
            return ConnectionType.telnet;
        } else {
            return ConnectionType.none;
        }
    }

}
