/*
 * Converts eight kinds of synced record, telnet configs among them, from their full form into
 * their bulk form, moving each from the team key to the personal key. Each method decrypts its
 * input with teamEncryptor and builds the bulk object from the record's single content value plus
 * the ids of its nested references. It then returns the result of personalEncryptor.encryptFields.
 * Unlike EncryptedBulkV3Mapper, which copies separate fields such as label or port, these methods
 * pass content across whole. Exceptions from either encryptor reach the caller unchanged through
 * sneakyThrow.
 */
package com.server.auditor.ssh.client.encryption.bulk;

import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;

public final class EncryptedBulkV5Mapper {
    /**
     * Decrypts the incoming full records, so it has to match the key the input was encrypted with.
     */
    private final FieldEncryptor teamEncryptor;
    /**
     * Encrypts each built bulk object, and its output is what every method returns.
     */
    private final FieldEncryptor personalEncryptor;

    public EncryptedBulkV5Mapper(FieldEncryptor teamEncryptor, FieldEncryptor personalEncryptor) {
        this.teamEncryptor = teamEncryptor;
        this.personalEncryptor = personalEncryptor;
    }

    /**
     * Passes content as decrypted and turns the ssh config, telnet config and parent group
     * references into ids. A parent reference with id 3 gives parent id 3, and a missing one gives
     * null.
     */
    public final GroupBulkV5 toGroupBulkV5(GroupFullData data) {
        try {
            // Without this step, content would reach personalEncryptor still in its team-encrypted
            // form.
            GroupFullData decrypted = teamEncryptor.decryptFields(data, GroupFullData.class);
            // The null before the id and the false at the end are the same constants every method
            // here passes.
            GroupBulkV5 bulk = new GroupBulkV5(
                    decrypted.content,
                    ((decrypted.getSshConfigId())) != null ? (decrypted.getSshConfigId().getId()) : null,
                    ((decrypted.getTelnetConfigId())) != null ? (decrypted.getTelnetConfigId().getId()) : null,
                    ((decrypted.getParentGroupId())) != null ? (decrypted.getParentGroupId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            // The class argument gives the encryptor the concrete bulk type to work on.
            return personalEncryptor.encryptFields(bulk, GroupBulkV5.class);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown as is rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only content and the ssh config, telnet config and group ids are carried. Label and address
     * are not copied separately, as they are in EncryptedBulkV3Mapper.
     */
    public final HostBulkV5 toHostBulkV5(HostFullData data) {
        try {
            HostFullData decrypted = teamEncryptor.decryptFields(data, HostFullData.class);
            HostBulkV5 bulk = new HostBulkV5(
                    decrypted.content,
                    ((decrypted.getSshConfig())) != null ? (decrypted.getSshConfig().getId()) : null,
                    ((decrypted.getTelnetConfig())) != null ? (decrypted.getTelnetConfig().getId()) : null,
                    ((decrypted.getGroup())) != null ? (decrypted.getGroup().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, HostBulkV5.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Username, label, password and visibility are not set one by one. Whatever content holds goes
     * across as a single value, with the ssh key id or null beside it.
     */
    public final IdentityBulkV5 toIdentityBulkV5(IdentityFullData data) {
        try {
            IdentityFullData decrypted = teamEncryptor.decryptFields(data, IdentityFullData.class);
            IdentityBulkV5 bulk = new IdentityBulkV5(
                    decrypted.content,
                    ((decrypted.getSshKeyId())) != null ? (decrypted.getSshKeyId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, IdentityBulkV5.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Carries content plus the identity id, or null when the proxy has no identity reference.
     */
    public final ProxyBulkV5 toProxyBulkV5(ProxyFullData data) {
        try {
            ProxyFullData decrypted = teamEncryptor.decryptFields(data, ProxyFullData.class);
            ProxyBulkV5 bulk = new ProxyBulkV5(
                    decrypted.content,
                    ((decrypted.getIdentityId())) != null ? (decrypted.getIdentityId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, ProxyBulkV5.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Snippets have no references here, so only content and the common trailing values are set.
     */
    public final SnippetBulkV5 toSnippetBulkV5(SnippetFullData data) {
        try {
            SnippetFullData decrypted = teamEncryptor.decryptFields(data, SnippetFullData.class);
            SnippetBulkV5 bulk = new SnippetBulkV5(
                    decrypted.content,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, SnippetBulkV5.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Carries content plus the proxy and startup snippet ids, each null when its reference is
     * absent.
     */
    public final SshConfigBulkV5 toSshConfigBulkV5(SshConfigFullData data) {
        try {
            SshConfigFullData decrypted = teamEncryptor.decryptFields(data, SshConfigFullData.class);
            SshConfigBulkV5 bulk = new SshConfigBulkV5(
                    decrypted.content,
                    ((decrypted.getProxyId())) != null ? (decrypted.getProxyId().getId()) : null,
                    ((decrypted.getStartupSnippetId())) != null ? (decrypted.getStartupSnippetId().getId()) : null,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, SshConfigBulkV5.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tags carry only content besides the shared id, update time and fixed trailing values.
     */
    public final TagBulkV5 toTagBulkV5(TagFullData data) {
        try {
            TagFullData decrypted = teamEncryptor.decryptFields(data, TagFullData.class);
            TagBulkV5 bulk = new TagBulkV5(
                    decrypted.content,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, TagBulkV5.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The only kind mapped here that EncryptedBulkV3Mapper has no method for. It has no
     * references, so only content and the common values are set.
     */
    public final TelnetConfigBulkV5 toTelnetConfigBulkV5(TelnetConfigFullData data) {
        try {
            TelnetConfigFullData decrypted = teamEncryptor.decryptFields(data, TelnetConfigFullData.class);
            TelnetConfigBulkV5 bulk = new TelnetConfigBulkV5(
                    decrypted.content,
                    null,
                    decrypted.getId(),
                    decrypted.getUpdatedAt(),
                    false
            );
            return personalEncryptor.encryptFields(bulk, TelnetConfigBulkV5.class);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from the encryptors without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable escapes unchanged. The declared
        // return value exists only so callers can write throw before the call.
        throw (T) thrown;
    }
}
