/*
 * Gson builds instances through the public constructor, so synchronizeKeys first takes the stored
 * preference. It is then overwritten by "synchronize_keys" when the JSON carries that key, and an
 * answer without the key keeps the local value. Parcels carry the flag as a single byte.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * The settings the account shares between its devices: whether identities and keys are synced.
 * A new instance holds this device's values; apply() makes fetched values this device's.
 */
public class SASettings implements Parcelable {

    /**
     * The constructor and apply() share this preference key, so renaming it means the stored
     * choice is no longer read.
     */
    private static final String SYNC_KEYS_AND_PASSWORDS = "use_sync_keys_and_passwords";

    @SerializedName("synchronize_keys")
    private boolean synchronizeKeys;

    public SASettings() {
        // Defaults to false when the preference was never written.
        synchronizeKeys = TermiusStorage.getInstance().getPreferences().getBoolean(SYNC_KEYS_AND_PASSWORDS, false);
    }

    private SASettings(Parcel in) {
        synchronizeKeys = in.readByte() != 0;
    }

    public void apply(Context context) {
        // SharedPreferences apply() updates memory at once and writes to disk in the background.
        TermiusStorage.getInstance().getPreferences().edit().putBoolean(SYNC_KEYS_AND_PASSWORDS, synchronizeKeys).apply();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (synchronizeKeys ? 1 : 0));
    }

    public static final Creator<SASettings> CREATOR = new Creator<SASettings>() {
        @Override
        public SASettings createFromParcel(Parcel in) {
            return new SASettings(in);
        }

        @Override
        public SASettings[] newArray(int size) {
            return new SASettings[size];
        }
    };
}
