/*
 * Plain immutable holder of an account's trial state. It defines no equals or hashCode, so two
 * instances are equal only when they are the same object.
 */
package com.server.auditor.ssh.client.app.accountdata;

/**
 * The trial of an account as the gRPC login returns it. The dates are kept as the strings received.
 */
public final class TrialInfo {
    /**
     * Stored separately from the dates; nothing here derives it from validUntil.
     */
    private final boolean active;
    private final String validUntil;
    private final String createdAt;

    public TrialInfo(boolean active, String validUntil, String createdAt) {
        this.active = active;
        this.validUntil = validUntil;
        this.createdAt = createdAt;
    }

    public final boolean isActive() {
        return active;
    }

    public final String getValidUntil() {
        return validUntil;
    }

    public final String getCreatedAt() {
        return createdAt;
    }
}
