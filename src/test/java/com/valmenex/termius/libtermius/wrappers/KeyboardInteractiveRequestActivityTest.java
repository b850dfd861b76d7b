/*
 * Starts the prompt activity with a password-prompt intent and drives its dialog under
 * Robolectric. Every result sent to the receiver is recorded in order, so the tests can check
 * which codes arrive and in what sequence after the user confirms or cancels.
 */
package com.valmenex.termius.libtermius.wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.EditText;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A connection's password prompt hands the answer, or the cancel, back through its result receiver. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardInteractiveRequestActivityTest {

    /**
     * Filled in arrival order by the receiver below; index 0 is the first result the activity
     * sent.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> data = new ArrayList<>();

    private AlertDialog prompt() {
        // With a null handler, ResultReceiver calls onReceiveResult directly on the sending
        // thread, so each result is recorded before send returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                data.add(resultData);
            }
        };
        // The Parcelable cast selects putExtra(String, Parcelable) for the connection.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardInteractiveRequestActivity.class)
                .setAction(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSWORD)
                .putExtra(KeyboardInteractiveRequestActivity.EXTRA_CONNECTION, (android.os.Parcelable)
                        new Connection("db.example.org", "db", new SshProperties(), null, null))
                .putExtra(KeyboardInteractiveRequestActivity.EXTRA_MESSAGE, "Password for db")
                .putExtra(KeyboardInteractiveRequestActivity.EXTRA_RESULT_HANDLER, receiver);
        Robolectric.buildActivity(KeyboardInteractiveRequestActivity.class, intent).setup();
        // Idled so anything the activity posted while starting has run before the dialog is
        // fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Password for db", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void enteredPasswordGoesToTheSessionThenTheRequestEnds() {
        AlertDialog dialog = prompt();
        ((EditText) shadowOf(dialog).getView()).setText("s3cret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The order is part of the check: the result carrying the password must arrive before the
        // second code.
        assertEquals(3, (int) codes.get(0));
        assertEquals("s3cret", data.get(0).getString("password"));
        assertEquals(1, (int) codes.get(1));
    }

    @Test
    public void cancelledPromptReportsTheCancel() {
        AlertDialog dialog = prompt();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the last code is checked, so results sent before the cancel are not constrained.
        assertEquals(9, (int) codes.get(codes.size() - 1));
    }
}
