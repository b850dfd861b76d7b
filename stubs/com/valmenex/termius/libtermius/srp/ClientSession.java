/*
 * Stand-in for the maker's native SRP library (com.valmenex...libtermius.srp, not served): the
 * client side of SRP-6a, handing on to BouncyCastle (SRP6Client, SRP6VerifierGenerator) over the
 * RFC 5054 2048-bit group with SHA-256. Numbers travel as Base64 of their unsigned big-endian
 * bytes. getSaltedSecretKey(salt) is SHA-256(session key K || salt), 32 bytes. A server (the
 * backend stand-in) must use the same group, digest and encoding.
 */
package com.valmenex.termius.libtermius.srp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.crypto.agreement.srp.SRP6Client;
import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups;
import org.bouncycastle.crypto.agreement.srp.SRP6VerifierGenerator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.SRP6GroupParameters;
import org.bouncycastle.util.BigIntegers;

public class ClientSession {
    public static final SRP6GroupParameters GROUP = SRP6StandardGroups.rfc5054_2048;

    private SRP6Client client;
    private byte[] identity;
    private byte[] password;
    private byte[] salt;
    private BigInteger publicValue;
    private BigInteger proof;
    private int lastErrorCode;
    private String lastErrorMessage = "";

    /** Version 1 is the only protocol version. */
    public boolean configure(String identifier, String password, byte[] salt, int version) {
        if (version != 1) {
            return error(1, "Unsupported SRP version " + version);
        }
        if (identifier == null || identifier.isEmpty() || password == null || salt == null || salt.length == 0) {
            return error(2, "Identifier, password and salt are required");
        }
        this.identity = identifier.getBytes(StandardCharsets.UTF_8);
        this.password = password.getBytes(StandardCharsets.UTF_8);
        this.salt = salt.clone();
        client = new SRP6Client();
        client.init(GROUP, new SHA256Digest(), new SecureRandom());
        publicValue = client.generateClientCredentials(this.salt, identity, this.password);
        return true;
    }

    public boolean agreeServerPublicValue(String serverPublicValue) {
        if (client == null) {
            return error(3, "Session is not configured");
        }
        try {
            client.calculateSecret(decode(serverPublicValue));
            proof = client.calculateClientEvidenceMessage();
            return true;
        } catch (Exception e) {
            return error(4, "Invalid server public value");
        }
    }

    public String getPublicValue() {
        return publicValue == null ? null : encode(publicValue);
    }

    public String generateProof() {
        return proof == null ? null : encode(proof);
    }

    public String generateVerifier() {
        if (identity == null) {
            return null;
        }
        SRP6VerifierGenerator generator = new SRP6VerifierGenerator();
        generator.init(GROUP, new SHA256Digest());
        return encode(generator.generateVerifier(salt, identity, password));
    }

    public boolean validateServerProof(String serverProof) {
        if (proof == null) {
            return error(3, "Session is not agreed");
        }
        try {
            if (client.verifyServerEvidenceMessage(decode(serverProof))) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return error(5, "Server proof does not match");
    }

    public byte[] getSaltedSecretKey(byte[] salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(BigIntegers.asUnsignedByteArray(client.calculateSessionKey()));
            digest.update(salt);
            return digest.digest();
        } catch (Exception e) {
            error(6, "No session key");
            return null;
        }
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public void dispose() {
        client = null;
        identity = null;
        password = null;
        publicValue = null;
        proof = null;
    }

    private boolean error(int code, String message) {
        lastErrorCode = code;
        lastErrorMessage = message;
        return false;
    }

    static String encode(BigInteger value) {
        return Base64.getEncoder().encodeToString(BigIntegers.asUnsignedByteArray(value));
    }

    static BigInteger decode(String value) {
        return new BigInteger(1, Base64.getDecoder().decode(value));
    }
}
