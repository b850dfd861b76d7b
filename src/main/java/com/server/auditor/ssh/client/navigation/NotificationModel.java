/*
 * Holds one notification's id, title, description, time text, type, button label and a shown flag,
 * with equality based on field values. All fields except showed are final. equals, hashCode and
 * toString all use every field, so two instances with the same content are equal and hash alike.
 */
package com.server.auditor.ssh.client.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationModel {
    private final String buttonName;
    private final int id;
    private final String description;
    private boolean showed;
    private final String time;
    private final String title;
    private final String type;

    /**
     * Every String argument must be non-null or its check throws before any field is set, so the
     * String getters never return null.
     */
    public NotificationModel(int id, String title, String description, String time, boolean showed, String type, String buttonName) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(buttonName, "buttonName");
        this.id = id;
        this.title = title;
        this.description = description;
        this.time = time;
        this.showed = showed;
        this.type = type;
        this.buttonName = buttonName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NotificationModel) {
            NotificationModel notificationModel = (NotificationModel) obj;
            // Equal only to another NotificationModel whose seven fields all match; strings are
            // compared by content.
            return this.id == notificationModel.id && Intrinsics.areEqual(this.title, notificationModel.title) && Intrinsics.areEqual(this.description, notificationModel.description) && Intrinsics.areEqual(this.time, notificationModel.time) && this.showed == notificationModel.showed && Intrinsics.areEqual(this.type, notificationModel.type) && Intrinsics.areEqual(this.buttonName, notificationModel.buttonName);
        }
        return false;
    }

    public final String getButtonName() {
        return this.buttonName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getId() {
        return this.id;
    }

    public final boolean getShowed() {
        return this.showed;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        // Folds the fields in constructor order with a multiplier of 31. For example, id 2 starts
        // the sum at 62, and showed adds 1 when true and 0 when false before the next multiply.
        // The null branches cannot fire, because the constructor rejects null strings.
        int i10 = this.id * 31;
        String str = this.title;
        int i11 = 0;
        int hashCode = (i10 + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.description;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.time;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        boolean z10 = this.showed;
        int i12 = (hashCode3 + (z10 ? 1 : 0)) * 31;
        String str4 = this.type;
        int hashCode4 = (i12 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.buttonName;
        if (str5 != null) {
            i11 = str5.hashCode();
        }
        return hashCode4 + i11;
    }

    @Override
    public String toString() {
        // Lists every field in constructor order.
        return "NotificationModel(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", time=" + this.time + ", showed=" + this.showed + ", type=" + this.type + ", buttonName=" + this.buttonName + ")";
    }
}
