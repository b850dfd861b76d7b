package com.server.auditor.ssh.client.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.server.auditor.ssh.client.pincode.PinLockChecker;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;

import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

import timber.log.Timber;

/**
 * The application: holds the process-wide context and flags, and sets up the singletons before
 * any screen runs.
 */
public class TermiusApplication extends Application {

    /** Preference key of the device id used when no profile id is stored. */
    public static final String DEVICE_ID = "device_id";

    private static TermiusApplication instance;

    private static boolean locked;
    private static boolean pinSessionActive;
    private static boolean trialExpiredShown;
    private static boolean loginRequired;
    private static boolean loginInProgress;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // Preferences, keyring and their migrations.
        TermiusStorage.initialize(this);
        AnalyticsTracker.init(this);
        SAFactory.init(this);
        ServiceLocator.reset();
        registerActivityLifecycleCallbacks(new ForegroundLockCallbacks());
    }

    /** Runs the app lock check each time the app comes to the front (its first activity starts). */
    private static final class ForegroundLockCallbacks implements ActivityLifecycleCallbacks {
        private int started;
        private boolean changingConfigurations;

        @Override public void onActivityStarted(Activity activity) {
            if (started++ == 0 && !changingConfigurations && !(activity instanceof PinScreenActivity)) {
                new PinLockChecker().checkLockState(activity);
            }
            changingConfigurations = false;
        }

        @Override public void onActivityStopped(Activity activity) {
            changingConfigurations = activity.isChangingConfigurations();
            started--;
        }

        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    public static TermiusApplication getInstance() {
        return instance;
    }

    public static Context getTermiusAppContext() {
        return instance;
    }

    public static Context getTermiusContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context g() {
        return instance;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static boolean isPinSessionActive() {
        return pinSessionActive;
    }

    public static boolean isTrialExpiredBlocked() {
        return trialExpiredShown;
    }

    public static void setTrialExpiredShown(boolean shown) {
        trialExpiredShown = shown;
    }

    public static void setLoginRequired(boolean required) {
        loginRequired = required;
    }

    public static void setLoginInProgress(boolean inProgress) {
        loginInProgress = inProgress;
    }
}
