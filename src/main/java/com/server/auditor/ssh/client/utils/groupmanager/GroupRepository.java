/*
 * Writes group rows through the group Api adapter, keeping each group's SSH and Telnet config rows
 * in step and starting a full sync after cloud saves and batch deletes. saveToCloud and saveLocal
 * share their config handling with HostManager and the config sync helpers. applyBatchAction walks
 * each group's subgroups and hosts through deleteGroup before it reports the target group to the
 * listener. The listener and the sync helper are fixed at construction.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import android.content.Context;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseHostActions;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import java.util.List;

/** Saves and deletes groups, marking the rows for sync. */
public class GroupRepository {
    /**
     * May be null; saveParentId then reports nothing.
     */
    private final BaseHostActions.Callback2 listener;
    private final SyncServiceHelper syncServiceHelper;

    public GroupRepository(Context context, BaseHostActions.Callback2 listener, SyncServiceHelper syncServiceHelper) {
        this.listener = listener;
        this.syncServiceHelper = syncServiceHelper;
    }

    /**
     * Writes a stored group over its row (keeping its server id) and starts a full sync. A group
     * made from settings (no config link of its own) has them written into its config rows, as a
     * host's are.
     */
    public void saveToCloud(GroupDBModel group) {
        // Read by local id so the written row keeps the stored server id and update time rather
        // than the model's own; null when nothing is stored under that id.
        GroupDBModel stored = SAFactory.getInstance().getGroupDBAdapter().getItemByLocalId(group.getIdInDatabase());
        if (stored != null) {
            group.setIdOnServer(stored.getIdOnServer());
            group.setUpdatedAtTime(stored.getUpdatedAtTime());
        }
        // With no stored row the old config id is null, so updateSshConfig makes a new config when
        // there are properties and returns null when there are none; a group that already links a
        // config keeps that link untouched.
        if (group.getSshConfigId() == null) {
            group.setSshConfigId(HostManager.updateSshConfig(stored == null ? null : stored.getSshConfigId(), group.getSshProperties()));
        }
        if (group.getTelnetConfigId() == null) {
            group.setTelnetConfigId(HostManager.updateTelnetConfig(stored == null ? null : stored.getTelnetConfigId(), group.getTelnetProperties()));
        }
        // Written before the sync starts so the full sync sees the updated row.
        SAFactory.getInstance().getGroupApiAdapter().putItem(group);
        syncServiceHelper.startFullSync();
    }

    /** Stores a new group, with config rows for its settings as above; its local id is set on the model. */
    public void saveLocal(GroupDBModel group) {
        // Config ids are set before postItem so the new row links them.
        if (group.getSshConfigId() == null) group.setSshConfigId(SshConfigDbSync.saveConfig(group.getSshProperties()));
        if (group.getTelnetConfigId() == null) {
            group.setTelnetConfigId(TelnetIdentitySync.saveTelnetProperties(group.getTelnetProperties()));
        }
        // postItem returns the new local id, which later saveToCloud calls use to find this row.
        group.setIdInDatabase(SAFactory.getInstance().getGroupApiAdapter().postItem(group));
    }

    /** The list is shown at the saved group's parent. */
    public void saveParentId(Long parentGroupId) {
        if (listener != null) listener.onFinished(parentGroupId);
    }

    /**
     * Deletes the groups. With moveContent their hosts and subgroups go to targetGroup; without
     * it they are deleted with them. The list then shows targetGroup and a full sync starts.
     */
    public void applyBatchAction(List<GroupDBModel> groups, Long targetGroup, boolean moveContent) {
        // Each group is handled fully, contents and configs, before the next; the list update and
        // the sync follow only after all of them are done.
        for (GroupDBModel group : groups) {
            deleteGroup(group, targetGroup, moveContent);
        }
        saveParentId(targetGroup);
        syncServiceHelper.startFullSync();
    }

    /**
     * Order is subgroups, then hosts, then the group's own config rows, and the group row last.
     * Example with moveContent: a group holding subgroup S and host H leaves S and H under
     * targetGroup, S keeps its own contents, and only the group itself is deleted.
     */
    private void deleteGroup(GroupDBModel group, Long targetGroup, boolean moveContent) {
        SAFactory factory = SAFactory.getInstance();
        // Only direct children are read; without moveContent the recursion reaches every level,
        // deleting the deepest subgroups before their parents.
        for (GroupDBModel child : factory.getGroupDBAdapter().getItemsListByGroupId(group.getIdInDatabase())) {
            if (moveContent) {
                child.setParentGroupId(targetGroup);
                factory.getGroupApiAdapter().putItem(child);
            } else {
                deleteGroup(child, targetGroup, false);
            }
        }
        ConnectionRegistry registry = new ConnectionRegistry();
        // All hosts that are not deleted are scanned and filtered by group id; a host with no
        // group is skipped.
        for (HostDBModel host : factory.getHostDBAdapter().getItemListWhichNotDeleted()) {
            if (host.getGroupId() == null || host.getGroupId() != group.getIdInDatabase()) continue;
            if (moveContent) {
                host.setGroupId(targetGroup);
                factory.getHostApiAdapter().putItem(host);
            } else {
                // Without moveContent the host's open connection is closed by its local id cast to
                // int; the host row is not written here.
                registry.closeConnection((int) host.getIdInDatabase());
            }
        }
        // Config rows go before the group row, and only the ones the group links.
        if (group.getSshConfigId() != null) SshConfigDbSync.deleteConfig(group.getSshConfigId());
        if (group.getTelnetConfigId() != null) TelnetIdentitySync.deleteTelnetConfig(group.getTelnetConfigId());
        factory.getGroupApiAdapter().deleteItem(group);
    }
}
