/*
 * Opens the page whose address is the how_we_check_passwords string resource when the breach info
 * text is tapped. The activity is reached through the handler and its click listener.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.server.auditor.ssh.client.R;

final class OpenHibpInfoClickListener
        implements View.OnClickListener {
    final HibpResultHandler handler;

    OpenHibpInfoClickListener(HibpResultHandler hibpResultHandler) {
        handler = hibpResultHandler;
    }

    @Override
    public final void onClick(View view) {
        final String url = (handler.listener.activity
                .getString(R.string.how_we_check_passwords));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app can view the address, and
        // startActivity would then throw, so the address is shown in a dialog instead.
        if (intent.resolveActivity(handler.listener.activity.getPackageManager()) != null) {
            handler.listener.activity.startActivity(intent);
        } else {
            new AlertDialog.Builder(handler.listener.activity)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(url)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
