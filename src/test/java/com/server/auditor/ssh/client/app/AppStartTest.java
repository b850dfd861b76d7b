/*
 * Robolectric starts the process through the manifest's Application class, so this test first
 * checks what that start-up left behind. It then writes a checksum and a keyring entry through the
 * shared storage singleton and reads both back through a newly built storage over the same
 * context.
 */
package com.server.auditor.ssh.client.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.server.auditor.ssh.client.encryption.keyring.Base64KeyringStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The process starts through the manifest's Application: storage, keyring and migrations. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSetsUpStorageKeyringAndMigrationsAndKeyringValuesOutliveTheStorage() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof TermiusApplication);
        assertEquals(context, TermiusApplication.getTermiusAppContext());

        TermiusStorage storage = TermiusStorage.getInstance();
        // No AndroidKeyStore here: the keyring falls back to Base64 and pins that choice.
        assertTrue(storage.getKeyringStorage() instanceof Base64KeyringStorage);
        // The stored API level is 0 for the Base64 fallback, and the default of -1 makes a missing
        // value fail the check.
        assertEquals(0, storage.getKeyringStorage().getRepository().getInt("encrypted_storage_api_int", -1));
        // The lock-time migration ran once over the app lock storage.
        assertEquals(1, context.getSharedPreferences("app_lock_storage", Context.MODE_PRIVATE)
                .getInt("preferences_version", 0));

        byte[] privateKey = {1, 2, 3, 4};
        storage.withChecksum(privateKey);
        storage.getKeyringStorage().writeBytes("6170705F6C6F636B6564", "yes".getBytes());

        // A second storage object over the same context can only return these values if they were
        // written to its backing storage, not just held by the singleton in memory.
        TermiusStorage again = new TermiusStorage(context);
        assertArrayEquals(privateKey, again.getChecksum());
        assertArrayEquals("yes".getBytes(), again.getKeyringStorage().readBytes("6170705F6C6F636B6564", new byte[0]));
    }
}
