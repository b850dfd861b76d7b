/*
 * Mutable value pairing an e-mail address with a flag telling whether its invite failed; equality
 * and hash code depend on both fields.
 */
package com.server.auditor.ssh.client.navigation;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FailedInvite {
    private boolean failed;
    private String email;

    public FailedInvite(boolean isFailed, String email) {
        this.failed = isFailed;
        this.email = email;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setFailed(boolean failed) {
        this.failed = failed;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public FailedInvite() {
        // Mask 3 sets bits 1 and 2, so both defaults apply: failed becomes false and email becomes
        // the empty string, not null.
        this(false, null, 3, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FailedInvite) {
                FailedInvite failedInvite = (FailedInvite) obj;
                if (this.failed == failedInvite.failed && Objects.equals(this.email, failedInvite.email)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the flag (0 or 1) plus the email hash, or 0 for a null email; e.g.
        // failed with a null email gives 31.
        int failedHash = this.failed ? 1 : 0;
        int result = failedHash * 31;
        String email = this.email;
        return result + (email != null ? email.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MemberItem(isFailed=" + this.failed + ", email=" + this.email + ")";
    }

    public FailedInvite(boolean isFailed, String email, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask picks false for the flag and bit 2 picks "" for the email; without
        // those bits the given values are kept.
        this((defaultsMask & 1) != 0 ? false : isFailed, (defaultsMask & 2) != 0 ? "" : email);
    }
}
