/*
 * An ArrayList of TeamMemberItem that can travel through an Android Parcel. Its Object-typed
 * contains, indexOf, lastIndexOf and remove pass TeamMemberItem arguments to typed overloads that
 * call the ArrayList versions, and return false or -1 for any other type without searching.
 * writeToParcel writes an int marker and then the members, and Creator reads both back into a
 * fresh list through TeamMemberItem.CREATOR.
 */
package com.server.auditor.ssh.client.models.teams;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TeamMemberItemList extends ArrayList<TeamMemberItem> implements Parcelable {
    /**
     * Reads back the marker and the members that writeToParcel writes.
     */
    public static final Parcelable.Creator<TeamMemberItemList> CREATOR = new Creator();

    public boolean contains(TeamMemberItem element) {
        return super.contains(element);
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(TeamMemberItem element) {
        return super.indexOf(element);
    }

    public int lastIndexOf(TeamMemberItem element) {
        return super.lastIndexOf(element);
    }

    /**
     * Goes through removeAt to ArrayList.remove(int), so an index outside 0 to size-1 throws
     * IndexOutOfBoundsException as ArrayList does.
     */
    public final TeamMemberItem removeItemAt(int index) {
        return this.removeAt(index);
    }

    public TeamMemberItem removeAt(int index) {
        return super.remove(index);
    }

    public boolean remove(TeamMemberItem element) {
        return super.remove(element);
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // A nonzero marker, then the members. createFromParcel returns null for a zero marker.
        parcel.writeInt(1);
        parcel.writeTypedList(this);
    }

    @Override public final boolean contains(Object element) {
        // For example, contains("x") returns false at once and never reaches the typed overload or
        // ArrayList.
        return element instanceof TeamMemberItem ? contains((TeamMemberItem) element) : false;
    }

    @Override public final int size() {
        return getSize();
    }

    @Override public final int indexOf(Object element) {
        return element instanceof TeamMemberItem ? indexOf((TeamMemberItem) element) : -1;
    }

    @Override public final int lastIndexOf(Object element) {
        return element instanceof TeamMemberItem ? lastIndexOf((TeamMemberItem) element) : -1;
    }

    @Override public final boolean remove(Object element) {
        return element instanceof TeamMemberItem ? remove((TeamMemberItem) element) : false;
    }

    public static final class Creator implements Parcelable.Creator<TeamMemberItemList> {
        @Override public final TeamMemberItemList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A zero marker gives null, not an empty list; writeToParcel always writes 1, so its
            // own output yields a list, empty when there were no members.
            if (in.readInt() == 0) return null;
            TeamMemberItemList list = new TeamMemberItemList();
            in.readTypedList(list, TeamMemberItem.CREATOR);
            return list;
        }

        @Override public final TeamMemberItemList[] newArray(int size) {
            return new TeamMemberItemList[size];
        }
    }
}
