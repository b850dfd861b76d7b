/*
 * Adapts a two-argument function into a SharedPreferences change listener that forwards the
 * preferences object and the changed key to it.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

final class SharedPreferenceChangeAdapter implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final Function2 callback;

    SharedPreferenceChangeAdapter(Function2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The callback's result is thrown away but must be non-null, otherwise this check throws
        // inside the listener.
        Intrinsics.checkNotNullExpressionValue(this.callback.invoke(sharedPreferences, key), "invoke(...)");
    }
}
