/*
 * Shows the team promotion screen: a paged card carousel with a dot indicator, a second list
 * backed by TabletTeamPromoAdapter, and share and back buttons. onViewCreated attaches the
 * fragment to the activity-scoped CreateTeamViewModel and keeps it as the presenter; bindView then
 * wires the pager, indicator, list and buttons. Button taps go to the presenter, which is looked
 * up at the moment of each tap. Views come from a per-id cache that onDestroyView clears.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.server.auditor.ssh.client.ViewIds;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class TeamPromoFragment extends Fragment implements NavigationPresenter.TeamPromoView {
    /**
     * Maps view ids to views under the current root; it is created on first lookup and emptied
     * when the view is destroyed.
     */
    private HashMap _$_findViewCache;
    /**
     * Assigned in onViewCreated; getPresenter throws if it is read before then.
     */
    private NavigationPresenter presenter;

    public static final NavigationPresenter getPresenter(TeamPromoFragment fragment) {
        NavigationPresenter presenter = fragment.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.create_team_promo_fragment_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The same activity-scoped instance other fragments get, so state is shared between
        // screens. It is also cast to NavigationPresenter below, which requires
        // CreateTeamViewModel to implement it.
        ViewModel orCreateKotlinClass = new ViewModelProvider(requireActivity()).get(CreateTeamViewModel.class);
        ((CreateTeamViewModel) orCreateKotlinClass).attachTeamPromoView(this);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(orCreateKotlinClass, "ViewModelProvider(requir\u2026agment)\n                }");
        this.presenter = (NavigationPresenter) orCreateKotlinClass;
    }

    @Override
    public void bindView() {
        // A fresh adapter on each call; after this, only the pager holds a reference to it.
        TeamPromoAdapter teamPromoAdapter = new TeamPromoAdapter();
        ViewPager2 viewPager2 = (ViewPager2) _$_findCachedViewById(ViewIds.main_pager);
        Intrinsics.checkNotNullExpressionValue(viewPager2, "main_pager");
        viewPager2.setAdapter(teamPromoAdapter);
        ViewPager2 viewPager22 = (ViewPager2) _$_findCachedViewById(ViewIds.main_pager);
        Intrinsics.checkNotNullExpressionValue(viewPager22, "main_pager");
        // Keeps up to three pages laid out on each side of the current one, so neighbouring cards
        // already exist when the transformer shifts them into view.
        viewPager22.setOffscreenPageLimit(3);
        ViewPager2 viewPager23 = (ViewPager2) _$_findCachedViewById(ViewIds.main_pager);
        Intrinsics.checkNotNullExpressionValue(viewPager23, "main_pager");
        // With clipping of children and padding turned off, shifted pages stay visible outside
        // their own slots instead of being cut off.
        viewPager23.setClipChildren(false);
        ViewPager2 viewPager24 = (ViewPager2) _$_findCachedViewById(ViewIds.main_pager);
        Intrinsics.checkNotNullExpressionValue(viewPager24, "main_pager");
        viewPager24.setClipToPadding(false);
        // Shifts each page so that neighbouring cards peek in beside the current one
        ((ViewPager2) _$_findCachedViewById(ViewIds.main_pager)).setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(View view, float f) {
                View view2;
                Intrinsics.checkNotNullParameter(view, "page");
                View view3 = TeamPromoFragment.this.getView();
                if (view3 != null) {
                    view2 = view3.findViewById(R.id.card_view);
                } else {
                    view2 = null;
                }
                if (view2 != null) {
                    view.setTranslationX(f * ((float) (-(view.getWidth() - view2.getMeasuredWidth()))));
                }
            }
        });
        TabLayout tabLayout = (TabLayout) _$_findCachedViewById(ViewIds.dot_indicator);
        ViewPager2 viewPager25 = (ViewPager2) _$_findCachedViewById(ViewIds.main_pager);
        NoOpTabConfigurator noOpTabConfigurator = NoOpTabConfigurator.INSTANCE;
        // attach has to come after setAdapter above, because the mediator reads the pager's
        // adapter to create one dot per page. Passing true makes a tap on a dot scroll the pager
        // smoothly to that page.
        new TabLayoutMediator(tabLayout, viewPager25, true, noOpTabConfigurator).attach();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.tablet_recycler);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "tablet_recycler");
        recyclerView.setAdapter(new TabletTeamPromoAdapter());
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ViewIds.tablet_recycler);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "tablet_recycler");
        RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(ViewIds.tablet_recycler);
        Intrinsics.checkNotNullExpressionValue(recyclerView3, "tablet_recycler");
        Context context = recyclerView3.getContext();
        // The layout manager is built from the list's own context.
        recyclerView2.setLayoutManager(new LinearLayoutManager(context));
        ((MaterialButton) _$_findCachedViewById(ViewIds.share_group)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The presenter is resolved when the tap happens, so it throws only if the tap
                // arrives before onViewCreated.
                TeamPromoFragment.getPresenter(TeamPromoFragment.this).onShareGroupClicked();
            }
        });
        ((AppCompatImageView) _$_findCachedViewById(ViewIds.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                TeamPromoFragment.getPresenter(TeamPromoFragment.this).onNavigateBack();
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same lookup as the invites screen: a cache hit is returned directly, a miss searches the
     * root and caches the result, and no root returns null without caching.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // Clearing after super means the next layout inflated for this fragment is searched fresh
        // rather than served stale views.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
