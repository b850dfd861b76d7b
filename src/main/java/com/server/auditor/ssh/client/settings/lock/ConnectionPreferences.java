/*
 * Builds the connection section of the settings screen. setupPreferences finds each preference in
 * the category, shows its stored value as the summary, and registers this object as the change or
 * click listener. Clicks on the two keep-alive entries open a NumberPickerDialog that gets this
 * object as its listener. onPreferenceChange handles the keep-alive, OS-detection and
 * background-timeout values. It returns false, so the framework never persists a change itself and
 * each branch stores its value by hand.
 */
package com.server.auditor.ssh.client.settings.lock;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.settings.NumberPickerDialog;
import com.server.auditor.ssh.client.settings.SettingsBase;

public class ConnectionPreferences extends SettingsBase implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Assigned in setupPreferences. Both listeners match the incoming preference against these
     * fields by reference, so they must be set before any callback fires.
     */
    private Preference keepAliveIntervalPreference;
    private Preference keepAliveMaxCountPreference;
    private CheckBoxPreference detectOsPreference;
    private CheckBoxPreference parseHistoryPreference;
    private ListPreference backgroundTimeoutPreference;

    public ConnectionPreferences(Context context, PreferenceCategory category) {
        super(context, category);
    }

    private void setupBackgroundTimeout() {
        backgroundTimeoutPreference = (ListPreference) findPreference(R.string.settings_key_background_timeout);
        // The preference is added to the category before its listener is set, so the list is shown
        // whatever its stored value.
        addPreference(backgroundTimeoutPreference);
        backgroundTimeoutPreference.setOnPreferenceChangeListener(this);
    }

    private void setupKeepAliveInterval() {
        keepAliveIntervalPreference = findPreference(R.string.settings_key_keep_alive_interval);
        // The summary reads the raw string stored under the literal key "keep_alive_interval". It
        // falls back to "60" when nothing is stored and fills that into the seconds format string.
        keepAliveIntervalPreference.setSummary(String.format(context.getString(R.string.settings_summary_format_seconds),
                sharedPreferences.getString("keep_alive_interval", String.valueOf(60))));
        keepAliveIntervalPreference.setOnPreferenceClickListener(this);
    }

    private void setupKeepAliveMaxCount() {
        keepAliveMaxCountPreference = findPreference(R.string.settings_key_keep_alive_max_count);
        // Shown as a bare number with no format, falling back to "1" when nothing is stored under
        // "keep_alive_max_count".
        keepAliveMaxCountPreference.setSummary(sharedPreferences.getString("keep_alive_max_count", String.valueOf(1)));
        keepAliveMaxCountPreference.setOnPreferenceClickListener(this);
    }

    private void setupDetectOs() {
        detectOsPreference = (CheckBoxPreference) findPreference(R.string.settings_key_detect_os);
        detectOsPreference.setOnPreferenceChangeListener(this);
    }

    private void setupParseHistory() {
        parseHistoryPreference = (CheckBoxPreference) findPreference(R.string.settings_key_parse_history);

        parseHistoryPreference.setOnPreferenceClickListener(this);
        // In pro mode the entry is added to the category; otherwise it is removed, so non-pro
        // users never see it.
        if (TermiusStorage.getInstance().isProMode()) {
            category.addPreference(parseHistoryPreference);
        } else {
            category.removePreference(parseHistoryPreference);
        }
    }

    /* Listeners */

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Both keep-alive branches delegate to applyNumberValue in SettingsBase with their own
        // bounds and summary format. The interval accepts 0 and up; the max count accepts 1 and
        // up.
        if (preference == keepAliveIntervalPreference) {
            applyNumberValue(keepAliveIntervalPreference, newValue, 0, Integer.MAX_VALUE, R.string.settings_summary_format_seconds);
        } else if (preference == keepAliveMaxCountPreference) {
            applyNumberValue(keepAliveMaxCountPreference, newValue, 1, Integer.MAX_VALUE, R.string.settings_summary_default);
        } else if (preference == detectOsPreference) {
            detectOsPreference.setChecked((boolean) newValue);
        } else if (preference == backgroundTimeoutPreference) {
            // The value is written under the preference's own key and then set on the
            // ListPreference. getEntry then returns the visible label paired with that value,
            // which becomes the summary.
            String propertyKey = preference.getKey();
            String propertyValue = (String) newValue;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(propertyKey, propertyValue).apply();
            ((ListPreference)preference).setValue(propertyValue);
            preference.setSummary(((ListPreference)preference).getEntry());
        }

        // Returning false stops the framework from persisting newValue, so only the explicit
        // writes above take effect.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == keepAliveIntervalPreference) {
            // The interval picker offers 1 up to Integer.MAX_VALUE seconds, starting at 60. This
            // object becomes its listener.
            NumberPickerDialog keepAliveIntervalNumberPicker = new NumberPickerDialog(context, preference, R.string.settings_seconds,
                    1, Integer.MAX_VALUE,
                    60);
            keepAliveIntervalNumberPicker.setListener(this);
            keepAliveIntervalNumberPicker.show();
        } else if (preference == keepAliveMaxCountPreference) {
            // Same picker for the max count, labelled in tries and starting at 1.
            NumberPickerDialog keepAliveIntervalNumberPicker = new NumberPickerDialog(context, preference, R.string.settings_tries,
                    1, Integer.MAX_VALUE,
                    1);
            keepAliveIntervalNumberPicker.setListener(this);
            keepAliveIntervalNumberPicker.show();
        }
        return false;
    }


    @Override
    public void setupPreferences() {
        // Each setup method assigns the field that the listeners later compare against, so this
        // must run before the screen can deliver clicks or changes.
        setupKeepAliveInterval();
        setupKeepAliveMaxCount();
        setupDetectOs();
        setupParseHistory();
        setupBackgroundTimeout();
    }
}
