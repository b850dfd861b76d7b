/*
 * Stand-in for the maker's native crypto library (com.valmenex...libtermius.crypto, not served).
 * A secret box (XSalsa20-Poly1305, BouncyCastle) over one 32-byte key. Ciphertext layout:
 * [version 4][1][nonce 24][MAC 16][cipher text]. Errors: 0 none, 1 bad key or input, 2 refused
 * (unknown header or MAC mismatch), 3 disposed.
 */
package com.valmenex.termius.libtermius.crypto;

import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.crypto.engines.XSalsa20Engine;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class CryptoSystem {
    static final int NONCE = 24;
    static final int MAC = 16;
    static final int HEADER = 2 + NONCE + MAC;

    private byte[] key;
    private int lastError;

    CryptoSystem(byte[] key, int error) {
        this.key = (error == 0 && key != null && key.length == 32) ? key.clone() : null;
        this.lastError = (error == 0 && this.key == null) ? 1 : error;
    }

    public byte[] encrypt(byte[] message) {
        if (!usable() || message == null) {
            return fail(1);
        }
        byte[] out = new byte[HEADER + message.length];
        out[0] = 4;
        out[1] = 1;
        byte[] nonce = new byte[NONCE];
        Utils.RANDOM.nextBytes(nonce);
        System.arraycopy(nonce, 0, out, 2, NONCE);
        XSalsa20Engine stream = stream(nonce);
        byte[] macKey = macKey(stream);
        stream.processBytes(message, 0, message.length, out, HEADER);
        byte[] tag = mac(macKey, out, HEADER, message.length);
        System.arraycopy(tag, 0, out, 2 + NONCE, MAC);
        lastError = 0;
        return out;
    }

    public byte[] decrypt(byte[] ciphertext) {
        if (!usable() || ciphertext == null) {
            return fail(1);
        }
        if (ciphertext.length < HEADER || ciphertext[0] != 4 || ciphertext[1] != 1) {
            return fail(2);
        }
        XSalsa20Engine stream = stream(Arrays.copyOfRange(ciphertext, 2, 2 + NONCE));
        byte[] macKey = macKey(stream);
        byte[] tag = mac(macKey, ciphertext, HEADER, ciphertext.length - HEADER);
        if (!MessageDigest.isEqual(tag, Arrays.copyOfRange(ciphertext, 2 + NONCE, HEADER))) {
            return fail(2);
        }
        byte[] out = new byte[ciphertext.length - HEADER];
        stream.processBytes(ciphertext, HEADER, out.length, out, 0);
        lastError = 0;
        return out;
    }

    public int getLastError() {
        return lastError;
    }

    public int getLastErrorAndDispose() {
        int error = lastError;
        dispose();
        return error;
    }

    public void dispose() {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
        }
        key = null;
    }

    private boolean usable() {
        if (key == null && lastError == 0) {
            lastError = 3;
        }
        return key != null;
    }

    private byte[] fail(int error) {
        lastError = error;
        return null;
    }

    private XSalsa20Engine stream(byte[] nonce) {
        XSalsa20Engine engine = new XSalsa20Engine();
        engine.init(true, new ParametersWithIV(new KeyParameter(key), nonce));
        return engine;
    }

    /** The first 32 key-stream bytes key the one-time MAC, as in NaCl's secret box. */
    private static byte[] macKey(XSalsa20Engine stream) {
        byte[] macKey = new byte[32];
        stream.processBytes(new byte[32], 0, 32, macKey, 0);
        return macKey;
    }

    private static byte[] mac(byte[] macKey, byte[] data, int offset, int length) {
        Poly1305 poly = new Poly1305();
        poly.init(new KeyParameter(macKey));
        poly.update(data, offset, length);
        byte[] tag = new byte[MAC];
        poly.doFinal(tag, 0);
        return tag;
    }
}
