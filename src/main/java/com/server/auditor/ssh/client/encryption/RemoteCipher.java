/*
 * Encrypts and decrypts strings for remote sync, as Base64 text. Decryption picks its path from
 * the ciphertext version: version 4 goes through the provider's personal key, and any other
 * version uses the session's encryption and MAC keys. Encryption instead picks its path from
 * whether the current session is valid.
 */
package com.server.auditor.ssh.client.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.valmenex.termius.libtermius.crypto.Utils;
import com.server.auditor.ssh.client.app.CryptoSession;

import org.cryptonode.jncryptor.InvalidHMACException;
import org.cryptonode.jncryptor.InvalidRemoteHMACException;

public class RemoteCipher extends AbstractCryptor {

    public RemoteCipher(EncryptionHelper keyMaterialProvider) {
        super(keyMaterialProvider);
    }

    @Override
    public String encrypt(String content) {
        return encryptRemote(content);
    }

    @Override
    public String decrypt(String content) {
        // Only NullPointerException is turned into null; other failures reach the caller.
        String out = null;
        try {
            out = decryptRemote(content);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        return out;
    }

    @Override
    protected void onInvalidHmac(InvalidHMACException e) {
        // Wrapped as a remote-HMAC exception so it is logged separately from local failures.
        LogUtils.INSTANCE.logException(new InvalidRemoteHMACException(e));
    }

    protected String decryptRemote(String encryptedContent) throws NullPointerException {
        // The session is fetched before the empty check, so an empty input still touches the key
        // storage.
        CryptoSession cryptoSession = keyProvider.getTermiusKeyStorage();
        if (TextUtils.isEmpty(encryptedContent)) return encryptedContent;

        byte[] ciphertext = Base64.decode(encryptedContent, Base64.DEFAULT);
        int version = Utils.getVersionFromCiphertext(ciphertext);
        // For example, a version 4 ciphertext uses the personal key, while version 3 falls back to
        // the session keys.
        if (version == 4) {
            byte[] content = keyProvider.decryptWithPersonalKey(ciphertext);
            return content != null ? new String(content) : null;
        } else {
            return decryptToString(Base64.decode(encryptedContent, 0), cryptoSession.getEncryptionKey(), cryptoSession.getMacKey());
        }
    }

    protected String encryptRemote(String content) {
        CryptoSession cryptoSession = keyProvider.getTermiusKeyStorage();
        // A valid session produces personal-key ciphertext; an invalid one falls back to the
        // session's encryption and MAC keys.
        if (cryptoSession.isValid()) {
            byte[] content1 = keyProvider.encryptWithPersonalKey(content.getBytes());
            return content1 != null ? Base64.encodeToString(content1, 0) : null;
        } else {
            return
                    Base64.encodeToString(encrypt(content,
                            cryptoSession.getEncryptionKey(),
                            cryptoSession.getMacKey()), 0);
        }
    }
}
