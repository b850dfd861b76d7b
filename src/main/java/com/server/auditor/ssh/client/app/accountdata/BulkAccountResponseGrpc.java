/*
 * Immutable bundle of the five account parts fetched together: trial, student status,
 * subscription, account and team. It compares, hashes and prints them by value. Each part is
 * handed in ready-made and only returned by its getter. Equality and hashing defer to the parts'
 * own equals and hashCode, so two bundles match only when every part does.
 */
package com.server.auditor.ssh.client.app.accountdata;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds five parts, any of which may be null; the constructor checks none of them. equals compares
 * them one by one through Intrinsics.areEqual.
 */
public final class BulkAccountResponseGrpc {

    private final TrialInfo trial;
    private final StudentStatus student;
    private final SubscriptionInfo subscription;
    private final AccountResponseGrpc account;
    private final TeamInfo team;

    public BulkAccountResponseGrpc(TrialInfo trial, StudentStatus student, SubscriptionInfo subscription, AccountResponseGrpc account, TeamInfo team) {
        this.trial = trial;
        this.student = student;
        this.subscription = subscription;
        this.account = account;
        this.team = team;
    }

    public final AccountResponseGrpc getAccount() {
        return account;
    }

    public final StudentStatus getStudent() {
        return student;
    }

    public final SubscriptionInfo getSubscription() {
        return subscription;
    }

    public final TeamInfo getTeam() {
        return team;
    }

    public final TrialInfo getTrial() {
        return trial;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BulkAccountResponseGrpc) {
                BulkAccountResponseGrpc that = (BulkAccountResponseGrpc) other;
                // The checks stop at the first differing part, in field order, and a null part
                // equals only another null part.
                if (!Intrinsics.areEqual(this.trial, that.trial) || !Intrinsics.areEqual(this.student, that.student) || !Intrinsics.areEqual(this.subscription, that.subscription) || !Intrinsics.areEqual(this.account, that.account) || !Intrinsics.areEqual(this.team, that.team)) {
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
        // Fields are hashed in the order trial, student, subscription, account, team, with null
        // counting as 0. If every field is null the hash is 0. If only team is set, the hash
        // equals team.hashCode().
        int result = (this.trial != null ? this.trial.hashCode() : 0) * 31;
        // Each step adds a part and then multiplies by 31, so earlier parts carry higher powers.
        // With only student set, its hash is multiplied by 31 three times and the result is 29791
        // times student.hashCode().
        result = (result + (this.student != null ? this.student.hashCode() : 0)) * 31;
        result = (result + (this.subscription != null ? this.subscription.hashCode() : 0)) * 31;
        result = (result + (this.account != null ? this.account.hashCode() : 0)) * 31;
        return result + (this.team != null ? this.team.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Each part is printed through its own toString, and a null part prints as null.
        return "BulkAccountResponseGrpc(trial=" + this.trial + ", student=" + this.student + ", subscription=" + this.subscription + ", account=" + this.account + ", team=" + this.team + ")";
    }
}
