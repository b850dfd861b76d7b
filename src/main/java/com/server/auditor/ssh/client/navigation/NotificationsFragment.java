/*
 * Shows the notifications list screen as the passive side of an MVP pair whose presenter is the
 * activity-scoped NotificationsViewModel. The fragment fetches that presenter in onCreate, hides
 * the host activity's floating action controls when inflating, and attaches itself once its view
 * exists. The presenter can then drive it through setupViews and the observe methods, each of
 * which binds LiveData to the view lifecycle. User input flows back the other way: item taps,
 * swipe-to-refresh and resume go to the presenter, and the presenter can ask for an action screen
 * to be opened. Views are looked up through a cache that is emptied in onDestroyView.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.ui.base.BaseFragment;
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration;
import com.server.auditor.ssh.client.interfaces.ProductBoardHost;
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.NewCryptoActivity;
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NotificationsFragment extends BaseFragment implements ProductBoardHost, NotificationsPresenter.NotificationsView {
    private HashMap viewCache;
    private NotificationsAdapter adapter;
    private NotificationsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        // The ViewModel is scoped to the activity, so the same instance outlives recreation of
        // this fragment and is shared with the activity's other fragments. The cast requires
        // NotificationsViewModel to implement NotificationsPresenter; otherwise it throws
        // ClassCastException.
        ViewModel viewModel = new ViewModelProvider(activity).get(NotificationsViewModel.class);
        this.presenter = (NotificationsPresenter) viewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications_fragment_layout, container, false);
        Activity activity = getActivity();
        // The menu and button belong to the activity layout, so they may be absent, or the
        // fragment may be detached; each one is touched only when found. The false arguments skip
        // animation.
        FloatingActionMenu floatingActionMenu = (FloatingActionMenu) (activity != null
                ? activity.findViewById(R.id.floating_action_menu) : null);
        if (floatingActionMenu != null) {
            floatingActionMenu.close(false);
            floatingActionMenu.hideMenuButton(false);
        }
        Activity activity2 = getActivity();
        FloatingActionButton floatingActionButton = (FloatingActionButton) (activity2 != null
                ? activity2.findViewById(R.id.floating_action_button) : null);
        if (floatingActionButton != null) {
            // The shared button's icon and enabled state are reset even while it is hidden, which
            // leaves it with the add icon and enabled.
            floatingActionButton.setImageResource(R.drawable.fab_add);
            floatingActionButton.hide(false);
            floatingActionButton.setEnabled(true);
        }
        return wrapInBaseLayout(view, R.layout.base_scroll_fragment_with_bg, R.dimen.layout_util_no_top_margin);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NotificationsPresenter presenter = this.presenter;
        // Attaching here rather than in onCreate matters: the observe methods call
        // getViewLifecycleOwner, and the views that getCachedView returns exist only once the view
        // has been created.
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationsPresenter presenter = this.presenter;
        presenter.onResume();
    }

    @Override
    public void observeLoading(LiveData<Boolean> isUpdating) {
        isUpdating.observe(getViewLifecycleOwner(),
            new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean it) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so the loading text takes no space
                    // while hidden.
                    if (it) {
                        TextView textView = (AppCompatTextView)getCachedView(ViewIds.loading_view);
                        textView.setVisibility(0);
                    }
                    else {
                        TextView textView2 = (AppCompatTextView)getCachedView(ViewIds.loading_view);
                        textView2.setVisibility(8);
                    }
                }
            });
    }

    @Override
    public void observeRefreshing(LiveData<Boolean> isRefreshing) {
        isRefreshing.observe(this.getViewLifecycleOwner(),
            new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean it) {
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)getCachedView(
                        ViewIds.swipe_refresh_layout);
                    // Mirrors the presenter's refreshing state onto the spinner, including turning
                    // off the indicator that a pull started.
                    swipeRefreshLayout.setRefreshing(it.booleanValue());
                }
            });
    }

    @Override
    public void setupViews() {
        // Forwards the clicked notification's id to the presenter
        this.adapter = new NotificationsAdapter(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer notificationId) {
                presenter.onItemClicked(notificationId);
                return Unit.INSTANCE;
            }
        });

        // Each call builds a new adapter and adds one more spacing decoration to the list, so
        // setupViews belongs once per created view.
        RecyclerView notifications_list = (RecyclerView)this.getCachedView(ViewIds.notifications_list);
        notifications_list.setAdapter(this.adapter);
        notifications_list = (RecyclerView)this.getCachedView(ViewIds.notifications_list);
        notifications_list.setLayoutManager(new LinearLayoutManager(this.getContext()));
        // The gap between rows comes from the horizontal_space_grid dimension, converted to whole
        // pixels.
        int size = this.getResources().getDimensionPixelSize(R.dimen.horizontal_space_grid);
        ((RecyclerView)this.getCachedView(ViewIds.notifications_list)).addItemDecoration(new VerticalSpaceDecoration(0, size));
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.getCachedView(ViewIds.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // A pull only asks the presenter to reload; the spinner's state afterwards follows
                // the LiveData bound in observeRefreshing.
                presenter.refresh();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout)getCachedView(ViewIds.swipe_refresh_layout);
        SwipeRefreshStyler.style(swipeRefreshLayout);
    }

    @Override
    public void observeItems(LiveData<List<NotificationModel>> items) {
        items.observe(getViewLifecycleOwner(),
            new Observer<List<NotificationModel>>() {
                @Override
                public final void onChanged(List<NotificationModel> it) {
                    // The adapter's own list is cleared and refilled in place and then fully
                    // redrawn. Only after the adapter shows the list does the presenter receive
                    // that same list through setItems.
                    adapter.getItems().clear();
                    adapter.getItems().addAll(it);
                    adapter.notifyDataSetChanged();
                    presenter.setItems(it);
                }
            });
    }

    @Override
    public void observeEmptyState(LiveData<Boolean> isEmpty) {
        isEmpty.observe(getViewLifecycleOwner(),
            new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean it) {
                    if (it) {
                        // Both empty-state texts are shown or hidden together; GONE rather than
                        // INVISIBLE frees their space when items exist.
                        TextView textView = (AppCompatTextView)getCachedView(ViewIds.you_up_to_date_text);
                        textView.setVisibility(0);
                        textView = (AppCompatTextView)getCachedView(ViewIds.check_back_later_text);
                        textView.setVisibility(0);
                    } else {
                        TextView textView2 = (AppCompatTextView)getCachedView(ViewIds.you_up_to_date_text);
                        textView2.setVisibility(8);
                        textView2 = (AppCompatTextView)getCachedView(ViewIds.check_back_later_text);
                        textView2.setVisibility(8);
                    }
                }
            });
    }

    @Override
    public void openNotificationAction(int actionId) {
        Context context = this.requireActivity();
        // Whatever id arrives, the same activity is started, with the id carried as the int extra
        // action_id.
        Intent intent = new Intent(context, NewCryptoActivity.class);
        intent.putExtra("action_id", actionId);
        this.requireActivity().startActivity(intent);
    }

    @Override
    public int getTitleResId() {
        return R.string.notifications_label;
    }

    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    // Looks up a view of the fragment's root by id, caching it until the view is destroyed
    public View getCachedView(int id) {
        // The map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            // Before onCreateView or after onDestroyView there is no root, so null is returned and
            // nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // A missing id stores null, which the check above treats as a miss, so that id is
            // searched again on the next call.
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationsFragment clearViewCache = this;
        // Clearing after the view is destroyed keeps the cache from handing out views of the old
        // hierarchy once a new one is inflated.
        clearViewCache.clearViewCache();
    }

}
