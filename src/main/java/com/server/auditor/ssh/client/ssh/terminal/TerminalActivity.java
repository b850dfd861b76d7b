/*
 * Runs the terminal screen. It pages through the open terminal connections, with ids from the
 * session layer, and shows the one the intent asks for. Refresh runs on create, on each new
 * intent, on start and on every connections refresh event while started, and the screen closes
 * when it finds no ids. The completion model, its adapter and its popup are built once here and
 * handed to pages through the getters. The model's list is the same list the adapter displays.
 */
package com.server.auditor.ssh.client.ssh.terminal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.events.connections.ConnectionsRefreshEvent;
import com.server.auditor.ssh.client.utils.EventBus;
import com.server.auditor.ssh.client.widget.ScrollableViewPager;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import terminal.emulator.core.completion.MatchOption;

/**
 * The terminal screen: one page per open terminal connection, the one asked for shown. The pages
 * follow the session layer: a connection that connects or ends is shown again or dropped, and the
 * screen closes when none is left. Completion options show in a popup list over the terminal.
 */
public class TerminalActivity extends AppCompatActivity {
    /**
     * Carries the connection id to show. Without it, -1 matches no page, so the current page
     * stays.
     */
    public static final String EXTRA_CONNECTION_ID = "active_connection_item";

    private final CompletionModel completionModel = new CompletionModel();
    private PagerAdapter pagerAdapter;
    private CompletionAdapterHolder completionAdapter;
    private CompletionPopup completionPopup;
    private ScrollableViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terminal_activity);
        viewPager = findViewById(R.id.terminal_view_pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The adapter is given the model's own list, so filling the model is what the popup shows
        // after refresh.
        completionAdapter = new CompletionAdapterHolder(this, completionModel.items);
        completionPopup = new CompletionPopup(this, completionAdapter);
        // The pager and the completion objects exist before this, so the first refresh already has
        // somewhere to put the ids.
        showConnection(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it and not the one the screen was
        // started with.
        setIntent(intent);
        showConnection(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed only while started. Events sent while stopped are missed, and the refresh
        // that follows catches up.
        EventBus.getInstance().register(this);
        refresh();
    }

    @Override
    protected void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onConnectionsRefresh(ConnectionsRefreshEvent event) {
        refresh();
    }

    private void refresh() {
        // Takes the session layer's id list as is, without copying it, and rebuilds the pages.
        pagerAdapter.setIds(SessionManager.getInstance().getTerminalSessionIds());
        if (pagerAdapter.getCount() == 0) {
            // With no open connection left, the screen closes itself.
            finish();
        }
    }

    private void showConnection(Intent intent) {
        refresh();
        // Finds the page of the requested id. With ids [4, 7, 9] and extra 7, position 1 is shown
        // at once, without the paging animation.
        int position = pagerAdapter.ids.indexOf(intent.getIntExtra(EXTRA_CONNECTION_ID, -1));
        if (position >= 0) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public PagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public CompletionModel getCompletionModel() {
        return completionModel;
    }

    public CompletionAdapterHolder getCompletionAdapter() {
        return completionAdapter;
    }

    public CompletionPopup getCompletionPopup() {
        return completionPopup;
    }

    /** The pages, one per open connection id, in the order the session layer holds them. */
    public static class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Page order is the order of this list, as the session layer returns it.
         */
        private List<Integer> ids = new ArrayList<>();
        /**
         * The fragments currently made, by position, so the screen can reach the live page.
         */
        private final SparseArray<Fragment> fragments = new SparseArray<>();

        PagerAdapter(FragmentManager fragmentManager) {
            // Only the shown page is resumed; the other pages made stay at a lower lifecycle
            // state.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void setIds(List<Integer> ids) {
            this.ids = ids;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ids.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is made for the connection id at that position.
            return TerminalPageFragment.newInstance(ids.get(position));
        }

        /** Pages are made again on every change, so each shows its connection as it is now. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back an existing or restored fragment; either way it is recorded by
            // position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the entry only when it is this very fragment, so a different fragment stored
            // at the same position stays.
            if (fragments.get(position) == object) {
                fragments.remove(position);
            }
            super.destroyItem(container, position, object);
        }

        /** The page shown at this position, or null when it is not made. */
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }

    /** The options of the current completion round. */
    public static class CompletionModel {
        /**
         * Filled by callers from outside. After a change, the adapter needs refresh before the
         * popup shows the new options.
         */
        public final List<MatchOption> items = new ArrayList<>();
    }

    /** The completion options as a popup list under the terminal view. */
    public static class CompletionPopup {
        private final ListPopupWindow window;

        CompletionPopup(Context context, CompletionAdapterHolder adapter) {
            window = new ListPopupWindow(context);
            window.setAdapter(adapter);
            // Taps go to the adapter's onItemClick, which passes the position on to its listener.
            window.setOnItemClickListener((parent, view, position, id) -> adapter.onItemClick(position));
        }

        public boolean isShowing() {
            return window.isShowing();
        }

        /** Shows the list under the anchor; with no options, hides it. */
        public void show(int count, View anchor) {
            // Only a count of zero matters here: it hides the popup. Any other count just shows
            // the list the adapter already holds.
            if (count == 0) {
                hide();
                return;
            }
            // The anchor is set on each show, so the popup follows whatever view is passed in.
            window.setAnchorView(anchor);
            window.show();
        }

        public void hide() {
            window.dismiss();
        }
    }
}
