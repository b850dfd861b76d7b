/*
 * Builds the body for one host in a password change. The constructor sets the id and the two
 * CryptField texts. The nested SshConfig is attached afterwards through the public mSshConfig
 * field, and Gson writes both objects under their annotated keys.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** A host as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class HostChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("label")
    public String label;

    @CryptField
    @SerializedName("address")
    public String address;

    /**
     * Not set by the constructor, so it stays null unless the caller assigns a SshConfig after
     * building the host model.
     */
    @SerializedName("ssh_config")
    public SshConfig mSshConfig;

    public HostChangePasswordModel(long id, String label, String address) {
        this.id = id;
        this.label = label;
        this.address = address;
    }

    /** The attached SSH config: its server id and its encrypted text fields. */
    public static final class SshConfig {
        /**
         * A primitive long, so the caller must always supply an id; it cannot be left null the way
         * the boxed ids of the response models can.
         */
        @SerializedName("id")
        public final long id;

        @CryptField
        @SerializedName("mosh_server_command")
        public String moshServerCommand;

        @CryptField
        @SerializedName("environment_variables")
        public String environmentVariables;

        public SshConfig(long id, String moshServerCommand, String environmentVariables) {
            this.id = id;
            this.moshServerCommand = moshServerCommand;
            this.environmentVariables = environmentVariables;
        }
    }
}
