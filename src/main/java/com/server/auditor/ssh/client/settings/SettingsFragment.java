package com.server.auditor.ssh.client.settings;

import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.interfaces.NavigationFragment;
import com.server.auditor.ssh.client.settings.lock.ConnectionPreferences;

/**
 * The settings section: the settings screen with each category set up by its settings group.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements NavigationFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings_screen, rootKey);
        PreferenceCategory connectionCategory = findPreference(getString(R.string.section_settings_connection_key));
        new ConnectionPreferences(requireContext(), connectionCategory).setupPreferences();
    }

    @Override
    public int getTitleResId() {
        return R.string.section_settings_title;
    }
}
