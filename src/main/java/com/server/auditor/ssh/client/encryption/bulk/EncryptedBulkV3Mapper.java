/*
 * Converts each kind of synced record from its full form into its bulk form, moving it from the
 * team key to the personal key. Every method decrypts its input with teamEncryptor, copies plain
 * fields into a new bulk object, replaces each nested reference with that reference's id, and
 * returns what personalEncryptor.encryptFields makes of the result. Both encryptors are set in the
 * constructor and only read afterwards. Any failure in either step, checked or not, reaches the
 * caller unchanged through sneakyThrow.
 */
package com.server.auditor.ssh.client.encryption.bulk;

import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulkV3;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;

public final class EncryptedBulkV3Mapper {
    /**
     * Decrypts the incoming full records, so it has to match the key the input was encrypted with.
     */
    private final FieldEncryptor teamEncryptor;
    /**
     * Encrypts each built bulk object, and its output is what every method returns.
     */
    private final FieldEncryptor personalEncryptor;

    public EncryptedBulkV3Mapper(FieldEncryptor teamEncryptor, FieldEncryptor personalEncryptor) {
        this.teamEncryptor = teamEncryptor;
        this.personalEncryptor = personalEncryptor;
    }

    /**
     * Copies label and turns the ssh config, telnet config and parent group references into ids.
     * An absent reference gives a null id rather than a NullPointerException, so a top-level group
     * gets a null parent id.
     */
    public final GroupBulkV3 toGroupBulkV3(GroupFullData data) {
        try {
            // Decryption comes first so the copied fields are plaintext when they go into the bulk
            // object.
            GroupFullData decrypted = teamEncryptor.decryptFields(data, GroupFullData.class);
            // The null before the id and the trailing false are the same constants for every
            // record built here, whatever the input holds.
            GroupBulkV3 bulk = new GroupBulkV3(
                    decrypted.label,
                    ((decrypted.getSshConfigId())) != null ? (decrypted.getSshConfigId().getId()) : null,
                    ((decrypted.getTelnetConfigId())) != null ? (decrypted.getTelnetConfigId().getId()) : null,
                    ((decrypted.getParentGroupId())) != null ? (decrypted.getParentGroupId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            // The class argument gives the encryptor the concrete bulk type to work on.
            return personalEncryptor.encryptFields(bulk, GroupBulkV3.class);
        } catch (Throwable thrown) {
            // Catching Throwable covers checked exceptions from either encryptor as well as
            // errors, and each is rethrown as is, not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies label, address, OS name, interaction date and backspace type, and turns the three
     * references into ids. For example, a host whose ssh config has id 7 and whose getGroup()
     * returns null yields ssh config id 7 and group id null.
     */
    public final HostBulkV3 toHostBulkV3(HostFullData data) {
        try {
            HostFullData decrypted = teamEncryptor.decryptFields(data, HostFullData.class);
            HostBulkV3 bulk = new HostBulkV3(
                    decrypted.label,
                    decrypted.address,
                    decrypted.getOsName(),
                    decrypted.getInteractionDate(),
                    decrypted.getBackspaceType(),
                    ((decrypted.getSshConfig())) != null ? (decrypted.getSshConfig().getId()) : null,
                    ((decrypted.getTelnetConfig())) != null ? (decrypted.getTelnetConfig().getId()) : null,
                    ((decrypted.getGroup())) != null ? (decrypted.getGroup().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, HostBulkV3.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies username, label, password and the visible flag, and turns the ssh key reference into
     * its id or null. The password sits in plaintext in bulk until encryptFields runs, so any code
     * inserted before that call sees it unencrypted.
     */
    public final IdentityBulkV3 toIdentityBulkV3(IdentityFullData data) {
        try {
            IdentityFullData decrypted = teamEncryptor.decryptFields(data, IdentityFullData.class);
            IdentityBulkV3 bulk = new IdentityBulkV3(
                    decrypted.getUsername(),
                    decrypted.getLabel(),
                    decrypted.getPassword(),
                    decrypted.isVisible(),
                    ((decrypted.getSshKeyId())) != null ? (decrypted.getSshKeyId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, IdentityBulkV3.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies type, hostname and port, and turns the identity reference into its id or null.
     */
    public final ProxyBulkV3 toProxyBulkV3(ProxyFullData data) {
        try {
            ProxyFullData decrypted = teamEncryptor.decryptFields(data, ProxyFullData.class);
            ProxyBulkV3 bulk = new ProxyBulkV3(
                    decrypted.getType(),
                    decrypted.getHostname(),
                    decrypted.getPort(),
                    ((decrypted.getIdentityId())) != null ? (decrypted.getIdentityId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, ProxyBulkV3.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies label, script and the auto-close value. Snippets carry no references here, so no ids
     * are looked up.
     */
    public final SnippetBulkV3 toSnippetBulkV3(SnippetFullData data) {
        try {
            SnippetFullData decrypted = teamEncryptor.decryptFields(data, SnippetFullData.class);
            SnippetBulkV3 bulk = new SnippetBulkV3(
                    decrypted.label,
                    decrypted.script,
                    decrypted.getAutoClose(),
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, SnippetBulkV3.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies the mosh and agent forwarding flags, mMoshServerCommand, mEnvVariables, port, charset
     * and color scheme. The proxy and startup snippet references become ids, or null when absent.
     */
    public final SshConfigBulkV3 toSshConfigBulkV3(SshConfigFullData data) {
        try {
            SshConfigFullData decrypted = teamEncryptor.decryptFields(data, SshConfigFullData.class);
            SshConfigBulkV3 bulk = new SshConfigBulkV3(
                    decrypted.getUseMosh(),
                    decrypted.getUseAgentForwarding(),
                    decrypted.mMoshServerCommand,
                    decrypted.mEnvVariables,
                    decrypted.getPort(),
                    decrypted.getCharset(),
                    decrypted.getColorScheme(),
                    ((decrypted.getProxyId())) != null ? (decrypted.getProxyId().getId()) : null,
                    ((decrypted.getStartupSnippetId())) != null ? (decrypted.getStartupSnippetId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, SshConfigBulkV3.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tags carry only a label besides the shared id, update time and fixed trailing values.
     */
    public final TagBulkV3 toTagBulkV3(TagFullData data) {
        try {
            TagFullData decrypted = teamEncryptor.decryptFields(data, TagFullData.class);
            TagBulkV3 bulk = new TagBulkV3(
                    decrypted.label,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, TagBulkV3.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the encryptors without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type is never produced, and it exists only so callers can write
        // throw sneakyThrow(...) and satisfy the compiler.
        throw (T) thrown;
    }
}
