/*
 * Immutable value object for one in-app message: the constructor sets all ten fields once and
 * nothing changes them afterwards. equals, hashCode and toString each cover every field, so two
 * messages are equal only when the id, all flags and all strings match. That lets them act as
 * value keys in sets and maps. ActiveMessageMapper reads the id, the action and the force flag to
 * build a NotificationAction.
 */
package com.server.auditor.ssh.client.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class InAppMessageModel {

    private final int id;
    private final String type;
    private final boolean isDismissible;
    private final boolean isSeen;
    private final String createdAt;
    private final boolean forceToDoAction;
    private final String title;
    private final String body;
    private final String buttonName;
    private final String action;

    /**
     * Parameter order differs from the field declarations: the id and the three flags come first,
     * then the six strings starting with type. Positional calls must follow this order.
     */
    public InAppMessageModel(int id, boolean forceToDoAction, boolean isDismissible, boolean isSeen, String type, String createdAt, String title, String body, String buttonName, String action) {
        this.id = id;
        this.forceToDoAction = forceToDoAction;
        this.isDismissible = isDismissible;
        this.isSeen = isSeen;
        this.type = type;
        this.createdAt = createdAt;
        this.title = title;
        this.body = body;
        this.buttonName = buttonName;
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    public String getBody() {
        return this.body;
    }

    public String getButtonName() {
        return this.buttonName;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public boolean isForceToDoAction() {
        return this.forceToDoAction;
    }

    public String getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Compares the int and the three flags first, then the six strings with Intrinsics.areEqual.
     * That call treats two nulls as equal and a null against a non-null as different. The first
     * mismatch returns false.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            boolean result;
            // instanceof is false for null, so equals(null) returns false through the else branch.
            if (object instanceof InAppMessageModel) {
                InAppMessageModel other = (InAppMessageModel) object;
                if (this.id != other.id) {
                    result = false;
                    return result;
                }

                if (this.forceToDoAction != other.forceToDoAction) {
                    result = false;
                    return result;
                }

                if (this.isDismissible != other.isDismissible) {
                    result = false;
                    return result;
                }

                if (this.isSeen != other.isSeen) {
                    result = false;
                    return result;
                }

                if (!Intrinsics.areEqual(this.type, other.type)) {
                    result = false;
                    return result;
                }

                if (!Intrinsics.areEqual(this.createdAt, other.createdAt)) {
                    result = false;
                    return result;
                }

                if (!Intrinsics.areEqual(this.title, other.title)) {
                    result = false;
                    return result;
                }

                if (!Intrinsics.areEqual(this.body, other.body)) {
                    result = false;
                    return result;
                }

                if (!Intrinsics.areEqual(this.buttonName, other.buttonName)) {
                    result = false;
                    return result;
                }

                if (!Intrinsics.areEqual(this.action, other.action)) {
                    result = false;
                    return result;
                }
            } else {
                result = false;
                return result;
            }

            result = true;
            return result;
        }
    }

    public boolean isSeen() {
        return this.isSeen;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying the running total by 31 before
        // adding each next field. The id ends up scaled by 31 nine times, and action is added last
        // without scaling. Booleans count as 1 or 0 and null strings as 0. Int overflow wraps
        // silently, and equal messages always produce equal hashes.
        int result = this.id * 31;
        int forceToDoActionHash = this.forceToDoAction ? 1 : 0;
        result = (result + forceToDoActionHash) * 31;
        int isDismissibleHash = this.isDismissible ? 1 : 0;
        result = (result + isDismissibleHash) * 31;
        int isSeenHash = this.isSeen ? 1 : 0;
        result = (result + isSeenHash) * 31;
        result = (result + (this.type != null ? this.type.hashCode() : 0)) * 31;
        result = (result + (this.createdAt != null ? this.createdAt.hashCode() : 0)) * 31;
        result = (result + (this.title != null ? this.title.hashCode() : 0)) * 31;
        result = (result + (this.body != null ? this.body.hashCode() : 0)) * 31;
        result = (result + (this.buttonName != null ? this.buttonName.hashCode() : 0)) * 31;
        return result + (this.action != null ? this.action.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Lists the fields in constructor order; a null string prints as "null".
        return "InAppMessageModel(id=" + this.id + ", forceToDoAction=" + this.forceToDoAction + ", isDismissible=" + this.isDismissible + ", isSeen=" + this.isSeen + ", type=" + this.type + ", createdAt=" + this.createdAt + ", title=" + this.title + ", body=" + this.body + ", buttonName=" + this.buttonName + ", action=" + this.action + ")";
    }
}
