/*
 * Reads device facts from Build, the secure settings and the package manager on every call, and
 * caches nothing.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.server.auditor.ssh.client.app.TermiusApplication;

/**
 * Describes this device: its name, model, Android version, the app version and a stable token.
 */
public class MobileDeviceHelper {

    public String getName() {
        // Joins manufacturer and model with one space; for example, manufacturer "Acme" and model
        // "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getSubName() {
        return Build.DEVICE;
    }

    public String getToken() {
        // Reads ANDROID_ID through the application context, so that context must exist before this
        // is called.
        return Settings.Secure.getString(TermiusApplication.getTermiusAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getType() {
        return "android";
    }

    public String getAppVersion() {
        Context context = TermiusApplication.getTermiusAppContext();
        try {
            // Returns this package's versionName. If the package manager cannot find the package,
            // an empty string is returned instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
