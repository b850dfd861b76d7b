/*
 * Receives one SSH config from a server response. Gson fills the fields by reflection, and callers
 * read the settings and RemoteId links through the getters. The Mosh command, environment
 * variables and content have no getters and are public, non-final fields that crypto handling can
 * rewrite in place.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.DecryptionFallback;
import com.server.auditor.ssh.client.synchronization.api.models.RemoteId;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;

/** A SSH config as the server returns it: its server id, update time and fields. */
public final class SshConfigFullData {
    @SerializedName("id")
    private Long id;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("use_mosh")
    private Boolean useMosh;
    @SerializedName("agent_forwarding")
    private Boolean useAgentForwarding;
    /**
     * Uses the same annotation and UNCHANGED fallback as the matching field in SshConfigBulkV3, so
     * both directions treat this key alike.
     */
    @Cryptable(decryptionFallback = DecryptionFallback.UNCHANGED)
    @SerializedName("mosh_server_command")
    public String mMoshServerCommand;
    @CryptField
    @SerializedName("env_variables")
    public String mEnvVariables;
    @SerializedName("port")
    private Integer port;
    @SerializedName("charset")
    private String charset;
    @SerializedName("color_scheme")
    private String colorScheme;
    /**
     * A proxy link is present here but has no counterpart in SshConfigBulk, which sends only
     * identity and startup snippet links.
     */
    @SerializedName("proxy")
    private RemoteId proxyId;
    @SerializedName("startup_snippet")
    private RemoteId startupSnippetId;
    @Cryptable
    @SerializedName("content")
    public String content;

    public Long getId() { return id; }
    public String getUpdatedAt() { return updatedAt; }
    public Boolean getUseMosh() { return useMosh; }
    public Boolean getUseAgentForwarding() { return useAgentForwarding; }
    public Integer getPort() { return port; }
    public String getCharset() { return charset; }
    public String getColorScheme() { return colorScheme; }
    public RemoteId getProxyId() { return proxyId; }
    public RemoteId getStartupSnippetId() { return startupSnippetId; }
}
