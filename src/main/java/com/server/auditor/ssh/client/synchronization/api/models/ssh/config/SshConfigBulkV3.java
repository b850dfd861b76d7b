/*
 * Carries one SSH config into a V3 bulk upload. The constructor passes the links and common fields
 * to SshConfigBulk and keeps the settings as final fields. The Mosh command and environment
 * variables stay public and mutable so crypto handling can replace them after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.server.auditor.ssh.client.crypto.Cryptable;
import com.server.auditor.ssh.client.crypto.DecryptionFallback;

/** An SSH config as the V3 bulk sends it: its settings as fields, the Mosh command and environment encrypted. */
public final class SshConfigBulkV3 extends SshConfigBulk {
    @SerializedName("use_mosh")
    private final Boolean useMosh;

    @SerializedName("agent_forwarding")
    private final Boolean useAgentForwarding;

    /**
     * Marked Cryptable with the UNCHANGED decryption fallback, while envVariables uses CryptField;
     * the two fields are handled under different annotations, so keep them as they are when
     * changing either.
     */
    @Cryptable(decryptionFallback = DecryptionFallback.UNCHANGED)
    @SerializedName("mosh_server_command")
    public String moshServerCommand;

    @CryptField
    @SerializedName("env_variables")
    public String envVariables;

    /**
     * A boxed Integer, so a null port can be passed and kept distinct from 0.
     */
    @SerializedName("port")
    private final Integer port;

    @SerializedName("charset")
    private final String charset;

    @SerializedName("color_scheme")
    private final String colorScheme;

    public SshConfigBulkV3(Boolean useMosh, Boolean useAgentForwarding, String moshServerCommand, String envVariables, Integer port, String charset, String colorScheme,
                           Object identity, Object startupSnippet, Long id, long localId, String updatedAt, boolean isShared) {
        super(identity, startupSnippet, id, localId, updatedAt, isShared);
        this.useMosh = useMosh;
        this.useAgentForwarding = useAgentForwarding;
        this.moshServerCommand = moshServerCommand;
        this.envVariables = envVariables;
        this.port = port;
        this.charset = charset;
        this.colorScheme = colorScheme;
    }
}
