/*
 * Drives the hosts section of the main activity under Robolectric. Before each test a group and
 * three hosts are posted through the app's API adapters, the welcome flag is stored and the drawer
 * activity is started. Tests act only through views: the floating buttons, list rows, the
 * selection mode's menu, editor fields and the save menu item. They then check what the database
 * adapters hold. Saves finish later, so results are polled with await, which idles the main looper
 * between checks. Several helpers are public static so other tests can use them with their own
 * activity or fragment.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.ui.connections.groups.GroupDetailsFragment;
import com.server.auditor.ssh.client.ui.connections.remote.RemoteTerminalFragment;
import com.server.auditor.ssh.client.widget.TagChipsCompletionView;
import com.server.auditor.ssh.client.widget.editors.HostAliasEditorLayout;
import com.server.auditor.ssh.client.widget.editors.HostnameEditorLayout;
import com.server.auditor.ssh.client.widget.editors.SshEditorLayout;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The hosts section from the app's start, with group "Servers" holding host "web" and hosts "db"
 * and "cache" outside it: adding through the floating menu, the row menu and the selection mode,
 * and the host editor.
 */
@RunWith(RobolectricTestRunner.class)
public class HostsSectionTest {

    /**
     * SAFactory is a singleton; its adapters are used both to post the starting data and to read
     * results back.
     */
    private final SAFactory factory = SAFactory.getInstance();
    private SshNavigationDrawerActivity drawer;
    private GroupDBModel servers;

    @Before
    public void storeItemsAndStart() {
        // The group is posted first so its database id exists when host web is created inside it.
        servers = new GroupDBModel("Servers");
        factory.getGroupApiAdapter().postItem(servers);
        factory.getHostApiAdapter().postItem(new HostDBModel("198.51.100.4", "web", servers.getIdInDatabase(), null, null, null));
        factory.getHostApiAdapter().postItem(new HostDBModel("198.51.100.5", "db", null, null, null, null));
        factory.getHostApiAdapter().postItem(new HostDBModel("198.51.100.6", "cache", null, null, null, null));
        // Stored before buildActivity so the flag is already there when the activity starts.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        // Runs the work the start posted, such as loading the list, so rows exist when tests look
        // for them.
        ShadowLooper.idleMainLooper();
    }

    private Fragment shown() {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View row(String title) {
        return row(shown(), title);
    }

    /** The list row of a host or group shown by the hosts section. */
    public static View row(Fragment section, String title) {
        RecyclerView list = section.requireView().findViewById(R.id.recycler_view);
        // The list is measured and laid out at a fixed 1080 by 1920 size because nothing draws it
        // in tests. Without this layout pass the RecyclerView has no children to search, and with
        // it only rows that fit on that screen can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the header text exactly, so a title that merely starts like another one
            // doesn't match.
            if (title.equals(((TextView) row.findViewById(R.id.header_text)).getText().toString())) return row;
        }
        // A title missing from the laid-out rows fails the test at once rather than returning
        // null.
        throw new AssertionError(title + " not listed");
    }

    private void tap(View view) {
        // performClick runs the listener on this thread; idling the looper then lets posted
        // fragment transactions and list updates finish.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Menu selectionMenu() {
        return selectionMenu(drawer);
    }

    /** The selection mode's menu, from the action bar it shows in. */
    public static Menu selectionMenu(android.app.Activity drawer) {
        // Breadth-first walk of the whole window from the decor view. The list grows as children
        // are appended, so the index loop visits every view once.
        List<View> views = new ArrayList<>(List.of(drawer.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Only an ActionMenuView whose parent is an ActionBarContextView counts; other menu
            // views in the window have a different parent and are passed over.
            if (view instanceof ActionMenuView && view.getParent() instanceof androidx.appcompat.widget.ActionBarContextView) {
                return ((ActionMenuView) view).getMenu();
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no selection mode");
    }

    private void choose(Menu menu, int itemId) {
        // The item must be visible before it is triggered, so the test can't use an action a user
        // couldn't reach.
        assertTrue(menu.findItem(itemId).isVisible());
        menu.performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    private void save() {
        // Clicks the activity's save options item, the same path as the toolbar button.
        shadowOf(drawer).clickMenuItem(R.id.save);
    }

    /** Idles the main looper until the condition holds (ten seconds at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // A wall-clock limit of 10000 ms. Each pass idles the main looper and sleeps 5 ms so work
        // on other threads can post its results back.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // The condition is checked once more after the loop, so a timeout fails with an assertion
        // instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** The stored host of that title that isn't deleted, or null. */
    public static HostDBModel storedHost(String title) {
        // Deleted hosts are left out, so a host removed through the selection mode reads as null
        // here.
        for (HostDBModel host : SAFactory.getInstance().getHostDBAdapter().getItemListWhichNotDeleted()) {
            if (title.equals(host.getTitle())) return host;
        }
        return null;
    }

    private GroupDBModel storedGroup(String title) {
        for (GroupDBModel group : factory.getGroupDBAdapter().getItemListWhichNotDeleted()) {
            if (title.equals(group.getTitle())) return group;
        }
        return null;
    }

    public static Spinner parentSpinner(View editorView) {
        // The spinner is read as the first child of the parent-group editor layout; a different
        // first child there breaks this cast.
        return (Spinner) ((ViewGroup) editorView.findViewById(R.id.parent_group_editor_layout)).getChildAt(0);
    }

    public static void pick(Spinner spinner, String title) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared as titles, since the spinner's adapter holds strings.
            if (title.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // The listener is called directly with the chosen position, also passed as the id,
                // so the editor reacts without waiting for a layout pass.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        throw new AssertionError(title + " not offered");
    }

    private void fillHost(String alias, String address) {
        // Works on whichever editor is shown, so a host editor must have been opened first.
        View editor = shown().requireView();
        ((HostAliasEditorLayout) editor.findViewById(R.id.alias_editor_layout)).setAlias(alias);
        ((HostnameEditorLayout) editor.findViewById(R.id.hostname_editor_layout)).setHostname(address);
    }

    @Test
    public void twoHostsAndAGroupAreAddedFromTheFloatingMenu() throws Exception {
        tap(drawer.findViewById(R.id.new_host_floating_mini_button));
        // The floating mini button opens a blank host editor, which is a RemoteTerminalFragment.
        assertTrue(shown() instanceof RemoteTerminalFragment);
        fillHost("api", "203.0.113.7");
        View editor = shown().requireView();
        pick(parentSpinner(editor), "Servers");
        // The SSH layout's children are read by position: index 2 is the user name and 3 the
        // password, as the assertions on the stored identity confirm.
        SshEditorLayout ssh = editor.findViewById(R.id.ssh_layout);
        ((EditText) ssh.getChildAt(2)).setText("deploy");
        ((EditText) ssh.getChildAt(3)).setText("secret");
        ((TagChipsCompletionView) editor.findViewById(R.id.tags_chips_multi_auto_complete)).setText("prod");
        save();
        // Waits for both the stored host and the return to the list, so the next tap finds the
        // floating button again.
        await(() -> storedHost("api") != null && shown() instanceof HostSelectionModes);

        tap(drawer.findViewById(R.id.new_host_floating_mini_button));
        fillHost("mail", "203.0.113.8");
        save();
        await(() -> storedHost("mail") != null && shown() instanceof HostSelectionModes);

        tap(drawer.findViewById(R.id.new_group_floating_mini_button));
        assertTrue(shown() instanceof GroupDetailsFragment);
        ((HostAliasEditorLayout) shown().requireView().findViewById(R.id.alias_editor_layout)).setAlias("Mail servers");
        save();
        await(() -> storedGroup("Mail servers") != null);

        // Read through the host factory, which joins the group, SSH identity and tags onto the
        // Host model the assertions use.
        Host api = factory.getHostFactory().getHost(storedHost("api").getIdInDatabase());
        assertEquals("203.0.113.7", api.getHost());
        assertEquals("Servers", api.getGroup().getTitle());
        assertEquals("deploy", api.getSshProperties().getIdentity().getUsername());
        assertEquals("secret", api.getSshProperties().getIdentity().getPassword());
        assertEquals("prod", TagsEditorLayout.getTagsForConnection(api).get(0).getTitle());
        assertEquals("203.0.113.8", storedHost("mail").getAddress());
        // A group made from the top level has no parent id.
        assertEquals(null, storedGroup("Mail servers").getParentGroupId());
    }

    @Test
    public void aGroupIsRenamedAndMovedInItsEditorReachedFromTheRowMenu() throws Exception {
        // Prod is a possible new parent, web-tier sits inside Servers, and Team is shared so it
        // must stay out of the parent list.
        GroupDBModel prod = new GroupDBModel("Prod");
        factory.getGroupApiAdapter().postItem(prod);
        GroupDBModel tier = new GroupDBModel("web-tier");
        tier.setParentGroupId(servers.getIdInDatabase());
        factory.getGroupApiAdapter().postItem(tier);
        GroupDBModel shared = new GroupDBModel("Team");
        shared.setShared(true);
        factory.getGroupApiAdapter().postItem(shared);

        // Servers is opened first because web-tier is listed only inside its parent.
        tap(row("Servers").findViewById(R.id.clickable_layout));
        // The long click starts the selection mode with web-tier selected; connect must stay
        // hidden for a group.
        row("web-tier").findViewById(R.id.clickable_layout).performLongClick();
        Menu menu = selectionMenu();
        assertFalse(menu.findItem(R.id.connect).isVisible());
        choose(menu, R.id.edit);

        View editor = shown().requireView();
        HostAliasEditorLayout alias = editor.findViewById(R.id.alias_editor_layout);
        Spinner parent = parentSpinner(editor);
        assertEquals("web-tier", alias.getAlias());
        assertEquals("Servers", parent.getSelectedItem());
        // The edited group can't be its own parent; shared groups are hidden without sharing.
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < parent.getCount(); i++) offered.add((String) parent.getItemAtPosition(i));
        // The order is checked too, with the no-group entry first.
        assertEquals(Arrays.asList("No group", "Servers", "Prod"), offered);

        alias.setAlias("frontend");
        pick(parent, "Prod");
        save();
        // Polled by local id, because the title changes and a lookup by the old title would miss
        // it.
        await(() -> "frontend".equals(factory.getGroupDBAdapter().getItemByLocalId(tier.getIdInDatabase()).getTitle()));
        // Both sides are boxed Longs, so assertEquals compares them as objects by value.
        assertEquals(Long.valueOf(prod.getIdInDatabase()),
                factory.getGroupDBAdapter().getItemByLocalId(tier.getIdInDatabase()).getParentGroupId());
    }

    @Test
    public void twoHostsAreMovedIntoAGroupAndOneDeletedThroughTheSelectionMode() throws Exception {
        // Tapping the swivel check selects a row without opening it; with two rows selected the
        // selection mode is on.
        tap(row("db").findViewById(R.id.swivel_check));
        tap(row("cache").findViewById(R.id.swivel_check));
        Menu menu = selectionMenu();
        // Duplicate is hidden with two hosts selected.
        assertFalse(menu.findItem(R.id.duplicate).isVisible());
        choose(menu, R.id.move_to);
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        // Servers must be at position 1 of the move dialog's list, the position clicked next.
        assertEquals("Servers", groups.getListView().getAdapter().getItem(1));
        shadowOf(groups).clickOnItem(1);
        Long serversId = servers.getIdInDatabase();
        // Waits until both hosts carry the group's id, since the move is stored after the dialog
        // closes.
        await(() -> serversId.equals(storedHost("db").getGroupId()) && serversId.equals(storedHost("cache").getGroupId()));

        tap(row("Servers").findViewById(R.id.clickable_layout));
        row("db").findViewById(R.id.clickable_layout).performLongClick();
        choose(selectionMenu(), R.id.delete);
        // No await here: the deletion is already stored once choose has idled the looper.
        assertEquals(null, storedHost("db"));
        assertNotNull(storedHost("cache"));
        assertNotNull(storedHost("web"));
    }

    @Test
    public void backInsideAGroupGoesUpALevelAndKeepsTheMainScreen() {
        tap(row("Servers").findViewById(R.id.clickable_layout));
        // Finding web proves the list now shows the inside of Servers, because row throws
        // otherwise.
        row("web");
        // The first back press leaves the group and keeps the activity; the second, at the top
        // level, finishes it.
        drawer.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(drawer.isFinishing());
        assertNotNull(row("db"));
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }

    @Test
    public void aHostWithItsBackspaceSetIsSavedFromItsEditorUnshared() throws Exception {
        HostDBModel db = storedHost("db");
        // Written through the API adapter so the setting is stored before the editor opens.
        db.setBackspaceType(true);
        factory.getHostApiAdapter().putItem(db);
        tap(row("db").findViewById(R.id.clickable_layout));
        // The sharing switch starts off for this host, and saving must keep the host unshared.
        assertFalse(((CompoundButton) shown().requireView().findViewById(R.id.show_hide_sharing)).isChecked());
        save();
        await(() -> shown() instanceof HostSelectionModes);
        assertFalse(storedHost("db").isShared());
    }

    @Test
    public void aHostEditedFromTheListKeepsItsPortAndUser() throws Exception {
        tap(row("db").findViewById(R.id.clickable_layout));
        assertTrue(shown() instanceof RemoteTerminalFragment);
        fillHost("database", "198.51.100.50");
        SshEditorLayout ssh = shown().requireView().findViewById(R.id.ssh_layout);
        ((EditText) ssh.getChildAt(1)).setText("2200");
        ((EditText) ssh.getChildAt(2)).setText("admin");
        save();
        await(() -> storedHost("database") != null);

        HostDBModel stored = storedHost("database");
        assertEquals("198.51.100.50", stored.getAddress());
        // Setting a port and user gives the host its own SSH config record.
        assertNotNull(stored.getSshConfigId());
        Host read = factory.getHostFactory().getHost(stored.getIdInDatabase());
        assertEquals(Integer.valueOf(2200), read.getSshProperties().getPort());
        assertEquals("admin", read.getSshProperties().getIdentity().getUsername());
        // Still three hosts: editing renamed db to database rather than adding a host.
        assertEquals(3, factory.getHostDBAdapter().getItemListWhichNotDeleted().size());
    }
}
