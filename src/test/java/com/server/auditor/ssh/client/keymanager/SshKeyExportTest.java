/*
 * Before each test, generates an ECDSA key, reads its stored row back and opens SshKeyExpActivity
 * with the intent that tapping the key's row in the keychain started. Each test picks an item in
 * the toolbar's export submenu and follows the intent the screen starts. Export to file answers a
 * document-create request with a URI whose output stream is captured. Export by email yields a
 * chooser that wraps a multi-send of two file provider URIs, which are read back from the app's
 * files directory. Both tests compare against the text of the stored key row.
 */
package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.valmenex.terminal.transport.ssh.keys.SshKeyType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** A key's screen, opened from its row in the keychain section, exports the key through its menu. */
@RunWith(RobolectricTestRunner.class)
public class SshKeyExportTest {

    private SshKeyDBModel key;
    private SshKeyExpActivity screen;

    @Before
    public void openTheKeysScreenFromTheKeychain() {
        // generate() must report true; the key is then looked up by its label so the tests can
        // compare against its stored text.
        assertTrue(new KeyGenerator("laptop", "", 256, SshKeyType.ECDSA, 100, false).generate());
        key = SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel("laptop");
        // The intent started by the row tap is used unchanged to build the screen, so it must
        // carry all the screen needs to show this key.
        Intent open = new KeychainSection().tapRow("laptop");
        screen = Robolectric.buildActivity(SshKeyExpActivity.class, open).setup().get();
    }

    /** Picks an item of the export submenu in the screen's tool bar. */
    private void export(int itemId) {
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns true only when the submenu has the item and acts on it.
        assertTrue(menu.findItem(R.id.export).getSubMenu().performIdentifierAction(itemId, 0));
    }

    @Test
    public void exportToFileWritesThePrivateKeyToThePickedFile() throws Exception {
        export(R.id.export_to_file);
        // The screen asks for a new document and suggests the key's label as its title.
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("laptop", create.getStringExtra(Intent.EXTRA_TITLE));

        // The document the picker creates, as its provider serves it.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/laptop");
        // registerOutputStream makes any output stream the resolver opens for that URI write into
        // this buffer.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(screen.getContentResolver()).registerOutputStream(document, written);
        // Delivering RESULT_OK with the URI is what makes the screen write; the check follows with
        // no idling, so the write is already done when receiveResult returns.
        shadowOf(screen).receiveResult(create, Activity.RESULT_OK, new Intent().setData(document));
        // The file holds the private key text exactly, with nothing added.
        assertEquals(key.getPrivateKey(), written.toString(StandardCharsets.UTF_8));
    }

    @Test
    public void exportViaEmailAttachesThePublicAndPrivateKeyFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        export(R.id.export_via_email);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The first URI is the public key, named after the label with a .pub suffix; the second is
        // the private key.
        assertEquals("com.server.auditor.ssh.client.fileprovider", uris.get(0).getAuthority());
        assertEquals("laptop.pub", uris.get(0).getLastPathSegment());
        assertEquals(key.getPublicKey(), read(app, uris.get(0)));
        assertEquals(key.getPrivateKey(), read(app, uris.get(1)));
    }

    /** The provider serves the app's files directory under "keys". */
    private static String read(Application app, Uri uri) throws Exception {
        assertEquals("keys", uri.getPathSegments().get(0));
        // Only the last path segment is used, so the file is looked for directly in the files
        // directory.
        File file = new File(app.getFilesDir(), uri.getLastPathSegment());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
