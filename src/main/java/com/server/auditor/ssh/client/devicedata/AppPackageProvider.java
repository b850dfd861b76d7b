/*
 * Gives the running application's package name through an injectable object.
 */
package com.server.auditor.ssh.client.devicedata;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class AppPackageProvider {

    private final Application application;

    public AppPackageProvider(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        this.application = application;
    }

    public final String getPackageName() {
        String packageName = application.getPackageName();
        // Throws if the platform returns null, so callers can treat the result as non-null.
        Intrinsics.checkNotNullExpressionValue(packageName, "application.packageName");
        return packageName;
    }
}
