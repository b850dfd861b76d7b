/*
 * Onboarding screen that shows three promo cards in a swipeable pager with a dot indicator and
 * also in a vertical list. onViewCreated takes the activity-scoped TeamTrialViaSharingPresenter as
 * the navigation presenter and a fragment-scoped TrialPresenter as the screen presenter, then
 * attaches this fragment to the latter. The views are set up in onCancel rather than in
 * onViewCreated. Button clicks go to the screen presenter, while onConfirm and onDismiss forward
 * to the navigation presenter.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.mvp.contracts.ActionView;
import com.server.auditor.ssh.client.mvp.contracts.ConfirmationView;
import com.server.auditor.ssh.client.presenters.teamtrial.TrialPresenter;

import java.util.HashMap;

public final class TeamTrialOnboardingFragment extends Fragment implements ActionView {
    private ConfirmationView presenter;
    private NavigationPresenter navigationPresenter;
    private HashMap viewCache;

    public TeamTrialOnboardingFragment()
    {
        super(R.layout.team_trial_via_sharing_onboarding_fragment_layout);
    }

    @Override
    public void onCancel() {
        // The pager and the list below each get their own adapter instance.
        OnboardingCardAdapter adapter = new OnboardingCardAdapter();
        ViewPager2 viewPager2 = (ViewPager2) findCachedView(R.id.main_pager);
        viewPager2.setAdapter(adapter);
        ViewPager2 limitPager = (ViewPager2) findCachedView(R.id.main_pager);
        // A limit of 3 matches the adapter's three cards, so every page stays created and laid out
        // and the neighbours can show beside the current one.
        limitPager.setOffscreenPageLimit(3);
        ViewPager2 clipChildrenPager = (ViewPager2) findCachedView(R.id.main_pager);
        // With clipping off for both children and padding, pages that reach into the pager's
        // padding area stay visible.
        clipChildrenPager.setClipChildren(false);
        ViewPager2 clipPaddingPager = (ViewPager2) findCachedView(R.id.main_pager);
        clipPaddingPager.setClipToPadding(false);
        ((ViewPager2) findCachedView(R.id.main_pager)).setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public final void transformPage(View view, float position) {
                View root = TeamTrialOnboardingFragment.this.getView();
                // Measures the first card_view under the fragment root, not one inside the page
                // being transformed; if none is found yet, the page is left unshifted.
                View findViewById = root != null ? root.findViewById(R.id.card_view) : null;
                if (findViewById != null) {
                    // Example: a page width of 1000 px and a card width of 800 px shift the next
                    // page (position 1) by -200 px and the previous page (position -1) by +200 px,
                    // while the current page (position 0) stays put.
                    int width = view.getWidth();
                    int measuredWidth = findViewById.getMeasuredWidth();
                    // Offset each page so the neighbouring cards stay partly visible
                    view.setTranslationX(position * -((float) (width - measuredWidth)));
                }
            }
        });
        // Links tabs to pages; with autoRefresh true the tabs are rebuilt when the adapter's data
        // changes, and the no-op strategy leaves each tab blank.
        new TabLayoutMediator((TabLayout) findCachedView(R.id.dot_indicator), (ViewPager2) findCachedView(R.id.main_pager), true, NoOpTabConfigurator.INSTANCE).attach();
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.tablet_recycler);
        recyclerView.setAdapter(new OnboardingCardAdapter());
        RecyclerView layoutRecycler = (RecyclerView) findCachedView(R.id.tablet_recycler);
        RecyclerView contextRecycler = (RecyclerView) findCachedView(R.id.tablet_recycler);
        Context context = contextRecycler.getContext();
        // A LinearLayoutManager built from only a context lays items out vertically.
        layoutRecycler.setLayoutManager(new LinearLayoutManager(context));
        ((MaterialButton) findCachedView(R.id.share_group)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.onShareGroupClicked();
            }
        });
        ((AppCompatImageView) findCachedView(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.onBackClicked();
            }
        });
    }

    @Override
    public void onConfirm() {
        navigationPresenter.finishCreation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so that stale views from the old hierarchy aren't reused when the
        // view is recreated.
        clearViewCache();
    }

    @Override
    public void onDismiss() {
        navigationPresenter.goBack();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ViewModel navigationViewModel = new ViewModelProvider(requireActivity()).get(TeamTrialViaSharingPresenter.class);
        this.navigationPresenter = (NavigationPresenter) navigationViewModel;
        ViewModel screenViewModel = new ViewModelProvider(this).get(TrialPresenter.class);
        ConfirmationView confirmationView = (ConfirmationView) screenViewModel;
        this.presenter = confirmationView;
        // Attached after both fields are set, so callbacks into onConfirm or onDismiss find
        // navigationPresenter assigned.
        confirmationView.attachView(this);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up by id once and keeps it until the view is destroyed
    public View findCachedView(int viewId) {
        // Same rules as the team-name fragment's cache: a null lookup result is retried, and
        // nothing is cached while there is no root view.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
