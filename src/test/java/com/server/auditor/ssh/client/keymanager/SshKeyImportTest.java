package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A key file is read, shown for editing and saved with the type found in it. */
@RunWith(RobolectricTestRunner.class)
public class SshKeyImportTest {

    private static String privateKey(int type, int size, String passphrase) throws Exception {
        KeyPair pair = KeyPair.genKeyPair(new JSch(), type, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pair.writePrivateKey(out, passphrase == null ? null : passphrase.getBytes(StandardCharsets.UTF_8));
        return out.toString("UTF-8");
    }

    private static SshKeyDBModel save(SshKeyDBModel key, String passphrase) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SshKeyManagerChangeActivity.class)
                .setAction("import").putExtra("ssh_key_extra", (Parcelable) key);
        SshKeyManagerChangeActivity screen = Robolectric.buildActivity(SshKeyManagerChangeActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.key_passphrase_field)).setText(passphrase);
        screen.findViewById(R.id.save).performClick();
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel(key.getLabel());
    }

    @Test
    public void anImportedKeyFileIsSavedWithItsDetectedType() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id_ecdsa");
        Files.write(file.toPath(), privateKey(KeyPair.ECDSA, 256, null).getBytes(StandardCharsets.UTF_8));

        SshKeyDBModel parsed = new KeyImporter().parseKey(file.getAbsolutePath());
        assertTrue(parsed.getPublicKey().startsWith("ecdsa-sha2-nistp256 "));

        SshKeyDBModel stored = save(parsed, "");
        assertEquals("ECDSA", stored.getKeyType());
        assertEquals(parsed.getPrivateKey(), stored.getPrivateKey());
        assertEquals(1, stored.getStatus());
    }

    @Test
    public void anEncryptedKeyIsTypedWithItsPassphraseAndByItsTextWithoutIt() throws Exception {
        String rsa = privateKey(KeyPair.RSA, 1024, "pw");
        assertEquals("RSA", save(new SshKeyDBModel("a", null, rsa, ""), "pw").getKeyType());
        // A wrong passphrase leaves only the PEM header to go by.
        assertEquals("RSA", save(new SshKeyDBModel("b", null, rsa, ""), "wrong").getKeyType());
        String dsa = privateKey(KeyPair.DSA, 1024, "pw");
        assertEquals("DSA", save(new SshKeyDBModel("c", null, dsa, ""), "pw").getKeyType());
        assertEquals("DSA", save(new SshKeyDBModel("d", null, dsa, ""), "wrong").getKeyType());
    }
}
