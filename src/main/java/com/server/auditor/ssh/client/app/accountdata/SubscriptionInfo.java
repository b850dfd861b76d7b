/*
 * Immutable snapshot of one subscription: six strings, four booleans and a CurrentPeriodResponse,
 * stored as given and exposed through getters. equals, hashCode and toString all cover the same
 * eleven fields, so two snapshots with equal fields are interchangeable as map keys or in sets. No
 * field is parsed, validated or compared here.
 */
package com.server.auditor.ssh.client.app.accountdata;

import java.util.Objects;

public final class SubscriptionInfo {
    private final String validUntil;
    private final String createdAt;
    private final String updatedAt;
    /**
     * A plain string like the other time fields; this class never parses it or relates it to
     * validUntil.
     */
    private final String now;
    private final String platform;
    private final String verbosePlanName;
    private final boolean refunded;
    private final boolean autoRenew;
    private final boolean revokable;
    private final boolean cancelable;
    /**
     * May be null. Otherwise equals and hashCode defer to CurrentPeriodResponse's own methods, so
     * equality of two snapshots depends on that type.
     */
    private final CurrentPeriodResponse currentPeriod;

    /**
     * Stores every argument without checks, so any reference field may be null.
     */
    public SubscriptionInfo(String validUntil,
                            String createdAt,
                            String updatedAt,
                            String now,
                            String platform,
                            String verbosePlanName,
                            boolean refunded,
                            boolean autoRenew,
                            boolean revokable,
                            boolean cancelable,
                            CurrentPeriodResponse currentPeriod) {
        this.validUntil = validUntil;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.now = now;
        this.platform = platform;
        this.verbosePlanName = verbosePlanName;
        this.refunded = refunded;
        this.autoRenew = autoRenew;
        this.revokable = revokable;
        this.cancelable = cancelable;
        this.currentPeriod = currentPeriod;
    }

    public final boolean isAutoRenew() {
        return autoRenew;
    }

    public final boolean isCancelable() {
        return cancelable;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final CurrentPeriodResponse getCurrentPeriod() {
        return currentPeriod;
    }

    public final String getNow() {
        return now;
    }

    public final String getPlatform() {
        return platform;
    }

    public final boolean isRefunded() {
        return refunded;
    }

    public final boolean isRevokable() {
        return revokable;
    }

    public final String getUpdatedAt() {
        return updatedAt;
    }

    public final String getValidUntil() {
        return validUntil;
    }

    public final String getVerbosePlanName() {
        return verbosePlanName;
    }

    /**
     * Identity short-circuits to true. Otherwise the object must be a SubscriptionInfo, and the
     * strings are compared with Objects.equals so two nulls count as equal, then the booleans,
     * then currentPeriod.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SubscriptionInfo) {
                SubscriptionInfo that = (SubscriptionInfo) other;
                if (Objects.equals(this.validUntil, that.validUntil)
                        && Objects.equals(this.createdAt, that.createdAt)
                        && Objects.equals(this.updatedAt, that.updatedAt)
                        && Objects.equals(this.now, that.now)
                        && Objects.equals(this.platform, that.platform)
                        && Objects.equals(this.verbosePlanName, that.verbosePlanName)
                        && this.refunded == that.refunded
                        && this.autoRenew == that.autoRenew
                        && this.revokable == that.revokable
                        && this.cancelable == that.cancelable
                        && Objects.equals(this.currentPeriod, that.currentPeriod)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds all eleven fields in declaration order, each time multiplying by 31 and adding the
     * field's hash, where null gives 0 and a boolean 1 or 0. Example: everything null or false
     * except cancelable gives 0 up to revokable, 1 after cancelable, and 1*31 + 0 = 31 at the end.
     */
    @Override
    public int hashCode() {
        int result = validUntil != null ? validUntil.hashCode() : 0;
        result = result * 31 + (createdAt != null ? createdAt.hashCode() : 0);
        result = result * 31 + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = result * 31 + (now != null ? now.hashCode() : 0);
        result = result * 31 + (platform != null ? platform.hashCode() : 0);
        result = result * 31 + (verbosePlanName != null ? verbosePlanName.hashCode() : 0);
        result = result * 31 + (refunded ? 1 : 0);
        result = result * 31 + (autoRenew ? 1 : 0);
        result = result * 31 + (revokable ? 1 : 0);
        result = result * 31 + (cancelable ? 1 : 0);
        return result * 31 + (currentPeriod != null ? currentPeriod.hashCode() : 0);
    }

    /**
     * Concatenates every field, with null fields printed as "null" and currentPeriod through its
     * own toString.
     */
    @Override
    public String toString() {
        return "SubscriptionResponseGrpc(validUntil=" + validUntil
                + ", createdAt=" + createdAt
                + ", updatedAt=" + updatedAt
                + ", now=" + now
                + ", platform=" + platform
                + ", verbosePlanName=" + verbosePlanName
                + ", refunded=" + refunded
                + ", autoRenew=" + autoRenew
                + ", revokable=" + revokable
                + ", cancelable=" + cancelable
                + ", currentPeriod=" + currentPeriod
                + ")";
    }
}
