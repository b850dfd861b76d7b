/*
 * Helpers for dropping saved AWS settings: one removes the four stored entries from the shared
 * keyring storage, and the other asks the user to confirm before a caller-supplied action runs.
 */
package com.server.auditor.ssh.client.aws.buckets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;

public class AwsCredentialsUtils {

    /**
     * Removes the two credential entries and the bucket and region entries. The two credential
     * keys are the same ones the view model writes and the import screen reads to decide whether
     * its key fields stay editable.
     */
    public static void clearStoredKeys() {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyValueStorage();
        storage.remove("6150B9DD15CA7CE6C1BE16FFDD83");
        storage.remove("617F64535997E3A43AE129A5C868");
        storage.remove("6177735F73335F6275636B65745F6E616D65");
        storage.remove("6177735F73335F726567696F6E5F6E616D65");
    }

    /**
     * Cancel only dismisses the dialog. The positive button runs the caller's listener, so the
     * forgetting itself is up to the caller.
     */
    public static void showForgetDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle(R.string.aws_forget_credentials_title)
                .setMessage(R.string.aws_forget_credentials_message);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Forget", listener)
                .show();
    }
}
