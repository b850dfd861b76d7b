/*
 * Immutable value holding a sync flag, a dot type string and a list of in-app messages, with
 * equality, hashing and a text form built from all three fields.
 */
package com.server.auditor.ssh.client.navigation;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InAppMessageContainer {
    private final boolean isSyncing;
    private final String dotType;
    private final List<InAppMessageModel> inAppMessages;

    /**
     * dotType and the list must be non-null; the list is stored as given, so later changes to it
     * show through getInAppMessages, equals and hashCode.
     */
    public InAppMessageContainer(boolean isSyncing, String dotType, List<InAppMessageModel> inAppMessages) {
        Intrinsics.checkNotNullParameter(dotType, "dotType");
        Intrinsics.checkNotNullParameter(inAppMessages, "inAppMessages");
        this.isSyncing = isSyncing;
        this.dotType = dotType;
        this.inAppMessages = inAppMessages;
    }

    public final boolean isSyncing() {
        return this.isSyncing;
    }

    public final String getDotType() {
        return this.dotType;
    }

    public final List<InAppMessageModel> getInAppMessages() {
        return this.inAppMessages;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InAppMessageContainer) {
                InAppMessageContainer other = (InAppMessageContainer) o;
                // Intrinsics.areEqual is a null-safe equals, so the message lists are compared
                // element by element through List.equals.
                if (isSyncing == other.isSyncing && Intrinsics.areEqual(dotType, other.dotType) && Intrinsics.areEqual(inAppMessages, other.inAppMessages)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines fields with multiplier 31: for isSyncing true, dotType hash d and list hash l,
        // the result is (31 + d) * 31 + l, with int overflow wrapping.
        int result = (isSyncing ? 1 : 0) * 31;
        result = (result + (dotType != null ? dotType.hashCode() : 0)) * 31;
        return result + (inAppMessages != null ? inAppMessages.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "InAppMessageContainer(isSyncing=" + isSyncing + ", dotType=" + dotType + ", inAppMessages=" + inAppMessages + ")";
    }
}
