/*
 * Shows one padded TextView with the premium features string, themed with the stored theme index.
 * start launches it for a result. This activity never calls setResult, so the caller receives the
 * default canceled result.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.utils.ThemeUtils;

/** Lists what a paid plan adds. It is opened for a result from the drawer's create-account item. */
public class TermiusPremiumFeaturesListActivity extends AppCompatActivity {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TermiusPremiumFeaturesListActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the window and the views created
        // afterwards use it.
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeIndex());
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // 16 dp converted to pixels: at a density of 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(R.string.premium_features_list);
        setContentView(view);
    }
}
