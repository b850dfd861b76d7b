/*
 * Exercises the SSH key generator activity through its own views: popup menus for type and size,
 * the passphrase, save-passphrase and rounds fields, and the generate menu item. Generation runs
 * off the main thread, so helpers poll the main looper until the activity finishes, and the stored
 * key is then read back by its label from the local database. Stored private keys are checked with
 * Keygen for encryption, passphrase and type, and the Ed25519 key's bcrypt rounds are parsed
 * straight out of its OpenSSH encoding. Other tests cover the defaults and visibility per type, an
 * empty or duplicate title, and reusing a deleted key's title.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.valmenex.termius.libtermius.Keygen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

/**
 * The key generator screen, opened from the keychain section's floating button: type and size
 * menus, generation in the background, the stored key.
 */
@RunWith(RobolectricTestRunner.class)
public class SshKeyGenActivityTest {

    /**
     * Builds the activity without an intent and runs it up to the resumed state.
     */
    private SshKeyGenActivity open() {
        ActivityController<SshKeyGenActivity> controller = Robolectric.buildActivity(SshKeyGenActivity.class).setup();
        return controller.get();
    }

    /**
     * Opens the popup by clicking its layout, then calls the popup's item listener directly with
     * the item of the given id instead of tapping a rendered menu; idling afterwards applies the
     * posted view updates.
     */
    private static void pick(SshKeyGenActivity activity, int layoutId, int itemId) {
        activity.findViewById(layoutId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(SshKeyGenActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(SshKeyGenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps generate and waits until the background generation has finished the screen. */
    private static void generate(SshKeyGenActivity activity) throws InterruptedException {
        shadowOf(activity).clickMenuItem(R.id.generate);
        // Up to 600 rounds of 50 ms, about 30 seconds; each round idles the main looper so the
        // result posted by the background work is applied.
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("generation finished", activity.isFinishing());
    }

    @Test
    public void eachOfferedKeyTypeIsGeneratedStoredAndReadsBack() throws Exception {
        // Each row pairs a type item with a size item; a size of 0 marks Ed25519, which has no
        // size and takes rounds instead. Rows, prefixes and names share an index, and that index
        // is also the type number Keygen reports back for the key.
        int[][] choices = {
                {R.id.rsa_key_type, R.id.rsa_key_size_2048},
                {R.id.dsa_key_type, R.id.dsa_key_size_2048},
                {R.id.ecdsa_key_type, R.id.ecdsa_key_size_384},
                {R.id.ed25519_key_type, 0},
        };
        String[] prefixes = {"ssh-rsa ", "ssh-dss ", "ecdsa-sha2-nistp384 ", "ssh-ed25519 "};
        String[] names = {"RSA", "DSA", "ECDSA", "ED25519"};
        KeychainSection keychain = new KeychainSection();
        for (int i = 0; i < choices.length; i++) {
            Intent generator = keychain.tap(R.id.generate_key_floating_mini_button);
            assertEquals(SshKeyGenActivity.class.getName(), generator.getComponent().getClassName());
            SshKeyGenActivity activity = Robolectric.buildActivity(SshKeyGenActivity.class, generator).setup().get();
            type(activity, R.id.title_gen_key, "key " + i);
            type(activity, R.id.generate_passphrase, "secret");
            ((CheckBox) activity.findViewById(R.id.check_box_save_passphrase)).setChecked(i % 2 == 0);
            pick(activity, R.id.ssh_key_type_layout, choices[i][0]);
            if (choices[i][1] != 0) {
                pick(activity, R.id.ssh_key_size_layout, choices[i][1]);
            } else {
                type(activity, R.id.ed_keygen_rounds_text, "16");
            }
            generate(activity);

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            SshKeyDBModel key = SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel("key " + i);
            assertEquals(names[i], key.getKeyType());
            assertTrue(key.getPublicKey(), key.getPublicKey().startsWith(prefixes[i]));
            // The title is appended as the public key's comment, so the first key ends in " key
            // 0".
            assertTrue(key.getPublicKey().endsWith(" key " + i));
            assertTrue(Keygen.checkPrivateKeyEncrypted(key.getPrivateKey()));
            assertTrue(Keygen.checkPrivateKeyEncryptedWithPassword(key.getPrivateKey(), "secret"));
            assertEquals(i, Keygen.resetPrivateKeyPassword(key.getPrivateKey(), "secret", null).type);
            assertEquals(i % 2 == 0 ? "secret" : null, key.getPassphrase());
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = keychain.drawer.findViewById(android.R.id.list);
        // One row per key generated in the loop.
        assertEquals(4, rows.getAdapter().getCount());
        // The rounds typed for Ed25519 are the bcrypt rounds of its OpenSSH key.
        assertEquals(16, bcryptRounds(SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel("key 3").getPrivateKey()));
    }

    /** openssh-key-v1: magic, cipher name, KDF name, KDF options (salt, rounds). */
    private static int bcryptRounds(String key) {
        // Drops the BEGIN and END armour lines and all whitespace, leaving only the Base64 body.
        String body = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        ByteBuffer in = ByteBuffer.wrap(Base64.getDecoder().decode(body));
        // Skips the magic text and the NUL byte that ends it.
        in.position("openssh-key-v1".length() + 1);
        // Cipher name, then KDF name.
        skipString(in);
        skipString(in);
        // Length of the KDF options string; its fields are read one by one rather than skipped as
        // a whole.
        in.getInt();
        // Skips the salt, leaving the rounds as the next 32-bit value; ByteBuffer's default
        // big-endian order matches the SSH wire format.
        skipString(in);
        return in.getInt();
    }

    private static void skipString(ByteBuffer in) {
        // An SSH string is a big-endian 32-bit length followed by that many bytes; a length past
        // the buffer's limit makes position() throw.
        int length = in.getInt();
        in.position(in.position() + length);
    }

    @Test
    public void pickingATypeSetsItsDefaultSizeAndEd25519ShowsRoundsOnlyWithAPassphrase() {
        SshKeyGenActivity activity = open();
        // Ed25519 is the start: no size to choose, and no rounds without a passphrase.
        assertEquals("ED25519", text(activity, R.id.ssh_key_type_value));
        assertEquals(View.GONE, activity.findViewById(R.id.ssh_key_size_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ed_keygen_rounds_layout).getVisibility());

        pick(activity, R.id.ssh_key_type_layout, R.id.rsa_key_type);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ssh_key_size_layout).getVisibility());
        // Each type brings its own default: RSA starts at 4096, and ECDSA at 521 even after 1024
        // was picked for RSA.
        assertEquals("4096", text(activity, R.id.ssh_key_size_value));
        pick(activity, R.id.ssh_key_size_layout, R.id.rsa_key_size_1024);
        assertEquals("1024", text(activity, R.id.ssh_key_size_value));

        pick(activity, R.id.ssh_key_type_layout, R.id.ecdsa_key_type);
        assertEquals("521", text(activity, R.id.ssh_key_size_value));
        // With no passphrase there is nothing to save, so the checkbox stays disabled until one is
        // typed.
        assertFalse(activity.findViewById(R.id.check_box_save_passphrase).isEnabled());

        type(activity, R.id.generate_passphrase, "secret");
        assertTrue(activity.findViewById(R.id.check_box_save_passphrase).isEnabled());
        // Rounds need both Ed25519 and a passphrase: typing one while ECDSA is selected leaves
        // them hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ed_keygen_rounds_layout).getVisibility());
        pick(activity, R.id.ssh_key_type_layout, R.id.ed25519_key_type);
        assertEquals(View.GONE, activity.findViewById(R.id.ssh_key_size_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ed_keygen_rounds_layout).getVisibility());
    }

    @Test
    public void aTakenTitleIsReplacedOnlyAfterConfirmationAndAnEmptyTitleIsRefused() throws Exception {
        SshKeyGenActivity first = open();
        // An empty title stops generation before anything is stored: the layout shows the
        // required-field error and the screen stays open.
        shadowOf(first).clickMenuItem(R.id.generate);
        TextInputLayout titleLayout = first.findViewById(R.id.title_gen_key_layout);
        assertEquals(first.getString(R.string.required_field), titleLayout.getError().toString());
        assertFalse(first.isFinishing());
        assertEquals(0, SAFactory.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted().size());

        type(first, R.id.title_gen_key, "work");
        generate(first);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        String oldPublicKey = SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel("work").getPublicKey();

        SshKeyGenActivity second = open();
        type(second, R.id.title_gen_key, "work");
        // A title already in use asks for confirmation instead of generating, and the screen stays
        // open until the positive button is pressed.
        shadowOf(second).clickMenuItem(R.id.generate);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(second.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Same polling as generate, which cannot be used here because it clicks the menu item
        // itself.
        for (int i = 0; i < 600 && !second.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<SshKeyDBModel> keys = SAFactory.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted();
        // The confirmed key replaces the old one rather than adding a second; no passphrase was
        // typed, so none is stored.
        assertEquals(1, keys.size());
        assertFalse(oldPublicKey.equals(keys.get(0).getPublicKey()));
        assertNull(keys.get(0).getPassphrase());
    }

    @Test
    public void aDeletedKeysTitleIsFreeForANewKeyAndTheDeletionStaysForTheSync() throws Exception {
        SshKeyGenActivity first = open();
        type(first, R.id.title_gen_key, "work");
        generate(first);
        SshKeyDBModel deleted = SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel("work");
        // Deleting through the API adapter keeps the row in the database with a changed status
        // instead of removing it.
        SAFactory.getInstance().getSshKeyApiAdapter().deleteItem(deleted);

        SshKeyGenActivity second = open();
        type(second, R.id.title_gen_key, "work");
        generate(second);

        SshKeyDBModel live = SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel("work");
        // The new key gets a row of its own, while the old row is still found by its id.
        assertFalse(deleted.getIdInDatabase() == live.getIdInDatabase());
        assertEquals(2, SAFactory.getInstance().getSshKeyDBAdapter().getItemByLocalId(deleted.getIdInDatabase()).getStatus());
    }
}
