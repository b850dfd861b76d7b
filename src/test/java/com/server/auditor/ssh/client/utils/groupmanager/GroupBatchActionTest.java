/*
 * Robolectric test of BaseGroupActions wired so that its batch action goes straight to
 * GroupRepository.applyBatchAction, with the repository's id callback recorded in a one-element
 * array. The helpers store groups and hosts through the API adapters. The test builds Top > A > B
 * with one host in A and one in B, deletes A while moving its contents up, then deletes B together
 * with its contents. After each step it reloads rows by local id and checks their status values
 * and parent ids.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import static org.junit.Assert.assertEquals;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseGroupActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Deleting groups from the list: with their content moved to the parent, or with it. */
@RunWith(RobolectricTestRunner.class)
public class GroupBatchActionTest {
    private final SAFactory factory = SAFactory.getInstance();

    private GroupDBModel group(String title, Long parentId) {
        GroupDBModel group = new GroupDBModel(title);
        group.setParentGroupId(parentId);
        factory.getGroupApiAdapter().postItem(group);
        // Returns the posted model itself; callers read getIdInDatabase from it, so posting has to
        // fill in the local id.
        return group;
    }

    private long host(String alias, long groupId) {
        // postItem's return value is used as the host's local id for the reloads below.
        return factory.getHostApiAdapter().postItem(new HostDBModel("192.0.2.9", alias, groupId, null, null, null));
    }

    @Test
    public void deletingAGroupMovesOrDeletesWhatItHolds() {
        // Starts at -1 so a value that was never set can be told apart from any id the repository
        // reports.
        Long[] shown = {-1L};
        GroupRepository repository = new GroupRepository(RuntimeEnvironment.getApplication(), id -> shown[0] = id,
                factory.getSyncServiceHelper());
        BaseGroupActions actions = new BaseGroupActions() {
            @Override
            public void performBatchAction(List<GroupDBModel> toMove, Long targetGroup, boolean isMove) {
                repository.applyBatchAction(toMove, targetGroup, isMove);
            }

            @Override
            public void performSingleAction(GroupDBModel group) {
            }
        };
        GroupDBModel top = group("Top", null);
        GroupDBModel a = group("A", top.getIdInDatabase());
        GroupDBModel b = group("B", a.getIdInDatabase());
        long inA = host("in-a", a.getIdInDatabase());
        long inB = host("in-b", b.getIdInDatabase());

        // With true, A's contents move to A's parent rather than being deleted with it.
        actions.onItemsSelected(new long[]{a.getIdInDatabase()}, true);
        // The id reported back is Top's, A's former parent.
        assertEquals(Long.valueOf(top.getIdInDatabase()), shown[0]);
        assertEquals(2, factory.getGroupDBAdapter().getItemByLocalId(a.getIdInDatabase()).getStatus());
        assertEquals(Long.valueOf(top.getIdInDatabase()), factory.getGroupDBAdapter().getItemByLocalId(b.getIdInDatabase()).getParentGroupId());
        HostDBModel movedHost = factory.getHostDBAdapter().getItemByLocalId(inA);
        assertEquals(Long.valueOf(top.getIdInDatabase()), movedHost.getGroupId());
        // A itself is left with status 2. Its child group B and its host now sit under Top, and
        // the moved host has status 1.
        assertEquals(1, movedHost.getStatus());

        // With false, B goes together with its contents, so its host gets status 2 too, while the
        // host moved out of A keeps status 1.
        actions.onItemsSelected(new long[]{b.getIdInDatabase()}, false);
        assertEquals(2, factory.getGroupDBAdapter().getItemByLocalId(b.getIdInDatabase()).getStatus());
        assertEquals(2, factory.getHostDBAdapter().getItemByLocalId(inB).getStatus());
        assertEquals(1, factory.getHostDBAdapter().getItemByLocalId(inA).getStatus());
    }
}
