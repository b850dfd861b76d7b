/*
 * Runs a full SRP exchange between the app's client wrapper and BouncyCastle's server, with every
 * big number crossing between them as a Base64 string. The steps follow a fixed order:
 * registration makes a verifier, the server issues its public value, the client agrees it and
 * exposes its own, then client proof, server proof and finally the session key.
 */
package com.server.auditor.ssh.client.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.crypto.agreement.srp.SRP6Server;
import org.bouncycastle.crypto.agreement.srp.SRP6StandardGroups;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.BigIntegers;
import org.junit.Test;

/**
 * SRP-6a through the app's SrpSessionWrapper against BouncyCastle's SRP6Server: the verifier made
 * at registration lets the server accept the client's proof, and the client validates the
 * server's proof; both sides derive the same salted key.
 */
public class SrpSessionWrapperTest {
    private static final byte[] SALT = "sixteen byte slt".getBytes(StandardCharsets.UTF_8);

    /**
     * Unsigned bytes drop the extra sign byte that BigInteger.toByteArray can add, so the encoding
     * is the bare magnitude that num reads back.
     */
    private static String b64(BigInteger value) {
        return Base64.getEncoder().encodeToString(BigIntegers.asUnsignedByteArray(value));
    }

    private static BigInteger num(String value) {
        // Signum 1 reads the decoded bytes as a non-negative magnitude, so a leading 0xFF byte
        // stays a large positive number rather than a negative one.
        return new BigInteger(1, Base64.getDecoder().decode(value));
    }

    private static SRP6Server server(String verifier) {
        SRP6Server server = new SRP6Server();
        // The server uses the 2048-bit group with SHA-256, and the proofs only match if the
        // wrapper computes with that same group and digest.
        server.init(SRP6StandardGroups.rfc5054_2048, num(verifier), new SHA256Digest(), new SecureRandom());
        return server;
    }

    /**
     * Only the registration side runs here, and the wrapper is disposed afterwards, so each test's
     * client is a separate session that shares just the password and salt.
     */
    private static String verifier(String password) {
        SrpSessionWrapper registration = new SrpSessionWrapper();
        assertTrue(registration.configure("user@example.com", password, SALT));
        String verifier = registration.generateVerifier();
        registration.dispose();
        return verifier;
    }

    @Test
    public void proofIsAcceptedAndServerProofValidated() throws Exception {
        SRP6Server server = server(verifier("correct horse"));
        String serverPublic = b64(server.generateServerCredentials());

        SrpSessionWrapper client = new SrpSessionWrapper();
        assertTrue(client.configure("user@example.com", "correct horse", SALT));
        assertTrue(client.agreeServerPublicValue(serverPublic));
        // The server can compute its secret only once the client has agreed the server value and
        // exposed its own public value.
        server.calculateSecret(num(client.getPublicValue()));
        assertTrue(server.verifyClientEvidenceMessage(num(client.generateProof())));

        String serverProof = b64(server.calculateServerEvidenceMessage());
        assertTrue(client.validateServerProof(serverProof));

        byte[] sessionSalt = {5, 6, 7};
        // The expected key is SHA-256 over the unsigned session key bytes followed by the session
        // salt, so the wrapper has to hash in the same order to match.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(BigIntegers.asUnsignedByteArray(server.calculateSessionKey()));
        digest.update(sessionSalt);
        assertArrayEquals(digest.digest(), client.getSaltedSecretKey(sessionSalt));
    }

    @Test
    public void wrongPasswordIsRefusedAndGivesTheSessionError() throws Exception {
        SRP6Server server = server(verifier("correct horse"));
        String serverPublic = b64(server.generateServerCredentials());

        SrpSessionWrapper client = new SrpSessionWrapper();
        assertTrue(client.configure("user@example.com", "wrong horse", SALT));
        assertTrue(client.agreeServerPublicValue(serverPublic));
        server.calculateSecret(num(client.getPublicValue()));
        assertFalse(server.verifyClientEvidenceMessage(num(client.generateProof())));
        // With no genuine server proof, the client refuses whatever comes back.
        assertFalse(client.validateServerProof(serverPublic));

        // A session that can't be configured keeps its error for the caller.
        SrpSessionWrapper unconfigured = new SrpSessionWrapper();
        // An empty salt makes configure fail, and afterwards generateProof returns an empty string
        // instead of throwing.
        assertFalse(unconfigured.configure("user@example.com", "correct horse", new byte[0]));
        assertNotEquals(0, unconfigured.getLastErrorCode());
        assertFalse(unconfigured.getLastErrorMessage().isEmpty());
        assertEquals("", unconfigured.generateProof());
    }
}
