/*
 * Screen offering a sync switch that, when a non-trial user turns it on, opens LoginActivity for
 * trial registration and closes itself once that flow reports a result of 1 or 3. updateSyncSwitch
 * rebuilds the switch from the stored trial state in both onCreate and onResume, so returning from
 * registration shows the new state.
 */
package com.server.auditor.ssh.client.fragments.loginregistration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;

public class SyncActivity extends TransparentStatusBarActivity {

    private Switch syncSwitch;
    private ConstraintLayout bottomLayout;

    /**
     * Request code 3 here is what onActivityResult matches to recognise this flow's reply.
     */
    private void startTrialRegistration() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.setAction("sa_action_registration_for_trial");
        intent.putExtra("future_type", 117);
        startActivityForResult(intent, 3);
    }

    /**
     * Trial accounts get a checked, locked switch and a row that ignores taps; other accounts get
     * an unchecked, tappable switch. Unchecking before the listener is attached cannot start
     * registration, because the listener acts only on true.
     */
    private void updateSyncSwitch() {
        if (syncSwitch != null) {
            TermiusStorage repository = TermiusStorage.getInstance();
            if (repository.isTrialAccount()) {
                syncSwitch.setChecked(true);
                syncSwitch.setClickable(false);
                bottomLayout.setOnClickListener(null);
            } else {
                syncSwitch.setChecked(false);
                syncSwitch.setClickable(true);
                syncSwitch.setOnCheckedChangeListener(this::onSyncSwitchChanged);
                bottomLayout.setOnClickListener(SyncActivity.this::onBottomLayoutClicked);
            }
        }
    }

    private void onSyncSwitchChanged(CompoundButton switchCompat, boolean isSyncEnabled) {
        if (isSyncEnabled) {
            // Registration starts 250 ms later on the switch's own handler; turning the switch off
            // posts nothing.
            switchCompat.getHandler().postDelayed(
                    () -> SyncActivity.this.startTrialRegistration(),
                    250L
            );
        }
    }

    /**
     * Tapping the row flips the switch, which fires the same change listener as a direct tap.
     */
    private void onBottomLayoutClicked(View v) {
        syncSwitch.setChecked(!syncSwitch.isChecked());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Close once the login flow started from here reports a successful result.
        if (requestCode == 3 || requestCode == 4) {
            if (resultCode == 1 || resultCode == 3) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        syncSwitch = findViewById(R.id.switch_sync);
        bottomLayout = findViewById(R.id.bottom_layout);
        updateSyncSwitch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSyncSwitch();
    }

    @Override
    protected int getStatusBarColor() {
        super.getStatusBarColor();
        return 1;
    }
}
