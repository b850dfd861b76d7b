/*
 * Holds the credentials a login yields and passes them between Android components as a Parcelable.
 * The constructor's four values become properties, while the key set and the terminal objects are
 * filled in later from a response.
 */
package com.server.auditor.ssh.client.synchronization.api.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet

/**
 * The account's API key with the e-mail it belongs to and the two salts that derive the local keys.
 */
class ApiKey(
    var username: String,
    apiKey: String,
    identityKeySalt: String,
    hmacKeySalt: String
) : Parcelable {

    val key: String = apiKey
    var base64Salt: String = identityKeySalt
    /**
     * Java callers set this value through setBase64HmacSalt, while the getter keeps the name
     * getBase64HMacSalt.
     */
    @set:JvmName("setBase64HmacSalt")
    var base64HMacSalt: String = hmacKeySalt
    /** The key pair the backend keeps for the account, when the login hands it on. */
    var personalKeySet: EncryptedPersonalKeySet? = null
    /** The account's objects as the backend stored them, when a password recovery answers. */
    @SerializedName("terminal_objects")
    var terminalObjects: BulkModelFullData? = null

    override fun describeContents(): Int = 0

    /**
     * Only the four constructor values are written, in the order createFromParcel reads them back.
     * personalKeySet and terminalObjects are not written, so they come back null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(key)
        parcel.writeString(base64Salt)
        parcel.writeString(base64HMacSalt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiKey> = object : Parcelable.Creator<ApiKey> {
            // Each readString must return a non-null value. writeToParcel always writes four
            // non-null Strings, so the !! holds for any parcel it wrote.
            override fun createFromParcel(parcel: Parcel) = ApiKey(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
            )

            override fun newArray(size: Int): Array<ApiKey?> = arrayOfNulls(size)
        }
    }
}
