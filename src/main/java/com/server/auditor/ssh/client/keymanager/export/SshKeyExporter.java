/*
 * Exports an SSH key from its database model in one of three ways: delegating to a helper, opening
 * the key export screen, or writing the public and private parts as files and offering them in a
 * send-multiple chooser. sendKeysByEmail sets the shared cacheDir field to the app's internal
 * files directory before writeFile uses it. clearCache works on a fixed external-storage path
 * rather than on cacheDir.
 */
package com.server.auditor.ssh.client.keymanager.export;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.keymanager.SshKeyExpActivity;
import com.server.auditor.ssh.client.utils.merge.KeyExportHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.Validate;

public class SshKeyExporter {

    private static final String cachePath = Environment.getExternalStorageDirectory() + File.separator + "Termius" + File.separator + "SshKeys" + File.separator + "Cache";
    /**
     * writeFile resolves file names against this field, so it must be set before writeFile runs.
     */
    private static File cacheDir = null;

    /**
     * Overwrites any existing file with that name. It returns the File even when writing failed,
     * so callers test exists() before attaching it.
     */
    private static File writeFile(String name, byte[] data) {
        File file = new File(cacheDir, name);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void clearCache() {
        File cache = new File(cachePath);
        if (cache.isDirectory()) {
            String[] children = cache.list();
            // list() gives null on an I/O error; the method then returns and leaves the directory
            // in place.
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                File tmp = new File(cache, children[i]);
                tmp.delete();
            }
        }
        // A directory is deleted only when empty; only files directly inside it were removed
        // above.
        cache.delete();
    }

    public static void shareKey(Context context, SshKeyDBModel model) {
        new KeyExportHelper(context, model).export();
    }

    public static void startKeyExpActivity(Context context, SshKeyDBModel key, long index){
        Validate.notNull(key);
        Intent intent = new Intent(context, SshKeyExpActivity.class);
        // The cast requires the model to implement Parcelable at runtime.
        intent.putExtra("ssh_key_extra", (Parcelable) key);
        intent.putExtra("idOfKeyOfDataBase", index);
        context.startActivity(intent);
    }

    public static void sendKeysByEmail(Context context, SshKeyDBModel key) {
        // Nothing is written or sent when the helper reports that export is not possible.
        if (!KeyExportHelper.canExport()) return;
        String name = key.getLabel();
        ArrayList<Uri> uris = new ArrayList<>();
        cacheDir = context.getFilesDir();
        // The key label is the file name: label "work" gives "work.pub" and "work".
        File pubFile = SshKeyExporter.writeFile(name + ".pub", key.getPublicKey().getBytes());
        if (pubFile.exists()) uris.add(getKeyFileUri(pubFile));
        File privFile = SshKeyExporter.writeFile(name, key.getPrivateKey().getBytes());
        if (privFile.exists()) uris.add(getKeyFileUri(privFile));
        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        String title = "Email:";
        final Intent chooser = Intent.createChooser(intent, title);
        context.startActivity(chooser);
    }

    private static Uri getKeyFileUri(File file) {
        String fileProvider = "com.server.auditor.ssh.client.fileprovider";
        // Turns the internal file into a content URI under the app's FileProvider authority so the
        // receiving app can read it; the file must lie in a path that provider exposes.
        return FileProvider.getUriForFile(TermiusApplication.getAppContext(), fileProvider, file);
    }

}
