/*
 * Shared base for SSH config bulk models. The protected constructor forwards the common fields to
 * CommonBulkShareable and keeps the identity and startup snippet links as Object values, which
 * Gson writes by their runtime type.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.CommonBulkShareable;

/** An SSH config of a bulk, with its identity and startup snippet. */
public abstract class SshConfigBulk extends CommonBulkShareable {
    /**
     * Not final, unlike the fields of SshConfigBulkV3, though nothing shown here changes it after
     * construction.
     */
    @SerializedName("identity")
    private Object identity;

    @SerializedName("startup_snippet")
    private Object startupSnippet;

    protected SshConfigBulk(Object identity, Object startupSnippet, Long id, long localId, String updatedAt, boolean isShared) {
        super(id, localId, updatedAt, isShared);
        this.identity = identity;
        this.startupSnippet = startupSnippet;
    }

    public Object getIdentity() {
        return identity;
    }

    public Object getStartupSnippet() {
        return startupSnippet;
    }
}
