package com.server.auditor.ssh.client.fragments.hostngroups;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hosts section, hosted in a plain activity (the drawer is area start's), lists what was
 * stored before it opened, filters by the search words and opens a group on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSelectionModesTest {

    private static List<String> rows(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.header_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void showsStoredGroupsAndHostsAndSearchFiltersThem() {
        SAFactory factory = SAFactory.getInstance();
        GroupDBModel servers = new GroupDBModel("Servers");
        factory.getGroupApiAdapter().postItem(servers);
        factory.getHostApiAdapter().postItem(new HostDBModel("198.51.100.4", "web", servers.getIdInDatabase(), null, null, null));
        factory.getHostApiAdapter().postItem(new HostDBModel("198.51.100.5", "db", null, null, null, null));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HostSelectionModes hosts = new HostSelectionModes();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hosts).commitNow();
        RecyclerView list = hosts.requireView().findViewById(R.id.recycler_view);
        EditText search = hosts.requireView().findViewById(R.id.search);

        assertEquals(Arrays.asList("Groups", "Servers", "Hosts", "db"), rows(list));
        assertEquals("1 host", ((TextView) list.getChildAt(1).findViewById(R.id.footer_text)).getText().toString());

        search.setText("WE");
        assertEquals(Arrays.asList("Hosts", "web"), rows(list));
        search.setText("serv");
        assertEquals(Arrays.asList("Groups", "Servers"), rows(list));

        search.setText("");
        rows(list);
        list.getChildAt(1).findViewById(R.id.clickable_layout).performClick();
        assertEquals(Arrays.asList("Hosts", "web"), rows(list));
        assertEquals(true, hosts.handleBackPressed());
        assertEquals(Arrays.asList("Groups", "Servers", "Hosts", "db"), rows(list));
    }
}
