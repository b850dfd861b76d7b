/*
 * Stand-in for the split.io Android client (feature flags; not served), under the obfuscated
 * names the code uses. No network: every flag is at its default ("control") and the client is
 * ready at once.
 */
package io.split.android.client.events;

public enum SplitEvent {
    SDK_READY,
    SDK_READY_TIMED_OUT
}
