/*
 * Holds a process-wide map from local id to key object; the only operation shown empties it.
 */
package com.server.auditor.ssh.client.keymanager.cache;

import java.util.HashMap;
import java.util.Map;

/** Keys held in memory by their local id; dropped when the main screen starts and ends. */
public final class KeyCache {
    /**
     * Static and shared by all callers; every access goes through synchronized static methods, so
     * they all lock on the class.
     */
    private static final Map<Long, Object> keys = new HashMap<>();

    /**
     * There are no instances; only the static methods are used.
     */
    private KeyCache() {
    }

    public static synchronized void clear() {
        keys.clear();
    }
}
