/*
 * Imports private keys into SshKeyManagerChangeActivity by three routes: a file picked through the
 * keychain's import button, a clipboard paste through the paste button, and an intent built
 * directly. JSch creates the key pairs and writes them out, encrypted or not. Public keys are
 * compared by type and key only, with their comments dropped. save taps the save button, waits
 * through KeychainSection.awaitResultOk and only then reads the stored row by its label.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Keys imported from a file or pasted in the keychain section are saved with their public keys. */
@RunWith(RobolectricTestRunner.class)
public class SshKeyImportTest {

    private static KeyPair pair(int type, int size) throws Exception {
        return KeyPair.genKeyPair(new JSch(), type, size);
    }

    private static String privateKey(KeyPair pair, String passphrase) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null passphrase writes the key unencrypted; otherwise the passphrase's UTF-8 bytes
        // encrypt it.
        pair.writePrivateKey(out, passphrase == null ? null : passphrase.getBytes(StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The type and key of a public key line, without its comment. */
    private static String publicKey(String line) {
        // Splits on single spaces, so a line such as "ssh-rsa AAAA pasted" gives "ssh-rsa AAAA"; a
        // line with no space makes parts[1] throw.
        String[] parts = line.split(" ");
        return parts[0] + " " + parts[1];
    }

    private static String publicKey(KeyPair pair) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written with an empty comment, which publicKey(String) then trims away.
        pair.writePublicKey(out, "");
        return publicKey(out.toString(StandardCharsets.UTF_8));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static SshKeyDBModel save(SshKeyManagerChangeActivity screen, String label) throws Exception {
        screen.findViewById(R.id.save).performClick();
        KeychainSection.awaitResultOk(screen);
        return SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel(label);
    }

    @Test
    public void aKeyFileWithAPassphrasePickedThroughImportIsSavedWithItsPublicKeyAndAWrongPassphraseIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        KeyPair pair = pair(KeyPair.ECDSA, 256);
        File file = new File(app.getCacheDir(), "id_ecdsa");
        // Written to the cache directory under a file name that later becomes the saved key's
        // label.
        Files.write(file.toPath(), privateKey(pair, "pass1").getBytes(StandardCharsets.UTF_8));
        KeychainSection keychain = new KeychainSection();

        Intent pick = keychain.tap(R.id.import_key_floating_mini_button);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker with a file URI, as if the user had chosen the file.
        shadowOf(keychain.drawer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The drawer turns the picked file into a VIEW intent, which is handed back to it through
        // newIntent.
        Intent view = shadowOf(keychain.drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        keychain.controller.newIntent(view);
        ShadowLooper.idleMainLooper();
        // That intent then makes the drawer start the editor with the "import" action.
        Intent editor = shadowOf(keychain.drawer).getNextStartedActivity();
        assertEquals("import", editor.getAction());
        SshKeyManagerChangeActivity screen = Robolectric.buildActivity(SshKeyManagerChangeActivity.class, editor).setup().get();

        // A wrong passphrase sets an error on the passphrase field and keeps the screen open.
        type(screen, R.id.key_passphrase_field, "pass2");
        screen.findViewById(R.id.save).performClick();
        assertEquals(screen.getString(R.string.wrong_passphrase),
                ((EditText) screen.findViewById(R.id.key_passphrase_field)).getError().toString());
        assertFalse(screen.isFinishing());

        type(screen, R.id.key_passphrase_field, "pass1");
        // No title is typed, so the key is found under the file name.
        SshKeyDBModel stored = save(screen, "id_ecdsa");
        assertEquals("ECDSA", stored.getKeyType());
        // The stored public key is the one derived from the decrypted private key, so it equals
        // the pair's own.
        assertEquals(publicKey(pair), publicKey(stored.getPublicKey()));
        assertEquals("pass1", stored.getPassphrase());
    }

    @Test
    public void aPastedTextThatIsNoKeyIsRefusedAndAPastedKeyIsSavedWithItsPublicKey() throws Exception {
        KeyPair pair = pair(KeyPair.RSA, 2048);
        KeychainSection keychain = new KeychainSection();
        ClipboardManager clipboard = (ClipboardManager) keychain.drawer.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text that starts like a public key but is no private key.
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "ssh-rsa is what I use"));
        SshKeyManagerChangeActivity refused = Robolectric.buildActivity(SshKeyManagerChangeActivity.class,
                keychain.tap(R.id.paste_key_floating_mini_button)).setup().get();
        type(refused, R.id.key_title_field, "not a key");
        refused.findViewById(R.id.save).performClick();
        // The failure is shown on the private key field, and nothing is stored.
        assertEquals(refused.getString(R.string.import_failed),
                ((EditText) refused.findViewById(R.id.key_private_field)).getError().toString());
        assertFalse(refused.isFinishing());
        assertEquals(0, SAFactory.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted().size());

        clipboard.setPrimaryClip(ClipData.newPlainText("key", privateKey(pair, null)));
        Intent editor = keychain.tap(R.id.paste_key_floating_mini_button);
        assertEquals(SshKeyManagerChangeActivity.class.getName(), editor.getComponent().getClassName());
        SshKeyManagerChangeActivity screen = Robolectric.buildActivity(SshKeyManagerChangeActivity.class, editor).setup().get();
        type(screen, R.id.key_title_field, "pasted");

        SshKeyDBModel stored = save(screen, "pasted");
        assertNotNull(stored);
        assertEquals("RSA", stored.getKeyType());
        // A pasted key with no passphrase gets its public key, with the typed title appended as
        // its comment.
        assertEquals(publicKey(pair) + " pasted", stored.getPublicKey());
    }

    private static SshKeyDBModel saveDirectly(String label, String privateKey, String passphrase) throws Exception {
        // Builds the same kind of intent the drawer starts, with the "import" action and the key
        // model under the "ssh_key_extra" key, without going through the keychain.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SshKeyManagerChangeActivity.class)
                .setAction("import").putExtra("ssh_key_extra", (Parcelable) new SshKeyDBModel(label, null, privateKey, ""));
        SshKeyManagerChangeActivity screen = Robolectric.buildActivity(SshKeyManagerChangeActivity.class, intent).setup().get();
        // The passphrase may be empty, which is how the tests below save an encrypted key without
        // it.
        type(screen, R.id.key_passphrase_field, passphrase);
        return save(screen, label);
    }

    @Test
    public void anEncryptedKeyIsTypedWithItsPassphraseAndByItsTextWithoutIt() throws Exception {
        String rsa = privateKey(pair(KeyPair.RSA, 1024), "pw");
        assertEquals("RSA", saveDirectly("a", rsa, "pw").getKeyType());
        // Without the passphrase only the PEM header is left to go by, and no public key is known.
        SshKeyDBModel withoutPassphrase = saveDirectly("b", rsa, "");
        assertEquals("RSA", withoutPassphrase.getKeyType());
        // The stored public key is empty, not null.
        assertEquals("", withoutPassphrase.getPublicKey());
        String dsa = privateKey(pair(KeyPair.DSA, 1024), "pw");
        assertEquals("DSA", saveDirectly("c", dsa, "pw").getKeyType());
        // The DSA key is typed correctly with and without its passphrase, the same as RSA.
        assertEquals("DSA", saveDirectly("d", dsa, "").getKeyType());
    }
}
