package com.server.auditor.ssh.client.synchronization;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Constants of the sync. */
public final class SyncConstants {
    private SyncConstants() {
    }

    /** The form in which the time of the last finished sync is kept for display. */
    public static final class LastSyncTime {
        public static final SimpleDateFormat sLastSyncFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        private LastSyncTime() {
        }
    }
}
