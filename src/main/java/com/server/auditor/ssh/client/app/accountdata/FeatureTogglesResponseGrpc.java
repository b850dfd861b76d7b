/*
 * Value holder for the encryption schema name returned with the account's feature toggles,
 * compared, hashed and printed by the string's content.
 */
package com.server.auditor.ssh.client.app.accountdata;

import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps one string, which goes through Intrinsics.checkNotNullParameter before it is assigned.
 * equals compares it through Intrinsics.areEqual.
 */
public final class FeatureTogglesResponseGrpc {

    private final String encryptionSchema;

    public FeatureTogglesResponseGrpc(String encryptionSchema) {
        // Null is rejected at construction with an exception, so every instance holds a non-null
        // string.
        Intrinsics.checkNotNullParameter(encryptionSchema, "encryptionSchema");
        this.encryptionSchema = encryptionSchema;
    }

    public final String getEncryptionSchema() {
        return encryptionSchema;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FeatureTogglesResponseGrpc) {
                FeatureTogglesResponseGrpc that = (FeatureTogglesResponseGrpc) other;
                // Strings are compared by content, so two separately received responses with the
                // same schema are equal.
                if (!Intrinsics.areEqual(this.encryptionSchema, that.encryptionSchema)) {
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
        // The hash equals the string's own hash; for example, "a" gives 97.
        String value = this.encryptionSchema;
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The string is inserted as it is, with no quoting or escaping.
        return "FeatureTogglesResponseGrpc(encryptionSchema=" + this.encryptionSchema + ")";
    }
}
