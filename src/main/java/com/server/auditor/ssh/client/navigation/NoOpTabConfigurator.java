/*
 * A TabLayoutMediator strategy that only null-checks the tab and sets nothing on it, so the tabs
 * stay bare, which suits the dot indicator in TeamPromoFragment. It holds no state, so one shared
 * INSTANCE serves every use.
 */
package com.server.auditor.ssh.client.navigation;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

final class NoOpTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public static final NoOpTabConfigurator INSTANCE = new NoOpTabConfigurator();

    @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        Intrinsics.checkNotNullParameter(tab, "<anonymous parameter 0>");
    }
}
