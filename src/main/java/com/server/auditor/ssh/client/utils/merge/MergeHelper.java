package com.server.auditor.ssh.client.utils.merge;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Start-up hook for merging local data into the account. Merge conflicts reach the app only as a
 * sync result (MergeIssueDialog), so the start has nothing to prepare or check.
 */
public final class MergeHelper {

    private MergeHelper() {
    }

    public static void prepare(SharedPreferences preferences) {
    }

    public static void checkMerge(Activity activity) {
    }
}
