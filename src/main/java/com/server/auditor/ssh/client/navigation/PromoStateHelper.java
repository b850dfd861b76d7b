package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Called by the main screen on resume. The promotions read their flags where they are shown, and
 * the code holds no other promotion state, so a refresh leaves everything unchanged.
 */
final class PromoStateHelper {

    private PromoStateHelper() {
    }

    static void refresh(Context context, SharedPreferences preferences) {
    }
}
