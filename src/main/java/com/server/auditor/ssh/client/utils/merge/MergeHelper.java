/*
 * Two static methods with empty bodies; calling either reads and changes nothing, and the private
 * constructor keeps the class static-only.
 */
package com.server.auditor.ssh.client.utils.merge;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Start-up step of the main screen (skipped when it opens a file). Merge conflicts reach the app
 * as a sync result and are shown by MergeIssueDialog; the code holds nothing for this step to
 * prepare or check, so both calls leave the start unchanged.
 */
public final class MergeHelper {

    private MergeHelper() {
    }

    public static void prepare(SharedPreferences preferences) {
    }

    public static void checkMerge(Activity activity) {
    }
}
