/*
 * Inflates the settings screen from XML, then hands the connection and security categories to
 * their settings groups to fill in. The lock group gets this fragment's startActivityForResult as
 * its launcher before setupPreferences runs, so the screens it opens return their results to
 * onActivityResult here, which passes them on to it.
 */
package com.server.auditor.ssh.client.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.interfaces.NavigationFragment;
import com.server.auditor.ssh.client.settings.lock.ConnectionPreferences;
import com.server.auditor.ssh.client.settings.lock.PinLockPreferences;

/**
 * The settings section: the settings screen with each category set up by its settings group; the lock settings get the PIN screen results.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements NavigationFragment {
    /**
     * Kept as a field because activity results arrive long after the preferences are created.
     */
    private PinLockPreferences pinLockPreferences;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_screen, rootKey);
        // Each category is found by its key string from the XML just inflated, then handed to its
        // group.
        PreferenceCategory connectionCategory = findPreference(getString(R.string.section_settings_connection_key));
        new ConnectionPreferences(requireContext(), connectionCategory).setupPreferences();
        PreferenceCategory securityCategory = findPreference(getString(R.string.section_settings_security_key));
        pinLockPreferences = new PinLockPreferences(requireActivity(), securityCategory);
        // Results of activities started through this launcher come back to this fragment, not to
        // the group.
        pinLockPreferences.setActivityLauncher(this::startActivityForResult);
        pinLockPreferences.setupPreferences();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, with the result data dropped, so the lock group decides
        // which results are its own.
        pinLockPreferences.onActivityResult(requestCode, resultCode);
    }

    @Override
    public int getTitleResId() {
        return R.string.section_settings_title;
    }
}
