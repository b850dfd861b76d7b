/*
 * Base for one group of settings. It gives each group the context, its preference category and the
 * app's shared preference store. A subclass fills its category in setupPreferences, finding
 * existing entries by key resource or adding new ones, and saves numbers through applyNumberValue,
 * which checks a value before writing it and updating the summary.
 */
package com.server.auditor.ssh.client.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * One group of settings inside a category of the settings screen. The values live in the app's
 * preferences, the same store the preference views write to.
 */
public abstract class SettingsBase {
    protected final Context context;
    protected final PreferenceCategory category;
    /**
     * Taken once, at construction, from the app-wide storage.
     */
    protected final SharedPreferences sharedPreferences;

    public SettingsBase(Context context, PreferenceCategory category) {
        this.context = context;
        this.category = category;
        this.sharedPreferences = TermiusStorage.getInstance().getPreferences();
    }

    public abstract void setupPreferences();

    /** The preference of this category whose key is the given string resource. */
    protected Preference findPreference(int keyResId) {
        // Looks up the key resource's string within this category, so an entry elsewhere on the
        // screen is not found here.
        return category.findPreference(context.getString(keyResId));
    }

    protected void addPreference(Preference preference) {
        category.addPreference(preference);
    }

    /**
     * Stores a number under the preference's key and shows it in the summary format given. A value
     * that is not a number, or lies outside min..max, changes nothing.
     */
    protected void applyNumberValue(Preference preference, Object newValue, int min, int max, int summaryFormatResId) {
        int value;
        try {
            // String.valueOf accepts the Integer from the picker or a String. "12" parses to 12;
            // "1.5" or a null value makes the method return with nothing changed.
            value = Integer.parseInt(String.valueOf(newValue));
        } catch (NumberFormatException e) {
            return;
        }
        if (value < min || value > max) {
            return;
        }
        // Stored as a string, which is the form NumberPickerDialog reads back with getString.
        // apply writes in the background.
        sharedPreferences.edit().putString(preference.getKey(), String.valueOf(value)).apply();
        // The value fills the summary format as a string. A format of "%s min" with 30 gives "30
        // min". The summary is set only after the value has been saved.
        preference.setSummary(String.format(context.getString(summaryFormatResId), String.valueOf(value)));
    }
}
