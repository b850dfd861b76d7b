/*
 * Base class for string ciphers built on JNCryptor's AES-256 format. encrypt turns a string into
 * bytes and passes them to encryptBytes, which wraps both keys with salts read from the key
 * provider's storage before encrypting. decryptToString decrypts with the keys as given and
 * returns null on any failure, passing HMAC failures to the subclass hook first.
 */
package com.server.auditor.ssh.client.encryption;

import android.util.Base64;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.encryption.interfaces.StringCipher;

import javax.crypto.SecretKey;

import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.DerivedPasswordKey;
import org.cryptonode.jncryptor.InvalidHMACException;
import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.PasswordKey;

public abstract class AbstractCryptor implements StringCipher {
    protected final AES256JNCryptor cryptor = new AES256JNCryptor();

    protected EncryptionHelper keyProvider;

    public AbstractCryptor(EncryptionHelper keyProvider) {
        this.keyProvider = keyProvider;
    }

    /**
     * Both keys are checked for null before any work. The string is encoded with the platform
     * default charset. A CryptorException is logged and rethrown as a NullPointerException
     * carrying its message.
     */
    public byte[] encrypt(String encryptedString, SecretKey cryptoKey,
                          SecretKey hmacKey) {
        org.apache.commons.lang3.Validate.notNull(cryptoKey, "Secret Key is null");
        org.apache.commons.lang3.Validate.notNull(hmacKey, "Secret HmacKey is null");
        byte[] data = encryptedString.getBytes();

        byte[] out;
        try {
            out = encryptBytes(data, cryptoKey, hmacKey);
        } catch (CryptorException e) {
            LogUtils.logger.logException(e);
            e.printStackTrace();
            throw new NullPointerException(e.getMessage());
        }

        return out;
    }

    /**
     * Returns null rather than throwing when decryption fails, and an HMAC mismatch also goes to
     * onInvalidHmac first. Only cryptoKey is checked up front.
     */
    protected String decryptToString(byte[] data, SecretKey cryptoKey,
                                     SecretKey hmacKey) throws NullPointerException {
        org.apache.commons.lang3.Validate.notNull(cryptoKey, "Secret Key is null");
        String out;
        try {
            byte[] result = cryptor.decryptData(data, cryptoKey, hmacKey);
            out = new String(result);
        } catch (InvalidHMACException err) {
            onInvalidHmac(err);
            return null;
        } catch (Exception e) {
            LogUtils.logger.logExceptionWithMessage(e, "Decrypt String");
            e.printStackTrace();
            return null;
        }

        return out;
    }
    protected abstract void onInvalidHmac(InvalidHMACException err);

    protected byte[] encryptBytes(byte[] data, SecretKey cryptoKey,
                                  SecretKey hmacKey) throws CryptorException {
        try {
            return cryptor.encryptData(data, toCryptorKey(cryptoKey,
                            keyProvider.getTermiusKeyStorage().getEncryptionSalt()),
                    toCryptorKey(hmacKey, keyProvider.getTermiusKeyStorage().getHmacSalt()));
        } catch (CryptorException e) {
            LogUtils.logger.logException(e);
            throw new CryptorException("Failed to generate ciphertext.", e);
        }
    }

    /**
     * A helper to wrap the keys for use with jNCryptor
     **/
    protected final PasswordKey toCryptorKey(SecretKey key,
                                             String salt) {
        // The salt is stored as Base64 without line breaks; the decoded bytes are paired with the
        // key in a DerivedPasswordKey.
        byte[] keySalt = Base64.decode(salt, Base64.NO_WRAP);
        return new DerivedPasswordKey(key, keySalt);
    }

}
