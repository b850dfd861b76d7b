/*
 * Stand-in that builds jncryptor's PasswordKey from a key derived elsewhere, with its salt, as the
 * encryption code needs it: PasswordKey's constructor is visible only inside this package, so this
 * public subclass hands on to it.
 */
package org.cryptonode.jncryptor;

import javax.crypto.SecretKey;

public class DerivedPasswordKey extends PasswordKey {
    public DerivedPasswordKey(SecretKey key, byte[] salt) {
        super(key, salt);
    }
}
