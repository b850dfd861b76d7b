/*
 * Holds the username validation messages from a bad-request response, read from the "username"
 * JSON key, and exposes the first one as the error to show. It parcels as a single string list,
 * which Creator rebuilds as an ArrayList.
 */
package com.server.auditor.ssh.client.synchronization.api.models.user.errormodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CheckUsernameBadRequest(
    @SerializedName("username")
    val mEmailErrors: MutableList<String>
) : Parcelable {

    /**
     * Only the first message is shown; an empty list yields null instead of throwing.
     */
    val usernameError: String?
        get() = if (mEmailErrors.size > 0) mEmailErrors[0] else null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeStringList(mEmailErrors)
    }

    class Creator : Parcelable.Creator<CheckUsernameBadRequest> {
        override fun createFromParcel(parcel: Parcel): CheckUsernameBadRequest {
            // createStringArrayList gives null only for a written null list, which the non-null
            // field rules out.
            return CheckUsernameBadRequest(parcel.createStringArrayList()!!)
        }

        override fun newArray(i: Int): Array<CheckUsernameBadRequest?> {
            return arrayOfNulls(i)
        }
    }

    companion object {

        @Suppress("unused")
        @JvmField val CREATOR: Parcelable.Creator<CheckUsernameBadRequest> = Creator()
    }
}
