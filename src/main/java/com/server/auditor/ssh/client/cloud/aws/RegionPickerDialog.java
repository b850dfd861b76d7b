/*
 * Builds a cancellable list dialog of the region names the AWS SDK reports. The tapped name is
 * written into the activity-scoped AwsImportViewModel's region LiveData, which observers such as
 * the import fragment react to. Cancel closes the dialog without changing the region.
 */
package com.server.auditor.ssh.client.cloud.aws;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.amazonaws.regions.Region;
import com.amazonaws.regions.RegionUtils;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.aws.buckets.AwsImportViewModel;

import java.util.List;

public class RegionPickerDialog {
    private AlertDialog dialog;

    public RegionPickerDialog(FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // The list is built once at construction, and the tapped index maps to the same position
        // in regions.
        List regionList = RegionUtils.getRegions();
        CharSequence[] regions = new CharSequence[regionList.size()];
        for (int i = 0; i < regionList.size(); i++) {
            regions[i] = ((Region) regionList.get(i)).getName();
        }
        final AwsImportViewModel mAwsImportViewModel = new ViewModelProvider(activity)
                .get(AwsImportViewModel.class);
        DialogInterface.OnClickListener listener = (dialog, which) -> mAwsImportViewModel.getRegion().setValue(regions[which].toString());
        dialog = builder.setTitle(R.string.regions)
                .setCancelable(true)
                .setItems(regions, listener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Does nothing when no dialog was created.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
