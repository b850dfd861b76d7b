/*
 * Reports whether the app holds the biometric or the older fingerprint permission, checking each
 * only on SDK levels where that permission exists.
 */
package com.server.auditor.ssh.client.pincode;

import androidx.core.content.ContextCompat;

import com.server.auditor.ssh.client.app.TermiusApplication;

public final class BiometricPermissions {
    private final int sdkVersion;

    public BiometricPermissions(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    private boolean isUseBiometricGranted() {
        return this.sdkVersion >= 28 && ContextCompat.checkSelfPermission(TermiusApplication.getAppContext(),
                "android.permission.USE_BIOMETRIC") == 0;
    }

    private boolean isUseFingerprintGranted() {
        return this.sdkVersion >= 23 && ContextCompat.checkSelfPermission(TermiusApplication.getAppContext(),
                "android.permission.USE_FINGERPRINT") == 0;
    }

    public final boolean isBiometricPermissionGranted() {
        boolean isUseBiometricGranted = isUseBiometricGranted();
        // The non-short-circuit | runs both checks, and the result is true if either permission is
        // granted, for example fingerprint only on SDK 26.
        return isUseFingerprintGranted() | isUseBiometricGranted;
    }
}
