/*
 * Carries one period as a pair of bound strings and compares instances by value on both bounds.
 */
package com.server.auditor.ssh.client.app.accountdata;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both bounds stay as the strings received and are never parsed. Each goes through
 * Intrinsics.checkNotNullParameter before it is assigned.
 */
public final class CurrentPeriodResponse {

    /**
     * Lower bound; nothing here compares it with until, so bounds that are out of order are
     * accepted as they are.
     */
    private final String from;
    private final String until;

    public CurrentPeriodResponse(String from, String until) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(until, "until");
        this.from = from;
        this.until = until;
    }

    public final String getFrom() {
        return this.from;
    }

    public final String getUntil() {
        return this.until;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference returns true at once. Otherwise the other object must be this class
        // and match on both bounds, each compared with Intrinsics.areEqual, which counts two nulls
        // as equal.
        if (this != other) {
            if (other instanceof CurrentPeriodResponse) {
                CurrentPeriodResponse that = (CurrentPeriodResponse) other;
                if (!Intrinsics.areEqual(this.from, that.from) || !Intrinsics.areEqual(this.until, that.until)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        String value = this.from;
        int untilHash = 0;
        // The hash is 31 times the from hash plus the until hash, with null counting as 0; for
        // from "a" (97) and until "b" (98) that is 97 * 31 + 98 = 3105.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.until;
        if (value != null) {
            untilHash = value.hashCode();
        }

        return result + untilHash;
    }

    @Override
    public String toString() {
        return "CurrentPeriodReponseGrpc(from=" + this.from + ", until=" + this.until + ")";
    }
}
