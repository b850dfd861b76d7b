/*
 * Builds, on each show, an alert dialog around a fresh number picker bounded by the given min and
 * max and preset from the preference's stored string. OK hands the picked int to the listener as
 * the new value; cancel does nothing. The dialog writes nothing itself, so whether the value is
 * kept is up to the listener, for example SettingsBase.applyNumberValue.
 */
package com.server.auditor.ssh.client.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.NumberPicker;

import androidx.preference.Preference;

import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * Picks a whole number for a preference. The picker starts at the stored value, or at the default
 * while none is stored; the chosen number goes to the listener as the preference's new value.
 */
public class NumberPickerDialog {
    private final Context context;
    private final Preference preference;
    private final int unitResId;
    private final int minValue;
    private final int maxValue;
    private final int defaultValue;
    /**
     * Optional. Without a listener, OK only closes the dialog.
     */
    private Preference.OnPreferenceChangeListener listener;

    public NumberPickerDialog(Context context, Preference preference, int unitResId, int minValue, int maxValue, int defaultValue) {
        this.context = context;
        this.preference = preference;
        this.unitResId = unitResId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
    }

    public void setListener(Preference.OnPreferenceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The preference is kept as a string. A missing or unparsable value, such as "abc", gives the
     * default instead.
     */
    private int currentValue() {
        String stored = TermiusStorage.getInstance().getPreferences().getString(preference.getKey(), null);
        try {
            return stored == null ? defaultValue : Integer.parseInt(stored);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void show() {
        final NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        // Clamps the start value into the picker's range. With min 1, max 60 and "90" stored, the
        // picker starts at 60; the default is clamped the same way.
        picker.setValue(Math.max(minValue, Math.min(maxValue, currentValue())));
        new AlertDialog.Builder(context)
                .setTitle(preference.getTitle())
                .setMessage(unitResId)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // The value goes out as a boxed Integer, not a String. applyNumberValue
                        // turns it to text before parsing, so it accepts either.
                        listener.onPreferenceChange(preference, picker.getValue());
                    }
                })
                .show();
    }
}
