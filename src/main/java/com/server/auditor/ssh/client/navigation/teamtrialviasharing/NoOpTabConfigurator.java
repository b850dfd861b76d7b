/*
 * Tab strategy that leaves each tab exactly as created, with no text or icon.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

final class NoOpTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Stateless, so one shared instance serves every mediator.
     */
    public static final NoOpTabConfigurator INSTANCE = new NoOpTabConfigurator();

    NoOpTabConfigurator() {
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
    }
}
