/*
 * Derives AES-256 keys through jncryptor: the Base64 salt is decoded without line wrapping and
 * handed, with the password's characters, to keyForPassword. The HMAC variant runs the very same
 * derivation, so its key differs from the encryption key only because its salt differs.
 */
package com.server.auditor.ssh.client.encryption;

import android.util.Base64;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import javax.crypto.SecretKey;

/** The legacy password keys: jncryptor's PBKDF2 over the password and each Base64 salt. */
public class PasswordKeyDeriver {
    private final AES256JNCryptor cryptor = new AES256JNCryptor();

    public SecretKey deriveKey(String password, String base64Salt) throws CryptorException {
        return cryptor.keyForPassword(password.toCharArray(), Base64.decode(base64Salt, Base64.NO_WRAP));
    }

    public SecretKey deriveHmacKey(String password, String base64HmacSalt) throws CryptorException {
        return deriveKey(password, base64HmacSalt);
    }
}
