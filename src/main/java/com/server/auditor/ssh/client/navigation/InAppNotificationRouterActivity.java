package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.repositories.OnboardingTracker;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Base Activity class, that will route notifications.
 * If it is applicable in implementing class, it will route message and will mark it as seen
 * via {@link InAppMessageViewModel}
 */
public abstract class InAppNotificationRouterActivity extends AppCompatActivity {

    /**
     * NONE skips synchronisation, so the router must be created and used only on the main thread,
     * as the LiveData observer below is.
     */
    private final Lazy<NotificationRouter> routerLazy =
            LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> createRouter());

    private InAppMessageViewModel notificationsPresenter;

    public static final NotificationRouter access$routerOf(InAppNotificationRouterActivity activity) {
        return activity.routerOf();
    }

    public static final InAppMessageViewModel access$getNotificationsPresenter$p(InAppNotificationRouterActivity activity) {
        return activity.notificationsPresenter;
    }

    private final NotificationRouter routerOf() {
        return routerLazy.getValue();
    }

    /**
     * Overridable so subclasses can supply their own router; it is called lazily, only when the
     * first candidate message arrives.
     */
    public NotificationRouter createRouter() {
        OnboardingTracker onboardingTracker =
                new OnboardingTracker(AnalyticsTracker.getInstance());
        return new NotificationRouter(this, onboardingTracker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationsPresenter = new ViewModelProvider(this).get(InAppMessageViewModel.class);
        Context applicationContext = TermiusApplication.getTermiusAppContext();
        // With the flag off no observer is registered and no message is ever routed or marked
        // seen.
        if (applicationContext.getResources().getBoolean(R.bool.ft_notification_bell_enable)) {
            notificationsPresenter.getActiveMessage().observe(this, new Observer<NotificationAction>() {
                @Override
                public void onChanged(NotificationAction message) {
                    // Order matters: the router is touched only for unseen, non-null messages, and
                    // a message is marked seen only if handleAction returned true, so an unrouted
                    // message stays eligible for the next emission.
                    if (message != null
                            && !access$getNotificationsPresenter$p(InAppNotificationRouterActivity.this).isMessageSeen(message.getId())
                            && access$routerOf(InAppNotificationRouterActivity.this).handleAction(message.getAction())) {
                        access$getNotificationsPresenter$p(InAppNotificationRouterActivity.this).markMessageSeen(message.getId());
                    }
                }
            });
        }
    }
}
