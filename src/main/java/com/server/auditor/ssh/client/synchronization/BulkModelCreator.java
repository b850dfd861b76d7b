/*
 * Builds the upload half of a bulk sync. getBulkModel queries changed groups and then changed
 * hosts, turns each one into a GroupBulkV3 or HostBulkV3 and, when asked, passes it through
 * encrypted. Links are resolved through serverId, remoteId and groupLink against the same
 * SAFactory adapters, so the output depends on which linked rows already hold a server id.
 * lastSynced is copied into the bulk untouched.
 */
package com.server.auditor.ssh.client.synchronization;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.encryption.EncryptionHelper;
import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.encryption.LocalCipher;
import com.server.auditor.ssh.client.encryption.RemoteCipher;
import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV3;

/**
 * Collects the records changed on this device since the last sync (status 1) into a bulk. With
 * encrypt set, the fields the server must not read are encrypted for it. A link goes as the
 * linked record's server id; a group that has none yet goes in this bulk too, so a link to it is
 * its place there ("group_set/" and its local id); a link to any other record without a server id
 * is left out.
 */
public class BulkModelCreator {

    public BulkModel getBulkModel(boolean encrypt, SAFactory factory, String lastSynced) throws IllegalAccessException {
        // One encryptor for private records is made per bulk. With encrypt false it stays null,
        // and every item goes as built, shared ones included, because the team-key choice is made
        // inside encrypted.
        FieldEncryptor encryptor = encrypt ? new FieldEncryptor(new RemoteCipher(new EncryptionHelper()), false) : null;
        BulkModel bulk = new BulkModel();
        bulk.lastSynced = lastSynced;
        // The filter is the status column name, an equals sign and 1, which is the mark
        // ApiAdapterAbstract sets on new and changed rows.
        String changed = DatabaseItem.STATUS + "=" + 1;
        for (GroupDBModel group : factory.getGroupDBAdapter().getItemList(changed)) {
            GroupBulkV3 item = new GroupBulkV3(group.getTitle(), remoteId(factory.getSshConfigDBAdapter(), group.getSshConfigId()),
                    remoteId(factory.getTelnetConfigDBAdapter(), group.getTelnetConfigId()),
                    groupLink(factory, group.getParentGroupId()),
                    serverId(group), group.getIdInDatabase(), group.getUpdatedAtTime(), group.isShared());
            bulk.groups.add(encryptor == null ? item : encrypted(encryptor, item, GroupBulkV3.class));
        }
        for (HostDBModel host : factory.getHostDBAdapter().getItemList(changed)) {
            HostBulkV3 item = new HostBulkV3(host.getTitle(), host.getAddress(), host.getOsName(), host.getInteractionDate(),
                    host.getBackspaceType(), remoteId(factory.getSshConfigDBAdapter(), host.getSshConfigId()),
                    remoteId(factory.getTelnetConfigDBAdapter(), host.getTelnetConfigId()),
                    groupLink(factory, host.getGroupId()),
                    serverId(host), host.getIdInDatabase(), host.getUpdatedAtTime(), host.isShared());
            bulk.hosts.add(encryptor == null ? item : encrypted(encryptor, item, HostBulkV3.class));
        }
        return bulk;
    }

    /**
     * Each shared item gets its own team-key encryptor. The cast means only types that implement
     * CommonBulkShareable can pass here. A null result becomes an IllegalStateException such as
     * "Unable to encrypt HostBulkV3", which ends the whole bulk.
     */
    private static <T> T encrypted(FieldEncryptor encryptor, T item, Class<T> type) throws IllegalAccessException {
        // A shared record goes encrypted with the team key, which every member of the team holds.
        T result = (((CommonBulkShareable) item).isShared() ? new FieldEncryptor(new LocalCipher(new EncryptionHelper()), false)
                : encryptor).encryptFields(item, type);
        if (result == null) {
            throw new IllegalStateException("Unable to encrypt " + type.getSimpleName());
        }
        return result;
    }

    private static Long serverId(DatabaseItem item) {
        // A server id of 0 or below means the row was never stored on the server, so null is sent.
        return item.getIdOnServer() > 0 ? item.getIdOnServer() : null;
    }

    private static Object groupLink(SAFactory factory, Long localId) {
        DatabaseItem group = localId == null ? null : factory.getGroupDBAdapter().getItemByLocalId(localId);
        if (group == null) {
            return null;
        }
        // Example: a group with local id 7 and server id 42 links as the number 42; with no server
        // id yet, it links as the string group_set/7. A null local id, or no group at that id,
        // gives null.
        return group.getIdOnServer() > 0 ? group.getIdOnServer() : String.format("%s/%s", "group_set", localId);
    }

    private static Long remoteId(DbAdapterAbstract<?> adapter, Long localId) {
        DatabaseItem linked = localId == null ? null : adapter.getItemByLocalId(localId);
        // A config link becomes the config's server id. It is null when the local id, the row or
        // its server id is missing, and the item then carries no config.
        return linked == null ? null : serverId(linked);
    }
}
