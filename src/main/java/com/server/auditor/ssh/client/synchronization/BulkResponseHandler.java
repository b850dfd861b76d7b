/*
 * Applies the server's reply to an uploaded bulk. handleBulkResponse decrypts each returned group
 * and then each host, finds the local row through find, copies the fields, turns links into local
 * ids through configId and localId, and saves the row through store. Groups go first so that a
 * host's group link can resolve to a group added from the same reply. The HTTP code is always
 * returned; the Bundle is filled only for a 400 that has an error body.
 */
package com.server.auditor.ssh.client.synchronization;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.encryption.EncryptionHelper;
import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.encryption.LocalCipher;
import com.server.auditor.ssh.client.encryption.RemoteCipher;
import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.synchronization.api.models.RemoteId;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;

import java.io.IOException;

import retrofit2.Response;

/**
 * Writes the server's answer to a bulk into the local tables: an object the server echoes with a
 * local id is the local record it came from, any other is matched by its server id or added (and
 * takes the server's shared flag). A shared object is read with the team key.
 * Each stored record is marked synced (status 0), and the server time of the answer becomes the
 * time of the last bulk sync (kept with a space between date and time). A refused bulk (400) puts
 * the object the server names into the result as "bad_request_error_model".
 */
public class BulkResponseHandler {
    private final SharedPreferences preferences;

    public BulkResponseHandler(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public int handleBulkResponse(String action, Response<?> response, Bundle bundle) throws IOException {
        Object body = response.body();
        // A successful reply whose body is not a BulkModelFullData writes nothing; only its code
        // is returned.
        if (response.isSuccessful() && body instanceof BulkModelFullData) {
            BulkModelFullData data = (BulkModelFullData) body;
            SAFactory factory = SAFactory.getInstance();
            // Both decryptors are made once per reply, and the right one is chosen for each object
            // by its shared flag.
            FieldEncryptor decryptor = new FieldEncryptor(new RemoteCipher(new EncryptionHelper()), false);
            FieldEncryptor teamDecryptor = new FieldEncryptor(new LocalCipher(new EncryptionHelper()), false);
            for (GroupFullData remote : data.getGroups()) {
                GroupFullData group = decrypted(remote.isShared() ? teamDecryptor : decryptor, remote, GroupFullData.class);
                // An object that can't be decrypted is skipped and store is not called. An
                // existing local row therefore keeps its status, and one still at status 1 goes up
                // again in the next bulk.
                if (group == null) continue;
                // Lookup order is the echoed local id first, then the server id, else the fresh
                // model, which store adds as a new row.
                GroupDBModel local = find(factory.getGroupDBAdapter(), group.getLocalId(), group.getId(), new GroupDBModel());
                local.setTitle(group.label);
                local.setSshConfigId(configId(factory.getSshConfigDBAdapter(), group.getSshConfigId(), group.getLocalId(), local.getSshConfigId()));
                local.setTelnetConfigId(configId(factory.getTelnetConfigDBAdapter(), group.getTelnetConfigId(), group.getLocalId(), local.getTelnetConfigId()));
                // Unlike the configs, the parent is always overwritten, with null when the link
                // has no id or no local group holds that server id. A parent listed later in the
                // same reply is not stored yet, so its child gets null.
                local.setParentGroupId(localId(factory.getGroupDBAdapter(), group.getParentGroupId()));
                // An echoed record keeps its own shared flag; only a record new to this device
                // takes the server's flag.
                if (group.getLocalId() == null) {
                    local.setShared(group.isShared());
                }
                store(factory.getGroupDBAdapter(), local, group.getId(), group.getUpdatedAt());
            }
            for (HostFullData remote : data.getHosts()) {
                HostFullData host = decrypted(remote.isShared() ? teamDecryptor : decryptor, remote, HostFullData.class);
                if (host == null) continue;
                HostDBModel local = find(factory.getHostDBAdapter(), host.getLocalId(), host.getId(), new HostDBModel());
                local.setTitle(host.label);
                local.setAddress(host.address);
                local.setOsName(host.getOsName());
                local.setInteractionDate(host.getInteractionDate());
                local.setBackspaceType(host.getBackspaceType());
                local.setSshConfigId(configId(factory.getSshConfigDBAdapter(), host.getSshConfig(), host.getLocalId(), local.getSshConfigId()));
                local.setTelnetConfigId(configId(factory.getTelnetConfigDBAdapter(), host.getTelnetConfig(), host.getLocalId(), local.getTelnetConfigId()));
                // Resolves against the groups written by the loop above, including ones first
                // added from this reply.
                local.setGroupId(localId(factory.getGroupDBAdapter(), host.getGroup()));
                if (host.getLocalId() == null) {
                    local.setShared(host.isShared());
                }
                store(factory.getHostDBAdapter(), local, host.getId(), host.getUpdatedAt());
            }
            if (data.getNow() != null) {
                // replace swaps every T for a space, so a time sent as yyyy-MM-dd'T'HH:mm:ss is
                // kept as yyyy-MM-dd HH:mm:ss, the pattern of SyncConstants.LastSyncTime. Anything
                // after the seconds stays as sent. A reply with no time leaves the old value in
                // place.
                preferences.edit().putString("Last Synced Time for bulk", data.getNow().replace("T", " ")).apply();
            }
        } else if (response.code() == 400 && response.errorBody() != null) {
            // The error body is read into a string and parsed with Gson. An IOException while
            // reading it is thrown to the caller, and no code is returned.
            bundle.putParcelable("bad_request_error_model", new Gson().fromJson(response.errorBody().string(), BulkBadRequest.class));
        }
        return response.code();
    }

    /** Null when the record can't be read, as a shared one before this device holds the team key. */
    private static <T> T decrypted(FieldEncryptor decryptor, T remote, Class<T> type) {
        try {
            return decryptor.decryptFields(remote, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static <T extends DatabaseItem> T find(DbAdapterAbstract<T> adapter, Long localId, Long serverId, T fresh) {
        T local = localId == null ? null : adapter.getItemByLocalId(localId);
        if (local == null && serverId != null) {
            local = adapter.getItemByRemoteId(serverId);
        }
        return local == null ? fresh : local;
    }

    private static <T extends DatabaseItem> void store(DbAdapterAbstract<T> adapter, T item, Long serverId, String updatedAt) {
        // A missing server id is saved as 0, which BulkModelCreator reads as not on the server.
        // Status 0 keeps the row out of the next status 1 query.
        item.setIdOnServer(serverId == null ? 0 : serverId);
        item.setUpdatedAtTime(updatedAt);
        item.setStatus(0);
        // A negative local id means the row was never stored, so it is added; otherwise the row is
        // edited in place.
        if (item.getIdInDatabase() < 0) {
            adapter.add(item);
        } else {
            adapter.editByLocalId(item.getIdInDatabase(), item);
        }
    }

    /**
     * The config the answer links; the echo of this device's own record keeps its config where the
     * answer names none, as configs aren't in the bulk and stay on this device.
     */
    private static Long configId(DbAdapterAbstract<?> adapter, RemoteId link, Long echoedLocalId, Long current) {
        // Example: the echo of local host 5 with no SSH config link keeps the host's current
        // config id, while a host new to this device with no link gets null. A link whose server
        // id matches no local row counts as no link.
        Long id = localId(adapter, link);
        return id == null && echoedLocalId != null ? current : id;
    }

    private static Long localId(DbAdapterAbstract<?> adapter, RemoteId link) {
        // A null link or a null id gives null without querying the table.
        DatabaseItem linked = link == null || link.getId() == null ? null : adapter.getItemByRemoteId(link.getId());
        return linked == null ? null : linked.getIdInDatabase();
    }
}
