/*
 * Hosts the profile fragment and owns the billing helper, turning helper callbacks into live-data
 * updates: a sync request publishes the helper itself, and a key refresh publishes true. onCreate
 * applies the theme, creates the view models and the helper, then adds the fragment before the
 * toolbar reads its title. The helper listens only between onStart and onStop and is released in
 * onDestroy. Purchase results arrive through onActivityResult.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.billing.BillingHelper;
import com.server.auditor.ssh.client.billing.BillingListener;
import com.server.auditor.ssh.client.billing.SyncProgressViewModel;
import com.server.auditor.ssh.client.navigation.ExpiredScreenNavigator;
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity;
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.ToolbarTinter;

import org.greenrobot.eventbus.Subscribe;

public class UserProfileActivity extends TransparentStatusBarActivity
        implements BillingListener, BillingHelper.BillingStateListener {

    /**
     * Set only by showProfileFragment; setupToolbar and onSubscriptionUpdated read it and rely on
     * it having been set.
     */
    UserProfileFragment profileFragment;
    private BillingHelper syncController;
    private UserProfileViewModel viewModel;
    private SyncProgressViewModel keysViewModel;

    private void restoreSyncState() {
        // A missing preference reads as false, so with nothing stored no sync shows as in
        // progress.
        boolean inProgress = TermiusStorage.getInstance().getPreferences().getBoolean("sync_in_progress", false);
        TermiusStorage.getInstance().getSyncInProgressLiveData().setValue(inProgress);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(profileFragment.getTitleResId());
        toolbar.setNavigationIcon(R.drawable.arrow_left_float_light);
        setSupportActionBar(toolbar);
        ToolbarTinter.tint(toolbar, ThemeUtils.getColorFromAttr(this, R.attr.toolbarElementColor));
    }

    private void showProfileFragment() {
        profileFragment = new UserProfileFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, profileFragment);
        ft.commit();
    }

    @Override
    public void onKeysRefreshed() {
        // Each call sets true again; LiveData still notifies active observers even when the value
        // is unchanged.
        keysViewModel.getResultLiveData().setValue(true);
    }

    @Override
    public void onSyncRequested() {
        // The value is the helper itself, so an observer receives the live billing object rather
        // than a result.
        viewModel.getResultLiveData().setValue(syncController);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code reaches the helper, and only with non-null data; a result
        // carrying no intent is dropped.
        if (requestCode == 32459) {
            if (syncController != null && data != null) {
                syncController.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views inflate with
        // it.
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getAppTheme());
        super.onCreate(savedInstanceState);
        // ViewModelProvider returns the same instances after a configuration change, while the
        // helper is rebuilt on each create.
        viewModel = new ViewModelProvider(this).get(UserProfileViewModel.class);
        keysViewModel = new ViewModelProvider(this).get(SyncProgressViewModel.class);
        syncController = new BillingHelper(this);
        syncController.addListener(this);
        setContentView(R.layout.user_profile_activity);
        // Must come before setupToolbar, which reads the title from profileFragment.
        showProfileFragment();
        setupToolbar();
        restoreSyncState();
    }

    @Override
    protected void onDestroy() {
        if (syncController != null) {
            // Pairs with the helper built in onCreate.
            syncController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen rechecks expiry against the stored
        // preferences.
        ExpiredScreenNavigator.handleExpiredScreen(this, TermiusStorage.getInstance().getPreferences());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and removing in onStop limit the callbacks to the time the screen is
        // started.
        syncController.registerListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        syncController.unregisterListener(this);
    }

    @Subscribe
    @Override
    public void onSubscriptionUpdated(SubscriptionRestoredEvent event) {
        // The promo flag is saved first, then the fragment shows the restored state; apply writes
        // the preference asynchronously.
        TermiusStorage.getInstance().getPreferences().edit().putBoolean("IS_TRIAL_PROMO_SHOWED", true).apply();
        profileFragment.showSubscriptionRestored();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

    /**
     * Starts with an explicit null value, so an observer added before any sync request receives
     * null first.
     */
    public static class UserProfileViewModel extends ViewModel {
        private MutableLiveData<BillingHelper> resultLiveData = new MutableLiveData<>();

        public UserProfileViewModel() {
            resultLiveData.setValue(null);
        }

        public MutableLiveData<BillingHelper> getResultLiveData() {
            return resultLiveData;
        }
    }
}
