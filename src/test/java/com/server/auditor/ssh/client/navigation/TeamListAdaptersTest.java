/*
 * Drives two RecyclerView adapters by hand, with no RecyclerView around them. Each test creates
 * holders through onCreateViewHolder, using the type that getItemViewType reports for a position,
 * binds them, and reads their views. SharedGroupAdapter gets one shared group with a nested host
 * count. FeaturesAdapter gets a title item plus feature items with and without a subtitle.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.viewholders.BaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The lists of the team screens: shared groups and the feature rows. */
@RunWith(RobolectricTestRunner.class)
public class TeamListAdaptersTest {

    /**
     * Parent for the inflated rows. Its context is wrapped in an AppCompat theme, so row layouts
     * that use AppCompat theme attributes can inflate.
     */
    private static FrameLayout parent() {
        return new FrameLayout(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat));
    }

    @Test
    public void sharedGroupRowShowsTitleAndNestedHostCount() {
        GroupDBModel group = new GroupDBModel("Prod");
        group.setShared(true);
        group.setCountAllNestedHosts(3);
        // The adapter starts empty. The item count of 1 comes only from updateContainers.
        SharedGroupAdapter adapter = new SharedGroupAdapter(new ArrayList<>());
        adapter.updateContainers(Arrays.asList(new GroupItem(group)));

        BaseViewHolder<?> holder = adapter.onCreateViewHolder(parent(), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals(1, adapter.getItemCount());
        assertEquals("Prod", ((TextView) holder.itemView.findViewById(ViewIds.header_text)).getText().toString());
        // The nested host count of 3 set on the model shows in the footer as "3 hosts".
        assertEquals("3 hosts", ((TextView) holder.itemView.findViewById(ViewIds.footer_text)).getText().toString());
    }

    @Test
    public void featureRowsFollowTheirItemKind() {
        FeaturesAdapter adapter = new FeaturesAdapter(Arrays.asList(
                FeaturesAdapter.FeatureItem.titled("Premium"),
                FeaturesAdapter.FeatureItem.create("Sync", "Across devices", true),
                FeaturesAdapter.FeatureItem.create("Sync", "", true)));
        FrameLayout parent = parent();

        // The view type for position 0 (a titled item) and the one for position 1 (a feature with
        // a subtitle) must produce the header and premium holder classes that the casts below
        // expect.
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        RecyclerView.ViewHolder premium = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder((FeaturesAdapter.FeatureViewHolder) header, 0);
        adapter.onBindViewHolder((FeaturesAdapter.FeatureViewHolder) premium, 1);

        assertEquals("Premium", ((FeaturesAdapter.HeaderViewHolder) header).title.getText().toString());
        assertEquals("Sync", ((FeaturesAdapter.PremiumViewHolder) premium).title.getText().toString());
        assertEquals("Across devices", ((FeaturesAdapter.PremiumViewHolder) premium).subtitle.getText().toString());
        // An empty subtitle is the only difference from the second item, yet its view type yields
        // a RegularViewHolder instead of a PremiumViewHolder.
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(2)) instanceof FeaturesAdapter.RegularViewHolder);
    }
}
