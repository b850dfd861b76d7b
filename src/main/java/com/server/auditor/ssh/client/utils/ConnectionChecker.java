/*
 * Reads the device's connectivity through the app context and stored account flags through
 * TermiusStorage. isOnline is the only network check, and three other methods return its answer as
 * it is. The team-trial, owner and sharing answers come from stored values and involve no network.
 */
package com.server.auditor.ssh.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * Answers whether the device is online. Online, identities are linked to configs through the
 * config-identity tables (the vault feature) and sync is available; offline, identities go through
 * the config row. The vault, feature and sync checks answer that one question, so whatever stores
 * a config's identity and whatever reads it agree, signed in or not.
 */
public class ConnectionChecker {

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) SAFactory.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network means offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isVaultEnabled() {
        return isOnline();
    }

    public boolean isFeatureEnabled() {
        return isOnline();
    }

    public boolean isSyncAvailable() {
        return isOnline();
    }

    public boolean isTeamTrialAvailable() {
        return TermiusStorage.getInstance().isTeamTrialAvailable();
    }

    /** The account owns its team, so its shared items may be locked for others. */
    public boolean isOwner() {
        // Answers with the stored admin flag.
        return TermiusStorage.getInstance().isAdmin();
    }

    public boolean isSharingEnabled() {
        return TermiusStorage.getInstance().canShareGroups();
    }
}
