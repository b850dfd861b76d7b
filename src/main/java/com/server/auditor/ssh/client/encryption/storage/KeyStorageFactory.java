/*
 * Opens the private shared-preferences file termius_key_storage from the given context and wraps
 * it as TermiusPreferences, building a new wrapper on each call.
 */
package com.server.auditor.ssh.client.encryption.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.SharedPreferencesWrapper;

public final class KeyStorageFactory {

    public TermiusPreferences create(Context context) {
        SharedPreferences sharedPreferences =
            context.getSharedPreferences(
                "termius_key_storage",
                Context.MODE_PRIVATE
            );
        return new SharedPreferencesWrapper(sharedPreferences);
    }
}
