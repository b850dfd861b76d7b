/*
 * Decides whether biometric unlock may be offered: the SDK must be at least 23, pro mode on, a
 * biometric permission granted with the BiometricManager ready, and the stored unlock flag set.
 */
package com.server.auditor.ssh.client.pincode;

import androidx.biometric.BiometricManager;

public final class BiometricUnlockChecker {
    private final BiometricManager biometricManager;
    private final BiometricPermissions permissionsRepository;
    private final ProModeChecker proModeRepository;
    private final int sdkVersion;
    private final EncryptedFlagStore unlockPreferenceRepository;

    public BiometricUnlockChecker(int sdkVersion, BiometricPermissions biometricPermissions,
            EncryptedFlagStore encryptedFlagStore, BiometricManager biometricManager,
            ProModeChecker proModeRepository) {
        this.sdkVersion = sdkVersion;
        this.permissionsRepository = biometricPermissions;
        this.unlockPreferenceRepository = encryptedFlagStore;
        this.biometricManager = biometricManager;
        this.proModeRepository = proModeRepository;
    }

    public final boolean isBiometricUnlockAvailable() {
        boolean isAvailable = false;
        // Below level 23 the result is false without asking any dependency.
        if (this.sdkVersion >= 23) {
            boolean isProModeEnabled = this.proModeRepository.isProModeEnabled();
            BiometricManager manager = this.biometricManager;
            // Zero is BIOMETRIC_SUCCESS, and canAuthenticate is only asked when a permission is
            // granted.
            boolean canUseBiometrics = this.permissionsRepository.isBiometricPermissionGranted() && manager.canAuthenticate() == 0;
            boolean isUnlockEnabled = this.unlockPreferenceRepository.readFlag();
            // All three must hold, so with pro mode on and biometrics ready but the stored flag
            // false, the result stays false.
            if (isProModeEnabled && canUseBiometrics && isUnlockEnabled) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }
}
