package com.server.auditor.ssh.client.group.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.server.auditor.ssh.client.fragments.hostngroups.HostsSectionTest.await;
import static com.server.auditor.ssh.client.fragments.hostngroups.HostsSectionTest.storedHost;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.ui.connections.remote.RemoteTerminalFragment;
import com.server.auditor.ssh.client.widget.editors.HostAliasEditorLayout;
import com.server.auditor.ssh.client.widget.editors.HostnameEditorLayout;
import com.server.auditor.ssh.client.widget.editors.SshEditorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;


/**
 * The host editor, opened in an activity with the drawer's content frame the way the drawer opens
 * it: its field checks and its premium gate (saving from the hosts section is in HostsSectionTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionEditorsTest {

    private final SAFactory factory = SAFactory.getInstance();

    /**
     * The frame gets R.id.content_frame because that is the container the editor is replaced into;
     * commit is asynchronous, so the looper is idled before returning to run the transaction.
     */
    private FragmentActivity open(Fragment editor) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, editor).addToBackStack(null).commit();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void invalidFieldsSaveNothingAndAnSshUriFillsTheAddressAndPort() throws Exception {
        // The connection starts with a blank alias and a blank hostname, so the form is invalid
        // until fields are filled in.
        Fragment editor = RemoteTerminalFragment.newInstance(new Connection("", "", new SshProperties(), null, null));
        open(editor);
        View view = editor.requireView();
        HostnameEditorLayout hostname = view.findViewById(R.id.hostname_editor_layout);
        SshEditorLayout ssh = view.findViewById(R.id.ssh_layout);
        ((HostAliasEditorLayout) view.findViewById(R.id.alias_editor_layout)).setAlias("bad");

        // The first save has an alias but no hostname.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        hostname.setHostname("203.0.113.8");
        ((EditText) ssh.getChildAt(1)).setText("70000");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Idling, sleeping and idling again gives any save started off the main thread time to
        // finish, so the null result of storedHost means nothing was stored.
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(null, storedHost("bad"));
        assertNotNull(((EditText) ssh.getChildAt(1)).getError());

        hostname.setHostname("ssh://203.0.113.9:2222");
        ShadowLooper.idleMainLooper();
        assertEquals("203.0.113.9", hostname.getHostname());
        assertEquals(Integer.valueOf(2222), ssh.getProperties().getPort());
    }

    @Test
    public void withoutPremiumTheProxyButtonOpensTheUpgradeScreen() {
        // A proxy is stored, so there is one that could be attached, yet the proxy stays null
        // below because the click leads to the upgrade screen.
        factory.getProxyApiAdapter().postItem(new ProxyDBModel("http", "198.51.100.1", 3128));
        Fragment editor = RemoteTerminalFragment.newInstance(new Connection("", "", new SshProperties(), null, null));
        FragmentActivity activity = open(editor);

        editor.requireView().findViewById(R.id.ssh_attach_proxy_button).performClick();
        // Robolectric records started intents instead of launching them; a null intent here would
        // fail the test with a NullPointerException.
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(null, ((SshEditorLayout) editor.requireView().findViewById(R.id.ssh_layout)).getProperties().getProxy());
    }
}
