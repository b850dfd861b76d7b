/*
 * Wraps an SRP client session that exists only after configure succeeds. Until then, and after
 * dispose, each accessor returns false, an empty string or an empty byte array instead of calling
 * the session. The error code and message are recorded only when configure fails, and later
 * successful calls do not reset them.
 */
package com.server.auditor.ssh.client.app.repo;

import com.valmenex.termius.libtermius.srp.ClientSession;

public final class SrpSessionWrapper {

    /**
     * Null before a successful configure and after dispose.
     */
    private ClientSession session;

    private int lastErrorCode;
    private String lastErrorMessage;

    public SrpSessionWrapper() {
        lastErrorMessage = "";
    }

    public final boolean agreeServerPublicValue(String publicData) {
        ClientSession session = this.session;
        return (session != null) ? session.agreeServerPublicValue(publicData) : false;
    }

    public final void dispose() {
        ClientSession session = this.session;
        if (session != null) {
            session.dispose();
        }
        // Clearing the field makes a second dispose do nothing and sends later calls to the
        // fallback values.
        this.session = null;
    }

    public final String getPublicValue() {
        ClientSession session = this.session;
        String publicValue = (session != null) ? session.getPublicValue() : null;
        return (publicValue != null) ? publicValue : "";
    }

    public final String generateProof() {
        ClientSession session = this.session;
        String proof = (session != null) ? session.generateProof() : null;
        return (proof != null) ? proof : "";
    }

    public final String generateVerifier() {
        ClientSession session = this.session;
        String verifier = (session != null) ? session.generateVerifier() : null;
        return (verifier != null) ? verifier : "";
    }

    public final int getLastErrorCode() {
        return lastErrorCode;
    }

    public final String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public final byte[] getSaltedSecretKey(byte[] salt) {
        ClientSession session = this.session;
        byte[] saltedSecretKey = (session != null) ? session.getSaltedSecretKey(salt) : null;
        return (saltedSecretKey != null) ? saltedSecretKey : new byte[0];
    }

    public final boolean configure(String identifier, String password, byte[] salt) {
        ClientSession session = new ClientSession();
        // The fresh session replaces the field only on success. On failure any existing session is
        // kept, and the new one's error details are copied before it is disposed, because they are
        // read from it.
        if (session.configure(identifier, password, salt, 1)) {
            this.session = session;
            return true;
        }
        this.lastErrorCode = session.getLastErrorCode();
        String lastErrorMessage = session.getLastErrorMessage();
        this.lastErrorMessage = lastErrorMessage;
        session.dispose();
        return false;
    }

    public final boolean validateServerProof(String serverProof) {
        ClientSession session = this.session;
        return (session != null) ? session.validateServerProof(serverProof) : false;
    }

}
