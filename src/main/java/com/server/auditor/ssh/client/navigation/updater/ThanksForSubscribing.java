/*
 * A one-screen activity launched by the static start helper with a plain intent and no extras.
 * onCreate inflates its layout and wires the close button to finish, so the caller gets no result
 * data back.
 */
package com.server.auditor.ssh.client.navigation.updater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;

/** Shown once the store reports a purchase: thanks the user; the button closes it. */
public class ThanksForSubscribing extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ThanksForSubscribing.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thanks_for_subscribing_activity);
        findViewById(R.id.close_button).setOnClickListener(v -> finish());
    }
}
