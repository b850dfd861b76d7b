/*
 * Encrypts and decrypts strings with the team key held by the key provider, exchanging them as
 * Base64 text. Both directions require a non-empty cipher text from the provider's key storage
 * session. Decryption first checks the message header and returns null instead of throwing when
 * the input is malformed or unsupported.
 */
package com.server.auditor.ssh.client.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.server.auditor.ssh.client.app.CryptoSession;

import org.cryptonode.jncryptor.InvalidHMACException;

public class LocalCipher extends AbstractCryptor {

    public LocalCipher(EncryptionHelper keyMaterialProvider) {
        super(keyMaterialProvider);
    }

    @Override
    public String encrypt(String content) {
        return encryptLocal(content);
    }

    @Override
    public String decrypt(String content) {
        // A null or unsupported message comes back as null, but the RuntimeException for an empty
        // key is not caught and still reaches the caller.
        String out = null;
        try {
            out = decryptLocal(content);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch(IllegalArgumentException iae){
            iae.printStackTrace();
        }

        return out;
    }

    @Override
    protected void onInvalidHmac(InvalidHMACException e) {}

    protected String decryptLocal(String encryptedContent) throws NullPointerException {
        // Null or empty input is returned as is, so blank fields survive a round trip.
        if (TextUtils.isEmpty(encryptedContent)) return encryptedContent;
        byte[] decoded = Base64.decode(encryptedContent, Base64.DEFAULT);
        // The decoded bytes must carry a header the provider accepts; otherwise the
        // IllegalArgumentException is turned into null by decrypt.
        boolean isSupported = keyProvider.isValidMessageHeader(decoded);
        if (!isSupported) {
            throw new IllegalArgumentException("cannot decrypt message; unknown version sequence");
        }

        CryptoSession cryptoSession = keyProvider.getTermiusKeyStorage();
        byte[] encryptionKey = cryptoSession.getCipherText();
        if (encryptionKey == null || encryptionKey.length == 0) {
            throw new RuntimeException("Encryption key is null or empty");
        }

        byte[] content = keyProvider.decryptWithTeamKey(decoded);
        keyProvider.getLastCryptoError();

        // A failed team-key decryption yields null, not an exception.
        if (content != null){
            return new String(content);
        }
        keyProvider.getLastCryptoError();
        return null;
    }

    protected String encryptLocal(String content) {
        byte[] encryptionKey = keyProvider.getTermiusKeyStorage().getCipherText();
        if (encryptionKey == null || encryptionKey.length == 0) {
            throw new RuntimeException("Encryption string is empty");
        }
        byte[] content1 = keyProvider.encryptWithTeamKey(content.getBytes());
        keyProvider.getLastCryptoError();

        // Flag 0 is Base64.DEFAULT, matching the decoding in decryptLocal.
        return content1 != null? Base64.encodeToString(content1, 0) : null;
    }
}
