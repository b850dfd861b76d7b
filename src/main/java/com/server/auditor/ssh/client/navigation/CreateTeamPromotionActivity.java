/*
 * Runs the create-team promotion flow inside one fragment container. In onCreate a view model is
 * fetched, started with the group id from the launch intent, and kept as the presenter that calls
 * back into this activity. Most of those callbacks swap the fragment shown in
 * sharing_fragment_container, while onCompleted and onTimeout set a result and finish. Back
 * presses are handed to the presenter instead of closing the screen directly.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CreateTeamPromotionActivity extends TransparentStatusBarActivity implements NavigationPresenter.SessionView {
    /**
     * Static entry point that starts this activity with a group id.
     */
    public static final Launcher Companion = new Launcher(null);
    private NavigationPresenter presenter;

    public static final class Launcher {
        private Launcher() {
        }

        public final void openCreateTeamPromotion(FragmentActivity activity, long groupId) {
            Intrinsics.checkNotNullParameter(activity, "$this$openCreateTeamPromotion");
            Intent startIntent = new Intent(activity, CreateTeamPromotionActivity.class);
            // onCreate reads this same key and falls back to -1 when the extra is absent.
            startIntent.putExtra("group_id_key", groupId);
            activity.startActivity(startIntent);
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Locks phones to portrait (1 is the platform's portrait constant). Tablets keep whatever
     * orientation they had.
     */
    private void setPortraitOnPhones() {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(1);
        }
    }

    @Override
    public void onLoading() {
        // Each state callback follows the same pattern: replace the container's fragment and fade
        // between the two. replace removes any fragment already in the container, so only the
        // latest state is shown.
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.sharing_fragment_container, new EmailsSentFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onLoaded() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.sharing_fragment_container, new InvitesNotSentFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onRefreshed() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.sharing_fragment_container, new OfflineErrorFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onError() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.sharing_fragment_container, new CreateTeamOopsErrorFragment());
        fragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        fragmentTransaction.commit();
    }

    @Override
    public void onEmpty() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.sharing_fragment_container, new CreateTeamFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onSuccess() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.sharing_fragment_container, new SendingInvitesFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The presenter is set in onCreate. A back press before that throws instead of using the
        // default behaviour.
        NavigationPresenter navigationPresenter = this.presenter;
        if (navigationPresenter != null) {
            navigationPresenter.onScreenOpened();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and before any content is set.
        setPortraitOnPhones();
        super.onCreate(savedInstanceState);
        long groupId = getIntent().getLongExtra("group_id_key", -1L);
        setContentView((int) R.layout.group_sharing_activity_layout);
        // ViewModelProvider returns the same view model across configuration changes, so start
        // runs again on that retained instance every time the activity is recreated.
        ViewModel viewModel = new ViewModelProvider(this).get(CreateTeamViewModel.class);
        ((CreateTeamViewModel) viewModel).start(this, groupId);
        Unit unit = Unit.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(this).\u2026ivity, groupId)\n        }");
        // The view model is cast to NavigationPresenter, so CreateTeamViewModel must implement it
        // or this line throws ClassCastException.
        this.presenter = (NavigationPresenter) viewModel;
    }

    @Override
    public void onCancelled() {
        FragmentTransaction supportFragmentTransaction = getSupportFragmentManager().beginTransaction();
        supportFragmentTransaction.replace(R.id.sharing_fragment_container, new TeamPromoFragment());
        supportFragmentTransaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        supportFragmentTransaction.commit();
    }

    @Override
    public void onCompleted() {
        // 0 is RESULT_CANCELED.
        setResult(0);
        finish();
    }

    @Override
    public void onTimeout(long pendingGroupId) {
        // -1 is RESULT_OK. It is set whether or not GroupSharingActivity is opened below.
        setResult(-1);
        Context applicationContext = TermiusApplication.getTermiusAppContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "TermiusApplication.getTermiusAppContext()");
        // GroupSharingActivity is opened with the pending group id and the
        // "move_group_and_share_silently" action only when the ft_create_a_team_enable resource is
        // true.
        if (applicationContext.getResources().getBoolean(R.bool.ft_create_a_team_enable)) {
            Intent intent = new Intent(this, GroupSharingActivity.class);
            intent.putExtra("group_id", pendingGroupId);
            intent.setAction("move_group_and_share_silently");
            // 67108864 is FLAG_ACTIVITY_CLEAR_TOP. If a GroupSharingActivity is already in the
            // task, it is brought forward and the activities above it are cleared, instead of a
            // new one being stacked.
            intent.setFlags(67108864);
            startActivity(intent);
        }
        finish();
    }
}
