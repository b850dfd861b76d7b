/*
 * Gson fills the final fields from the server's error entries, and the public constructor builds
 * one directly. Parceling writes the four fields in a fixed order, and the Parcel constructor
 * reads them in that same order, so the two must always change together.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The object a bulk sync was refused for (status 400): its type, its local and remote ids and the
 * server's message, as the server's answer names them. It travels to the main screen in the sync
 * result's Bundle.
 */
public class BulkBadRequest implements Parcelable {

    @SerializedName("set")
    private final String objectType;
    @SerializedName("local_id")
    private final Long localId;
    @SerializedName("id")
    private final Long remoteId;
    @SerializedName("message")
    private final String errorMessage;

    /**
     * Any argument may be null, which is why the ids are boxed.
     */
    public BulkBadRequest(String objectType, Long localId, Long remoteId, String errorMessage) {
        this.objectType = objectType;
        this.localId = localId;
        this.remoteId = remoteId;
        this.errorMessage = errorMessage;
    }

    protected BulkBadRequest(Parcel in) {
        objectType = in.readString();
        // readValue restores either null or a boxed Long, as writeValue stored it. For example,
        // localId 7 with remoteId null comes back as 7 and null, which readLong could not express.
        localId = (Long) in.readValue(Long.class.getClassLoader());
        remoteId = (Long) in.readValue(Long.class.getClassLoader());
        errorMessage = in.readString();
    }

    public static final Creator<BulkBadRequest> CREATOR = new Creator<BulkBadRequest>() {
        @Override
        public BulkBadRequest createFromParcel(Parcel in) {
            return new BulkBadRequest(in);
        }

        @Override
        public BulkBadRequest[] newArray(int size) {
            return new BulkBadRequest[size];
        }
    };

    public String getObjectType() {
        return objectType;
    }

    public Long getLocalId() {
        return localId;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which accepts null. The ids go through writeValue, which
        // records the type so that a null survives the round trip.
        dest.writeString(objectType);
        dest.writeValue(localId);
        dest.writeValue(remoteId);
        dest.writeString(errorMessage);
    }
}
