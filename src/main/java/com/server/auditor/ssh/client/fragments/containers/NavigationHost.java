/*
 * A single callback that a section uses to ask its activity for quick connect.
 */
package com.server.auditor.ssh.client.fragments.containers;

import android.view.View;

/**
 * The activity that hosts the drawer sections. The view, when given, is the one the quick connect
 * screen opens from.
 */
public interface NavigationHost {
    void onQuickConnect(View view);
}
