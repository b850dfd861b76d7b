package com.server.auditor.ssh.client.pincode;

import kotlin.jvm.internal.Intrinsics;

public final class CommentedBooleanKt {
    // The value is expected to be the salt followed by the boolean text.
    public static final boolean parseCommentedBoolean(String value, String salt, boolean defaultValue) {
        // Requires the salt plus at least four characters, the length of "true"; shorter values
        // return the default.
        if (value.length() < salt.length() + 4) {
            return defaultValue;
        }
        // After a matching salt, anything other than "true" in any case parses as false, not as
        // the default.
        return Intrinsics.areEqual(value.subSequence(0, salt.length()), salt) ? Boolean.parseBoolean(value.subSequence(salt.length(), value.length()).toString()) : defaultValue;
    }

    public static final String formatCommentedBoolean(boolean value, String salt) {
        return salt + value;
    }
}
