/*
 * Shared check callback that ignores every change, used where a group row has no checkable view to
 * update.
 */
package com.server.auditor.ssh.client.viewholders;

import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener;

final class NoOpCheckCallbackForItem implements CheckedChangeListener {
    @Override
    public final void onCheckChanged(boolean visible, long duration) {
    }

    public static final NoOpCheckCallbackForItem INSTANCE;

    static {
        INSTANCE = new NoOpCheckCallbackForItem();
    }
}
