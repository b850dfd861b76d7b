/*
 * Reads the terminal's gesture, volume-key and shake actions, bell options, keep-awake flag and
 * style name from stored preferences once, in the constructor. There are no setters, so callers
 * see later preference changes only by building a new instance.
 */
package com.server.auditor.ssh.client.ssh.terminal;

import com.server.auditor.ssh.client.app.TermiusPreferences;

import core.terminal.client.TerminalAction;

public class TerminalSettings {

    private TerminalAction fingerprintUp;
    private TerminalAction fingerprintDown;
    private TerminalAction fingerprintLeft;
    private TerminalAction fingerprintRight;

    private TerminalAction volumeUp;
    private TerminalAction volumeDown;

    private TerminalAction shakeAction;
    /**
     * Derived in the constructor from the shake_sensitivity percentage; inputs 1 to 100 give
     * thresholds from 6.48 down to 1.134.
     */
    private double shakeThreshold;

    private String terminalStyle;
    private boolean preventSleeping;

    /**
     * These initialisers are always overwritten by the constructor, where the stored default for
     * all three bell flags is true.
     */
    private boolean bellEnabled = false;
    private boolean bellVibration = false;
    private boolean bellSound = false;

    /**
     * Each action key falls back to "Disabled" when nothing is stored, so every action field is
     * non-null after construction.
     */
    public TerminalSettings(TermiusPreferences settings) {
        fingerprintUp = new TerminalAction(settings.getString("fingerprintUp", "Disabled"));
        fingerprintDown = new TerminalAction(settings.getString("fingerprintDown", "Disabled"));
        fingerprintLeft = new TerminalAction(settings.getString("fingerprintLeft", "Disabled"));
        fingerprintRight = new TerminalAction(settings.getString("fingerprintRight", "Disabled"));

        volumeUp = new TerminalAction(settings.getString("volumeUp", "Disabled"));
        volumeDown = new TerminalAction(settings.getString("volumeDown", "Disabled"));

        shakeAction = new TerminalAction(settings.getString("shake_action", "Disabled"));

        int optimal_threshold = 20;

        // Worked values: the default 50 gives (101 - 50 + 20) / 100 * 5.4 = 3.834, and 100 gives
        // 21 / 100 * 5.4 = 1.134. Each extra point of sensitivity lowers the threshold by 0.054.
        int shakeSensitivity = settings.getInt("shake_sensitivity", 50);

        // check for percent range here
        if (shakeSensitivity < 1) {
            // Zero or negative stored values are treated as 1, which gives the largest threshold,
            // 120 / 100 * 5.4 = 6.48.
            shakeSensitivity = 1;
        }

        // make 20% as base sensitivity and increase/decrease accordingly
        double thresholdDifference = 101 - shakeSensitivity + optimal_threshold;

        // lower value = higher sensitivity here
        shakeThreshold = (thresholdDifference / 100) * 5.4;
        preventSleeping = settings.getBoolean("preventSleeping", false);

        settings.getBoolean("additional_popup_showing_settings", true);

        bellEnabled = settings.getBoolean("bell_settings", true);
        bellVibration = settings.getBoolean("bell_vibration", true);
        bellSound = settings.getBoolean("bell_sound", true);

        settings.getString("terminal_tabs_settings", "show_always");
        // The style is kept as the raw stored name, defaulting to "Material Light".
        terminalStyle = settings.getString("terminal_style_setting", "Material Light");
    }

    public TerminalAction getFingerprintDown() {
        return fingerprintDown;
    }

    public TerminalAction getFingerprintLeft() {
        return fingerprintLeft;
    }

    public TerminalAction getFingerprintRight() {
        return fingerprintRight;
    }

    public TerminalAction getFingerprintUp() {
        return fingerprintUp;
    }

    public TerminalAction getShakeAction() {
        return shakeAction;
    }

    public double getShakeThreshold() {
        return shakeThreshold;
    }

    public String getTerminalStyle() {
        return terminalStyle;
    }

    public TerminalAction getVolumeDown() {
        return volumeDown;
    }

    public TerminalAction getVolumeUp() {
        return volumeUp;
    }

    public boolean isBellEnabled() {
        return bellEnabled;
    }

    public boolean isPreventSleeping() {
        return preventSleeping;
    }

    public boolean isBellSound() {
        return bellSound;
    }

    public boolean isBellVibration() {
        return bellVibration;
    }
}
