/*
 * Built from the group's id and label. mSshConfig stays null unless a caller sets it, and the
 * nested SshConfig is built separately with its own id. The text fields are public and mutable,
 * while the ids are final.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.crypto.CryptField;

/** A group as a password change sends it: its server id and its text re-encrypted under the new key. */
public final class GroupChangePasswordModel {
    @SerializedName("id")
    public final long id;

    @CryptField
    @SerializedName("label")
    public String label;

    @SerializedName("ssh_config")
    public SshConfig mSshConfig;

    public GroupChangePasswordModel(long id, String label) {
        this.id = id;
        this.label = label;
    }

    /** The attached SSH config: its server id and its encrypted text fields. */
    public static final class SshConfig {
        @SerializedName("id")
        public final long id;

        @CryptField
        @SerializedName("mosh_server_command")
        public String moshServerCommand;

        @CryptField
        @SerializedName("environment_variables")
        public String environmentVariables;

        /**
         * Both text values may be null; only the id is required.
         */
        public SshConfig(long id, String moshServerCommand, String environmentVariables) {
            this.id = id;
            this.moshServerCommand = moshServerCommand;
            this.environmentVariables = environmentVariables;
        }
    }
}
