/*
 * Stand-in: jncryptor 1.2.0 (served) lacks this class, which the app's ciphers import from its
 * package. An HMAC failure of the local cipher, wrapping the library's InvalidHMACException.
 */
package org.cryptonode.jncryptor;

public class InvalidLocalHMACException extends InvalidHMACException {
    public InvalidLocalHMACException(Throwable cause) {
        super(cause);
    }
}
