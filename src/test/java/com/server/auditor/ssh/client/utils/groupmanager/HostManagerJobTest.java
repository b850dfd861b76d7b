/*
 * Runs a host through its life via the async wrappers. A group with its own SSH config on port
 * 2022 is saved, and a host with an identity and a tag is created in it. The host is then read
 * back through the host factory and removed by closing its connection in the same registry used to
 * create it. The checks read rows from the database adapters, so they cover what was stored, not
 * the objects in memory.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
public class HostManagerJobTest {
    private SAFactory factory;

    @Before
    public void setUp() {
        // The Application (TermiusApplication.onCreate) has set up SAFactory.
        factory = SAFactory.getInstance();
    }

    /**
     * Bounded wait of up to ten seconds, idling the main looper so callbacks posted there can run.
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
     * Scans every tag-host link not marked deleted and keeps those for this host; an empty list
     * means the host has no live tags.
     */
    private List<TagHostDBModel> notDeletedLinks(long hostId) {
        List<TagHostDBModel> links = new ArrayList<>();
        for (TagHostDBModel link : SAFactory.getInstance().getTagHostDBAdapter().getItemListWhichNotDeleted()) {
            if (link.getHostId() == hostId) links.add(link);
        }
        return links;
    }

    @Test
    public void hostCreatedInGroupThroughManagerIsReadBackAndDeleted() throws Exception {
        SshProperties groupSsh = new SshProperties();
        groupSsh.setPort(2022);
        GroupDBModel group = new GroupDBModel("Servers");
        // The config is stored first so the group row can point at it when saved.
        group.setSshConfigId(SshConfigDbSync.saveConfig(groupSsh));
        GroupRepository groups = new GroupRepository(RuntimeEnvironment.getApplication(), null, factory.getSyncServiceHelper());
        await(GroupManagerAsyncWrapperKt.saveGroupAsync(groups, group, () -> kotlin.Unit.INSTANCE,
                ids -> kotlin.Unit.INSTANCE, e -> { throw new AssertionError(e); }));
        assertEquals("Servers", factory.getGroupDBAdapter().getItemByLocalId(group.getIdInDatabase()).getTitle());

        SshProperties ssh = new SshProperties();
        ssh.setIdentity(new Identity("", "deploy", "pw", null, -1, false));
        Host host = new Host("203.0.113.7", "web", ssh, null, null, group, false);
        long[] saved = {-1};
        // The error is kept rather than thrown, so a failed create is reported by the assertNull
        // below.
        Throwable[] failed = {null};
        ConnectionRegistry registry = new ConnectionRegistry();
        await(HostManagerAsyncWrapperKt.createHost(registry, host, new ChainingHost(null, new ArrayList<>()),
                Collections.singletonList(new TagDBModel("prod")), id -> saved[0] = id,
                ids -> kotlin.Unit.INSTANCE, e -> failed[0] = e));
        assertNull(failed[0]);

        Host read = factory.getHostFactory().getHost(saved[0]);
        assertEquals("web", read.getAlias());
        assertEquals("Servers", read.getGroup().getTitle());
        assertEquals("deploy", read.getSshProperties().getIdentity().getUsername());
        // The host's own SshProperties never set a port, so 2022 can only come from the group's
        // config merged in here.
        com.server.auditor.ssh.client.utils.groupconfig.SshConfigResolver.patchHostConfig(read);
        assertEquals(Integer.valueOf(2022), read.getSshProperties().getPort());
        assertEquals("prod", factory.getTagDBAdapter().getItemByLocalId(
                notDeletedLinks(saved[0]).get(0).getTagId()).getTitle());

        // Taken before the close so the identity row can still be checked once the host is gone.
        long identityId = read.getSshProperties().getIdentity().getId();
        registry.closeConnection((int) saved[0]);
        // The host must be missing from the not-deleted list, yet below its row is still found by
        // local id, with status 2.
        for (HostDBModel h : factory.getHostDBAdapter().getItemListWhichNotDeleted()) {
            assertFalse(h.getIdInDatabase() == saved[0]);
        }
        assertEquals(2, factory.getHostDBAdapter().getItemByLocalId(saved[0]).getStatus());
        assertTrue(notDeletedLinks(saved[0]).isEmpty());
        assertEquals(2, factory.getIdentityDBAdapter().getItemByLocalId(identityId).getStatus());
    }
}
