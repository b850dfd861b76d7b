package com.server.auditor.ssh.client.devicedata;

import android.app.Application;

import kotlin.y.d.l;

/**
 * Gives callers the package name without handing them the Application itself.
 */
public final class AppPackageProvider {

    private final Application application;

    public AppPackageProvider(Application application) {
        l.e(application, "application");
        this.application = application;
    }

    public final String getPackageName() {
        String packageName = application.getPackageName();
        l.d(packageName, "application.packageName");
        return packageName;
    }
}
