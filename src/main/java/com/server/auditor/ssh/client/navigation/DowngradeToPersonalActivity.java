/*
 * Runs the downgrade-to-personal flow. onCreate fetches DowngradeToPersonalViewModel, keeps it as
 * the presenter and attaches this activity as its listener. From then on the presenter drives the
 * screen: it swaps between the setting-up, retry and oops fragments and ends with RESULT_OK (-1)
 * on success or RESULT_CANCELED (0) on cancel. Back presses go to the presenter's onDismiss rather
 * than closing the activity.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.presenters.teamtrial.DowngradeToPersonalViewModel;
import com.server.auditor.ssh.client.presenters.teamtrial.TrialViewContract;

import kotlin.jvm.internal.Intrinsics;

public final class DowngradeToPersonalActivity extends TransparentStatusBarActivity implements TrialViewContract.TrialViewListener {

    /**
     * Set in onCreate. A back press before that throws.
     */
    private TrialViewContract presenter;

    @Override
    public void showSettingUp() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in fragment_container, so only one state screen
        // shows at a time.
        supportFragmentTransaction.replace(R.id.fragment_container, new SettingUpAccountFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void showRetry() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.fragment_container, new FetchingAccountErrorFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void showOops() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.fragment_container, new DowngradeOopsErrorFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onDowngradeSuccess() {
        setResult(-1);
        finish();
    }

    @Override
    public void onDowngradeCanceled() {
        setResult(0);
        finish();
    }

    @Override
    public void onBackPressed() {
        TrialViewContract trialViewContract = presenter;
        if (trialViewContract != null) {
            trialViewContract.onDismiss();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downgrade_to_personal_activity_layout);
        ViewModel viewModel = new ViewModelProvider(this).get(DowngradeToPersonalViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this)[\u2026nalViewModel::class.java]");
        // The cast requires the view model to implement TrialViewContract.
        TrialViewContract dowgradeToPersonalViewModel = (TrialViewContract) viewModel;
        // Assigned before attachView, so onBackPressed can reach the presenter as soon as it is
        // attached.
        presenter = dowgradeToPersonalViewModel;
        if (dowgradeToPersonalViewModel != null) {
            // Runs on every onCreate. After recreation, the same retained view model is attached
            // to the new activity.
            dowgradeToPersonalViewModel.attachView(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }
}
