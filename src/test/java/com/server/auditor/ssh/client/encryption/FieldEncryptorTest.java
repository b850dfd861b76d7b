/*
 * Encrypts the @CryptField fields of a small snippet type through FieldEncryptor, once with
 * RemoteCipher and once with LocalCipher. Both tests share one body, so the two ciphers must meet
 * the same rules: the round trip, the plain field left alone, and the refusal of a changed cipher
 * text. Before each test a fresh key pair is made. The app's shared storage then gets the pair and
 * two generated keys, each encrypted for that pair. The EncryptionHelper built inside each test
 * reads them from there.
 */
package com.server.auditor.ssh.client.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Base64;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.crypto.CryptField;
import com.valmenex.termius.libtermius.crypto.Crypto;
import com.valmenex.termius.libtermius.crypto.KeyPair;
import com.valmenex.termius.libtermius.crypto.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Synced fields through FieldEncryptor with the personal key (RemoteCipher) and the team key
 * (LocalCipher), the keys kept in the app's storage as EncryptionHelper stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldEncryptorTest {

    public static class Snippet {
        @CryptField
        public String label;
        @CryptField
        public String script;
        public String plain;
    }

    private KeyPair pair;

    @Before
    public void storeKeys() {
        TermiusStorage storage = TermiusStorage.getInstance();
        pair = Utils.generateKeyPair();
        byte[] personalKey = Utils.generateEncryptionKey();
        storage.withPayload(pair.getPublicKey());
        storage.withChecksum(pair.getPrivateKey());
        // The personal key is stored only in encrypted form, encrypted for the same pair whose
        // private key is stored just above.
        storage.withSalt(Crypto.Systems.FromKeyPair(pair).encrypt(personalKey));
        // A team owner: the team key is encrypted for the owner's own pair.
        storage.withIv(Crypto.Systems.FromKeyPair(pair).encrypt(Utils.generateEncryptionKey()));
        storage.withNonce(pair.getPublicKey());
    }

    private static Snippet snippet() {
        Snippet snippet = new Snippet();
        snippet.label = "prod";
        snippet.script = "uptime";
        snippet.plain = "kept";
        return snippet;
    }

    /**
     * Flips the lowest bit of the last decoded byte, e.g. 0x41 becomes 0x40, and re-encodes. The
     * text stays valid Base64 of the same length but no longer matches what was encrypted.
     */
    private static String tamper(String cipherText) {
        byte[] bytes = Base64.decode(cipherText, Base64.DEFAULT);
        bytes[bytes.length - 1] ^= 1;
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private static void roundTripAndRefuseChange(FieldEncryptor encryptor) throws Exception {
        Snippet snippet = encryptor.encryptFields(snippet(), Snippet.class);
        assertNotEquals("prod", snippet.label);
        // The first decoded byte of the cipher text must be 4, so a change in the leading byte of
        // the format fails here.
        assertEquals(4, Base64.decode(snippet.label, Base64.DEFAULT)[0]);
        assertEquals("kept", snippet.plain);
        String script = snippet.script;

        // decryptFields works on the object it is given and returns that same instance, which is
        // why snippet itself now holds the plain values.
        assertSame(snippet, encryptor.decryptFields(snippet, Snippet.class));
        assertEquals("prod", snippet.label);
        assertEquals("uptime", snippet.script);

        // A fresh snippet with the tampered script and no label: the result for the whole object
        // is null, not only for the changed field.
        Snippet changed = snippet();
        changed.script = tamper(script);
        changed.label = null;
        assertNull(encryptor.decryptFields(changed, Snippet.class));
    }

    @Test
    public void personalKeyFieldsRoundTripAndAChangedCipherTextIsRefused() throws Exception {
        roundTripAndRefuseChange(new FieldEncryptor(new RemoteCipher(new EncryptionHelper()), false));
    }

    @Test
    public void teamKeyFieldsRoundTripAndAChangedCipherTextIsRefused() throws Exception {
        roundTripAndRefuseChange(new FieldEncryptor(new LocalCipher(new EncryptionHelper()), false));
    }
}
