/*
 * Checks the fallback rule of the keyring factories, using shared preferences under Robolectric.
 * KeyringStorageFactory gets a software PKCS12 key store. It must return Base64KeyringStorage and
 * write 0 under its version key. A second run on the same preferences must give the same type and
 * read back what the first wrote. KeyringFactory with no key store must likewise write 0 under its
 * own key. It must also answer a name never written with the default it is given.
 */
package com.server.auditor.ssh.client.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.server.auditor.ssh.client.app.SharedPreferencesWrapper;
import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.encryption.keyring.Base64KeyringStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorageFactory;
import com.server.auditor.ssh.client.pincode.KeyringFactory;
import com.server.auditor.ssh.client.pincode.PreferenceKeyring;

import java.security.KeyStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule both keyring factories rest on: a key store that fails (or none) gives the Base64
 * keyring and pins version 0, so later runs keep reading what it wrote, even with a key store.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyringFallbackTest {

    /**
     * Each name opens its own preferences file, so the two tests never see each other's version
     * pin.
     */
    private TermiusPreferences repo(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return new SharedPreferencesWrapper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    private static KeyStore softwareKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // Loading with a null stream and null password gives an empty, initialised store, enough
        // for the factory to attempt key creation in it.
        keyStore.load(null, null);
        return keyStore;
    }

    @Test
    public void failingKeyStoreFallsBackToBase64AndThePinHolds() throws Exception {
        TermiusPreferences repo = repo("keys");
        // A key store without the AndroidKeyStore provider: AES-GCM initialisation throws.
        KeyringStorage first = new KeyringStorageFactory().create(softwareKeyStore(), repo, 30);
        assertTrue(first instanceof Base64KeyringStorage);
        // The default -1 makes an absent pin fail the check, so 0 must really have been written.
        assertEquals(0, repo.getInt("encrypted_storage_api_int", -1));
        first.writeBytes("name", new byte[]{7, 8});
        // The value sits under the digest of its name, never under the name itself.
        assertTrue(repo.contains(EncryptedPrefs.toStorageKey("name")));
        assertTrue(!repo.contains("name"));

        KeyringStorage later = new KeyringStorageFactory().create(softwareKeyStore(), repo, 30);
        assertTrue(later instanceof Base64KeyringStorage);
        // The second run is handed a key store again yet reads the bytes the first run wrote,
        // which is what the pinned 0 keeps in place.
        assertArrayEquals(new byte[]{7, 8}, later.readBytes("name", new byte[0]));
    }

    @Test
    public void noKeyStorePinsZeroForTheAppLockKeyringToo() {
        TermiusPreferences repo = repo("lock");
        KeyringStorage keyring = new KeyringFactory().createKeyring(null, repo, 30);
        assertTrue(keyring instanceof PreferenceKeyring);
        assertEquals(0, repo.getInt("applock_storage_api_int", -1));
        // Nothing was ever written under this name, so the default array comes back.
        assertArrayEquals(new byte[]{9}, keyring.readBytes("missing", new byte[]{9}));
    }
}
