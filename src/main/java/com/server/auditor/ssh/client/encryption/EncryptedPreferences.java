/*
 * Reads and deletes encrypted strings in the default shared preferences, where each value sits
 * under the caller's key with "encryption" appended. Decryption reuses the inherited local-key
 * logic with the context passed to the constructor.
 */
package com.server.auditor.ssh.client.encryption;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class EncryptedPreferences extends PasswordCipher {
    private SharedPreferences preferences;
    private Context context;

    public EncryptedPreferences(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getDecryptedString(String key, String defValue) {
        String encryptedString = preferences.getString(key + "encryption", defValue);
        // A null or empty stored value, including an empty default, is returned unchanged without
        // trying to decrypt it.
        return TextUtils.isEmpty(encryptedString) ? encryptedString : decryptWithContext(encryptedString, context);
    }

    public boolean removeEncryptedValue(String key) {
        return preferences.edit()
                .remove(key + "encryption")
                .commit();
    }
}
