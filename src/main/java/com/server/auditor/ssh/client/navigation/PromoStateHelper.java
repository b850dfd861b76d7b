package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Refreshes the promotion state of the main screen on resume and on logout. The promotions this
 * app shows read their flags where they are shown, so there is no state to refresh here.
 */
final class PromoStateHelper {

    private PromoStateHelper() {
    }

    static void refresh(Context context, SharedPreferences preferences) {
    }
}
