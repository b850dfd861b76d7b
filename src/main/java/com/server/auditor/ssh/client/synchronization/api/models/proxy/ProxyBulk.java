/*
 * Shared base for proxy bulk models. Its protected constructor forwards the common fields to
 * CommonBulkShareable and keeps the identity link, which Gson writes by its runtime type.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** A proxy of a bulk, with the identity it logs in with. */
public abstract class ProxyBulk extends CommonBulkShareable {
    @SerializedName("identity")
    private Object identity;

    protected ProxyBulk(Long id, long localId, Object identity, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.identity = identity;
    }

    public Object getIdentity() {
        return identity;
    }
}
