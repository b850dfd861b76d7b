/*
 * Decides whether screenshots are allowed and for how long, keeping every value as UTF-8 text in
 * the keyring. allowScreenshots stores a timeout with two deadlines. blockScreenshots stores the
 * blocking value and zeroes both deadlines. getScreenshotsAllowedMillis reads them back and falls
 * back to the wall-clock deadline when the elapsed one looks reset. Nothing is cached, so every
 * read goes to the keyring.
 */
package com.server.auditor.ssh.client.app.interactor.screenshot;

import com.server.auditor.ssh.client.app.repo.ElapsedRealtimeClock;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.valmenex.terminal.utils.logging.LogUtils;

import java.nio.charset.StandardCharsets;

/**
 * The screenshot setting of the lock settings, kept in the keyring: the chosen list value ("181"
 * blocks without a time limit) and, for an allowance, its deadline on the elapsed-realtime clock
 * and on the wall clock.
 */
public class PinLockInteractor {
    private static final String BLOCKED = "181";
    private static final String TIMEOUT = "screenshots_timeout";
    private static final String ALLOW_UNTIL_ELAPSED = "screenshots_allow_until_elapsed";
    private static final String ALLOW_UNTIL_ABSOLUTE = "screenshots_allow_until_absolute";
    /** How far the two clocks may drift apart without a reboot. */
    private static final long REBOOT_TOLERANCE_MILLIS = 10 * 1000;

    private final KeyringStorage keyringStorage;
    private final LogUtils.ErrorLogger errorLogger;
    private final ElapsedRealtimeClock clock;

    public PinLockInteractor(KeyringStorage keyringStorage, LogUtils.ErrorLogger errorLogger, ElapsedRealtimeClock clock) {
        this.keyringStorage = keyringStorage;
        this.errorLogger = errorLogger;
        this.clock = clock;
    }

    public String getTimeout() {
        // With nothing stored, the timeout defaults to the blocking value, so a fresh keyring
        // counts as blocked permanently.
        return read(TIMEOUT, BLOCKED);
    }

    public String getAllowUntilElapsedTime() {
        // A missing deadline reads as 0, which lies in the past on either clock and so yields no
        // time left.
        return read(ALLOW_UNTIL_ELAPSED, "0");
    }

    public String getAllowUntilAbsoluteTime() {
        return read(ALLOW_UNTIL_ABSOLUTE, "0");
    }

    public boolean isBlockedPermanently() {
        return BLOCKED.equals(getTimeout());
    }

    /** Milliseconds left of a screenshot allowance; 0 when screenshots are blocked. */
    public long getScreenshotsAllowedMillis() {
        if (isBlockedPermanently()) {
            return 0;
        }
        try {
            // Example: an elapsed deadline of 100000 at elapsed 40000 leaves 60000, and an
            // absolute deadline 60000 past now gives a gap of 0, so 60000 is kept. After a reboot,
            // elapsed 5000 leaves 95000 while absolute shows 20000; the gap of 75000 exceeds
            // 10000, so 20000 is used.
            long elapsedLeft = Long.parseLong(getAllowUntilElapsedTime()) - clock.elapsedMillis();
            long absoluteLeft = Long.parseLong(getAllowUntilAbsoluteTime()) - System.currentTimeMillis();
            // A reboot restarts the elapsed clock, which then shows more time left than the wall
            // clock does; the wall-clock deadline counts from then on.
            long left = elapsedLeft - absoluteLeft > REBOOT_TOLERANCE_MILLIS ? absoluteLeft : elapsedLeft;
            // Deadlines that have passed give negative values, which are clamped to 0.
            return Math.max(0, left);
        } catch (NumberFormatException e) {
            // A stored deadline that is not a number is logged and treated as no allowance instead
            // of being thrown.
            errorLogger.log(e);
            return 0;
        }
    }

    public void blockScreenshots() {
        write(TIMEOUT, BLOCKED);
        // Both deadlines are reset so that no earlier allowance remains in the keyring.
        write(ALLOW_UNTIL_ELAPSED, "0");
        write(ALLOW_UNTIL_ABSOLUTE, "0");
    }

    public void allowScreenshots(String timeout, long allowUntilElapsedTime, long allowUntilAbsoluteTime) {
        // The timeout is stored as given. Passing the blocking value here makes
        // isBlockedPermanently true, and the deadlines are then ignored.
        write(TIMEOUT, timeout);
        write(ALLOW_UNTIL_ELAPSED, String.valueOf(allowUntilElapsedTime));
        write(ALLOW_UNTIL_ABSOLUTE, String.valueOf(allowUntilAbsoluteTime));
    }

    private String read(String key, String defaultValue) {
        return new String(keyringStorage.readBytes(key, defaultValue.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private void write(String key, String value) {
        keyringStorage.writeBytes(key, value.getBytes(StandardCharsets.UTF_8));
    }
}
