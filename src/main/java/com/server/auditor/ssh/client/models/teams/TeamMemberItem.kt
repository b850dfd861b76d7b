/*
 * Carries one team member's email, role, access flag and pending-invite flag across Android Parcel
 * boundaries. writeToParcel writes the two strings and then the two booleans as ints, and the
 * creator reads them back in that same order, so both sides must change together.
 */
package com.server.auditor.ssh.client.models.teams

import android.os.Parcel
import android.os.Parcelable

data class TeamMemberItem(
    val email: String,
    val role: String,
    val isAccessGranted: Boolean,
    val isPendingInvite: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(email)
        parcel.writeString(role)
        parcel.writeInt(if (isAccessGranted) 1 else 0)
        parcel.writeInt(if (isPendingInvite) 1 else 0)
    }

    class TeamMemberItemCreator : Parcelable.Creator<TeamMemberItem> {
        override fun createFromParcel(parcel: Parcel): TeamMemberItem {
            // Both strings are non-null asserted, so a parcel holding null in those slots throws
            // instead of building an item; a stored int of 0 reads back as false and any other
            // value as true.
            return TeamMemberItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TeamMemberItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamMemberItem> = TeamMemberItemCreator()
    }
}
