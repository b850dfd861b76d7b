/*
 * A welcome activity that applies the stored theme before super.onCreate, inflates its layout,
 * records welcome_shown as true and finishes when continue is tapped. No result is set, so the
 * caller receives the default one.
 */
package com.server.auditor.ssh.client.onboarding;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.utils.ThemeUtils;

/**
 * The welcome screen shown once, on the first start without an account. Leaving it returns to
 * the main screen, which handles the result as it does after the login screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    public static final String KEY_WELCOME_SHOWN = "welcome_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeIndex());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_layout);
        // Written as soon as the screen is created, not on continue, so leaving by back still
        // counts as shown; recreation writes the same value again.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(KEY_WELCOME_SHOWN, true).apply();
        findViewById(R.id.continue_button).setOnClickListener(v -> finish());
    }
}
