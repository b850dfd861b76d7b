/*
 * Drives group saves through the async group wrapper with sync on, then reads rows back through
 * the database adapters to check how the shared flag spreads to the group's hosts, their SSH
 * configs and their tags. Helpers create groups and hosts, wait on the coroutine jobs, and wrap
 * the save so the test can see both the stored rows and any host ids a save asks to move. The one
 * test runs three saves in order on the same objects, and each save depends on the rows the
 * previous one left.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import kotlinx.coroutines.Job;

/** Saving a group with sync on shares or unshares what it holds, as its parent decides. */
@RunWith(RobolectricTestRunner.class)
public class GroupSharingTest {
    private final SAFactory factory = SAFactory.getInstance();
    private final GroupRepository groups = new GroupRepository(RuntimeEnvironment.getApplication(), null, factory.getSyncServiceHelper());

    /**
     * Polls for up to ten seconds and idles the main looper each turn so callbacks posted there
     * can run. The last idle drains work posted at completion, and the assertion fails the test
     * instead of letting it hang.
     */
    private static void await(Job job) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!job.isCompleted() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(job.isCompleted());
    }

    /**
     * The group row is written here, before any save: the first save in the test is refused, yet
     * the row is still read back by local id afterwards.
     */
    private GroupDBModel group(String title, boolean shared) {
        GroupDBModel group = new GroupDBModel(title);
        group.setShared(shared);
        factory.getGroupApiAdapter().postItem(group);
        return group;
    }

    /**
     * Creates the host through the async wrapper, with a per-alias user and tag so its rows can be
     * found later. Any error fails the test, and -1 comes back if the success callback never ran.
     */
    private long host(String alias, GroupDBModel group, ChainingHost chain) throws InterruptedException {
        SshProperties ssh = new SshProperties();
        ssh.setIdentity(new Identity("", alias + "-user", "pw", null, -1, false));
        long[] id = {-1};
        await(HostManagerAsyncWrapperKt.createHost(new ConnectionRegistry(), new Host("192.0.2.1", alias, ssh, null, null, group, false),
                chain, Collections.singletonList(new TagDBModel(alias + "-tag")), saved -> id[0] = saved,
                ids -> kotlin.Unit.INSTANCE, e -> { throw new AssertionError(e); }));
        return id[0];
    }

    /**
     * Sets both the parent model and its id (null for a root group) and then saves. Returns the
     * ids handed to the second callback, or null if that callback was never called.
     */
    private Long[] save(GroupDBModel group, GroupDBModel parent) throws InterruptedException {
        group.setParentGroupDBModel(parent);
        group.setParentGroupId(parent == null ? null : parent.getIdInDatabase());
        Long[][] moves = {null};
        await(GroupManagerAsyncWrapperKt.saveGroupAsync(groups, group, () -> kotlin.Unit.INSTANCE,
                ids -> { moves[0] = ids; return kotlin.Unit.INSTANCE; }, e -> { throw new AssertionError(e); }));
        return moves[0];
    }

    private boolean hostShared(long id) {
        return factory.getHostDBAdapter().getItemByLocalId(id).isShared();
    }

    @Test
    public void movingUnderASharedGroupSharesTheTreeOnceItsChainsAreInsideAndMovingOutUnsharesIt() throws Exception {
        TermiusStorage.getInstance().setApiKey(new ApiKey("me@example.com", "key", "c2FsdA==", "c2FsdA=="));
        TermiusStorage.getInstance().setSyncEnabled(true);
        GroupDBModel team = group("Team", true);
        GroupDBModel web = group("Web", false);
        GroupDBModel personal = group("Personal", false);
        long jump = host("jump", null, new ChainingHost(null, new ArrayList<>()));
        long app = host("app", web, new ChainingHost(null, new ArrayList<>(Collections.singletonList(factory.getHostFactory().getHost(jump)))));

        // The chain goes through a host outside the group: nothing is written, the host must move.
        assertArrayEquals(new Long[]{jump}, save(web, team));
        assertNull(factory.getGroupDBAdapter().getItemByLocalId(web.getIdInDatabase()).getParentGroupId());
        assertFalse(hostShared(app));

        // Moving the jump host into Web puts the whole chain inside the group, so the same save
        // must now succeed with no ids back.
        HostDBModel jumpRow = factory.getHostDBAdapter().getItemByLocalId(jump);
        jumpRow.setGroupId(web.getIdInDatabase());
        factory.getHostApiAdapter().putItem(jumpRow);
        assertNull(save(web, team));
        GroupDBModel stored = factory.getGroupDBAdapter().getItemByLocalId(web.getIdInDatabase());
        assertEquals(Long.valueOf(team.getIdInDatabase()), stored.getParentGroupId());
        assertTrue(stored.isShared());
        assertTrue(hostShared(app) && hostShared(jump));
        HostDBModel appRow = factory.getHostDBAdapter().getItemByLocalId(app);
        // Sharing goes past host rows: the app host's SSH config and its tag are flagged too.
        assertTrue(factory.getSshConfigDBAdapter().getItemByLocalId(appRow.getSshConfigId()).isShared());
        TagDBModel tag = factory.getTagDBAdapter().getDBItemByLabel("app-tag");
        assertTrue(tag.isShared());

        // stored is the reread row, so it already carries Team as its parent. Moving it under the
        // unshared Personal group clears the flag on every row set above.
        assertNull(save(stored, personal));
        assertFalse(factory.getGroupDBAdapter().getItemByLocalId(web.getIdInDatabase()).isShared());
        assertFalse(hostShared(app) || hostShared(jump));
        assertFalse(factory.getTagDBAdapter().getItemByLocalId(tag.getIdInDatabase()).isShared());
    }
}
