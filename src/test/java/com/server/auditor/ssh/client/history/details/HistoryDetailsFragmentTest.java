/*
 * Stores a host and a history entry for it, opens HistoryDetailsFragment for that entry in a bare
 * AppCompatActivity, and checks what the screen shows and what two menu items do. The host row's
 * local id ties the Host, the LastConnectionDbModel row and the UsedHost together, and the history
 * row's id is what the delete item acts on. Results the fragment sends arrive through a
 * ResultReceiver bound to the main looper, so the looper is idled after each menu action before
 * anything is checked.
 */
package com.server.auditor.ssh.client.history.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.ui.history.HistoryPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsFragmentTest {

    /**
     * Casts to TextView, so the id must name a text view in the fragment's layout, or the cast
     * throws.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAHostOfTheHistoryAndItsMenuActs() {
        // The local id returned by add is passed to both the Host and the history row, so the
        // fragment can find the saved host from the entry.
        long id = SAFactory.getInstance().getHostDBAdapter().add(new HostDBModel("web.example", "web", null, null, null, null));
        SshProperties ssh = new SshProperties();
        ssh.setIdentity(new Identity("deploy", "deploy", "s3cret", null, 0, true));
        // Stored as a JSON array of name and value pairs, which the screen shows as one name=value
        // line per variable, in array order.
        ssh.setEnvironmentVariables("[{\"name\":\"LANG\",\"value\":\"C\"},{\"name\":\"TZ\",\"value\":\"UTC\"}]");
        Host host = new Host("web.example", "web", ssh, null, null, null, "none", id, null, null, 0, null);
        long historyId = SAFactory.getInstance().getLastConnectionDBAdapter()
                .add(new LastConnectionDbModel(id, "web.example", null, "deploy", "2026-03-01 09:00:00"));
        // Uses the same time text as the history row, and the screen shows it unchanged.
        UsedHost usedHost = new UsedHost(host, "2026-03-01 09:00:00", historyId);
        List<Integer> results = new ArrayList<>();
        // Because the Handler is on the main looper, onReceiveResult runs only when that looper is
        // idled, which is why the test idles before reading results.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
            }
        };

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, because setup creates the activity's views.
        controller.get().setTheme(R.style.SplashScreen);
        AppCompatActivity activity = controller.setup().get();
        Fragment fragment = HistoryDetailsFragment.Companion.newInstance(usedHost, receiver);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
        // commit only schedules the transaction, so idling is what runs it and gives the fragment
        // a view for requireView.
        ShadowLooper.idleMainLooper();
        View view = fragment.requireView();

        assertEquals("web", text(view, R.id.alias_value));
        assertEquals("web.example", text(view, R.id.host_address_value));
        // No protocol or port was set on the SshProperties, so these two rows show the defaults.
        assertEquals("ssh", text(view, R.id.protocol_name_value));
        assertEquals("22", text(view, R.id.port_value));
        assertEquals("deploy", text(view, R.id.username_value));
        // The password row shows a fixed mask, not the identity's stored password.
        assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022", text(view, R.id.password_mutated_value));
        assertEquals("LANG=C\nTZ=UTC", text(view, R.id.environment_variables_value));
        assertEquals("2026-03-01 09:00:00", text(view, R.id.relative_date_value));
        // No proxy or local properties path was given, so both rows are hidden.
        assertEquals(View.GONE, view.findViewById(R.id.proxy_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.local_properties_path_layout).getVisibility());

        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.add_to_host)));
        ShadowLooper.idleMainLooper();
        // The add-to-host item sends result code 0, and it is sent exactly once.
        assertEquals(List.of(0), results);

        assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(R.id.delete)));
        ShadowLooper.idleMainLooper();
        // After delete, the presenter reads no used hosts, so the history row is gone, while the
        // next line checks that the host row itself stays.
        assertTrue(new HistoryPresenter(activity, null, null).getUsedHosts().isEmpty());
        assertNotNull(SAFactory.getInstance().getHostDBAdapter().getItemByLocalId(id));
        // The fragment is either leaving or has already left by the time the check runs.
        assertTrue(fragment.isRemoving() || !fragment.isAdded());
    }
}
