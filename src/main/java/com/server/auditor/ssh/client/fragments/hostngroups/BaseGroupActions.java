/*
 * Turns list selection callbacks into group actions. A single id is loaded from the group database
 * adapter and passed to performSingleAction. A batch of ids is filtered and passed to
 * performBatchAction. Subclasses supply both actions; this class only decides which groups qualify
 * and which parent id goes with the batch.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.callbacks.ItemActionCallback;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGroupActions implements ItemActionCallback {

    private boolean hasTeamPermission() {
        return TermiusStorage.getInstance().canEditSharedItems();
    }

    @Override
    public void onItemsSelected(long[] ids, boolean isMove) {
        // Ids of zero or below are skipped. A shared group is kept only when team editing of
        // shared items is allowed; unshared groups are always kept.
        List<GroupDBModel> toMove = new ArrayList<>();
        Long targetGroup = null;

        for (long id : ids) {
            if (id > 0) {
                GroupDBModel group = SAFactory.getInstance()
                        .getGroupDBAdapter()
                        .getItemByLocalId(id);
                if (group.isShared()) {
                    if (hasTeamPermission()) {
                        toMove.add(group);
                    }
                } else {
                    toMove.add(group);
                }

                // The target becomes the first non-null parent id among the loaded groups,
                // including groups the permission check left out. It stays null when every parent
                // is null.
                if (targetGroup == null) {
                    targetGroup = group.getParentGroupId();
                }
            }
        }
        // When no group qualifies, the batch action is not called at all.
        if (toMove.size() > 0) {
            performBatchAction(toMove, targetGroup, isMove);
        }
    }

    @Override
    public void onItemSelected(long id) {
        GroupDBModel group = SAFactory.getInstance()
                .getGroupDBAdapter()
                .getItemByLocalId(id);
        performSingleAction(group);
    }

    public abstract void performBatchAction(List<GroupDBModel> toMove,
                                            Long targetGroup,
                                            boolean isMove);

    public abstract void performSingleAction(GroupDBModel group);
}
