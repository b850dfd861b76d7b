/*
 * Encrypts and decrypts strings with a device-local key taken from the shared storage instance,
 * using Base64 text as the stored form. The same local key serves as both the encryption key and
 * the HMAC key. Lower-level encryption converts both keys together with the stored encryption salt
 * before calling the cryptor.
 */
package com.server.auditor.ssh.client.encryption;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;

import javax.crypto.SecretKey;

import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.InvalidHMACException;
import org.cryptonode.jncryptor.InvalidLocalHMACException;

public class PasswordCipher extends AbstractCryptor {

    public PasswordCipher() {
        // No key provider is passed, since keys come from the storage singleton instead.
        super(null);
    }

    @Override
    public String encrypt(String content) {
        return encryptWithContext(content);
    }

    @Override
    public String decrypt(String content) {
        return decryptWithContext(content, TermiusApplication.getTermiusAppContext());
    }

    @Override
    protected byte[] encryptBytes(byte[] messagePlaintext, SecretKey encryptionKey, SecretKey hmacKey) throws CryptorException {
        try {
            // Both keys are derived with the same stored salt, so changing the salt makes earlier
            // ciphertext undecryptable with these keys.
            return cryptor.encryptData(messagePlaintext,
                    toCryptorKey(encryptionKey, TermiusStorage.getInstance().getEncryptionSalt()),
                    toCryptorKey(hmacKey, TermiusStorage.getInstance().getEncryptionSalt()));
        } catch (CryptorException e) {
            LogUtils.INSTANCE.logException(e);
            // The failure is logged first, then rethrown wrapped so callers still see a
            // CryptorException.
            throw new CryptorException("Failed to generate ciphertext.", e);
        }
    }

    @Override
    protected void onInvalidHmac(InvalidHMACException e) {
        // HMAC failures are wrapped as a local-HMAC exception so logs can tell them apart from
        // remote ones.
        LogUtils.INSTANCE.logException(new InvalidLocalHMACException(e));
    }

    protected String decryptWithContext(String encryptedContent, Context context) {
        // Null or empty input is returned unchanged instead of being decoded.
        if (TextUtils.isEmpty(encryptedContent)) return encryptedContent;

        TermiusStorage encryptionKeyResolver = TermiusStorage.getInstance();
        // The local key is looked up twice, once as the encryption key and once as the HMAC key.
        return decryptToString(Base64.decode(encryptedContent, 0),
                encryptionKeyResolver.getLocalEncryptionKey(context),
                encryptionKeyResolver.getLocalEncryptionKey(context));
    }

    protected String encryptWithContext(String content) {
        if (TextUtils.isEmpty(content)) return content;

        TermiusStorage encryptionKeyResolver = TermiusStorage.getInstance();
        // Unlike decryption, this always uses the application context, not a caller-supplied one.
        return Base64.encodeToString(encrypt(content,
                encryptionKeyResolver.getLocalEncryptionKey(TermiusApplication.getTermiusAppContext()),
                encryptionKeyResolver.getLocalEncryptionKey(TermiusApplication.getTermiusAppContext())), 0);
    }
}
