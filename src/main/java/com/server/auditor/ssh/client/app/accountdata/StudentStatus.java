/*
 * Immutable value holding a student plan's active flag and three strings, validUntil, createdAt
 * and githubLogin, kept exactly as passed in. Equality, hashing and text output are all built from
 * these four fields.
 */
package com.server.auditor.ssh.client.app.accountdata;

import java.util.Objects;

public final class StudentStatus {
    private final boolean active;
    private final String validUntil;
    private final String createdAt;
    private final String githubLogin;

    public StudentStatus(boolean active,
                         String validUntil,
                         String createdAt,
                         String githubLogin) {
        this.active = active;
        this.validUntil = validUntil;
        this.createdAt = createdAt;
        this.githubLogin = githubLogin;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final String getGithubLogin() {
        return githubLogin;
    }

    public final String getValidUntil() {
        return validUntil;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Equal when the other object is a StudentStatus with the same flag and equal strings, where
     * null matches only null.
     */
    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof StudentStatus && this.active == ((StudentStatus) other).active
                && Objects.equals(this.validUntil, ((StudentStatus) other).validUntil)
                && Objects.equals(this.createdAt, ((StudentStatus) other).createdAt)
                && Objects.equals(this.githubLogin, ((StudentStatus) other).githubLogin);
    }

    /**
     * Folds the fields in declaration order with multiplier 31. Example: active true and all
     * strings null gives 1*31 = 31, then 31*31 = 961, then 961*31 = 29791.
     */
    @Override
    public int hashCode() {
        int activeHash = active ? 1 : 0;
        int result = activeHash * 31;
        String value = this.validUntil;
        result = (value != null ? value.hashCode() : 0) + result;
        value = this.createdAt;
        result = result * 31 + (value != null ? value.hashCode() : 0);
        value = this.githubLogin;
        return result * 31 + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "StudentResponseGrpc(isActive=" + active + ", validUntil=" + this.validUntil + ", createdAt=" + this.createdAt + ", githubLogin=" + this.githubLogin + ")";
    }
}
