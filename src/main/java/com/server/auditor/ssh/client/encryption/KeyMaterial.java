package com.server.auditor.ssh.client.encryption;

import com.valmenex.termius.libtermius.crypto.KeyPair;

/**
 * Base interface that provides key content from implementor.
 */
public interface KeyMaterial {

    KeyPair getKeyPair();

    /**
     * Raw bytes of the implementor's key material.
     */
    byte[] getKeyBytes();
}
