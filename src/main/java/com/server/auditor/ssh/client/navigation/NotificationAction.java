/*
 * Immutable value pairing an integer id with a non-null action string, with equality and hashing
 * over both fields.
 */
package com.server.auditor.ssh.client.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationAction {
    private final String action;
    private final int id;

    public NotificationAction(int id, String action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.id = id;
        this.action = action;
    }

    public final String getAction() {
        return this.action;
    }

    public final int getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NotificationAction) {
                NotificationAction notificationAction = (NotificationAction) obj;
                // Equal only when both the id and the action match; areEqual also accepts two
                // nulls.
                if (!(this.id == notificationAction.id) || !Intrinsics.areEqual(this.action, notificationAction.action)) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31: id 2 and an action hash of 5 give 2 * 31 + 5 =
        // 67.
        int result = this.id * 31;
        String action = this.action;
        return result + (action != null ? action.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NotificationAction(id=" + this.id + ", action=" + this.action + ")";
    }
}
