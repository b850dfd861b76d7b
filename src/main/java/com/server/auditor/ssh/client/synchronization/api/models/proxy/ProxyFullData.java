/*
 * Receives one proxy from a server response. Gson fills the fields by reflection, and callers use
 * the getters. Hostname and content are public and not final, so CryptField and Cryptable handling
 * can rewrite them in place. The identity link arrives as a RemoteId.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.RemoteId;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;

/** A proxy as the server returns it: its server id, update time and fields. */
public final class ProxyFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("type")
    private String type;
    @CryptField
    @SerializedName("hostname")
    public String hostname;
    /**
     * A boxed Integer, so a response without port yields null rather than 0.
     */
    @SerializedName("port")
    private Integer port;
    @SerializedName("identity")
    private RemoteId identityId;
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public String getUpdatedAt() { return updatedAt; }
    public String getType() { return type; }
    public String getHostname() { return hostname; }
    public Integer getPort() { return port; }
    public RemoteId getIdentityId() { return identityId; }
}
