/*
 * Gson fills this from "salt" and "hmac_salt". Either getter returns null when its key is absent,
 * and both values stay in their Base64 text form.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * The salts the backend hands out for deriving the local keys.
 */
public class CryptoSpec {
    @SerializedName("salt")
    private String base64Salt;
    @SerializedName("hmac_salt")
    private String base64HMacSalt;

    public String getBase64Salt() {
        return base64Salt;
    }

    public String getBase64HMacSalt() {
        return base64HMacSalt;
    }
}
