/*
 * Picks the screen from the intent action. Any action other than action_aws, null included, gets a
 * plain text view naming DigitalOcean. The action action_aws gets the toolbar layout with the AWS
 * import fragment in its content frame.
 */
package com.server.auditor.ssh.client.iaas.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.aws.buckets.AwsImportFragment;
import com.server.auditor.ssh.client.aws.buckets.AwsImportViewModel;

/**
 * The cloud import screen, opened for AWS ("action_aws") or DigitalOcean ("action_do"). AWS shows
 * its import form, which ends with the imported hosts and a message for the profile; the first
 * commit holds no DigitalOcean import, so that screen only names the provider. Back without an
 * import returns no result, so the profile shows no import message.
 */
public class CloudServersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constant comes first, so a null action throws nothing and falls to the DigitalOcean
        // branch.
        if (!"action_aws".equals(getIntent().getAction())) {
            TextView title = new TextView(this);
            title.setText(R.string.profile_import_digital_ocean);
            setContentView(title);
            return;
        }
        setContentView(R.layout.cloud_servers_activity);
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(R.string.profile_import_aws);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // already added, and replacing it would lose its state.
        if (savedInstanceState == null) {
            // Reads the access key held by the activity's AwsImportViewModel; a null or empty key
            // means no saved credentials, and the fragment gets that flag.
            boolean hasSavedCredentials = !TextUtils.isEmpty(
                    new ViewModelProvider(this).get(AwsImportViewModel.class).getAccessKey().getValue());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, AwsImportFragment.newInstance(hasSavedCredentials)).commit();
        }
    }
}
