/*
 * Builds a MobileDevice record for this device. The descriptive fields come from
 * MobileDeviceHelper and the push token comes from the keyring storage. Each create call reads
 * both sources afresh and returns a new object.
 */
package com.server.auditor.ssh.client.devicedata;

import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDevice;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class MobileDeviceBuilder {

    private final MobileDeviceHelper deviceInfoHelper;
    private final KeyringStorage keyValueStorage;

    public MobileDeviceBuilder(MobileDeviceHelper deviceInfoHelper, KeyringStorage keyValueStorage) {
        Intrinsics.checkNotNullParameter(deviceInfoHelper, "deviceInfoHelper");
        Intrinsics.checkNotNullParameter(keyValueStorage, "keyValueStorage");
        this.deviceInfoHelper = deviceInfoHelper;
        this.keyValueStorage = keyValueStorage;
    }

    public final MobileDevice create() {
        MobileDevice mobileDevice = new MobileDevice();
        mobileDevice.setName(deviceInfoHelper.getName());
        mobileDevice.setSubName(deviceInfoHelper.getSubName());
        mobileDevice.setToken(deviceInfoHelper.getToken());
        mobileDevice.setOsVersion(deviceInfoHelper.getOsVersion());
        mobileDevice.setMobileType(deviceInfoHelper.getType());
        mobileDevice.setAppVersion(deviceInfoHelper.getAppVersion());
        // Every device built here is marked active.
        mobileDevice.setActive(Boolean.TRUE);

        // When nothing is stored under this key, the empty default array is returned and becomes
        // an empty push token string rather than null.
        byte[] pushTokenByte = keyValueStorage.readBytes("66636D5F707573685F746F6B656E", new byte[0]);
        // The bytes are decoded as UTF-8, so they must have been written in that encoding to come
        // back unchanged.
        mobileDevice.setPushToken(new String(pushTokenByte, Charsets.UTF_8));

        return mobileDevice;
    }
}
