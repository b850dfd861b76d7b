/*
 * Stores identities (username, password, optional SSH key) as rows that configs link by local id.
 * saveIdentity posts new ones, and deleteIdentity removes a row by id. merge updates a linked row
 * in place, or falls back to saveIdentity when no row is stored. An SSH key without a local id is
 * posted before the identity row so the identity can link it.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/** Writes the identities of configs and proxies through the identity Api adapter. */
public class IdentitySync {

    /** Returns the local id of the identity, or null for none. A stored identity is not written. */
    public static Long saveIdentity(Identity identity) {
        if (identity == null) return null;
        // A positive id marks an identity already stored; its current fields are not written back.
        if (identity.getId() > 0) return identity.getId();
        SshKeyDBModel key = identity.getSshKey();
        Long keyId = null;
        if (key != null) {
            // A key with a positive local id is reused; any other key is posted first and its new
            // id linked.
            keyId = key.getIdInDatabase() > 0 ? key.getIdInDatabase() : SAFactory.getInstance().getSshKeyApiAdapter().postItem(key);
        }
        IdentityDBModel model = new IdentityDBModel(identity.getTitle(), identity.getUsername(),
                identity.getPassword(), keyId, identity.isVisible());
        return SAFactory.getInstance().getIdentityApiAdapter().postItem(model);
    }

    public static void deleteIdentity(long identityId) {
        // An id with no stored row is ignored.
        IdentityDBModel model = SAFactory.getInstance().getIdentityDBAdapter().getItemByLocalId(identityId);
        if (model != null) {
            SAFactory.getInstance().getIdentityApiAdapter().deleteItem(model);
        }
    }

    /** See merge. */
    public static Long updateIdentity(Long identityId, SshProperties sshProperties) {
        return merge(identityId, sshProperties);
    }

    /** See merge. */
    public static Long mergeIdentity(Long identityId, TelnetProperties telnetProperties) {
        return merge(identityId, telnetProperties);
    }

    /**
     * Brings the stored identity in line with the properties and returns the id the config is to
     * link, or null for none. Without an identity in the properties, a hidden stored identity is
     * deleted and the link dropped. A missing stored identity is saved anew.
     */
    private static Long merge(Long identityId, ConnectionRemoteProperties properties) {
        Identity identity = properties.getIdentity();
        // A null id means the config links no identity, so nothing is read.
        IdentityDBModel model = identityId == null ? null : SAFactory.getInstance().getIdentityDBAdapter().getItemByLocalId(identityId);
        if (identity == null) {
            // A visible identity is kept when the properties drop it; only a hidden one is
            // deleted. Either way the config's link is cleared.
            if (model != null && !model.isVisible()) deleteIdentity(identityId);
            return null;
        }
        // The link has no stored row, so the identity is saved as new and its new id is linked.
        if (model == null) return saveIdentity(identity);
        // Username, password and key are replaced; title and visibility keep their stored values.
        model.setUsername(identity.getUsername());
        model.setPassword(identity.getPassword());
        SshKeyDBModel key = identity.getSshKey();
        Long keyId = null;
        if (key != null) {
            keyId = key.getIdInDatabase() > 0 ? key.getIdInDatabase() : SAFactory.getInstance().getSshKeyApiAdapter().postItem(key);
        }
        // A null key clears the key link.
        model.setSshKeyId(keyId);
        SAFactory.getInstance().getIdentityApiAdapter().putItem(model);
        // The same id comes back, so the config's link stays as it was.
        return model.getIdInDatabase();
    }
}
