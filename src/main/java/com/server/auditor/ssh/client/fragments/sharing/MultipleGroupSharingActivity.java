/*
 * Sets the layout and, on first creation only, puts a NavHostFragment for the sharing graph into
 * fragment_container.
 */
package com.server.auditor.ssh.client.fragments.sharing;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;

/**
 * Hosts the multiple-group sharing screens (res/xml/multiple_group_sharing): pick groups, share
 * them, then invite members or see who has access. The last screens finish this activity.
 */
public final class MultipleGroupSharingActivity extends TransparentStatusBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_group_sharing_activity_layout);
        // On recreation the fragment manager restores the host and its back stack. Adding a second
        // host would restart the flow at the first screen.
        if (savedInstanceState == null) {
            NavHostFragment host = NavHostFragment.create(R.xml.multiple_group_sharing);
            // Making the host the primary navigation fragment lets it take back presses, so back
            // walks through the graph before leaving the activity.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, host)
                    .setPrimaryNavigationFragment(host)
                    .commit();
        }
    }
}
