/*
 * Builds the alert once at construction. show can be called again, and each call makes a new
 * dialog with the same title and message, closed by OK.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.server.auditor.ssh.client.R;

/** Tells that the item of the open editor has changes the server doesn't hold yet. */
public class UnsyncedAttentionDialog {
    private final AlertDialog.Builder builder;

    public UnsyncedAttentionDialog(Context context, String title, MenuItem item) {
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.unsynced_message)
                .setPositiveButton(R.string.ok, null);
    }

    public void show() {
        builder.show();
    }
}
