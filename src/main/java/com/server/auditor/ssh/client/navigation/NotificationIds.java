/*
 * Wraps a list of integer ids as a value whose equality and hash follow the list's contents.
 */
package com.server.auditor.ssh.client.navigation;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationIds {
    private final ArrayList<Integer> ids;

    public NotificationIds(ArrayList<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The list is stored, not copied; changing it later changes equals and hashCode, which
        // matters when this object is a map key.
        this.ids = list;
    }

    public final ArrayList<Integer> getIds() {
        return this.ids;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // ArrayList equality compares element by element in order, so [1, 2] and [2, 1]
            // differ.
            return (obj instanceof NotificationIds) && Intrinsics.areEqual(this.ids, ((NotificationIds) obj).ids);
        }
        return true;
    }

    @Override
    public int hashCode() {
        ArrayList<Integer> ids = this.ids;
        if (ids != null) {
            return ids.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "NotificationIds(list=" + this.ids + ")";
    }
}
