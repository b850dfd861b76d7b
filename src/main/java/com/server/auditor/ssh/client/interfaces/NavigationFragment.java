/*
 * One method: the string resource id of the screen's title.
 */
package com.server.auditor.ssh.client.interfaces;

/**
 * A screen of the main drawer. The drawer tells its sections apart, and titles them, by this
 * string resource.
 */
public interface NavigationFragment {
    int getTitleResId();
}
