/*
 * Shows the fragment_container layout, locking phones to portrait before super.onCreate while
 * tablets keep their orientation.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

public final class FragmentNavigationContainerActivity extends TransparentStatusBarActivity {
    private void setPortraitOnPhones() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPortraitOnPhones();
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.fragment_container);
    }
}
