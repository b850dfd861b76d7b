/*
 * Carries a user's plan type and optional user id, which Gson fills from JSON and Android can pass
 * between components as a Parcelable. writeToParcel and Creator must agree on field order: first
 * the plan string, then a 1/0 flag, then the id only when the flag is 1.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserPlanModel(
    @SerializedName("plan_type")
    val planType: String = "Free",
    @SerializedName("user_id")
    val userId: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(planType)
        // A leading 1/0 marks whether the user id follows
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeInt(userId)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<UserPlanModel> {
        /**
         * Reads in the same order writeToParcel wrote; for a null id the parcel holds just 0, so
         * the second readInt is skipped.
         */
        override fun createFromParcel(parcel: Parcel): UserPlanModel {
            return UserPlanModel(
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(i: Int): Array<UserPlanModel?> {
            return arrayOfNulls(i)
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<UserPlanModel> = Creator()
    }

}
