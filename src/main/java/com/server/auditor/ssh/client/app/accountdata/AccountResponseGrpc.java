/*
 * Holds one account record's values exactly as passed to the constructor and exposes each one
 * through a getter, with no setters, so the fields never change after construction. The
 * constructor rejects nulls for most reference arguments up front, and equals, hashCode and
 * toString then read every field in the same declared order. Each instance keeps only its own
 * fields, and no call order is required.
 */
package com.server.auditor.ssh.client.app.accountdata;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable account payload. equals and hashCode cover all 21 fields, so two responses are equal
 * only when every field matches. userId is a nullable Integer.
 */
public final class AccountResponseGrpc {

    /**
     * A primitive int, so it always has a value. equals compares it with != before any other
     * field, which makes it the cheapest mismatch to detect.
     */
    private final int accountId;
    /**
     * When userId is null, equals treats two null values as equal through Intrinsics.areEqual and
     * hashCode adds 0. A non-null value adds its Integer hash, which is the int value itself.
     */
    private final Integer userId;
    private final boolean emailConfirmed;
    private final boolean needToUpdateSubscription;
    private final boolean proMode;
    private final boolean twoFactorAuth;
    private final boolean team;
    private final FeatureTogglesResponseGrpc featureToggles;
    /**
     * The constructor does not null-check this field, so it may be null, unlike featureToggles
     * above.
     */
    private final AuthorizedFeaturesResponseGrpc authorizedFeatures;
    /**
     * This field is not null-checked either, so it may hold null.
     */
    private final String expiredScreenType;
    /**
     * These three strings are stored without parsing or validation, so equality is an exact text
     * comparison.
     */
    private final String updatedAt;
    private final String registeredAt;
    private final String now;
    private final String planType;
    private final String userType;
    private final String countryCode;
    /**
     * The constructor does not null-check this field, so it may be null.
     */
    private final CurrentPeriodResponse currentPeriod;
    private final String fullName;
    private final String company;
    private final String address;
    private final String teamDisplayName;

    /**
     * Arguments are stored as given, without copying, so the referenced objects are shared with
     * the caller. Empty strings pass the null checks, because only null is rejected.
     */
    public AccountResponseGrpc(int accountId, Integer userId, boolean emailConfirmed, boolean needToUpdateSubscription, boolean proMode, boolean twoFactorAuth, boolean team, FeatureTogglesResponseGrpc featureToggles, AuthorizedFeaturesResponseGrpc authorizedFeatures, String expiredScreenType, String updatedAt, String registeredAt, String now, String planType, String userType, String countryCode, CurrentPeriodResponse currentPeriod, String fullName, String company, String address, String teamDisplayName) {
        // Every reference argument except userId, authorizedFeatures, expiredScreenType and
        // currentPeriod goes through Intrinsics.checkNotNullParameter with its own parameter name
        // before any field is assigned.
        Intrinsics.checkNotNullParameter(featureToggles, "featureToggles");
        Intrinsics.checkNotNullParameter(updatedAt, "updatedAt");
        Intrinsics.checkNotNullParameter(registeredAt, "registeredAt");
        Intrinsics.checkNotNullParameter(now, "now");
        Intrinsics.checkNotNullParameter(planType, "planType");
        Intrinsics.checkNotNullParameter(userType, "userType");
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        Intrinsics.checkNotNullParameter(fullName, "fullName");
        Intrinsics.checkNotNullParameter(company, "company");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(teamDisplayName, "teamDisplayName");
        // Field assignment begins only after every check has passed, so a rejected argument never
        // leaves a partly built object behind.
        this.accountId = accountId;
        this.userId = userId;
        this.emailConfirmed = emailConfirmed;
        this.needToUpdateSubscription = needToUpdateSubscription;
        this.proMode = proMode;
        this.twoFactorAuth = twoFactorAuth;
        this.team = team;
        this.featureToggles = featureToggles;
        this.authorizedFeatures = authorizedFeatures;
        this.expiredScreenType = expiredScreenType;
        this.updatedAt = updatedAt;
        this.registeredAt = registeredAt;
        this.now = now;
        this.planType = planType;
        this.userType = userType;
        this.countryCode = countryCode;
        this.currentPeriod = currentPeriod;
        this.fullName = fullName;
        this.company = company;
        this.address = address;
        this.teamDisplayName = teamDisplayName;
    }

    public final String getAddress() {
        return address;
    }

    /**
     * May return null, since the constructor accepts a null authorizedFeatures.
     */
    public final AuthorizedFeaturesResponseGrpc getAuthorizedFeatures() {
        return authorizedFeatures;
    }

    public final String getCompany() {
        return company;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    /**
     * May return null, since the constructor accepts a null currentPeriod.
     */
    public final CurrentPeriodResponse getCurrentPeriod() {
        return currentPeriod;
    }

    /**
     * May return null, since the constructor accepts a null expiredScreenType.
     */
    public final String getExpiredScreenType() {
        return expiredScreenType;
    }

    public final FeatureTogglesResponseGrpc getFeatureToggles() {
        return featureToggles;
    }

    public final String getFullName() {
        return fullName;
    }

    public final int getAccountId() {
        return accountId;
    }

    public final boolean getNeedToUpdateSubscription() {
        return needToUpdateSubscription;
    }

    /**
     * Returns the text stored at construction, not a value read at call time, so repeated calls
     * always give the same string.
     */
    public final String getNow() {
        return now;
    }

    public final String getPlanType() {
        return planType;
    }

    public final boolean getProMode() {
        return proMode;
    }

    public final String getRegisteredAt() {
        return registeredAt;
    }

    public final boolean getTeam() {
        return team;
    }

    public final String getTeamDisplayName() {
        return teamDisplayName;
    }

    public final boolean getTwoFactorAuth() {
        return twoFactorAuth;
    }

    public final String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * May return null. Assigning the result straight to an int would unbox it and throw
     * NullPointerException.
     */
    public final Integer getUserId() {
        return userId;
    }

    public final String getUserType() {
        return userType;
    }

    public final boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    /**
     * Returns true for the same instance and false for null or any other type. Primitive fields
     * are compared with != and reference fields through Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        // A reference to the same object skips every field comparison and falls through to return
        // true.
        if (this != other) {
            // instanceof is false for null, so a null argument reaches the else branch. Because
            // the class is final, any match is exactly this class.
            if (other instanceof AccountResponseGrpc) {
                AccountResponseGrpc that = (AccountResponseGrpc) other;
                // The || chain stops at the first differing field. For example, with accountId
                // values 1 and 2, the method returns false without comparing any reference field.
                if (this.accountId != that.accountId || !Intrinsics.areEqual(this.userId, that.userId) || this.emailConfirmed != that.emailConfirmed || this.needToUpdateSubscription != that.needToUpdateSubscription || this.proMode != that.proMode || this.twoFactorAuth != that.twoFactorAuth || this.team != that.team || !Intrinsics.areEqual(this.featureToggles, that.featureToggles) || !Intrinsics.areEqual(this.authorizedFeatures, that.authorizedFeatures) || !Intrinsics.areEqual(this.expiredScreenType, that.expiredScreenType) || !Intrinsics.areEqual(this.updatedAt, that.updatedAt) || !Intrinsics.areEqual(this.registeredAt, that.registeredAt) || !Intrinsics.areEqual(this.now, that.now) || !Intrinsics.areEqual(this.planType, that.planType) || !Intrinsics.areEqual(this.userType, that.userType) || !Intrinsics.areEqual(this.countryCode, that.countryCode) || !Intrinsics.areEqual(this.currentPeriod, that.currentPeriod) || !Intrinsics.areEqual(this.fullName, that.fullName) || !Intrinsics.areEqual(this.company, that.company) || !Intrinsics.areEqual(this.address, that.address) || !Intrinsics.areEqual(this.teamDisplayName, that.teamDisplayName)) {
                    return false;
                }

            } else {
                return false;
            }
        }
        // Reached in two cases: the same instance, or a different instance whose fields all
        // matched.
        return true;
    }

    @Override
    public int hashCode() {
        // Each step adds one field's hash and multiplies by 31; booleans add 1 or 0 and null
        // fields add 0. For example, with accountId 1 and userId 5, the first two steps give 1*31
        // = 31, then (31+5)*31 = 1116. The int arithmetic may wrap on overflow, which still gives
        // a consistent hash.
        int result = this.accountId * 31;
        result = (result + (this.userId != null ? this.userId.hashCode() : 0)) * 31;
        // A true boolean adds 1 and a false one adds 0 before the multiply. Two objects that
        // differ in only one flag therefore usually get different hashes.
        result = (result + (this.emailConfirmed ? 1 : 0)) * 31;
        result = (result + (this.needToUpdateSubscription ? 1 : 0)) * 31;
        result = (result + (this.proMode ? 1 : 0)) * 31;
        result = (result + (this.twoFactorAuth ? 1 : 0)) * 31;
        result = (result + (this.team ? 1 : 0)) * 31;
        result = (result + (this.featureToggles != null ? this.featureToggles.hashCode() : 0)) * 31;
        // authorizedFeatures can be null here, so the null branch adds 0 instead of calling
        // hashCode on a null reference.
        result = (result + (this.authorizedFeatures != null ? this.authorizedFeatures.hashCode() : 0)) * 31;
        result = (result + (this.expiredScreenType != null ? this.expiredScreenType.hashCode() : 0)) * 31;
        result = (result + (this.updatedAt != null ? this.updatedAt.hashCode() : 0)) * 31;
        result = (result + (this.registeredAt != null ? this.registeredAt.hashCode() : 0)) * 31;
        result = (result + (this.now != null ? this.now.hashCode() : 0)) * 31;
        result = (result + (this.planType != null ? this.planType.hashCode() : 0)) * 31;
        result = (result + (this.userType != null ? this.userType.hashCode() : 0)) * 31;
        result = (result + (this.countryCode != null ? this.countryCode.hashCode() : 0)) * 31;
        result = (result + (this.currentPeriod != null ? this.currentPeriod.hashCode() : 0)) * 31;
        result = (result + (this.fullName != null ? this.fullName.hashCode() : 0)) * 31;
        result = (result + (this.company != null ? this.company.hashCode() : 0)) * 31;
        result = (result + (this.address != null ? this.address.hashCode() : 0)) * 31;
        // The last field is added without a final multiply by 31. Since hashCode reads the same
        // fields that equals compares, equal objects always produce equal hashes.
        return result + (this.teamDisplayName != null ? this.teamDisplayName.hashCode() : 0);
    }

    /**
     * String concatenation prints null fields as "null". Nested objects such as featureToggles and
     * currentPeriod appear through their own toString.
     */
    @Override
    public String toString() {
        // The labels differ from some field names: accountId prints as "id" and emailConfirmed as
        // "isEmailConfirmed". Every field is included.
        return "AccountResponseGrpc(id=" + this.accountId + ", userId=" + this.userId + ", isEmailConfirmed=" + this.emailConfirmed + ", needToUpdateSubscription=" + this.needToUpdateSubscription + ", proMode=" + this.proMode + ", twoFactorAuth=" + this.twoFactorAuth + ", team=" + this.team + ", featureToggles=" + this.featureToggles + ", authorizedFeatures=" + this.authorizedFeatures + ", expiredScreenType=" + this.expiredScreenType + ", updatedAt=" + this.updatedAt + ", registeredAt=" + this.registeredAt + ", now=" + this.now + ", planType=" + this.planType + ", userType=" + this.userType + ", countryCode=" + this.countryCode + ", currentPeriod=" + this.currentPeriod + ", fullName=" + this.fullName + ", company=" + this.company + ", address=" + this.address + ", teamDisplayName=" + this.teamDisplayName + ")";
    }
}
