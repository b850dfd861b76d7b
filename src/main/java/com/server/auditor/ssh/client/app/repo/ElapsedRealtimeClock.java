/*
 * Single shared instance that exposes SystemClock.elapsedRealtime, the milliseconds since boot
 * including time spent in deep sleep, through an instance method.
 */
package com.server.auditor.ssh.client.app.repo;

import android.os.SystemClock;

public final class ElapsedRealtimeClock {

    public static final ElapsedRealtimeClock INSTANCE = new ElapsedRealtimeClock();

    private ElapsedRealtimeClock() {
    }

    public final long elapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

}
