/*
 * Checks that EncryptedBulkV5Mapper turns team-encrypted host, identity and tag records into V5
 * bulk records whose content is encrypted with the personal key. The mapper reads through a
 * FieldEncryptor over LocalCipher and writes through one over RemoteCipher. Both read their keys
 * from the shared storage filled before each test. Records start as JSON with a content field
 * encrypted by the team cipher and are parsed into the full-data types. Results are checked by
 * decrypting with the personal encryptor alone. A record whose cipher text was changed must make
 * the mapper throw.
 */
package com.server.auditor.ssh.client.encryption.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.EncryptionHelper;
import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.encryption.LocalCipher;
import com.server.auditor.ssh.client.encryption.RemoteCipher;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagBulkV5;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.valmenex.termius.libtermius.crypto.Crypto;
import com.valmenex.termius.libtermius.crypto.KeyPair;
import com.valmenex.termius.libtermius.crypto.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Team records (a host with its identity and tag) moved to personal encryption in the V5 bulk, as
 * leaving a team does: decrypted with the team key, encrypted with the personal key.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptedBulkMapperTest {
    private final Gson gson = new Gson();
    private LocalCipher teamCipher;
    /**
     * The mapper reads with the team FieldEncryptor and writes with personal, the same instance
     * the assertions later decrypt with.
     */
    private EncryptedBulkV5Mapper mapper;
    private FieldEncryptor personal;

    @Before
    public void storeKeys() {
        TermiusStorage storage = TermiusStorage.getInstance();
        KeyPair pair = Utils.generateKeyPair();
        storage.withPayload(pair.getPublicKey());
        storage.withChecksum(pair.getPrivateKey());
        storage.withSalt(Crypto.Systems.FromKeyPair(pair).encrypt(Utils.generateEncryptionKey()));
        storage.withIv(Crypto.Systems.FromKeyPair(pair).encrypt(Utils.generateEncryptionKey()));
        storage.withNonce(pair.getPublicKey());
        teamCipher = new LocalCipher(new EncryptionHelper());
        personal = new FieldEncryptor(new RemoteCipher(new EncryptionHelper()), true);
        mapper = new EncryptedBulkV5Mapper(new FieldEncryptor(teamCipher, true), personal);
    }

    /**
     * Parses the JSON into a tree, adds content as team cipher text, then maps the tree onto the
     * type. Every record therefore starts out encrypted as a team record would be.
     */
    private <T> T teamRecord(String json, String content, Class<T> type) {
        JsonObject record = gson.fromJson(json, JsonObject.class);
        record.addProperty("content", teamCipher.encrypt(content));
        return gson.fromJson(record, type);
    }

    @Test
    public void hostWithIdentityAndTagMovesToPersonalEncryption() throws Exception {
        String hostContent = "{\"label\":\"prod\",\"address\":\"10.0.0.5\"}";
        // The nested ssh_config and group objects carry only ids; the bulk record must send those
        // ids as bare numbers, 3 and 5, as checked below.
        HostFullData host = teamRecord("{\"id\":7,\"updated_at\":\"2026-01-02T03:04:05Z\",\"ssh_config\":{\"id\":3},\"group\":{\"id\":5}}", hostContent, HostFullData.class);
        IdentityFullData identity = teamRecord("{\"id\":8,\"ssh_key\":{\"id\":9}}", "{\"username\":\"root\"}", IdentityFullData.class);
        TagFullData tag = teamRecord("{\"id\":10}", "{\"label\":\"db\"}", TagFullData.class);

        HostBulkV5 hostBulk = mapper.toHostBulkV5(host);
        IdentityBulkV5 identityBulk = mapper.toIdentityBulkV5(identity);
        TagBulkV5 tagBulk = mapper.toTagBulkV5(tag);

        // The content must no longer be the plain text.
        assertNotEquals(hostContent, hostBulk.content);
        // Serialising the bulk with Gson shows its wire form, where ssh_config and group are plain
        // numbers rather than objects.
        JsonObject sent = gson.toJsonTree(hostBulk).getAsJsonObject();
        assertEquals(3, sent.get("ssh_config").getAsLong());
        assertEquals(5, sent.get("group").getAsLong());
        // The record's id 7 and its updated_at string carry over as the bulk's local id and update
        // time.
        assertEquals(7L, hostBulk.getLocalId());
        assertEquals("2026-01-02T03:04:05Z", hostBulk.getUpdatedAt());
        assertEquals(9, gson.toJsonTree(identityBulk).getAsJsonObject().get("ssh_key").getAsLong());

        // Only the personal encryptor opens these, so they pass only if the mapper encrypted the
        // content again with the personal key.
        assertEquals(hostContent, personal.decryptFields(hostBulk, HostBulkV5.class).content);
        assertEquals("{\"username\":\"root\"}", personal.decryptFields(identityBulk, IdentityBulkV5.class).content);
        assertEquals("{\"label\":\"db\"}", personal.decryptFields(tagBulk, TagBulkV5.class).content);
    }

    @Test
    public void aRecordTheTeamKeyCannotOpenIsNotMoved() {
        TagFullData tag = teamRecord("{\"id\":10}", "{\"label\":\"db\"}", TagFullData.class);
        // The same bit flip on the last decoded byte as in the other tests, so the team cipher can
        // no longer open the content.
        byte[] bytes = Base64.decode(tag.content, Base64.DEFAULT);
        bytes[bytes.length - 1] ^= 1;
        tag.content = Base64.encodeToString(bytes, Base64.DEFAULT);
        // No bulk record comes out for such input: the call ends in a NullPointerException.
        assertThrows(NullPointerException.class, () -> mapper.toTagBulkV5(tag));
    }
}
