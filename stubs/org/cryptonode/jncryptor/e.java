/*
 * Stand-in for an obfuscated name of jncryptor's PasswordKey (org.cryptonode.jncryptor.e), as the
 * encryption code calls it: a key derived elsewhere, with its salt. It hands on to the real
 * PasswordKey, whose constructor is visible only inside this package.
 */
package org.cryptonode.jncryptor;

import javax.crypto.SecretKey;

public class e extends PasswordKey {
    public e(SecretKey key, byte[] salt) {
        super(key, salt);
    }
}
