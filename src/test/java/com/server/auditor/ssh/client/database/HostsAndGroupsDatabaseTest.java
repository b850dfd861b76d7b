/*
 * Robolectric tests of the host database. Hosts, groups, SSH and Telnet configs, identities and
 * tags are written through SAFactory's API adapters and read back through its DB adapters and
 * HostFactory. The helpers save a config before the group or host that refers to it, because its
 * id goes on that row. The tests cover read-back of a host with its group, identity and tag. They
 * also cover filling unset host settings from the group chain, deciding a group's connection type,
 * and deletion, which marks rows with status 2 and leaves them in the table.
 */
package com.server.auditor.ssh.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.SshConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.database.models.TelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.utils.ConnectionChecker;
import com.server.auditor.ssh.client.utils.groupconfig.ConnectionTypeResolver;
import com.server.auditor.ssh.client.utils.groupconfig.SshConfigResolver;
import com.server.auditor.ssh.client.utils.groupconfig.TelnetConfigResolver;
import com.server.auditor.ssh.client.utils.groupmanager.IdentitySync;
import com.server.auditor.ssh.client.utils.groupmanager.TagHostDbSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HostsAndGroupsDatabaseTest {
    /**
     * Taken from the singleton before every test. All adapters used below come from this object.
     */
    private SAFactory factory;

    @Before
    public void setUp() {
        // The Application (TermiusApplication.onCreate) has set up SAFactory.
        factory = SAFactory.getInstance();
    }

    /** Stores an SSH config the way the app links identities: link row online, id on the row offline. */
    private long saveSshConfig(SshProperties properties) {
        // The identity is saved before the config, and its id may be null. When the identity stays
        // embedded, no link row is written.
        Long identityId = IdentitySync.saveIdentity(properties.getIdentity());
        // When the vault check passes, the identity is stripped from the config and joined through
        // a link row instead. That row needs configId, so it can only be posted after the config
        // itself.
        boolean vault = new ConnectionChecker().isVaultEnabled();
        if (vault) properties.setIdentity(null);
        long configId = factory.getSshConfigApiAdapter().postItem(properties.toDBModel());
        if (vault && identityId != null) {
            factory.getSshConfigIdentityApiAdapter().postItem(new SshConfigIdentityDBModel(configId, identityId));
        }
        return configId;
    }

    private long saveTelnetConfig(TelnetProperties properties) {
        Long identityId = IdentitySync.saveIdentity(properties.getIdentity());
        // For Telnet, the choice between a link row and an embedded identity is made by isOnline.
        boolean vault = new ConnectionChecker().isOnline();
        if (vault) properties.setIdentity(null);
        long configId = factory.getTelnetConfigApi().postItem(properties.toDBModel());
        if (vault && identityId != null) {
            factory.getTelnetConfigIdentityApi().postItem(new TelnetConfigIdentityDBModel(configId, identityId));
        }
        return configId;
    }

    /**
     * postItem fills in the group's database id. The group is then read back by that id, so
     * callers get the row as stored.
     */
    private GroupDBModel saveGroup(String title, Long parentId, Long sshConfigId, Long telnetConfigId) {
        GroupDBModel group = new GroupDBModel(title);
        group.setParentGroupId(parentId);
        group.setSshConfigId(sshConfigId);
        group.setTelnetConfigId(telnetConfigId);
        factory.getGroupApiAdapter().postItem(group);
        return factory.getGroupDBAdapter().getItemByLocalId(group.getIdInDatabase());
    }

    /**
     * The address is used as both title and address. A null group or null SSH properties leaves
     * that id unset.
     */
    private long saveHost(String address, GroupDBModel group, SshProperties ssh) {
        HostDBModel host = new HostDBModel(address, address, group == null ? null : group.getIdInDatabase(),
                ssh == null ? null : saveSshConfig(ssh), null, null);
        return factory.getHostApiAdapter().postItem(host);
    }

    @Test
    public void groupAndHostWithSshConfigIdentityAndTagsReadBack() {
        GroupDBModel group = saveGroup("Servers", null, null, null);
        SshProperties ssh = new SshProperties();
        ssh.setPort(2200);
        ssh.setIdentity(new Identity("", "root", "secret", null, -1, false));
        long hostId = saveHost("10.0.0.5", group, ssh);
        TagDBModel tag = new TagDBModel("prod");
        long tagId = factory.getTagApiAdapter().postItem(tag);
        factory.getTagHostApiAdapter().postItem(new TagHostDBModel(tagId, hostId));

        Host host = factory.getHostFactory().getHost(hostId);
        assertEquals("10.0.0.5", host.getHost());
        assertEquals("Servers", host.getGroup().getTitle());
        assertEquals(Integer.valueOf(2200), host.getSshProperties().getPort());
        assertEquals("root", host.getSshProperties().getIdentity().getUsername());
        assertEquals("secret", host.getSshProperties().getIdentity().getPassword());
        // Selects live links only. For host id 7 the clause reads "host_id=7 AND status!=2", which
        // skips rows with the status a deleted row carries.
        List<TagHostDBModel> links = factory.getTagHostDBAdapter().getItemList(
                String.format("%s=%s AND %s!=%s", "host_id", hostId, "status", 2));
        assertEquals(1, links.size());
        assertEquals("prod", factory.getTagDBAdapter().getItemByLocalId(links.get(0).getTagId()).getTitle());
        // Looking the tag up by its label must return the same row the tag was posted as.
        assertEquals(tagId, factory.getTagDBAdapter().getDBItemByLabel("prod").getIdInDatabase());
    }

    @Test
    public void hostWithoutPortTakesGroupSettingsAndTypeIsResolved() {
        SshProperties parentSsh = new SshProperties();
        parentSsh.setPort(2222);
        parentSsh.setIdentity(new Identity("", "admin", "pw", null, -1, false));
        GroupDBModel parent = saveGroup("Parent", null, saveSshConfig(parentSsh), null);
        SshProperties childSsh = new SshProperties();
        // A port of 0 on the child counts as unset. Resolution skips it and moves on to the
        // parent's 2222, while the child still supplies the charset.
        childSsh.setPort(0);
        childSsh.setCharset("UTF-8");
        TelnetProperties childTelnet = new TelnetProperties();
        childTelnet.setPort(2323);
        GroupDBModel child = saveGroup("Child", parent.getIdInDatabase(), saveSshConfig(childSsh), saveTelnetConfig(childTelnet));

        Host host = factory.getHostFactory().getHost(saveHost("example.org", child, new SshProperties()));
        // The host's own config has no port until the group chain is applied. Host null, then
        // child 0, then parent 2222 gives 2222.
        assertNull(host.getSshProperties().getPort());
        SshConfigResolver.patchHostConfig(host);
        assertEquals(Integer.valueOf(2222), host.getSshProperties().getPort());
        assertEquals("UTF-8", host.getSshProperties().getCharset());
        assertEquals("admin", host.getSshProperties().getIdentity().getUsername());
        // The Telnet port comes from the child group, the only group here with a Telnet config.
        TelnetConfigResolver.patchHostConfig(host);
        assertEquals(Integer.valueOf(2323), host.getTelnetProperties().getPort());

        // A host with no group and no port falls back to 22.
        Host bare = factory.getHostFactory().getHost(saveHost("bare.org", null, new SshProperties()));
        SshConfigResolver.patchHostConfig(bare);
        assertEquals(Integer.valueOf(22), bare.getSshProperties().getPort());

        // The child has both config kinds, the parent SSH only, and a group with neither resolves
        // to none.
        assertEquals(ConnectionType.both_ssh_telnet, ConnectionTypeResolver.resolveConnectionType(child.getIdInDatabase()));
        assertEquals(ConnectionType.ssh, ConnectionTypeResolver.resolveConnectionType(parent.getIdInDatabase()));
        GroupDBModel plain = saveGroup("Plain", null, null, null);
        assertEquals(ConnectionType.none, ConnectionTypeResolver.resolveConnectionType(plain.getIdInDatabase()));
    }

    @Test
    public void deletedHostLeavesNotDeletedLists() {
        long hostId = saveHost("gone.org", null, new SshProperties());
        long keptId = saveHost("kept.org", null, new SshProperties());
        // The second call passes only "web" and replaces the set, so exactly one live link remains
        // afterwards.
        TagHostDbSync.saveHostTags(hostId, Arrays.asList(new TagDBModel("prod"), new TagDBModel("web")));
        TagHostDbSync.saveHostTags(hostId, Arrays.asList(factory.getTagDBAdapter().getDBItemByLabel("web")));
        List<TagHostDBModel> links = factory.getTagHostDBAdapter().getItemList(
                String.format("%s=%s AND %s!=%s", "host_id", hostId, "status", 2));
        assertEquals(1, links.size());
        assertEquals("web", factory.getTagDBAdapter().getItemByLocalId(links.get(0).getTagId()).getTitle());

        // An empty list removes the last link before the host itself is deleted.
        TagHostDbSync.saveHostTags(hostId, new ArrayList<>());
        HostDBModel host = factory.getHostDBAdapter().getItemByLocalId(hostId);
        factory.getHostApiAdapter().deleteItem(host);
        assertTrue(factory.getTagHostDBAdapter().getItemList(
                String.format("%s=%s AND %s!=%s", "host_id", hostId, "status", 2)).isEmpty());

        // The deleted host is gone from the not-deleted list. Its row still exists with status 2,
        // and the unfiltered list still returns both hosts.
        List<HostDBModel> notDeleted = factory.getHostDBAdapter().getItemListWhichNotDeleted();
        assertEquals(1, notDeleted.size());
        assertEquals(keptId, notDeleted.get(0).getIdInDatabase());
        assertEquals(2, factory.getHostDBAdapter().getItemByLocalId(hostId).getStatus());
        assertTrue(factory.getHostDBAdapter().getItemList(null).size() == 2);
        // No live group has the title "none", so the repeat check reports false.
        assertFalse(factory.getGroupDBAdapter().checkOnRepeatInNotDeletedItems(new GroupDBModel("none")));
        // Deleting one host leaves the other fully loadable through HostFactory.
        assertNotNull(factory.getHostFactory().getHost(keptId));
    }
}
