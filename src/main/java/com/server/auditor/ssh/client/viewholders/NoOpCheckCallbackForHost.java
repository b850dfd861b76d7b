/*
 * Shared check callback that ignores every change, used where a host row has no checkable view to
 * update.
 */
package com.server.auditor.ssh.client.viewholders;

import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener;

final class NoOpCheckCallbackForHost implements CheckedChangeListener {
    @Override
    public final void onCheckChanged(boolean visible, long duration) {
    }

    public static final NoOpCheckCallbackForHost INSTANCE;

    static {
        INSTANCE = new NoOpCheckCallbackForHost();
    }
}
