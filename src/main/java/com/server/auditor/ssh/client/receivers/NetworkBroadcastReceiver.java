/*
 * Answers connectivity broadcasts by asking the connectivity service for the active network and
 * telling the listener whether it is connected. Every broadcast leads to exactly one of the two
 * calls, so the same state may be reported more than once in a row.
 */
package com.server.auditor.ssh.client.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.server.auditor.ssh.client.interfaces.NetworkListener;

/** Turns connectivity broadcasts into NetworkListener calls. */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private NetworkListener listener;

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped before any service lookup.
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected, counts as lost.
        if (info != null && info.isConnected()) {
            listener.onNetworkRestored();
        } else {
            listener.onNetworkLost();
        }
    }
}
