package com.server.auditor.ssh.client.group.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseGroupActions;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseHostActions;
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionRegistry;
import androidx.recyclerview.widget.RecyclerView;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.ui.connections.groups.GroupDetailsFragment;
import com.server.auditor.ssh.client.ui.connections.remote.RemoteTerminalFragment;
import com.server.auditor.ssh.client.widget.TagChipsCompletionView;
import com.server.auditor.ssh.client.widget.editors.HostAliasEditorLayout;
import com.server.auditor.ssh.client.widget.editors.HostnameEditorLayout;
import com.server.auditor.ssh.client.widget.editors.SshEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host and group editors, opened in an activity with the drawer's content frame the way the
 * drawer opens them, fill their fields from the user and save through the app's managers.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionEditorsTest {

    private final SAFactory factory = SAFactory.getInstance();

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

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void pick(Spinner spinner, String title) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (title.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not offered");
    }

    private static List<String> offered(Spinner spinner) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) titles.add((String) spinner.getItemAtPosition(i));
        return titles;
    }

    private HostDBModel storedHost(String title) {
        for (HostDBModel host : factory.getHostDBAdapter().getItemListWhichNotDeleted()) {
            if (title.equals(host.getTitle())) return host;
        }
        return null;
    }

    @Test
    public void hostCreatedInTheEditorIsReadBackThroughTheManagers() throws Exception {
        GroupDBModel servers = new GroupDBModel("Servers");
        factory.getGroupApiAdapter().postItem(servers);
        Fragment editor = RemoteTerminalFragment.newInstance(new Connection("", "", new SshProperties(), null, null));
        open(editor);
        View view = editor.requireView();

        ((HostAliasEditorLayout) view.findViewById(R.id.alias_editor_layout)).setAlias("web");
        ((HostnameEditorLayout) view.findViewById(R.id.hostname_editor_layout)).setHostname("203.0.113.7");
        pick(parentSpinner(view), "Servers");
        SshEditorLayout ssh = view.findViewById(R.id.ssh_layout);
        ((EditText) ssh.getChildAt(2)).setText("deploy");
        ((EditText) ssh.getChildAt(3)).setText("secret");
        ((TagChipsCompletionView) view.findViewById(R.id.tags_chips_multi_auto_complete)).setText("prod");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        await(() -> storedHost("web") != null);

        Host read = factory.getHostFactory().getHost(storedHost("web").getIdInDatabase());
        assertEquals("203.0.113.7", read.getHost());
        assertEquals("Servers", read.getGroup().getTitle());
        assertEquals("deploy", read.getSshProperties().getIdentity().getUsername());
        assertEquals("secret", read.getSshProperties().getIdentity().getPassword());
        assertEquals("prod", TagsEditorLayout.getTagsForConnection(read).get(0).getTitle());
    }

    @Test
    public void hostTappedInTheHostsListOpensInTheEditorAndIsRenamed() throws Exception {
        factory.getHostApiAdapter().postItem(new HostDBModel("198.51.100.4", "db", null, null, null, null));
        FragmentActivity activity = open(new Fragment());
        HostSelectionModes hosts = new HostSelectionModes();
        hosts.setHostActions(new BaseHostActions(activity, id -> { }, new ConnectionRegistry(), null,
                factory.getHostDBAdapter(), factory.getHostFactory()) {
            @Override
            public void onHostSelected(long id, Host host) {
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                        RemoteTerminalFragment.newInstance(host)).addToBackStack(null).commit();
            }
        });
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, hosts).commitNow();
        RecyclerView list = hosts.requireView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.clickable_layout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        HostAliasEditorLayout alias = editor.requireView().findViewById(R.id.alias_editor_layout);
        assertEquals("db", alias.getAlias());

        alias.setAlias("database");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        await(() -> storedHost("database") != null);
        assertEquals("198.51.100.4", storedHost("database").getAddress());
        assertEquals(1, factory.getHostDBAdapter().getItemListWhichNotDeleted().size());
    }

    @Test
    public void groupOpenedFromTheHostsListGetsItsNewNameAndParent() throws Exception {
        GroupDBModel servers = new GroupDBModel("Servers");
        factory.getGroupApiAdapter().postItem(servers);
        GroupDBModel prod = new GroupDBModel("Prod");
        factory.getGroupApiAdapter().postItem(prod);
        GroupDBModel tier = new GroupDBModel("web-tier");
        tier.setParentGroupId(servers.getIdInDatabase());
        factory.getGroupApiAdapter().postItem(tier);
        GroupDBModel shared = new GroupDBModel("Team");
        shared.setShared(true);
        factory.getGroupApiAdapter().postItem(shared);

        FragmentActivity activity = open(new Fragment());
        new BaseGroupActions() {
            @Override
            public void performBatchAction(List<GroupDBModel> toMove, Long targetGroup, boolean isMove) {
            }

            @Override
            public void performSingleAction(GroupDBModel group) {
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
                        GroupDetailsFragment.newInstance(group.getIdInDatabase())).addToBackStack(null).commit();
            }
        }.onItemSelected(tier.getIdInDatabase());
        ShadowLooper.idleMainLooper();
        Fragment editor = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View view = editor.requireView();
        HostAliasEditorLayout alias = view.findViewById(R.id.alias_editor_layout);
        Spinner parent = parentSpinner(view);

        assertEquals("web-tier", alias.getAlias());
        assertEquals("Servers", parent.getSelectedItem());
        // The edited group can't be its own parent; shared groups are hidden without sharing.
        assertEquals(java.util.Arrays.asList("No group", "Servers", "Prod"), offered(parent));

        alias.setAlias("frontend");
        pick(parent, "Prod");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        await(() -> "frontend".equals(factory.getGroupDBAdapter().getItemByLocalId(tier.getIdInDatabase()).getTitle()));
        assertEquals(Long.valueOf(prod.getIdInDatabase()),
                factory.getGroupDBAdapter().getItemByLocalId(tier.getIdInDatabase()).getParentGroupId());
    }

    @Test
    public void invalidFieldsSaveNothingAndAnSshUriFillsTheAddressAndPort() throws Exception {
        Fragment editor = RemoteTerminalFragment.newInstance(new Connection("", "", new SshProperties(), null, null));
        open(editor);
        View view = editor.requireView();
        HostnameEditorLayout hostname = view.findViewById(R.id.hostname_editor_layout);
        SshEditorLayout ssh = view.findViewById(R.id.ssh_layout);
        ((HostAliasEditorLayout) view.findViewById(R.id.alias_editor_layout)).setAlias("bad");

        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        hostname.setHostname("203.0.113.8");
        ((EditText) ssh.getChildAt(1)).setText("70000");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.save));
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
        factory.getProxyApiAdapter().postItem(new ProxyDBModel("http", "198.51.100.1", 3128));
        Fragment editor = RemoteTerminalFragment.newInstance(new Connection("", "", new SshProperties(), null, null));
        FragmentActivity activity = open(editor);

        editor.requireView().findViewById(R.id.ssh_attach_proxy_button).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(null, ((SshEditorLayout) editor.requireView().findViewById(R.id.ssh_layout)).getProperties().getProxy());
    }

    private static Spinner parentSpinner(View editorView) {
        return (Spinner) ((android.view.ViewGroup) editorView.findViewById(R.id.parent_group_editor_layout)).getChildAt(0);
    }
}
