/*
 * Robolectric test, with no backend, of the trial-expired activity's companion start and its
 * basic-plan page. A stored expired-screen type of TRIAL is written first. The companion's start
 * is guarded by a shown flag, so a second start is dropped. On the screen, the basic-plan button
 * records the trial promo as seen and finishes the screen.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.TermiusStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The trial-expired screen as the expired-screen check starts it. */
@RunWith(RobolectricTestRunner.class)
public class TrialExpiredScreenTest {

    @Test
    public void expiredTrialOpensThePlansAndTheBasicPlanClosesThePromo() {
        TermiusPreferences preferences = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();
        // Written first, so the start below runs with the expired-screen type already TRIAL.
        preferences.edit().putString("expired_screen_type", "TRIAL").apply();
        // A bare activity that serves only as the caller whose shadow records started intents.
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        TermiusTrialExpiredActivity.Companion.startWithBasicPlan(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(TermiusTrialExpiredActivity.class.getName(), started.getComponent().getClassName());
        // A second start while the screen is shown is ignored.
        TermiusTrialExpiredActivity.Companion.startWithBasicPlan(caller);
        // Null, not another intent: the first start set the shown flag, and nothing has cleared it
        // since.
        assertEquals(null, shadowOf(caller).getNextStartedActivity());

        TermiusTrialExpiredActivity screen =
                Robolectric.buildActivity(TermiusTrialExpiredActivity.class, started).setup().get();
        // On resume the account is fetched again, in case the plan changed meanwhile.
        ShadowActivity.IntentForResult fetch = shadowOf(screen).getNextStartedActivityForResult();
        // The account fetch is started for a result, so it sits in the for-result queue, apart
        // from plain starts.
        assertEquals(FetchingAccountActivity.class.getName(), fetch.intent.getComponent().getClassName());
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // The pager opens on page 1, and page 0 holds the basic plan.
        assertEquals(1, pager.getCurrentItem());

        // Turning to the basic plan page shows its button, which takes the basic plan.
        pager.setCurrentItem(0, false);
        // Two seconds of looper time let the page change finish before the group's visibility is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.basic_plan_group).getVisibility());
        // False before the click, so the true read after it shows the click itself wrote the flag.
        assertFalse(preferences.getBoolean("IS_TRIAL_PROMO_SHOWED", false));
        screen.findViewById(R.id.basic_plan_button).performClick();

        assertTrue(preferences.getBoolean("IS_TRIAL_PROMO_SHOWED", false));
        assertTrue(screen.isFinishing());
    }
}
