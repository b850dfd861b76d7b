/*
 * Runs the account-fetch flow. onCreate fetches ExpiredViewModel as the presenter and binds this
 * activity as its main view. The presenter shows progress, offline and error fragments. It can
 * also hand over a LiveData of bulk-account statuses, which this activity observes and passes back
 * to the presenter. Back presses go to the presenter's onDismiss.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows account-fetch progress and error screens. Once fetched, ends with RESULT_OK when the
 * account has no expired screen type and RESULT_CANCELED when it still has one.
 */
public final class FetchingAccountActivity extends TransparentStatusBarActivity implements ExpiredContract.MainView {
    private ExpiredContract presenter;

    /**
     * Static accessor used by the observer below. It throws if a status arrives before onCreate
     * has set the presenter.
     */
    public static final ExpiredContract getPresenter(FetchingAccountActivity $this) {
        ExpiredContract presenter = $this.presenter;
        if (presenter != null)
            return presenter;
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override
    public void observeBulkAccountResult(LiveData<String> liveData) {
        Intrinsics.checkNotNullParameter(liveData, "liveData");
        // Observation is tied to this activity's lifecycle: statuses are delivered only while it
        // is started, and the observer is dropped when it is destroyed.
        liveData.observe(this, new androidx.lifecycle.Observer<String>() {
            @Override
            public final void onChanged(String o) {
                String status = (String) o;
                // Each status string is passed on unchanged, and the presenter decides which
                // screen or result follows.
                FetchingAccountActivity.getPresenter(FetchingAccountActivity.this).handleBulkStatus(status);
            }
        });
    }

    /** The fetched account has no expired screen type: the caller may leave its expired screen. */
    @Override
    public void showDefaultExpiredScreen() {
        setResult(-1);
        finish();
    }

    /** The fetched account still has an expired screen type: the caller keeps its screen. */
    @Override
    public void showTypedExpiredScreen() {
        setResult(0);
        finish();
    }

    @Override
    public void showFetchingProgress() {
        // replace leaves only this fragment in fragment_container, so the screens shown by these
        // methods never stack.
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.fragment_container, new FetchingAccountFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void showOfflineError() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.fragment_container, new FetchingAccountOfflineErrorFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void showFetchingError() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.fragment_container, new OopsErrorFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        ExpiredContract expiredContract = presenter;
        if (expiredContract != null) {
            expiredContract.onDismiss();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetching_account_activity_layout);
        ViewModel viewModel = new ViewModelProvider(this).get(ExpiredViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this)[\u2026untViewModel::class.java]");
        ExpiredContract expiredViewModel = (ExpiredContract) viewModel;
        // Assigned before bindMainView, so an observeBulkAccountResult call made during binding
        // already reaches the presenter through getPresenter.
        presenter = expiredViewModel;
        if (expiredViewModel != null) {
            // Called again after every recreation, which rebinds the retained view model to the
            // new activity instance.
            expiredViewModel.bindMainView(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }
}
