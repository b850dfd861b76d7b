package com.server.auditor.ssh.client.iaas.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;

/**
 * The cloud import screen, opened for AWS ("action_aws") or DigitalOcean ("action_do"). It names
 * the provider; back returns without a result, so the profile shows no import message.
 */
public class CloudServersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("action_do".equals(getIntent().getAction()) ? R.string.profile_import_digital_ocean : R.string.profile_import_aws);
        setContentView(title);
    }
}
