package com.server.auditor.ssh.client.keymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.keymanager.export.SshKeyExporter;
import com.valmenex.terminal.transport.ssh.keys.SshKeyType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The export screen of a stored key sends it by email as its two files, through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class SshKeyExportTest {

    @Test
    public void sendKeysByEmailAttachesThePublicAndPrivateKeyFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(new KeyGenerator("laptop", "", 256, SshKeyType.ECDSA, 100, false).generate());
        SshKeyDBModel key = SAFactory.getInstance().getSshKeyDBAdapter().getItemByLabel("laptop");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SshKeyExporter.startKeyExpActivity(host, key, key.getIdInDatabase());
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        SshKeyExpActivity screen = Robolectric.buildActivity(SshKeyExpActivity.class, open).setup().get();
        screen.findViewById(R.id.export_key_email).performClick();

        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.server.auditor.ssh.client.fileprovider", uris.get(0).getAuthority());
        assertEquals("laptop.pub", uris.get(0).getLastPathSegment());
        assertEquals(key.getPublicKey(), read(app, uris.get(0)));
        assertEquals(key.getPrivateKey(), read(app, uris.get(1)));
    }

    /** The provider serves the app's files directory under "keys". */
    private static String read(Application app, Uri uri) throws Exception {
        assertEquals("keys", uri.getPathSegments().get(0));
        File file = new File(app.getFilesDir(), uri.getLastPathSegment());
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
