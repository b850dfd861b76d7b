/*
 * Request body describing this device. It is filled through the setters and turned into JSON by
 * Gson under the snake_case keys. mobileType and active have setters only, so they are written out
 * but never read back here. Every field stays null until it is set.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * This device as the backend registers it on activation.
 */
public class MobileDevice {
    @SerializedName("name")
    private String name;
    @SerializedName("sub_name")
    private String subName;
    @SerializedName("token")
    private String token;
    @SerializedName("os_version")
    private String osVersion;
    @SerializedName("mobile_type")
    private String mobileType;
    @SerializedName("app_version")
    private String appVersion;
    /**
     * This is a boxed Boolean, so it stays null rather than false when never set.
     */
    @SerializedName("is_active")
    private Boolean active;
    @SerializedName("push_token")
    private String pushToken;

    /**
     * The getters return the stored strings unchanged, or null when a value was never set.
     */
    public String getName() {
        return name;
    }

    public String getSubName() {
        return subName;
    }

    public String getToken() {
        return token;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * The setters take values without any check, and passing null clears the field.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
