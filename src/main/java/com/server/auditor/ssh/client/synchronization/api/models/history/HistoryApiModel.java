/*
 * Gson fills this from the decrypted JSON. A missing version_code reads as 0, and a missing host
 * or created_at reads as null. createdAt is kept as text.
 */
package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;

/** One connection of the history, as its decrypted command holds it (version 1). */
public class HistoryApiModel {
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("host")
    private String host;
    @SerializedName("created_at")
    private String createdAt;

    public int getVersionCode() { return versionCode; }
    public String getHost() { return host; }
    public String getCreatedAt() { return createdAt; }
}
