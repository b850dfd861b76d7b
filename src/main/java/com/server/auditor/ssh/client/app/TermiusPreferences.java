package com.server.auditor.ssh.client.app;

import android.content.SharedPreferences;

/**
 * A key-value repository: the preferences the storage, keyring and migrations read and write.
 */
public interface TermiusPreferences extends SharedPreferences {
}
