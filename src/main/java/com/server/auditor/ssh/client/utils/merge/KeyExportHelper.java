/*
 * Sends the key's label as subject and chooser title, and its public key as plain text, through an
 * ACTION_SEND chooser started on the given context. canExport is static and asks the package
 * manager about the FileProvider authority through the application context. export puts no file
 * into the intent.
 */
package com.server.auditor.ssh.client.utils.merge;

import android.content.Context;
import android.content.Intent;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/** Shares the public key of an ssh key as text through the system chooser. */
public class KeyExportHelper {
    /**
     * The authority that canExport asks the package manager to resolve.
     */
    private static final String FILE_PROVIDER = "com.server.auditor.ssh.client.fileprovider";

    private final Context context;
    private final SshKeyDBModel key;

    public KeyExportHelper(Context context, SshKeyDBModel key) {
        this.context = context;
        this.key = key;
    }

    /** Key files can be handed out only through the app's FileProvider. */
    public static boolean canExport() {
        Context context = TermiusApplication.getAppContext();
        // False when the application context isn't set yet or no provider has this authority.
        return context != null && context.getPackageManager().resolveContentProvider(FILE_PROVIDER, 0) != null;
    }

    public void export() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, key.getLabel());
        intent.putExtra(Intent.EXTRA_TEXT, key.getPublicKey());
        context.startActivity(Intent.createChooser(intent, key.getLabel()));
    }
}
