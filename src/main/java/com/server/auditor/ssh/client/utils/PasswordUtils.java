/*
 * Small helpers for password fields: null turned into empty text, a masked display form, and a
 * network check.
 */
package com.server.auditor.ssh.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class PasswordUtils {
    private PasswordUtils() {
    }

    /** A missing value is encrypted as empty text. */
    public static String sanitize(String value) {
        return value == null ? "" : value;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as offline.
        return info != null && info.isConnected();
    }

    /** One bullet a character, so a shown password gives away only its length. */
    public static String maskPassword(String password) {
        // "." does not match line breaks, so those stay as they are. "abc" becomes three bullets.
        return password.replaceAll(".", "\u2022");
    }
}
