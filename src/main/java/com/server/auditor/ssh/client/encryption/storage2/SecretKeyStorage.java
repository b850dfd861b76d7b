/*
 * Stores a secret key in two places and then reports it. A static EnumMap, shared by every
 * instance, maps LOCAL, ENCRIPTION and HMAC to the consumer that calls the matching TermiusStorage
 * save. Each accept call looks up the consumer for the instance's keyType, runs it, passes the key
 * to the given KeyStorage and then notifies an optional listener.
 */
package com.server.auditor.ssh.client.encryption.storage2;

import com.server.auditor.ssh.client.encryption.KeyStorage;
import com.server.auditor.ssh.client.encryption.interfaces.KeyStoredListener;
import com.server.auditor.ssh.client.encryption.interfaces.SecretKeyConsumer;

import java.util.EnumMap;
import java.util.Map;

import javax.crypto.SecretKey;

public class SecretKeyStorage implements SecretKeyConsumer {

    // One handler per key type that persists the key in the app storage
    private static final Map<KeyStorage.KeyType, SecretKeyConsumer> handlers = new EnumMap<>(KeyStorage.KeyType.class);

    static {
        handlers.put(KeyStorage.KeyType.LOCAL, new LocalKeyStorage());
        handlers.put(KeyStorage.KeyType.ENCRIPTION, new EncryptionKeyStorage());
        handlers.put(KeyStorage.KeyType.HMAC, new HmacKeyStorage());
    }

    /**
     * This field is public and can be changed. The constructor always replaces the ENCRIPTION
     * default, but code that assigns the field later changes which handler the next accept uses.
     */
    public KeyStorage.KeyType keyType = KeyStorage.KeyType.ENCRIPTION;
    private KeyStorage keyStorage;
    private KeyStoredListener listener;

    public SecretKeyStorage(KeyStorage.KeyType keyType, KeyStorage keyStorage, KeyStoredListener listener) {
        // The check leaves out listener, so listener may be null; accept then skips the
        // notification.
        if (keyType == null || keyStorage == null) {
            throw new IllegalArgumentException("key type and key storage must be not null");
        }
        this.keyType = keyType;
        this.listener = listener;
        this.keyStorage = keyStorage;
    }

    @Override
    public void accept(SecretKey secretKey) {
        SecretKeyConsumer consumer = handlers.get(keyType);
        consumer.accept(secretKey);
        // This runs after the app-storage save, and the listener fires only after both saves. An
        // exception from either save therefore means onKeyStored is never called.
        keyStorage.storeKey(keyType, secretKey);
        if (listener != null) {
            listener.onKeyStored();
        }
    }

}
