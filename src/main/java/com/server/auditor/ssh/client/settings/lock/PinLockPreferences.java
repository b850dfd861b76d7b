/*
 * Manages the app-lock section of settings: lock mechanism and its timeout, fingerprint unlock,
 * the screenshot permission window, key sync and the analytics opt-in. Changing the lock mechanism
 * first asks for a timeout in a dialog. It then stores a Runnable under a request code and
 * launches PinScreenActivity through the host-supplied ActivityLauncher. The host must forward the
 * result to onActivityResult, which runs that Runnable only on RESULT_OK and then refreshes the
 * fingerprint entry. Lock state lives in the keyring storage. A code slot counts as set when its
 * bytes differ from a disabled marker kept in EncryptedPrefs.
 */
package com.server.auditor.ssh.client.settings.lock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.interactor.screenshot.PinLockInteractor;
import com.server.auditor.ssh.client.app.repo.ElapsedRealtimeClock;
import com.server.auditor.ssh.client.encryption.EncryptedPrefs;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.pincode.CommentedBooleanKt;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.settings.SettingsBase;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.security.WindowSecurity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.text.Charsets;

public class PinLockPreferences extends SettingsBase implements Preference.OnPreferenceChangeListener {

    private CheckBoxPreference syncIdentitiesPreference;
    private CheckBoxPreference touchIdPreference;
    /**
     * Starts false and changes only in updateTouchIdState, when the fingerprint or biometric
     * permission is granted on API 23 or later.
     */
    private boolean touchIdAvailable = false;
    private PinLockInteractor pinLockInteractor;
    private ListPreference lockMechanismPreference;
    private ListPreference screenShotsTimerPreference;
    /**
     * Must be supplied through setActivityLauncher before any lock change, because launchPinScreen
     * calls it with no null check.
     */
    private ActivityLauncher activityLauncher;
    private CheckBoxPreference sendGaPreference;
    // Actions to run once PinScreenActivity returns RESULT_OK, keyed by request code
    private SparseArray<Runnable> pendingActions = new SparseArray<>();

    public PinLockPreferences(Context context, PreferenceCategory category) {
        super(context, category);
    }

    /**
     * Resets the stored timeout to "0" and writes each disabled marker back into its code slot.
     * isPin4Set, isPin6Set and isLockPatternSet compare against these same markers, so afterwards
     * all three report false. The summary then shows the description at chosenIndex.
     */
    private void disablePinLock(String mechanismName, String[] times, int chosenIndex) {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();
        final byte[] defaultTime = "0".getBytes(Charsets.UTF_8);
        storage.writeBytes("70696E5F636F64655F74696D65", defaultTime);

        storage.writeBytes("70696E5F73637265656E5F696E74656E745F636F6465", EncryptedPrefs.getPrefString("disabled_pin_code").getBytes(Charsets.UTF_8));
        storage.writeBytes("365F6C656E6774685F70696E5F636F6465", EncryptedPrefs.getPrefString("disabled_pin_code_6_length").getBytes(Charsets.UTF_8));
        storage.writeBytes("70C7296CA001AF32BF62B28D028C9BCD4A0338CE", EncryptedPrefs.getPrefSecret("disabled_lock_pattern").getBytes(Charsets.UTF_8));

        saveLockTimeout(mechanismName, times[chosenIndex]);
    }

    private void showLockTimeDialog(String mechanismName) {
        String[] times = lockMechanismPreference.getContext().getResources().getStringArray(R.array.time_pin_code);
        // Choosing "Disabled" skips the timeout dialog and goes straight to the disable path with
        // index 0.
        if (mechanismName.equals("Disabled")) {
            applyLockMethod(0, mechanismName);
        } else {
            // Pre-selects the stored timeout; -1 means no match, and the single-choice list then
            // starts with nothing checked.
            int selected = findSelectedTimeIndex();
            AlertDialog dialog = new AlertDialog.Builder(lockMechanismPreference.getContext())
                    .setTitle(R.string.app_lock_when_to_lock_app)
                    .setNegativeButton(android.R.string.cancel, (dialogInterface, position) ->
                            onNegativeClick(dialogInterface, position))
                    .setSingleChoiceItems(times, selected, (dialogInterface, position) ->
                            onTimeChosen(mechanismName, dialogInterface, position))
                    .create();
            // Taps outside cannot dismiss the dialog. Back still cancels it, which only shows the
            // cancelled toast and leaves the lock unchanged.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener((dInterface) ->
                    onDialogCancelled(dInterface));
            dialog.show();
        }
    }

    /**
     * position indexes both resource arrays, so the chosen description and stored value come from
     * the same row. Nothing is stored yet: each branch parks the work as a pending action and runs
     * it only if the PIN screen returns RESULT_OK. Any name other than the three known mechanisms
     * takes the disable branch.
     */
    private void applyLockMethod(int position, String mechanismName) {
        String[] timeDescriptions = lockMechanismPreference.getContext().getResources().getStringArray(R.array.time_pin_code);
        String[] timeValues = lockMechanismPreference.getContext().getResources().getStringArray(R.array.time_pin_code_values);
        if ("Pattern lock".equals(mechanismName)) {
            putPendingAction(1001, () ->
                    applyPatternLock(timeValues, position, mechanismName, timeDescriptions));
            launchPinScreen("pin_screen_action_set_lock_pattern", 1001);
        } else if ("6 digit PIN code".equals(mechanismName)) {
            // Both PIN lengths use request code 1004. Whichever was requested last replaces the
            // other in pendingActions.
            putPendingAction(1004, () ->
                    applyPin6Lock(timeValues, position, mechanismName, timeDescriptions));
            launchPinScreen("pin_screen_action_set_code_6", 1004);
        } else if ("4 digit PIN code".equals(mechanismName)) {
            putPendingAction(1004, () ->
                    applyPin4Lock(timeValues, position, mechanismName, timeDescriptions));
            launchPinScreen("pin_screen_action_set_code_4", 1004);
        } else {
            putPendingAction(1006, () ->
                    disablePinLock(mechanismName, timeDescriptions, position));
            launchPinScreen("pin_screen_action_disable_lock_methods", 1006);
        }
    }

    private void putPendingAction(int requestCode, Runnable onSuccessAction) {
        // An existing entry for the same request code is overwritten.
        pendingActions.put(requestCode, onSuccessAction);
    }

    private int findSelectedTimeIndex() {
        String[] times = lockMechanismPreference.getContext().getResources().getStringArray(R.array.time_pin_code_values);
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();
        // An empty keyring falls back to "0". The loop returns the first index in the values array
        // whose string equals the stored one.
        String savedTime = new String(storage.readBytes("70696E5F636F64655F74696D65",
                "0".getBytes(Charsets.UTF_8)));
        for (int i = 0; i < times.length; i++) {
            if (savedTime.equals(times[i])) {
                return i;
            }
        }
        return -1;
    }

    private void handleActivityResult(int requestCode, int resultCode) {
        // The action is posted to a Handler on the current thread's looper, so it runs after the
        // result callback returns. A missing entry falls back to an empty Runnable.
        if (resultCode == Activity.RESULT_OK) {
            new Handler().post(pendingActions.get(requestCode, () -> {/* blank action */}));
        }
        // Removed for every result code, so a cancelled or failed PIN screen drops its pending
        // action for good.
        pendingActions.remove(requestCode);
    }

    private void launchPinScreen(String action, int requestCode) {
        Intent intentToPinScreen = new Intent(context, PinScreenActivity.class);
        intentToPinScreen.setAction(action);
        activityLauncher.launch(intentToPinScreen, requestCode);
    }

    private void updateScreenshotSummary(boolean blocked) {
        if (blocked) {
            screenShotsTimerPreference.setSummary(context.getString(R.string.settings_key_screen_shots_blocked));
        } else {
            String allowUntilRaw = pinLockInteractor.getAllowUntilAbsoluteTime();
            // If the stored value is not a valid long, the error is logged and 0 is used, so the
            // summary shows the date for epoch time 0.
            long allowUntilTime = 0;
            try {
                allowUntilTime = Long.parseLong(allowUntilRaw);
            } catch (NumberFormatException e) {
                LogUtils.ErrorLogger.log(e);
            }
            Date date = new Date(allowUntilTime);
            // Fixed US locale with a 24-hour clock, so the summary text does not follow the device
            // language.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MMM dd, yyyy", Locale.US);
            sdf.format(date);
            screenShotsTimerPreference.setSummary(String.format(context.getString(R.string.settings_key_screen_shots_allow_until), sdf.format(date)));
        }
    }

    private void saveLockTimeout(String mechanismName, String time) {
        lockMechanismPreference.setValue(mechanismName);
        // Setting both the value and the default keeps the list's checked item on the new
        // mechanism.
        lockMechanismPreference.setDefaultValue(mechanismName);
        if (!mechanismName.equals("Disabled")) {
            // The summary combines the mechanism name with the human-readable time description,
            // not the stored value.
            lockMechanismPreference.setSummary(context.getString(R.string.app_lock_method_is_set_to_lock_after_time, mechanismName, time));
        } else {
            lockMechanismPreference.setSummary("Disabled");
        }
    }

    private void updateTouchIdPreference() {
        // Disable fingerprint authentication if no other authentication is available
        if (!isPin4Set() && !isPin6Set() && !isLockPatternSet()) {
            touchIdPreference.setChecked(false);
            if (TermiusStorage.getInstance().isProMode()) {
                category.removePreference(touchIdPreference);
            }
        } else {
            updateTouchIdState();
            if (touchIdAvailable) {
                category.addPreference(touchIdPreference);
            }
            // The checked state is read back from the keyring as a commented boolean. When nothing
            // is stored, the default formats false under the same key, so it parses to false.
            touchIdPreference.setChecked(CommentedBooleanKt.parseCommentedBoolean(new String(TermiusStorage.getInstance().getKeyringStorage().readBytes("7573655F746F7563685F6964",
                    CommentedBooleanKt.formatCommentedBoolean(false, "7573655F746F7563685F6964").getBytes(Charsets.UTF_8))),
                    "7573655F746F7563685F6964",
                    false));
        }
    }

    private boolean isLockPatternSet() {
        KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
        // Missing data yields the default byte array, and the result is true whenever the stored
        // bytes differ from the disabled-pattern marker.
        return !Arrays.equals(keyringStorage.readBytes("70C7296CA001AF32BF62B28D028C9BCD4A0338CE",
                new byte[]{-2}), EncryptedPrefs.getPrefSecret("disabled_lock_pattern").getBytes(Charsets.UTF_8));
    }

    private boolean isPin4Set() {
        KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
        return !Arrays.equals(keyringStorage.readBytes("70696E5F73637265656E5F696E74656E745F636F6465",
                new byte[]{-1}), EncryptedPrefs.getPrefString("disabled_pin_code").getBytes(Charsets.UTF_8));
    }

    private boolean isPin6Set() {
        KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
        return !Arrays.equals(keyringStorage.readBytes("365F6C656E6774685F70696E5F636F6465",
                new byte[]{-1}), EncryptedPrefs.getPrefString("disabled_pin_code_6_length").getBytes(Charsets.UTF_8));
    }

    private void setupSendGaPreference() {
        this.sendGaPreference = (CheckBoxPreference) findPreference(R.string.settings_key_enable_sending_ga);
        boolean sendGa = sharedPreferences.getBoolean(context.getString(R.string.settings_key_enable_sending_ga), true);
        sendGaPreference.setChecked(sendGa);
        sendGaPreference.setOnPreferenceChangeListener(this);
        category.addPreference(sendGaPreference);
    }

    private void updateTouchIdState() {
        // Below API 23 no check runs, and touchIdAvailable keeps its previous value.
        if (Build.VERSION.SDK_INT >= 23) {
            BiometricManager biometricManager = BiometricManager.from(context);

            boolean hasPermission = false;
            // From API 28 either the fingerprint or the biometric permission is enough; older
            // versions only check the fingerprint permission.
            if (Build.VERSION.SDK_INT >= 28) {
                hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
                hasPermission |= ContextCompat.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
            }

            if (hasPermission) {
                // Only BIOMETRIC_SUCCESS counts. Missing hardware or no enrolled fingerprints
                // leave the option unavailable.
                touchIdAvailable = biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
            }
        }
        if (touchIdAvailable) {
            category.addPreference(touchIdPreference);
            // Non-pro users see a greyed title and an upgrade summary instead of a working switch.
            if (!TermiusStorage.getInstance().isProMode()) {
                SpannableString touchIdTitle = new SpannableString(context.getString(R.string.settings_use_touch_id_title));
                touchIdTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)), 0, touchIdTitle.length(), 0);
                touchIdPreference.setTitle(touchIdTitle);
                SpannableString summary = new SpannableString(context.getString(R.string.settings_upgrade_to_pro));
                // The underline covers characters 0 to 18, so the upgrade string must have at
                // least 18 characters or setSpan throws.
                summary.setSpan(new UnderlineSpan(), 0, 18, 0);
                summary.setSpan(new StyleSpan(Typeface.ITALIC), 0, summary.length(), 0);
                summary.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)), 0, summary.length(), 0);
                touchIdPreference.setSummary(summary);
                touchIdPreference.setChecked(CommentedBooleanKt.parseCommentedBoolean(new String(TermiusStorage.getInstance().getKeyringStorage().readBytes("7573655F746F7563685F6964",
                        CommentedBooleanKt.formatCommentedBoolean(false, "7573655F746F7563685F6964").getBytes(Charsets.UTF_8))),
                        "7573655F746F7563685F6964",
                        false));
            }
        } else {
            category.removePreference(touchIdPreference);
        }
    }

    private void setupLockPreferences() {
        lockMechanismPreference = (ListPreference) findPreference(R.string.settings_key_lock_mechanism);
        // Starts as "Disabled" and is overwritten below only when a stored code is found.
        lockMechanismPreference.setSummary("Disabled");
        lockMechanismPreference.setValue("Disabled");
        category.addPreference(lockMechanismPreference);
        lockMechanismPreference.setOnPreferenceChangeListener(this);

        touchIdPreference = (CheckBoxPreference) findPreference(R.string.settings_key_touch_id);
        screenShotsTimerPreference = (ListPreference) findPreference(R.string.settings_key_screen_shots_timer);
        screenShotsTimerPreference.setTitle(context.getString(R.string.settings_key_screen_shots_title));

        // Runs after touchIdPreference is looked up, since both update methods add, remove and
        // check that preference.
        updateTouchIdState();

        updateTouchIdPreference();

        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();

        touchIdPreference.setOnPreferenceChangeListener(this);

        screenShotsTimerPreference.setOnPreferenceChangeListener(this);

        String time = new String(storage.readBytes("70696E5F636F64655F74696D65", "0".getBytes(Charsets.UTF_8)));
        // When several slots are set, the 6-digit PIN wins over the 4-digit PIN, which wins over
        // the pattern.
        if (isPin4Set() || isLockPatternSet() || isPin6Set()) {
            String mechanismName = "Disabled";
            if (isPin6Set()) {
                mechanismName = "6 digit PIN code";
            } else if (isPin4Set()) {
                mechanismName = "4 digit PIN code";
            } else if (isLockPatternSet()) {
                mechanismName = "Pattern lock";
            }

            // The stored value is read as minutes. "0" gives the immediate text, "1" the singular
            // text, and any other value, for example "5", is passed into the after-minutes format.
            if ("0".equals(time)) {
                lockMechanismPreference.setSummary(context.getString(R.string.app_lock_unlock_using_method_immediately, mechanismName));
            } else if (time.equals("1")) {
                lockMechanismPreference.setSummary(context.getString(R.string.app_lock_unlock_using_method_after_one_minute, mechanismName));
            } else {
                lockMechanismPreference.setSummary(context.getString(R.string.app_lock_unlock_using_method_after_minutes, mechanismName, time));
            }
            lockMechanismPreference.setValue(mechanismName);
        }
        setupScreenshotPreference();
    }

    private void setupScreenshotPreference() {
        pinLockInteractor = new PinLockInteractor(TermiusStorage.getInstance().getKeyringStorage(), LogUtils.ErrorLogger.INSTANCE, ElapsedRealtimeClock.INSTANCE);
        // The list first shows the stored timeout, and is then forced to the blocked entry in two
        // of the three cases below.
        String timeout = pinLockInteractor.getTimeout();
        screenShotsTimerPreference.setValue(timeout);
        // "181" is the list value for screenshots blocked without a time limit
        if (pinLockInteractor.isBlockedPermanently()) {
            screenShotsTimerPreference.setValue("181");
            updateScreenshotSummary(true);
        } else if (pinLockInteractor.getScreenshotsAllowedMillis() > 0) {
            updateScreenshotSummary(false);
        } else {
            // No permanent block and no time left means the window has expired or was never
            // opened, so screenshots are blocked again here.
            pinLockInteractor.blockScreenshots();
            screenShotsTimerPreference.setValue("181");
            updateScreenshotSummary(true);
        }
    }

    private void setupSyncIdentitiesPreference() {
        syncIdentitiesPreference = (CheckBoxPreference) findPreference(R.string.settings_key_sync_identities);
        // Sync defaults to on when nothing is stored under its key.
        boolean sync = sharedPreferences.getBoolean(context.getString(R.string.settings_key_sync_identities), true);
        syncIdentitiesPreference.setChecked(sync);
        syncIdentitiesPreference.setOnPreferenceChangeListener(this);
        // The summary text depends on being logged in with crypto v5 enabled.
        if (TermiusStorage.getInstance().isLoggedIn()
                && TermiusStorage.getInstance().isCryptoV5Enabled()) {
            syncIdentitiesPreference.setSummary(R.string.desc_prefs_sync_key_v5);
        } else {
            syncIdentitiesPreference.setSummary(R.string.desc_prefs_sync_key);
        }

        if (TermiusStorage.getInstance().isProMode()) {
            category.addPreference(syncIdentitiesPreference);
        } else {
            // Non-pro users get a greyed title, the upgrade summary and an unchecked box. It is
            // not added to the category on this path.
            SpannableString title = new SpannableString(context.getString(R.string.title_prefs_sync_key));
            title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)), 0, title.length(), 0);
            syncIdentitiesPreference.setTitle(title);
            SpannableString summary = new SpannableString(context.getString(R.string.settings_upgrade_to_pro));
            summary.setSpan(new UnderlineSpan(), 0, 18, 0);
            summary.setSpan(new StyleSpan(Typeface.ITALIC), 0, summary.length(), 0);
            summary.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray)), 0, summary.length(), 0);
            syncIdentitiesPreference.setSummary(summary);
            syncIdentitiesPreference.setChecked(false);
        }
    }

    /*---------------EVENT HANDLERS-------------------*/

    private void onNegativeClick(DialogInterface dialogInterface, int position) {
        Toast.makeText(lockMechanismPreference.getContext(), R.string.app_lock_change_canceled, Toast.LENGTH_SHORT).show();
    }

    private void onTimeChosen(String mechanismName, DialogInterface dialogInterface, int position) {
        // The PIN screen is launched before the dialog closes, with the chosen row as the index
        // into both time arrays.
        applyLockMethod(position, mechanismName);
        dialogInterface.dismiss();
    }

    private void onDialogCancelled(DialogInterface dInterface) {
        Toast.makeText(lockMechanismPreference.getContext(), R.string.app_lock_change_canceled, Toast.LENGTH_SHORT).show();
    }

    private void applyPatternLock(String[] timeValues, int position, String mechanismName, String[] timeDescriptions) {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();

        // Stores the value row, while the summary shows the description row at the same position.
        storage.writeBytes("70696E5F636F64655F74696D65", (timeValues[position]).getBytes(Charsets.UTF_8));
        saveLockTimeout(mechanismName, timeDescriptions[position]);
    }

    private void applyPin6Lock(String[] timeValues, int position, String mechanismName, String[] timeDescriptions) {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();
        storage.writeBytes("70696E5F636F64655F74696D65", (timeValues[position]).getBytes(Charsets.UTF_8));
        saveLockTimeout(mechanismName, timeDescriptions[position]);
    }

    private void applyPin4Lock(String[] timeValues, int position, String mechanismName, String[] timeDescriptions) {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();
        storage.writeBytes("70696E5F636F64655F74696D65", (timeValues[position]).getBytes(Charsets.UTF_8));
        saveLockTimeout(mechanismName, timeDescriptions[position]);
    }

    public interface ActivityLauncher {
        /**
         * Lets the host start an activity for a result, so the request code comes back through
         * onActivityResult.
         */
        void launch(Intent intentToLaunch, int requestCode);
    }

    /* --------------------- API --------------------- */

    public void onActivityResult(int requestCode, int resultCode) {
        // The lock state may have changed on the PIN screen, so the fingerprint entry is refreshed
        // after any pending action has been posted.
        handleActivityResult(requestCode, resultCode);
        updateTouchIdPreference();
    }

    public void setActivityLauncher(ActivityLauncher activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == lockMechanismPreference) {
            // The timeout dialog is skipped only when both the current and the new value are
            // "Disabled".
            if (!lockMechanismPreference.getValue().equals("Disabled")
                    || !newValue.equals("Disabled")) {
                showLockTimeDialog((String) newValue);
            }
        } else if (preference == touchIdPreference) {
            // Only pro mode stores the new fingerprint choice in the keyring. Otherwise the
            // upgrade screen opens and, since false is returned, the box keeps its old state.
            if (TermiusStorage.getInstance().isProMode()) {
                touchIdPreference.setChecked((Boolean) newValue);
                TermiusStorage.getInstance().getKeyringStorage().writeBytes("7573655F746F7563685F6964", CommentedBooleanKt.formatCommentedBoolean((boolean) newValue, "7573655F746F7563685F6964").getBytes(Charsets.UTF_8));
            } else {
                OnboardingActivity.startForProUpgrade((AppCompatActivity) context, 106);
            }
        } else if (preference == syncIdentitiesPreference) {
            if (TermiusStorage.getInstance().isProMode()) {
                syncIdentitiesPreference.setChecked((Boolean) newValue);
                // A fresh settings object is written to the repository. When sync is being
                // enabled, the settings table is also marked as update-failed.
                SASettings saSettings = new SASettings();
                SAFactory.getInstance().getSettingsRepository().putSettings(saSettings);
                if ((boolean) newValue) {
                    ContentValues values = new ContentValues();
                    values.put("status", 1);
                    SAFactory.getInstance().getDatabase().markTableAsUpdateFailed(TermiusStorage.getInstance().getSettingsTable());
                }
            } else {
                OnboardingActivity.startForProUpgrade((AppCompatActivity) context, 105);
            }
        } else if (preference == sendGaPreference) {
            // The box is set by hand because returning false keeps the framework from applying
            // newValue.
            if ((boolean) newValue) {
                sendGaPreference.setChecked(true);
            } else {
                sendGaPreference.setChecked(false);
            }
            AnalyticsTracker.getInstance().setSendingEnabled((boolean) newValue);
        } else if (preference == screenShotsTimerPreference) {
            String rawValue = (String) newValue;
            screenShotsTimerPreference.setValue(rawValue);
            // Any value other than the blocked sentinel is parsed as minutes, and a parse failure
            // logs the error and uses 0.
            if ("181".equals(rawValue)) {
                pinLockInteractor.blockScreenshots();
                updateScreenshotSummary(true);
            } else {
                int intTimeout = 0;
                try {
                    intTimeout = Integer.parseInt(rawValue);
                } catch (NumberFormatException e) {
                    LogUtils.ErrorLogger.log(e);
                }
                final long nowRealElapsedTimeMillis = SystemClock.elapsedRealtime();
                final long nowTimeMillis = System.currentTimeMillis();
                // The deadline is kept in both elapsed realtime and wall-clock time; "15" adds 15
                // × 60 × 1000 = 900000 ms to each. The product is computed in int, so it stays
                // correct only up to 35791 minutes.
                final long futureTimeMillis = nowRealElapsedTimeMillis + intTimeout * 60 * 1000;
                final long futureAbsoluteTimeMillis = nowTimeMillis + intTimeout * 60 * 1000;
                pinLockInteractor.allowScreenshots(rawValue, futureTimeMillis, futureAbsoluteTimeMillis);
                updateScreenshotSummary(false);
            }
            // The settings' own window takes the new value at once.
            WindowSecurity.applyTo((Activity) context);
        }
        // Returning false means the framework persists nothing; every branch above sets its own
        // state.
        return false;
    }

    @Override
    public void setupPreferences() {
        // Lock preferences must come first, because they create pinLockInteractor, which the
        // screenshot branch of onPreferenceChange uses.
        setupLockPreferences();
        setupSyncIdentitiesPreference();
        setupSendGaPreference();
    }
}
