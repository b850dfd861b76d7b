/*
 * Stand-in: jncryptor 1.2.0 (served) lacks this class, which the app's ciphers import from its
 * package. An HMAC failure of the remote cipher, wrapping the library's InvalidHMACException.
 */
package org.cryptonode.jncryptor;

public class InvalidRemoteHMACException extends InvalidHMACException {
    public InvalidRemoteHMACException(Throwable cause) {
        super(cause);
    }
}
