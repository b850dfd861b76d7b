/*
 * Stand-in for the split.io Android client (feature flags; not served), under the obfuscated
 * names the code uses. No network: every flag is at its default ("control") and the client is
 * ready at once.
 */
package io.split.android.client.events;

import r.c.a.a.i;

/** SplitEventTask: b runs on a background thread, a on the main thread. */
public abstract class c {
    public void b(i client) {
    }

    public void a(i client) {
    }
}
