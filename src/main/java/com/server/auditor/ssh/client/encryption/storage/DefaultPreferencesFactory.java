/*
 * Wraps the default shared preferences of the application context from TermiusApplication as
 * TermiusPreferences, so every call gets a new wrapper over that same store.
 */
package com.server.auditor.ssh.client.encryption.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.SharedPreferencesWrapper;
import com.server.auditor.ssh.client.app.TermiusApplication;

public final class DefaultPreferencesFactory {

    public TermiusPreferences create(Context context) {
        SharedPreferences sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(
                TermiusApplication.getAppContext()
            );
        return new SharedPreferencesWrapper(sharedPreferences);
    }
}
