/*
 * Runs the main drawer screen. It swaps list and detail fragments into one content frame and keeps
 * the drawer, toolbar arrow, badges and sync panel in step with the back stack. It also reacts to
 * sync-service results, encryption prompts, hotkeys, broadcasts and incoming intents. A drawer
 * pick only sets selectedFragment; the switch happens when the drawer closes, through
 * FragmentNavigator, which also saves the last section to preferences so a later start or an
 * intent reload reopens it. ListenerManager has to exist before the presenters and receivers that
 * take its listeners. Intents go to SessionManager's handler queue instead of being handled
 * inline.
 */
package com.server.auditor.ssh.client.navigation;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valmenex.terminal.utils.CustomTypefaceSpan;
import com.valmenex.terminal.utils.logging.ErrorLogger;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.adapters.common.SyncPanelViewHolder;
import com.server.auditor.ssh.client.app.MixpanelTokenProvider;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper;
import com.server.auditor.ssh.client.billing.BillingHelper;
import com.server.auditor.ssh.client.billing.BillingListener;
import com.server.auditor.ssh.client.billing.SyncProgressViewModel;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PortKnockingDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.encryption.MasterPasswordDialog;
import com.server.auditor.ssh.client.encryption.interfaces.ResultCallback;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.events.connections.ConnectionsRefreshEvent;
import com.server.auditor.ssh.client.fragments.containers.NavigationHost;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseGroupActions;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseHostActions;
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.fragments.snippets.PortKnockingFragment;
import com.server.auditor.ssh.client.fragments.snippets.SnippetFragment;
import com.server.auditor.ssh.client.fragments.snippets.SnippetsFragment;
import com.server.auditor.ssh.client.fragments.snippets.SnippetsListFragment;
import com.server.auditor.ssh.client.fragments.snippets.SnippetsListener;
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity;
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.UserInfoController;
import com.server.auditor.ssh.client.help.FeedbackFragment;
import com.server.auditor.ssh.client.help.HelpFragment;
import com.server.auditor.ssh.client.help.HelpPresenter;
import com.server.auditor.ssh.client.help.HelpViewModel;
import com.server.auditor.ssh.client.help.ProductBoardWebViewFragment;
import com.server.auditor.ssh.client.interfaces.ConnectionCloser;
import com.server.auditor.ssh.client.interfaces.NavigationFragment;
import com.server.auditor.ssh.client.interfaces.NetworkListener;
import com.server.auditor.ssh.client.keymanager.KeyImporter;
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity;
import com.server.auditor.ssh.client.keymanager.cache.KeyCache;
import com.server.auditor.ssh.client.masterpassword.KeyCallbacks;
import com.server.auditor.ssh.client.masterpassword.MasterPasswordPresenter;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.BaseConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.navigation.updater.ActionBarUpdater;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.receivers.NetworkBroadcastReceiver;
import com.server.auditor.ssh.client.settings.SettingsFragment;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.shortcuts.CreateShortcutDialog;
import com.server.auditor.ssh.client.ssh.terminal.colors.BackgroundColor;
import com.server.auditor.ssh.client.ssh.terminal.colors.CursorColor;
import com.server.auditor.ssh.client.ssh.terminal.colors.ForegroundColor;
import com.server.auditor.ssh.client.ssh.terminal.colors.SelectionColor;
import com.server.auditor.ssh.client.synchronization.SubscriptionNotRestoredEvent;
import com.server.auditor.ssh.client.synchronization.SyncConstants;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.adapters.UnauthorizedApiResponseEvent;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.ui.EditorLockEvent;
import com.server.auditor.ssh.client.ui.connections.groups.GroupDetailsFragment;
import com.server.auditor.ssh.client.ui.connections.local.LocalConnectionFragment;
import com.server.auditor.ssh.client.ui.connections.local.LocalTerminalFragment;
import com.server.auditor.ssh.client.ui.connections.remote.RemoteConnectionFragment;
import com.server.auditor.ssh.client.ui.connections.remote.RemoteTerminalFragment;
import com.server.auditor.ssh.client.ui.dialogs.ConfirmDialogBuilder;
import com.server.auditor.ssh.client.history.details.HistoryDetailsFragment;
import com.server.auditor.ssh.client.ui.history.HistoryFragment;
import com.server.auditor.ssh.client.ui.history.HistoryPresenter;
import com.server.auditor.ssh.client.ui.identities.IdentitiesFragment;
import com.server.auditor.ssh.client.ui.identities.IdentitiesFragmentPresenter;
import com.server.auditor.ssh.client.ui.identities.IdentityDetailsFragment;
import com.server.auditor.ssh.client.ui.knownhosts.KnownHostDetailsFragment;
import com.server.auditor.ssh.client.ui.knownhosts.KnownHostsFragment;
import com.server.auditor.ssh.client.ui.knownhosts.KnownHostsPresenter;
import com.server.auditor.ssh.client.ui.pfrules.PfRuleFragment;
import com.server.auditor.ssh.client.ui.pfrules.PfRulesListFragment;
import com.server.auditor.ssh.client.ui.pfrules.PfRulesPresenter;
import com.server.auditor.ssh.client.ui.quickconnect.BaseQuickConnectFragment;
import com.server.auditor.ssh.client.ui.terminals.TerminalsFragment;
import com.server.auditor.ssh.client.ui.terminals.TerminalsPresenter;
import com.server.auditor.ssh.client.utils.ActivityHelper;
import com.server.auditor.ssh.client.utils.DurationFormatter;
import com.server.auditor.ssh.client.utils.EventBus;
import com.server.auditor.ssh.client.utils.HostIntentParser;
import com.server.auditor.ssh.client.utils.KeyEventUtils;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.ToolbarTinter;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionRegistry;
import com.server.auditor.ssh.client.utils.groupmanager.GroupRepository;
import com.server.auditor.ssh.client.utils.merge.MergeHelper;
import com.server.auditor.ssh.client.utils.merge.MergeIssueDialog;
import com.server.auditor.ssh.client.utils.merge.ProgressDialogBuilder;
import com.server.auditor.ssh.client.utils.security.WindowSecurity;
import com.server.auditor.ssh.client.widget.OutdatedDialog;
import com.server.auditor.ssh.client.widget.ToolbarArrowDrawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.text.Charsets;
import terminal.core.view.settings.TerminalSettings;

import timber.log.Timber;

/**
 * Acts as the target for sync-service callbacks, hotkeys, drawer menu clicks, billing,
 * encryption-key errors and help navigation. It also observes its own lifecycle so that
 * updateBottomNavigationViewVisibility runs on each resume.
 */
public class SshNavigationDrawerActivity extends SshBaseFragmentActivity
        implements SyncCallbackResultReceiver, NavigationHost, HotkeyHandler.HotkeyTarget,
        NavigationView.OnNavigationItemSelectedListener, BillingListener, KeyCallbacks.KeyErrorCallbacks,
        HelpPresenter.Listener, LifecycleObserver {

    private HostsDBAdapter hostsDbAdapter;
    private PFRulesDBAdapter pfRulesDbAdapter;
    private IdentityDBAdapter identityDbAdapter;
    private SnippetDBAdapter snippetDbAdapter;
    private PortKnockingDBAdapter portKnockingDbAdapter;

    private Toast hotkeyToast;
    /**
     * Receives only events that KeyEventUtils classifies as hotkeys, through handleHotkeyEvent,
     * with this activity passed as the hotkey target.
     */
    private HotkeyHandler keyHandler = new HotkeyHandler();
    /**
     * Set from the result of SessionManager.bindService. onResume binds again when this is false
     * or the session storage service is gone. onDestroy unbinds only while it is true, so an
     * unbind is attempted only after a bind reported success.
     */
    private boolean serviceBound = false;

    private ListenerManager listenerManager;

    /**
     * These drawer destinations are created once, with the activity, and reused on every
     * selection. navFragments, findNavItemId and selectFragment all match on these same instances.
     */
    private FeedbackFragment feedbackFragment = new FeedbackFragment();
    private TerminalsFragment terminalsFragment = new TerminalsFragment();
    private HostSelectionModes hostsFragment = new HostSelectionModes();
    private PfRulesListFragment pfRulesFragment = new PfRulesListFragment();
    private IdentitiesFragment identitiesFragment = new IdentitiesFragment();
    private SnippetsListFragment snippetsListFragment = new SnippetsListFragment();
    private SettingsFragment settingsFragment = new SettingsFragment();
    private HistoryFragment historyFragment = new HistoryFragment();
    private NotificationsFragment welcomeFragment = new NotificationsFragment();
    private KnownHostsFragment knownHostsFragment = new KnownHostsFragment();

    private TermiusPreferences preferences = TermiusStorage.getInstance().getPreferences();
    private FragmentNavigator fragmentNavigator = new FragmentNavigator();
    private NetworkBroadcastReceiver networkReceiver = new NetworkBroadcastReceiver();

    private Toolbar toolbar;
    private SftpFragment sftpFragment;
    private SnippetsFragment snippetsNavFragment;
    private KnownHostDetailsFragment hostDetailFragment;

    private BaseHostActions groupsFragment;
    private GroupRepository groupLoader;

    /**
     * activeFragment is the fragment last committed by showFragment or found on top of the content
     * frame after a back-stack change. selectedFragment is the drawer choice that onDrawerClosed
     * applies when it differs from activeFragment. Both are reset to the visible fragment by
     * BackStackChangeListener.
     */
    private Fragment activeFragment;
    private Fragment selectedFragment;

    private DrawerLayout drawerLayout;
    private NavigationView navView;
    private NavigationView bottomNavView;
    private ActionBarDrawerToggle drawerToggle;

    private BillingHelper hotkeysHelper;
    private SyncServiceHelper syncServiceHelper;

    /**
     * Holds the one live master-password dialog, or null. Every creation path first dismisses or
     * checks the previous one, so at most one set of its dialogs is shown at a time.
     */
    private MasterPasswordDialog encryptionManager = null;
    /**
     * While false and a dialog manager exists, showEncryptionDialog returns early, so repeated
     * unauthorized responses do not stack prompts. It is cleared when a login dialog is shown. It
     * is set again on failure or when a fresh prompt is required.
     */
    private boolean encryptionPromptEnabled = true;

    private IdentitiesFragmentPresenter identitiesPresenter;
    private PfRulesPresenter pfRulesPresenter;

    private ConnectionRegistry connectionRegistry;

    /**
     * Set by IntentHandler after it writes a new LastOpenedFragment value. onResume then pops the
     * back stack and calls restoreLastFragment, so the section the intent asked for is shown, and
     * then clears the flag.
     */
    private boolean pendingFragmentReload = false;
    /**
     * Maps drawer menu item IDs to their fragments. SparseArray keeps its keys sorted, so the
     * index order used by getTabTitle and findNavItemId is ascending ID order, not insertion
     * order.
     */
    private SparseArray<NavigationFragment> navFragments = new SparseArray<>();
    private DrawerSection currentSection;
    private UserInfoController authyDialogs;
    private KeyCallbacks accountPresenter;
    private HelpPresenter helpPresenter;
    private ThemeViewModel themeViewModel;
    private SharedDataViewModel dialogViewModel;
    private MergeIssueDialog bulkBadRequestHandler;
    private ProgressDialogBuilder progressDialog;
    private ActionBarUpdater actionBarUpdater;
    private RefreshReceiver refreshReceiver = new RefreshReceiver();
    private SyncPanelViewHolder syncPanelViewHolder;
    /**
     * Makes a 401 sync result reset the master-password prompt only once. It is cleared again by
     * resetEncryptionFlags or by a successful dialog.
     */
    private boolean updatePromptShown;
    /**
     * Set when popping the quick-connect screen throws IllegalStateException after a connect.
     * onStart then retries the pop if quick connect is still on top of the content frame.
     */
    private boolean quickConnectPending;

    /**
     * Static so that it survives activity recreation. onResume uses it to skip bringing the
     * keyboard-interactive screen forward again within 5000 ms of the previous attempt.
     */
    private static long lastKeyboardInteractiveLaunch;

    private static MasterPasswordDialog createEncryptionManager(Context context, String reason) {
        return new MasterPasswordDialog(context, reason);
    }

    /**
     * Must run before initializeNavViews, because the ActionBarDrawerToggle built there takes this
     * toolbar. The toolbar icons are tinted with the theme's toolbarElementColor attribute.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        int themedColor = ThemeUtils.getThemeColor(this, R.attr.toolbarElementColor);
        ToolbarTinter.tint(toolbar, themedColor);
        setSupportActionBar(toolbar);
    }

    /**
     * Shows the welcome flow only when the shown flag is still false and no account is logged in.
     * Request code 4 is shared with the forced-login screen, so both results go through the same
     * branch of onActivityResult.
     */
    private void showWelcomeIfFirstLaunch() {
        if (!preferences.getBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, false)
                && !TermiusStorage.getInstance().isLoggedIn()) {
            startActivityForResult(new Intent(this, WelcomeActivity.class), 4);
        }
    }

    /**
     * Skipped for ACTION_VIEW launches, so opening a key file or a host link does not run the
     * merge preparation and check.
     */
    private void initializeStartup() {
        if (!isViewIntent(getIntent())) {
            MergeHelper.prepare(preferences);
            MergeHelper.checkMerge(this);
        }
    }

    /**
     * Reads both counts from SessionManager. It runs when the drawer opens, on
     * ConnectionsRefreshEvent and whenever the port-forwarding rules change.
     */
    private void updateNavCounters() {
        setNavBadgeCount(R.id.terminals_nav_item, SessionManager.getInstance().getTerminalSessionIds().size());
        setNavBadgeCount(R.id.pf_rules_nav_item, SessionManager.getInstance().getPFSessionsIds().size());
    }

    /**
     * Each badge is the menu item's action view cast to TextView. A count of 3 shows "3"; a count
     * of 0 sets null text, which leaves the badge empty.
     */
    private void setNavBadgeCount(int navItemId, int count) {
        TextView navUpdatesCount = (TextView) navView.getMenu().findItem(navItemId).getActionView();
        ThemeUtils.applyThemeTypeface(this, navUpdatesCount);
        navUpdatesCount.setText(count > 0 ? String.valueOf(count) : null);
    }

    /**
     * Both navigation views send clicks to onNavigationItemSelected. This needs the toolbar (for
     * the toggle) and themeViewModel (for the arrow theme) to exist already, which is why onCreate
     * calls it after both are set.
     */
    private void initializeNavViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        bottomNavView = findViewById(R.id.nav_view_bottom);
        bottomNavView.setNavigationItemSelectedListener(this);
        navView = (NavigationView) findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        Timber.d("register to observe isLogined initializeNavViews");
        // Re-applies the bottom padding and the create-account item's visibility every time the
        // logged-in LiveData changes.
        TermiusStorage.getInstance().getLoggedInLiveData().observe(this, this::updateBottomNavPadding);

        Menu topMenuItems = navView.getMenu();
        Menu bottomMenuItems = bottomNavView.getMenu();
        for (int i = 0; i < topMenuItems.size(); i++) {
            applyMenuItemFont(topMenuItems.getItem(i));
        }
        for (int i = 0; i < bottomMenuItems.size(); i++) {
            applyMenuItemFont(bottomMenuItems.getItem(i));
        }
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateNavCounters();
                hideKeyboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Navigation waits until the drawer has closed. onNavigationItemSelected only
                // records the target, and the fragment is swapped here so the swap does not run
                // while the drawer is still animating.
                if (selectedFragment != null && !activeFragment.equals(selectedFragment)) {
                    fragmentNavigator.selectFragment(selectedFragment);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        ToolbarArrowDrawable toolbarArrowDrawable = new ToolbarArrowDrawable(this);
        drawerToggle.setDrawerArrowDrawable(toolbarArrowDrawable);
        // The arrow drawable is re-themed on each ThemeViewModel emission. Observing with this
        // activity as owner stops the updates when the activity is destroyed.
        themeViewModel.getThemeLiveData().observe(this, toolbarArrowDrawable::applyTheme);
        drawerLayout.setDrawerListener(drawerToggle);
        setupSyncPanel();
        // The themes item's action view shows the current theme's name, looked up by the stored
        // theme index.
        setThemeNavItemTitle(R.id.themes_nav_item);
    }

    private void setupSyncPanel() {
        syncPanelViewHolder = new SyncPanelViewHolder(navView, this, this::onSyncPanelClicked);
    }

    private void initKeysAndSettings() {
        KeyCache.clear();
        setupTerminalColors();
    }

    private void setupTerminalColors() {
        TerminalSettings terminalSettings = TerminalSettings.getInstance();
        terminalSettings.setForegroundColor(ForegroundColor.get());
        terminalSettings.setBackgroundColor(BackgroundColor.get());
        terminalSettings.setCursorColor(CursorColor.get());
        terminalSettings.setSelectionColor(SelectionColor.get());
    }

    /**
     * Converts 25 dp to pixels with rounding. For example, density 2.0 gives 2.0 × 25 + 0.5 =
     * 50.5, which truncates to 50 px. Only a logged-out user gets that bottom padding and a
     * visible create-account item.
     */
    private void updateBottomNavPadding(Boolean isLoggedIn) {
        final Menu bottomMenuItems = bottomNavView.getMenu();
        final int scale = (int) (getResources().getDisplayMetrics().density * 25F + 0.5F);

        if (isLoggedIn) {
            bottomNavView.setPadding(0, 0, 0, 0);
        }
        else
            bottomNavView.setPadding(0, 0, 0, scale);

        MenuItem createAccountItem = bottomMenuItems.findItem(R.id.create_account_item);
        if (createAccountItem != null) {
            createAccountItem.setVisible(!isLoggedIn);
        }
    }

    /**
     * Clears the map and then adds the eight fixed destinations. SFTP and snippets are left out
     * here; they come back only through showSftpFragment and showSnippetsFragment.
     */
    private void registerNavFragments() {
        navFragments.clear();
        navFragments.put(R.id.hosts_nav_item, hostsFragment);
        navFragments.put(R.id.terminals_nav_item, terminalsFragment);
        navFragments.put(R.id.pf_rules_nav_item, pfRulesFragment);
        navFragments.put(R.id.keychains_nav_item, identitiesFragment);
        navFragments.put(R.id.histories_nav_item, historyFragment);
        navFragments.put(R.id.known_hosts_nav_item, knownHostsFragment);
        navFragments.put(R.id.settings_nav_item, settingsFragment);
        navFragments.put(R.id.feedback_nav_item, feedbackFragment);
    }

    /**
     * getInitialFragment reads the persisted section and writes it back. selectFragment then pops
     * one back-stack entry and shows that fragment.
     */
    private void restoreLastFragment() {
        Fragment fragment = fragmentNavigator.getInitialFragment();
        fragmentNavigator.selectFragment(fragment);
    }

    @Override
    protected boolean handleHotkeyEvent(final KeyEvent event) {
        // Short-circuits, so a key that is not a hotkey returns false without reaching the hotkey
        // handler.
        return KeyEventUtils.isHotkey(event) && dispatchKeyToHandler(event);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate so the analytics token is up to date before anything in the
        // base activity or the fragments reports events.
        syncStoredAppSettings();
        // Clears the profile-sync-pending flag at every creation. A later network restore sets it
        // again, through the known-hosts network listener.
        TermiusStorage.getInstance().setProfileSyncPending(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_main);
        getLifecycle().addObserver(this);

        // View models are scoped to this activity, so the presenters keep their state across
        // configuration changes. Each creation still attaches this activity as their view or
        // listener.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        dialogViewModel = viewModelProvider.get(SharedDataViewModel.class);
        themeViewModel = viewModelProvider.get(ThemeViewModel.class);
        HostSelectionViewModel mainActivityViewModel = viewModelProvider.get(HostSelectionViewModel.class);
        accountPresenter = viewModelProvider.get(MasterPasswordPresenter.class);
        accountPresenter.attachView(this);
        helpPresenter = viewModelProvider.get(HelpViewModel.class);
        helpPresenter.attachListener(this);

        // Must run before any observer reads the sync-in-progress LiveData, because it seeds that
        // value from preferences.
        restoreSyncState();

        hotkeysHelper = new BillingHelper(this);
        hotkeysHelper.addListener(this);

        progressDialog = new ProgressDialogBuilder(logoutDialogMessage());

        WindowSecurity.applyTo(this);
        SAFactory saFactory = SAFactory.getInstance();
        setupToolbar();
        // Runs queued fragment transactions, for example those from a restored fragment manager,
        // before the navigation views and fragments are configured.
        getSupportFragmentManager().executePendingTransactions();
        // Built before GroupRepository, the presenters and the connectivity receiver, all of which
        // take one of its listeners.
        listenerManager = new ListenerManager();
        updatePromptShown = false;
        initializeNavViews();
        bulkBadRequestHandler = new MergeIssueDialog();
        authyDialogs = new UserInfoController(this);
        hostsDbAdapter = saFactory.getHostDBAdapter();
        pfRulesDbAdapter = saFactory.getPFRulesDBAdapter();
        snippetDbAdapter = saFactory.getSnippetDBAdapter();
        portKnockingDbAdapter = saFactory.getPortKnockingDBAdapter();
        identityDbAdapter = saFactory.getIdentityDBAdapter();
        syncServiceHelper = SAFactory.getInstance().getSyncServiceHelper();
        syncServiceHelper.addListener(this);
        showWelcomeIfFirstLaunch();
        connectionRegistry = saFactory.createConnectionRegistry(syncServiceHelper);
        groupLoader = new GroupRepository(this, listenerManager.groupListener, syncServiceHelper);
        TerminalsPresenter terminalsPresenter = new TerminalsPresenter(this, listenerManager.connectionListener);
        HistoryPresenter historyPresenter = new HistoryPresenter(this, listenerManager.connectionListener, listenerManager.hostListener);
        KnownHostsPresenter knownHostsPresenter = new KnownHostsPresenter(listenerManager.identityListener);
        // Host rows open the host's terminal or edit fragment through openHostDetail, instead of
        // the default selection handling.
        BaseHostActions hostListGroup = new BaseHostActions(
                this,
                listenerManager.groupListener,
                connectionRegistry,
                listenerManager.connectionListener,
                hostsDbAdapter,
                SAFactory.getInstance().getHostsRepository()) {

            @Override
            public void onHostSelected(long itemId, Host host) {
                openHostDetail(host);
            }
        };
        groupsFragment = hostListGroup;
        pfRulesPresenter = new PfRulesPresenter(this, listenerManager.pfRulesListener, pfRulesDbAdapter) {

            @Override
            public void onRuleSelected(long itemId, RuleDBModel rule) {
                SshNavigationDrawerActivity.this.onRuleSelected(rule);
            }
        };
        identitiesPresenter = new IdentitiesFragmentPresenter(saFactory.getSshKeyDBAdapter(), identityDbAdapter) {

            @Override
            public void onIdentitySelected(long id, Identity identity) {
                showIdentityFragment(id, identity);
            }
        };
        // A batch action is passed to GroupRepository. A single group opens its details screen,
        // and a null group is ignored.
        BaseGroupActions baseGroupActions = new BaseGroupActions() {
            @Override
            public void performBatchAction(List<GroupDBModel> models, Long groupId, boolean isRightBtn) {
                groupLoader.applyBatchAction(models, groupId, isRightBtn);
            }

            @Override
            public void performSingleAction(GroupDBModel groupDBModel) {
                if (groupDBModel == null) return;
                fragmentNavigator.showGroupFragment(groupDBModel);
            }
        };
        setupFloatingMenu();
        terminalsFragment.setPresenter(terminalsPresenter);
        terminalsFragment.setNavigationListener(this);
        hostsFragment.setHostActions(hostListGroup);
        hostsFragment.setGroupActions(baseGroupActions);
        pfRulesFragment.setPresenter(pfRulesPresenter);
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(new AlertDialog.Builder(this));
        // Confirming the identities dialog posts a refresh event, so the identities list reloads
        // from the database.
        dialogBuilder.setOnConfirm(() -> EventBus.getInstance().post(new IdentitiesFragment.RefreshEvent()));
        identitiesFragment.setPresenter(identitiesPresenter);
        identitiesFragment.setDialogBuilder(dialogBuilder);
        historyFragment.setPresenter(historyPresenter);
        knownHostsFragment.setPresenter(knownHostsPresenter);
        // Refreshes the known-hosts list once at startup, through the same listener the presenter
        // uses.
        listenerManager.identityListener.onRefresh();

        // Only a fresh start handles the launch intent. After recreation the saved state exists,
        // and the intent is not handled again here.
        if (savedInstanceState == null) {
            SessionManager.getInstance().enqueueIntentHandler(new IntentHandler(getIntent())::handleIntent);
        }

        registerRefreshReceiver();
        registerConnectivityReceiver();
        // This observer is what first fills navFragments, through updateNavItemsForLogin, and it
        // refills the registry on every account-state change.
        TermiusStorage.getInstance().getAccountStateLiveData().observe(this, this::onLoginStateChanged);
        fragmentNavigator.addBackStackListener();
        restoreLastFragment();
        initializeStartup();
        actionBarUpdater = new ActionBarUpdater(getSupportActionBar());

        // Clears the key cache and applies the terminal colours off the main thread.
        new Thread(this::initKeysAndSettings).start();
        // Clears the theme-changed flag that the themes menu item set before it called recreate.
        if (TermiusStorage.isThemeChanged()) {
            TermiusStorage.setThemeChanged(false);
        }
        drawerLayout.setScrimColor(getResources().getColor(R.color.black_alpha_30));
    }

    private void syncStoredAppSettings() {
        final String previousMixpanelToken = AnalyticsTracker.getInstance().getMixpanelToken();
        final String currentMixpanelToken = MixpanelTokenProvider.INSTANCE.getMixpanelToken();
        // Writes the analytics token only when the one from the provider differs from the stored
        // one.
        if (!previousMixpanelToken.equals(currentMixpanelToken)) {
            AnalyticsTracker.getInstance().setMixpanelToken(currentMixpanelToken);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is tied to this activity, so the result is dropped if the activity stops
        // first. Failed tasks, exceptions from getResult and null results are reported or ignored,
        // and the stored token is left unchanged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(this, new OnCompleteListener<InstanceIdResult>() {

            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                InstanceIdResult instanceIdResult = null;
                try {
                    instanceIdResult = task.getResult();
                } catch (Throwable t) {
                    ErrorLogger.report(t);
                    return;
                }

                if (instanceIdResult == null) {
                    try {
                        ErrorLogger.report(task.getException());
                    } catch(Throwable t) {
                        ErrorLogger.report(t);
                    }
                    return;
                }

                String newToken = instanceIdResult.getToken();
                TermiusStorage storage = TermiusStorage.getInstance();
                KeyringStorage ks = storage.getKeyringStorage();

                // The previous push token is kept in the keyring under a fixed key, with a default
                // byte array when none is stored yet.
                String oldToken = new String(ks.readBytes("66636D5F707573685F746F6B656E", new byte[0]));
                // Only a changed token is written back. It also marks the token for resending and,
                // when logged in, asks the sync service to activate the device again.
                if (!newToken.equals(oldToken)) {
                    ks.writeBytes("66636D5F707573685F746F6B656E", newToken.getBytes(Charsets.UTF_8));

                    TermiusStorage
                            .getInstance()
                            .getPreferences()
                            .edit()
                            .putBoolean("is_need_resend_fcm_push_token", true)
                            .apply();

                    if (TermiusStorage.getInstance().isLoggedIn()) {
                        SAFactory.getInstance().getSyncServiceHelper().activateDevice();
                    }
                }
            }
        });

        // Binds again after the service binding was lost, for example when the session storage
        // service became null while the activity was in the background.
        if (!serviceBound || SessionManager.getInstance().isSessionStorageServiceNull()) {
            serviceBound = SessionManager.getInstance().bindService(this);
        }

        // A flag left in preferences by an earlier unauthorized request brings the master-password
        // prompt back on every resume until something clears the flag.
        if (preferences.getBoolean("unauthorized_request", false)) {
            showEncryptionDialog(null);
        }

        if (pendingFragmentReload) {
            getSupportFragmentManager().popBackStackImmediate();
            restoreLastFragment();
            pendingFragmentReload = false;
        }
        clearQuickConnectIntent();
        // Example: a resume 3 s after the last launch does not start the screen, but the timestamp
        // still moves forward. Resumes spaced less than 5 s apart therefore keep suppressing the
        // launch, while one at 6 s brings the screen to the front.
        if (isKeyboardInteractiveRunning()) {
            final Intent intent = new Intent(SshNavigationDrawerActivity.this, KeyboardInteractiveRequestActivity.class);
            intent.setAction("action_simply_bring_to_front");
            if (System.currentTimeMillis() - lastKeyboardInteractiveLaunch > 5000L) {
                startActivity(intent);
            }
            lastKeyboardInteractiveLaunch = System.currentTimeMillis();
        }
        refreshPromoState();
    }

    private boolean isKeyboardInteractiveRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 10 running tasks are checked. A task matches when its top activity's
        // short class name contains the keyboard-interactive activity's simple name.
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(10)) {
            if (task.topActivity.getShortClassName().contains(KeyboardInteractiveRequestActivity.class.getSimpleName())) {
                return true;
            }
        }
        return false;
    }

    private void refreshPromoState() {
        PromoStateHelper.refresh(this, TermiusStorage.getInstance().getPreferences());
    }

    @Override
    public void resetEncryptionFlags() {
        // Stops further prompts until something sets encryptionPromptEnabled again, and allows the
        // next 401 to reset the master-password prompt once more.
        encryptionPromptEnabled = false;
        updatePromptShown = false;
    }

    @Override
    public void onEncryptionKeyRequested(String reason) {
        // Does nothing while any dialog manager exists. A new one is created without a reason and
        // shows the error dialog with the given reason.
        if (encryptionManager == null) {
            encryptionManager = createEncryptionManager(this, null);
            encryptionManager.setListener(new ResultCallback() {

                @Override
                public void onSuccess() {
                    encryptionManager = null;
                    updatePromptShown = false;
                }

                @Override
                public void onFailure(String errorReason) {
                    encryptionPromptEnabled = true;
                    // A failed attempt enables prompting again and retries the login with the
                    // entered key for the stored API username.
                    updateStoredPassword(errorReason);
                }
            });
            encryptionManager.showErrorDialog(reason);
        }
    }

    @Override
    public void onSyncPromptRequested() {
        ViewModelProvider factory = new ViewModelProvider(this);
        SyncProgressViewModel syncProgressViewModel = factory.get(SyncProgressViewModel.class);
        syncProgressViewModel.getResultLiveData().setValue(Boolean.TRUE);
    }

    @Override
    public void onSecurityTokenThrottled(Integer v) {
        // Without a wait value a generic "later" message is used. With one, the value is formatted
        // by DurationFormatter into the minutes-and-seconds message.
        String reason = getString(R.string.new_crypto_migration_security_token_throttled_later);
        if (v != null) {
            reason = getString(R.string.new_crypto_migration_security_token_throttled_mm_ss, DurationFormatter.format(v.intValue()));
        }
        showEncryptionDialog(reason);
    }

    @Override
    public void onEncryptionDismissed() {
        if (encryptionManager != null) {
            encryptionManager.dismissAll();
        }
        encryptionManager = null;
    }

    @Override
    public void onEncryptionRequired(final String reason) {
        if (encryptionManager != null) {
            encryptionManager.dismissAll();
        }
        encryptionPromptEnabled = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showEncryptionDialog(reason);
            }
        });
    }

    @Override
    public void onSecurityPromptRequired(final String reason) {
        if (encryptionManager != null) {
            encryptionManager.dismissAll();
        }
        encryptionPromptEnabled = true;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showEncryptionDialog(reason);
            }
        });
    }

    private void showEncryptionDialog(String reason) {
        // Returns without showing anything in four cases: the application is locked, a prompt is
        // already active, the two-factor dialogs are not set up yet, or they are on screen.
        if (TermiusApplication.isLocked()) {
            return;
        }
        if (encryptionManager != null && !encryptionPromptEnabled) {
            return;
        }
        if (authyDialogs == null) {
            return;
        }
        if (authyDialogs.isShowing()) {
            return;
        }
        // Any earlier dialog manager is dismissed and replaced, so only the newest reason is
        // shown.
        if (encryptionManager != null) {
            encryptionManager.dismissAll();
            encryptionManager = null;
        }
        encryptionManager = createEncryptionManager(this, reason);
        encryptionManager.setListener(new ResultCallback() {

            @Override
            public void onSuccess() {
                encryptionManager = null;
                updatePromptShown = false;
            }

            @Override
            public void onFailure(String masterKey) {
                encryptionPromptEnabled = true;
                updateStoredPassword(masterKey);
            }
        });
        // The login dialog is shown only for a logged-in account. Prompting is disabled at that
        // moment, so further unauthorized responses leave this dialog alone until it succeeds or
        // fails.
        if (TermiusStorage.getInstance().isLoggedIn()) {
            encryptionPromptEnabled = false;
            encryptionManager.showLoginDialog(reason);
        }
    }

    @Override
    public void onAuthyTokenError(final AuthyTokenErrorModel error) {
        // When a code is required, the code dialog is shown and the master-password dialog's
        // progress is hidden. The entered code is sent with accept2Fa while the code dialog shows
        // progress. Other code errors only show their message.
        if (error.isAuthiCodeRequired()) {
            authyDialogs.showCodeDialog(new UserInfoController.Listener() {

                @Override
                public void onAuthyCode(String code) {
                    authyDialogs.showProgress(true);
                    accountPresenter.accept2Fa(code);
                }
            });
            encryptionManager.hideProgress();
        } else if (error.isAuthyCode()) {
            authyDialogs.showError(error.getAuthyError());
        }
    }

    private void importSshKey(String absoluteFilePath) {
        // Empty or null paths are ignored. Any failure while parsing or starting the editor is
        // reported and shown as an "import failed" toast. A successful import returns with request
        // code 1105, which onActivityResult handles by selecting identities.
        if (TextUtils.isEmpty(absoluteFilePath)) return;
        KeyImporter importer = new KeyImporter();
        try {
            SshKeyDBModel key = importer.parseKey(absoluteFilePath);
            Intent importIntent = new Intent(this, SshKeyManagerChangeActivity.class);
            importIntent.setAction("import");
            Bundle bundle = new Bundle();
            bundle.putParcelable("ssh_key_extra", key);
            importIntent.putExtras(bundle);
            startActivityForResult(importIntent, 1105);
        } catch (Throwable t) {
            ErrorLogger.report(t);
            Toast.makeText(this, getString(R.string.import_failed), Toast.LENGTH_LONG).show();
        }
    }

    private void registerConnectivityReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Network loss and restore events go to the known-hosts network listener from
        // ListenerManager, which is why listenerManager must exist before this runs.
        networkReceiver.setListener(listenerManager.knownHostsListener);
        registerReceiver(networkReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver() {
        // Drops the receiver's listener and both references after unregistering, so the receiver
        // is registered once per creation and released at destroy.
        unregisterReceiver(networkReceiver);
        networkReceiver.setListener(null);
        listenerManager.knownHostsListener = null;
        networkReceiver = null;
    }

    private void registerRefreshReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are sent locally by notifyConnectionsRefresh and notifyKeysRefresh after a
        // successful sync, and RefreshReceiver turns them into bus events.
        intentFilter.addAction("com.valmenex.gloria.SA_REFRESH_CONNECTIONS");
        intentFilter.addAction("com.valmenex.gloria.SA_REFRESH_SSH_KEYS");
        broadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the hamburger-or-arrow state with the drawer after restoration.
        drawerToggle.syncState();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While any detail screen is on the back stack, the navigation button acts as Up
                // and pops one entry. Only on a root screen does it open or close the drawer.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    getSupportFragmentManager().popBackStack();
                } else if (drawerLayout != null) {
                    if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        drawerLayout.openDrawer(GravityCompat.START);
                    } else {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus subscriptions are active only between onStart and onStop, so the subscriber methods
        // below never run while the activity is stopped.
        EventBus.getInstance().register(this);
        // Completes a pop that failed earlier because it came after the state was saved, but only
        // if quick connect is still the visible fragment.
        if (quickConnectPending
                && getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BaseQuickConnectFragment) {
            quickConnectPending = false;
            getSupportFragmentManager().popBackStack();
        }
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityHelper.release(this);
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        Timber.d("SessionManager: SshNavDrawerActivity onDestroy");
        // SFTP sessions are disconnected and the storage service is unbound first. An
        // IllegalArgumentException from unbinding is reported and swallowed, so the receivers and
        // the sync listener are still released.
        SessionManager.getInstance().disconnectAllSftpSessions();
        if (serviceBound) {
            try {
                Timber.d("SessionManager: SshNavDrawerActivity onDestroy unbindService");
                SessionManager.getInstance().unbindService(this);
            } catch (IllegalArgumentException e) {
                ErrorLogger.report(e);
            }
            serviceBound = false;
        } else {
            Timber.d("SessionManager: SshNavDrawerActivity onDestroy service is not binded");
        }
        unregisterRefreshReceiver();
        unregisterConnectivityReceiver();
        cleanUp();
        syncServiceHelper.removeListener(this);
        KeyCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Closes the drawer before pausing, so it is not left open when the user returns.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is queued for handling first, and only then becomes the activity's
        // current intent, which handlers that call getIntent read.
        SessionManager.getInstance().enqueueIntentHandler(new IntentHandler(intent)::handleIntent);
        this.setIntent(intent);
    }

    // Deliberately does not call super, so no instance state is saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBackPressed() {
        //close side menu
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Host lists, SFTP and rule editors can consume back themselves. Default back runs
            // only when their handler or canGoBack returns true.
            if (hostsFragment != null && hostsFragment.isVisible()) {
                if (hostsFragment.handleBackPressed()) {
                    super.onBackPressed();
                }
            } else if (sftpFragment != null && activeFragment == sftpFragment) {
                if (sftpFragment.canGoBack()) {
                    super.onBackPressed();
                }
            } else if (activeFragment instanceof PfRuleFragment) {
                if (((PfRuleFragment) activeFragment).canGoBack()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Delete goes to SFTP only while that fragment is visible. Otherwise the key gets default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (sftpFragment != null && sftpFragment.isVisible()) {
                sftpFragment.onDeleteKeyPressed();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean dispatchKeyToHandler(KeyEvent event) {
        return keyHandler.handleKeyEvent(this, event);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item skips the create-account, theme and checked-state handling and goes
        // straight to the fragment lookup.
        if (id != R.id.settings_nav_item) {
            if (id == R.id.create_account_item) {
                TermiusPremiumFeaturesListActivity.start(this, 110);
                return true;
            }
            if (id == R.id.themes_nav_item) {
                // The theme index alternates between 0 and 1. Index 0 becomes 1, and index 1 gives
                // 2, which wraps to 0. The flag is then set and the activity is recreated with the
                // new theme.
                int nextIndex = TermiusStorage.getInstance().getThemeIndex() + 1;
                if (nextIndex > 1) {
                    nextIndex = 0;
                }
                TermiusStorage.getInstance().setThemeIndex(nextIndex);
                TermiusStorage.setThemeChanged(true);
                recreate();
            }
            // The two drawer menus act as one selection group. Checking an item in one menu
            // unchecks every item in the other.
            if (navView.getMenu().findItem(id) != null) {
                uncheckAllMenuItems(bottomNavView.getMenu());
            }
            if (bottomNavView.getMenu().findItem(id) != null) {
                uncheckAllMenuItems(navView.getMenu());
            }

            if (!item.getTitle().toString().equals("Settings")) {
                item.setChecked(true);
            }
        }

        // Items without a registered fragment, such as themes, only close the drawer. A registered
        // one becomes selectedFragment, and onDrawerClosed switches to it.
        NavigationFragment fragment = navFragments.get(id);
        if (fragment instanceof Fragment) {
            selectedFragment = (Fragment) fragment;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Recurses into submenus. Only leaf items are unchecked.
     */
    private void uncheckAllMenuItems(Menu menu) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                uncheckAllMenuItems(item.getSubMenu());
            } else {
                item.setChecked(false);
            }
        }
    }


    /**
     * Carries one intent to SessionManager's handler queue. Most actions only rewrite
     * LastOpenedFragment and set pendingFragmentReload, so onResume shows the right section, and
     * some also start a session or another screen.
     */
    public class IntentHandler {

        private Intent intent;

        IntentHandler(Intent intent) {
            this.intent = intent;
        }

        public void handleIntent() {
            if (intent == null) return;
            if ("VIEW_CONNECTIONS".equals(intent.getAction())) {
                preferences.edit().putString("LastOpenedFragment", "Terminals").apply();
                pendingFragmentReload = true;
                List<ActiveConnection> connections = SessionManager.getInstance().getActiveTerminalConnection();
                // With exactly one terminal session and at least one active connection, that
                // terminal opens directly and this screen finishes instead of listing terminals.
                if (SessionManager.getInstance().getTerminalSessionIds().size() == 1 && connections.size() > 0) {
                    BaseConnection connection = connections.get(0);
                    TerminalConnectionManager.openActiveTerminalSession(SshNavigationDrawerActivity.this, (int) connection.getId());
                    finish();
                }
            } else if ("VIEW_CHOSEN_CONNECTIONS".equals(intent.getAction())) {
                preferences.edit().putString("LastOpenedFragment", "Terminals").apply();
                pendingFragmentReload = true;
            } else if ("VIEW_PORT_FORWARDING".equals(intent.getAction())) {
                preferences.edit().putString("LastOpenedFragment", "PFRules").apply();
                pendingFragmentReload = true;
                // The activity's intent is replaced with an empty one, so this action is not seen
                // again through getIntent.
                setIntent(new Intent());
            } else if ("VIEW_SFTP".equals(intent.getAction())) {
                preferences.edit().putString("LastOpenedFragment", "Sftp").apply();
                pendingFragmentReload = true;
                setIntent(new Intent());
            } else if ("action_connect_to_host".equals(intent.getAction())) {
                setIntent(new Intent());
                preferences.edit().putString("LastOpenedFragment", "Terminals").apply();
                pendingFragmentReload = true;
                // Missing extras default to 0. If no host is found for the ID, only the section
                // switch to Terminals happens.
                long hostId = intent.getLongExtra("host_item", 0L);
                Host host = SAFactory.getInstance().getHostsRepository().findHost(hostId);
                if (host != null) TerminalConnectionManager.startTerminalSession(SshNavigationDrawerActivity.this, host);
            } else if ("action_connect_to_current".equals(intent.getAction())) {
                preferences.edit().putString("LastOpenedFragment", "Terminals").apply();
                pendingFragmentReload = true;
                long activeConnectionId = intent.getLongExtra("active_connection_item", 0L);
                TerminalConnectionManager.openActiveTerminalSession(SshNavigationDrawerActivity.this, (int) activeConnectionId);
            } else if ("action_open_pro".equals(intent.getAction())) {
                preferences.edit().putString("LastOpenedFragment", "Terminals").apply();
                TermiusPremiumFeaturesListActivity.start(SshNavigationDrawerActivity.this, 115);
            } else if ("VIEW_LOGIN_FRAGMENT".equals(intent.getAction())) {
                selectedFragment = settingsFragment;
                if (fragmentNavigator != null) {
                    fragmentNavigator.selectFragment(selectedFragment);
                }
            } else if ("VIEW_OUTDATE_ALERT".equals(intent.getAction())) {
                new OutdatedDialog(SshNavigationDrawerActivity.this).show();
            } else if ("android.intent.action.QUICK_CONNECT".equals(intent.getAction())) {
                BaseQuickConnectFragment fragment = new BaseQuickConnectFragment();
                fragment.setListener(new BaseQuickConnectFragment.QuickConnectListener() {

                    @Override
                    public void onConnect(Connection connection) {
                        finish();
                    }

                    @Override
                    public void onConnectionChanged(int connectionType, Connection connection) {
                    }
                });
                // Quick connect opened from an intent replaces the content without a back-stack
                // entry. A completed connect finishes the activity.
                fragmentNavigator.showFragment(fragment, findNavItemId(fragment), false);
            } else if ("android.intent.action.CONNECT_HOST".equals(intent.getAction())) {
                long connectionId = intent.getLongExtra("shortcut_connection_id", -1L);
                // -1 marks a missing shortcut extra. A missing extra or an unknown host ends
                // handling without changing the intent.
                if (connectionId == -1L) {
                    return;
                }
                Host host = SAFactory.getInstance().getHostsRepository().findHost(connectionId);
                if (host == null) {
                    return;
                }
                openTerminalSession(host);
                setIntent(new Intent());
            } else if ("android.intent.action.FORCE_LOGOUT".equals(intent.getAction())) {
                // After the forced logout, settings is selected. The login screen reuses request
                // code 4, and FLAG_ACTIVITY_CLEAR_TOP removes activities above it in the task.
                LogoutHelper.forceLogout(SshNavigationDrawerActivity.this);
                if (fragmentNavigator != null) {
                    fragmentNavigator.selectFragment(settingsFragment);
                }
                Intent loginIntent = new Intent(SshNavigationDrawerActivity.this, LoginActivity.class);
                loginIntent.setAction("sa_action_login");
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(loginIntent, 4);
            } else if (isViewIntent(intent)) {
                // importSshKey2 reads the activity's current intent, not this handler's field. The
                // intent is cleared afterwards so the file or link is not imported twice.
                importSshKey2();
                setIntent(new Intent());
            }
        }

        @Override
        public String toString() {
            return intent.getAction();
        }
    }

    /**
     * Persists the enum name, which DrawerSection.valueOf in getInitialFragment reads back.
     * Strings written elsewhere must match one of the enum names.
     */
    private void setCurrentSection(final DrawerSection section) {
        currentSection = section;
        preferences.edit().putString("LastOpenedFragment", currentSection.toString()).apply();
    }

    public void onNotificationBellClicked() {
        // Only sets the target and closes the drawer. onDrawerClosed then shows the notifications
        // fragment, which selectFragment puts on the back stack.
        selectedFragment = welcomeFragment;
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleUnauthorizedApiResponse(UnauthorizedApiResponseEvent event) {
        showEncryptionDialog(null);
    }

    /** Ctrl+N: the shortcut creation dialog, full screen on a phone. */
    @org.greenrobot.eventbus.Subscribe
    public void onShortcutEvent(HotkeyHandler.ShortcutEvent event) {
        CreateShortcutDialog dialog = new CreateShortcutDialog();
        if (getResources().getBoolean(R.bool.isTablet)) {
            dialog.show(getSupportFragmentManager(), null);
        } else {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).addToBackStack(null).commit();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onHotkeysToastEvent(ToastMessageEvent event) {
        // Cancels the previous hotkey toast, so quick repeated hotkeys replace the message instead
        // of queueing toasts.
        if (hotkeyToast != null) {
            hotkeyToast.cancel();
        }
        hotkeyToast = Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT);
        hotkeyToast.show();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onSubscriptionUpdated(SubscriptionNotRestoredEvent event) {
        Toast.makeText(this, R.string.error_restore_subscription, Toast.LENGTH_LONG).show();
    }

    @org.greenrobot.eventbus.Subscribe
    public void updateCurrentConnections(ConnectionsRefreshEvent event) {
        // Refreshes the badges, the host list (through selectGroup with a null group) and the
        // port-forwarding rules after any connection change.
        updateNavCounters();
        listenerManager.groupListener.onFinished(null);
        listenerManager.pfRulesListener.onRulesChanged();
    }

    @org.greenrobot.eventbus.Subscribe
    public void updateDrawerIndicator(EditorLockEvent event) {
        // The drawer is locked closed on both edges while an editor asks for a lock, and released
        // on both when the event is enabled.
        if (event.enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        notifyFragmentAttached(fragment);
    }

    private void notifyFragmentAttached(Fragment fragment) {
        // actionBarUpdater is created near the end of onCreate, so fragments attached before then
        // do not update the action bar here. BackStackChangeListener calls this again for the
        // visible fragment.
        if (fragment instanceof NavigationFragment && actionBarUpdater != null) {
            actionBarUpdater.update((NavigationFragment) fragment);
        }
    }

    @Override
    public void hideAuthyProgress() {
        authyDialogs.showProgress(false);
    }

    @Override
    public void dismissAuthyDialog() {
        authyDialogs.dismiss();
    }

    @Override
    public View findViewById2(int id) {
        return findViewById(id);
    }

    @Override
    public void onSyncRequested() {
        // Stores the billing helper in the shared view model. onActivityResult reads it back for
        // request code 32459.
        dialogViewModel.getLiveData().setValue(hotkeysHelper);
    }

    @Override
    public String getString2(int resId) {
        return getString(resId);
    }

    @Override
    public void onQuickConnect(View view) {
        // When the snippets list is the selected fragment, it is popped first so quick connect
        // does not stack on top of it.
        popSnippetsFragment();
        fragmentNavigator.showQuickConnectFragment(view);
    }

    @Override
    public void showHelp() {
        if (fragmentNavigator != null) {
            HelpFragment fragment = new HelpFragment();
            fragmentNavigator.showFragment(fragment, findNavItemId(fragment), true);
        }
    }

    @Override
    public void openQuickConnect() {
        if (fragmentNavigator != null) {
            fragmentNavigator.showQuickConnectFragment(null);
        }
    }

    @Override
    public void showProductBoard(String uri) {
        if (fragmentNavigator != null) {
            Bundle extras = new Bundle();
            extras.putString("productBoardAddress", uri);
            Fragment fragment = new ProductBoardWebViewFragment();
            fragment.setArguments(extras);
            fragmentNavigator.showFragment(fragment, findNavItemId(fragment), true);
        }
    }

    public static class ToastMessageEvent {

        private String message;

        public ToastMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    public void onServiceCallback(int resultCode, Bundle data) {
        // Results without a bundle action are ignored. The action decides which branch applies,
        // and the result code chooses what happens within it.
        String action = data.getString("bundle_action");
        if (action == null) {
            return;
        }

        // A 401 or 490 result on any of the five sync actions skips the sync branch below, so the
        // in-progress flag and LiveData are cleared here instead.
        if ((resultCode == 401 || resultCode == 490) && (action.equals("action_first_sync") ||
                action.equals("action_full_sync") ||
                action.equals("action_full_profile_bulk_sync") ||
                action.equals("action_reload_all_data") ||
                action.equals("action_get_bulk_with_last_synced"))) {
            preferences.edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressLiveData().postValue(Boolean.FALSE);
        }
        if (resultCode == 401) {
            // Without a master password, the prompt is reset only on the first 401, and
            // updatePromptShown blocks later ones. The encryption dialog is requested for every
            // 401.
            if (!updatePromptShown && !TermiusStorage.getInstance().hasMasterPassword()) {
                TermiusStorage.getInstance().resetMasterPasswordPrompt();
                updatePromptShown = true;
            }
            showEncryptionDialog(null);
        } else if (resultCode == 490) {
            // A 490 opens the update screen only when the result carries a non-empty outdated
            // message.
            if (!TextUtils.isEmpty(data.getString("bundle_outdated_message"))) {
                UpdateInfoActivity.start(this);
            }
        } else if (action.equals("action_first_sync") ||
                action.equals("action_full_sync") ||
                action.equals("action_full_profile_bulk_sync") ||
                action.equals("action_reload_all_data") ||
                action.equals("action_get_bulk_with_last_synced")) {
            // A 200 or 201 broadcasts key and connection refreshes and records the sync time. A
            // 400 shows the merge-issue dialog with the parcelled error. Every result on these
            // actions clears the in-progress state, and a repeat request starts a new full sync.
            if (resultCode == 200 || resultCode == 201) {
                notifyKeysRefresh();
                notifyConnectionsRefresh();
                preferences.edit().putString(
                        "last_sync_datetime",
                        SyncConstants.LastSyncTime.sLastSyncFormat.format(new Date())
                ).apply();
            } else if (resultCode == 400) {
                Timber.e("Bad Request (%s)", action);
                BulkBadRequest error = data.getParcelable("bad_request_error_model");
                bulkBadRequestHandler.show(this, error, syncServiceHelper);
            }
            preferences.edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressLiveData().postValue(Boolean.FALSE);
            if (data.getBoolean("is_repeat_require", false)) {
                syncServiceHelper.startFullSync();
            }
        } else if (action.equals("action_cancel_request")) {
            preferences.edit().putBoolean("sync_in_progress", false).apply();
            // Uses setValue, which delivers at once but must run on the main thread, while the
            // other branches use postValue.
            TermiusStorage.getInstance().getSyncInProgressLiveData().setValue(Boolean.FALSE);
        } else if (action.equals("action_logout")) {
            LogoutHelper.completeLogout(this);
            dismissLogoutProgress();
        } else if (action.equals("action_get_user_profile") && resultCode == 200) {
            // A successful profile fetch is followed by a full sync.
            SAFactory.getInstance().getSyncServiceHelper().startFullSync();
        }
    }

    private void importSshKey2() {
        // Dispatches on the URI scheme of the activity's current intent. A null URI shows an "open
        // failed" toast and stops.
        Uri data = getIntent().getData();

        if (data == null) {
            Toast.makeText(this, R.string.open_file_failed, Toast.LENGTH_LONG).show();
            return;
        } else if (data.getScheme().equals("termiuskeyconfirmation")) {
            data.getQueryParameter("publicKey");
        } else if (data.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            importSshKey(data.getPath());
        } else if (data.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            String fileName;
            try {
                // Reads the display name of the content. A missing column or a null name ends the
                // import without any message. A query failure is reported.
                Cursor cursor = getContentResolver().query(data, null, null, null, null);
                cursor.moveToFirst();
                int fileNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (fileNameIndex < 0) {
                    cursor.close();
                    return;
                }
                fileName = cursor.getString(fileNameIndex);
                if (fileName == null) {
                    cursor.close();
                    return;
                }
            } catch (Exception ex) {
                ErrorLogger.report(ex);
                return;
            }
            InputStream input = null;
            try {
                input = getContentResolver().openInputStream(data);
                // Only the last path segment of the provided name is used, so the copy stays in the cache directory.
                File file = new File(getCacheDir(), new File(fileName).getName());
                OutputStream output = new FileOutputStream(file);

                try {
                    try {
                        // The content is copied in 1 KB chunks, and the output is closed even if a
                        // read fails. A copy failure is only printed, and the import still runs on
                        // whatever was written.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = input.read(buffer)) != -1)
                            output.write(buffer, 0, length);
                        output.flush();
                    } finally {
                        output.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                importSshKey(file.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Any other scheme is treated as a host link. A parsed host starts a terminal session,
            // and an unparsable one is ignored.
            Host host = HostIntentParser.parseHost(getIntent());
            if (host != null) {
                TerminalConnectionManager.startTerminalSession(this, host);
            }
        }
    }

    private void updateStoredPassword(String masterKey) {
        // Nothing happens when no API key is stored. Otherwise the login is retried with the
        // stored username and the key from the dialog.
        ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
        if (apiKey != null) {
            String username = apiKey.getUsername();
            accountPresenter.login(username, masterKey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
            case 4:
                // The welcome and login results both pop the top entry. Result codes 1 and 3 go to
                // hosts, and 1 also opens the user profile.
                getSupportFragmentManager().popBackStack();
                if (resultCode == 1 || resultCode == 3) {
                    fragmentNavigator.selectFragment(hostsFragment);
                    if (resultCode == 1) {
                        openUserProfile();
                    }
                }
                break;

            case 112:
                // Only a 200 or 201 result pops the top entry, shows hosts and clears the bottom
                // menu's checked state.
                if (resultCode == 200 || resultCode == 201) {
                    getSupportFragmentManager().popBackStack();
                    fragmentNavigator.selectFragment(hostsFragment);
                    uncheckAllMenuItems(bottomNavView.getMenu());
                }
                break;

            case 1105:
                if (resultCode == RESULT_OK && fragmentNavigator != null) {
                    fragmentNavigator.selectFragment(identitiesFragment);
                }
                break;

            // The billing helper is stored in the shared view model by onSyncRequested. The
            // result is forwarded only when the helper and the data are present.
            case 32459:
                if (data != null) {
                    BillingHelper billingHelper = (BillingHelper) dialogViewModel.getLiveData().getValue();
                    if (billingHelper != null) {
                        billingHelper.handleActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }

    private void updateNavItemsForLogin() {
        // Rebuilds the registry first, which drops SFTP and snippets. They are registered and
        // shown again only when logged in with a sync in progress, and hidden in every other case.
        registerNavFragments();

        if (TermiusStorage.getInstance().isLoggedIn()) {
            if (TermiusStorage.getInstance().isSyncInProgress()) {
                showSftpFragment();
                showSnippetsFragment();
            }
            else
                hideSftpAndSnippetsItems();
        } else {
            hideSftpAndSnippetsItems();
        }
    }

    private void hideSftpAndSnippetsItems() {
        // Removes each entry only when that fragment exists and is registered, but hides its menu
        // item in every case.
        if (sftpFragment != null &&
                navFragments.get(R.id.sftp_nav_item) != null) {
            navFragments.delete(R.id.sftp_nav_item);
        }
        navView.getMenu().findItem(R.id.sftp_nav_item).setVisible(false);

        if (snippetsNavFragment != null &&
                navFragments.get(R.id.snippets_nav_item) != null) {
            navFragments.delete(R.id.snippets_nav_item);
        }
        navView.getMenu().findItem(R.id.snippets_nav_item).setVisible(false);
    }

    private void openUserProfile() {
        // Opens the user profile screen through getCurrentTabTitle and ignores the returned title.
        getCurrentTabTitle();
    }

    @Override
    public String getTabTitle(int tabIndex) {
        // Example: with 8 registered entries, an index of 8 returns null. Index 0 picks the
        // smallest menu ID. Finding an entry also selects and shows that fragment before its title
        // is returned.
        if (fragmentNavigator != null && navFragments.size() > tabIndex) {
            int navMenuItemId = navFragments.keyAt(tabIndex);
            NavigationFragment fragment = navFragments.get(navMenuItemId);
            if (fragment == null) {
                return "";
            } else {
                fragmentNavigator.selectFragment((Fragment) fragment);
                int titleId = fragment.getTitleResId();
                return getString(titleId);
            }
        }
        return null;
    }

    public void showLogoutProgress() {
        if (progressDialog != null) {
            progressDialog.show(this);
        }
    }

    public void dismissLogoutProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private int findNavItemId(Fragment fragment) {
        // Linear scan by equals over the registry. Unregistered fragments get 0, and showFragment
        // then checks a menu item only if the menu has one with that ID.
        for (int i = 0; i < navFragments.size(); i++) {
            int key = navFragments.keyAt(i);
            if (fragment.equals(navFragments.get(key))) {
                return key;
            }
        }
        return 0;
    }

    private void setDrawerLocked(boolean doLock) {
        // Locking is applied 100 ms after the menu opens, through a Handler on the current thread,
        // while unlocking takes effect at once.
        if (doLock) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }, 100L);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    private void popSnippetsFragment() {
        if (selectedFragment != null && selectedFragment.equals(snippetsListFragment)) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
        }
    }

    private void setupFloatingMenu() {
        FloatingActionMenu fab = findViewById(R.id.floating_action_menu);
        fab.close(false);
        fab.setClosedOnTouchOutside(true);
        // Locks the drawer while the floating menu is open and unlocks it when the menu closes.
        fab.setOnMenuToggleListener(isOpen -> setDrawerLocked(isOpen));
    }

    private Fragment showSnippetsFragment() {
        // Created once, with a listener that loads the snippet or port-knocking model by local ID
        // and opens its editor on the back stack. Every call registers the fragment again and
        // shows its menu item.
        if (snippetsNavFragment == null) {
            snippetsNavFragment = new SnippetsFragment();
            SnippetsListener listener = new SnippetsListener() {

                @Override
                public void onSnippetSelected(long id) {
                    SnippetDBModel snippetModel = (SnippetDBModel) snippetDbAdapter.getItemByLocalId(id);
                    fragmentNavigator.showSnippetFragment(snippetModel);
                }

                @Override
                public void onPortKnockingSelected(long id) {
                    PortKnockingDBModel portKnockingDBModel = (PortKnockingDBModel) portKnockingDbAdapter.getItemByLocalId(id);
                    fragmentNavigator.showPortKnockingFragment(portKnockingDBModel);
                }
            };
            snippetsNavFragment.setListener(listener);
        }

        navFragments.put(R.id.snippets_nav_item, snippetsNavFragment);
        navView.getMenu().findItem(R.id.snippets_nav_item).setVisible(true);
        return snippetsNavFragment;
    }

    private Fragment showSftpFragment() {
        // Created once with an empty item list. The group actions and the registry entry are set
        // again on every call, and the menu item is made visible.
        if (sftpFragment == null) {
            sftpFragment = new SftpFragment();
            sftpFragment.setItems(new ArrayList<>());
        }
        sftpFragment.setGroupActions(groupsFragment);
        navFragments.put(R.id.sftp_nav_item, sftpFragment);
        navView.getMenu().findItem(R.id.sftp_nav_item).setVisible(true);
        return sftpFragment;
    }

    private void clearQuickConnectIntent() {
        // A quick-connect action is handled once per intent. The intent is cleared only after the
        // fragment was requested.
        if ("action_open_quick_connect".equals(getIntent().getAction())) {
            if (fragmentNavigator != null) {
                fragmentNavigator.showQuickConnectFragment(null);
                setIntent(new Intent());
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void updateBottomNavigationViewVisibility() {
        // Repeats the padding and create-account update on each resume, in addition to the
        // LiveData observer.
        updateBottomNavPadding(TermiusStorage.getInstance().isLoggedIn());
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(drawerLayout.getWindowToken(), 0);
    }

    private void refreshSyncPanel() {
        syncPanelViewHolder.updateNavHeaderState(this);
    }

    public void showIdentityFragment(long id, Identity identity) {
        fragmentNavigator.showIdentityFragment(id, identity);
    }

    public void openHostDetail(Host host)
    {
        fragmentNavigator.showConnectionFragment(host, true);
    }

    public void openTerminalSession(Connection connection) {
        // Starts the session first and then switches to the terminals list, which selectFragment
        // also saves as the last section.
        TerminalConnectionManager.startTerminalSession(SshNavigationDrawerActivity.this, connection);
        fragmentNavigator.selectFragment(terminalsFragment);
    }

    protected void notifyConnectionsRefresh()
    {
        Intent intent = new Intent("com.valmenex.gloria.SA_REFRESH_CONNECTIONS");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    protected void notifyKeysRefresh()
    {
        Intent intent = new Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void onRuleSelected(RuleDBModel model)
    {
        fragmentNavigator.showRuleFragment(model);
    }

    private String logoutDialogMessage() {
        return getResources().getString(R.string.progressdialog_logout);
    }

    private void setThemeNavItemTitle(int navItemId) {
        TextView navUpdatesCount = (TextView) (navView.getMenu().findItem(navItemId).getActionView());
        ThemeUtils.applyThemeTypeface(this, navUpdatesCount);
        navUpdatesCount.setText(ThemeUtils.getThemeName(TermiusStorage.getInstance().getThemeIndex()));
    }

    private boolean isViewIntent(Intent intent) {
        return Intent.ACTION_VIEW.equals(intent.getAction());
    }

    @Override
    public boolean isSidePanelOpen() {
        // Toggles the drawer. It returns true when the drawer was open and is now closed, and
        // false when it was closed and is now open.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
            return false;
        }
    }

    @Override
    public String getCurrentTabTitle() {
        // Starts the user profile activity as a side effect, then returns the user-info title.
        Intent intent = new Intent(this, UserProfileActivity.class);
        startActivity(intent);
        return getString(R.string.user_info_title);
    }

    private void onSyncPanelClicked(View v) {
        openUserProfile();
    }

    private void onLoginStateChanged(Boolean isLoggedIn) {
        updateNavItemsForLogin();
        // Refreshes promotion state only for an explicit logged-out value. Null and true skip it.
        if (isLoggedIn != null && !isLoggedIn) {
            refreshPromoState();
        }
    }

    private void restoreSyncState() {
        // A stale true flag, left from a sync that is no longer running, is reset in preferences.
        // For example, a stored true with no active sync seeds false.
        boolean wasInProgress = preferences.getBoolean("sync_in_progress", false);
        if (wasInProgress && !TermiusStorage.getInstance().isSyncInProgress()) {
            preferences.edit().putBoolean("sync_in_progress", false).apply();
            wasInProgress = false;
        }
        TermiusStorage.getInstance().getSyncInProgressLiveData().setValue(wasInProgress);
    }

    private void applyMenuItemFont(final MenuItem item) {
        // Loads the bold font from assets for each item and spans the whole title with it.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/circular_std_bold.ttf");
        final SpannableString styledString = new SpannableString(item.getTitle());
        final CustomTypefaceSpan styleTypefaceSpan = new CustomTypefaceSpan("", typeface);
        styledString.setSpan(styleTypefaceSpan, 0, styledString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(styledString);
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are dropped unless the activity is resumed. The connections action posts
            // a refresh event and reloads the hosts and rules, and the keys action posts an
            // identities refresh.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                String action = intent.getAction();
                if ("com.valmenex.gloria.SA_REFRESH_CONNECTIONS".equals(action)) {
                    EventBus.getInstance().post(new ConnectionsRefreshEvent());
                    listenerManager.groupListener.onFinished(null);
                    listenerManager.pfRulesListener.onRulesChanged();
                }
                if ("com.valmenex.gloria.SA_REFRESH_SSH_KEYS".equals(action)) {
                    EventBus.getInstance().post(new IdentitiesFragment.RefreshEvent());
                }
            }
        }
    }

    private class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {

        @Override
        public void onBackStackChanged() {
            updateDrawerLock();
            animateBackStack();

            Fragment event = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (event != null
                    && !event.getClass().toString().contains("CreateHostFragment")
                    && !event.getClass().toString().contains("EditHostFragment")) {
                hideKeyboard();
            }

            activeFragment = event;
            selectedFragment = activeFragment;
            notifyFragmentAttached(event);
            refreshSyncPanel();
        }

        private void animateBackStack() {
            ValueAnimator backStackAnimator;
            // An empty back stack animates the toggle from 1 to 0, showing the hamburger. A
            // non-empty one animates from 0 to 1, showing the back arrow. Both run over 500 ms
            // with deceleration.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                backStackAnimator = ValueAnimator.ofFloat(1, 0);
            } else {
                backStackAnimator = ValueAnimator.ofFloat(0, 1);
            }

            backStackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateDrawerSlide(animation);
                }
            });
            backStackAnimator.setInterpolator(new DecelerateInterpolator());
            backStackAnimator.setDuration(500L);
            backStackAnimator.start();
        }

        private void updateDrawerSlide(ValueAnimator animation) {
            float offset = (float) animation.getAnimatedValue();
            drawerToggle.onDrawerSlide(drawerLayout, offset);
        }

        private void updateDrawerLock() {
            // The start drawer can be swiped open only on a root screen. Any back-stack entry
            // locks it closed.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
            }
        }
    }

    class ListenerManager {

        private ConnectionCloser connectionListener;
        private HistoryPresenter.Listener hostListener;
        private KnownHostsPresenter.Listener identityListener;
        private BaseHostActions.Callback2 groupListener;
        private PfRulesPresenter.Listener pfRulesListener;
        private NetworkListener knownHostsListener;

        /**
         * Every listener is built here before the constructor returns, so none of the fields is
         * null when onCreate passes them on.
         */
        private ListenerManager() {
            initConnectionListener();
            initGroupListener();
            initPfRulesListener();
            initIdentityListener();
            initHostListener();
            initKnownHostsListener();
        }

        private void initGroupListener() {
            groupListener = new BaseHostActions.Callback2() {

                @Override
                public void onFinished(Long itemId) {
                    // A null group is passed through to the hosts fragment, and the known-hosts
                    // list is refreshed in the same step.
                    selectGroup(itemId);
                }
            };
        }

        private void initConnectionListener() {
            connectionListener = new ConnectionCloser() {

                @Override
                public void onOpenConnection(Connection connection) {
                    fragmentNavigator.openConnectionFragment(connection);
                }

                @Override
                public void onShowConnection(Connection connection) {
                    fragmentNavigator.showConnectionFragment(connection, true);
                }

                @Override
                public void onShowUsedHost(final UsedHost usedHost) {
                    // The receiver uses a Handler on the thread that created it, the main thread
                    // here, so the result is delivered where fragment transactions are allowed.
                    ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {

                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            // The details screen is left first, so that the editor's save or
                            // back returns to the History list.
                            getSupportFragmentManager().popBackStack();
                            fragmentNavigator.showConnectionFragment(usedHost, true);
                        }
                    };
                    fragmentNavigator.showUsedHostFragment(usedHost, resultReceiver);
                }
            };
        }

        private void initPfRulesListener() {
            pfRulesListener = new PfRulesPresenter.Listener() {

                @Override
                public void onRulesChanged() {
                    // Rule changes update both drawer badges as well as the rules list.
                    updateNavCounters();
                    pfRulesFragment.refreshList();
                }

                @Override
                public void onRulesError(String message) {
                    Toast.makeText(SshNavigationDrawerActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            };
        }

        private void initIdentityListener() {
            identityListener = new KnownHostsPresenter.Listener() {

                @Override
                public void onRefresh() {
                    knownHostsFragment.refreshList();
                }

                @Override
                public void onKnownHostSelected(KnownHost knownHost) {
                    // The details fragment is stored before showDetailFragment runs, because that
                    // method reads the field instead of taking a parameter.
                    hostDetailFragment = KnownHostDetailsFragment.newInstance(knownHost);
                    fragmentNavigator.showDetailFragment();
                }

                @Override
                public void onConnectionSelected(Connection connection) {
                    knownHostsFragment.refreshList();
                    fragmentNavigator.showConnectionFragment(connection, true);
                }
            };
        }

        private void initKnownHostsListener() {
            knownHostsListener = new NetworkListener() {

                @Override
                public void onNetworkLost() {
                    TermiusStorage.getInstance().getNetworkStatus().postValue("offline");
                }

                @Override
                public void onNetworkRestored() {
                    // A sync starts only when logged in and resumed. The pending flag is set in
                    // every case, and onCreate clears it at the next creation.
                    if (TermiusStorage.getInstance().isLoggedIn() &&
                            SshNavigationDrawerActivity.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        SAFactory.getInstance().getSyncServiceHelper().startProfileAndBulkSync();
                    }
                    TermiusStorage.getInstance().setProfileSyncPending(true);
                }
            };
        }

        private void initHostListener() {
            hostListener = new NavigationListenerHolder(this);
        }

        private void selectGroup(Long itemId) {
            hostsFragment.selectGroup(itemId);
            identityListener.onRefresh();
        }
    }

    /**
     * Performs every content-frame transaction. Callers must run on the main thread, and
     * selectFragment returns early once the activity is finishing or destroyed.
     */
    private class FragmentNavigator {

        private void openConnectionFragment(Connection connection) {
            // Only local and remote host types open an editor. Any other type is ignored without a
            // transaction.
            switch (connection.getHostType()) {
                case local:
                    LocalConnectionFragment localConnectionFragment = (LocalConnectionFragment) LocalConnectionFragment.newInstance(connection);
                    showFragment(localConnectionFragment, findNavItemId(localConnectionFragment), true);
                    break;
                case remote:
                    Fragment fragment = RemoteConnectionFragment.newInstance(connection);
                    showFragment(fragment, findNavItemId(fragment), true);
                    break;
                default:
                    break;
            }
        }

        private void showFragment(Fragment fragment, int navItemId, boolean addToBackStack) {
            Fragment previousFragment = activeFragment;
            activeFragment = fragment;
            selectedFragment = activeFragment;
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The previous fragment's own manager is used when there is one. A null manager is
            // reported, and nothing is committed.
            if (previousFragment != null) {
                fragmentManager = previousFragment.getFragmentManager();
            }
            if (fragmentManager == null) {
                ErrorLogger.report(new IllegalStateException("Fragment manager is null!"));
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MenuItem navItem = navView.getMenu().findItem(navItemId);
            if (navItem != null) {
                navItem.setChecked(true);
            }
            if (previousFragment != null) {
                String fragmentName = previousFragment.getClass().toString();
                // The fade animations are skipped only when leaving a fragment whose class name
                // contains SettingsBackgroundWrapper.
                if (!fragmentName.contains("SettingsBackgroundWrapper")) {
                    fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
                }
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
            }

            // Both branches replace the content. With the back-stack entry, back returns to the
            // previous fragment; without it, the new fragment becomes the root.
            if (addToBackStack) {
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.replace(R.id.content_frame, fragment);
            }
            fragmentTransaction.commit();
        }

        public void addBackStackListener() {
            getSupportFragmentManager().addOnBackStackChangedListener(new BackStackChangeListener());
        }

        private void selectFragment(Fragment fragment) {
            if (isFinishing() || isDestroyed()) {
                return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Pops one entry before switching, so a detail screen on top of a list is dropped when
            // another section is chosen.
            fragmentManager.popBackStack();
            // Sections are matched by title resource ID, and the fragment must implement
            // NavigationFragment. Example: choosing identities falls through terminals, hosts,
            // rules, history and SFTP, then checks the keychains item and saves Identities.
            // Settings, feedback and notifications match no branch, so the saved section stays
            // unchanged.
            int titleId = ((NavigationFragment) fragment).getTitleResId();
            if (titleId == terminalsFragment.getTitleResId()) {
                navView.setCheckedItem(R.id.terminals_nav_item);
                currentSection = DrawerSection.Terminals;
                setCurrentSection(currentSection);
            } else if (titleId == hostsFragment.getTitleResId()) {
                navView.setCheckedItem(R.id.hosts_nav_item);
                currentSection = DrawerSection.Hosts;
                setCurrentSection(currentSection);
                listenerManager.groupListener.onFinished(null);
            } else if (titleId == pfRulesFragment.getTitleResId()) {
                navView.setCheckedItem(R.id.pf_rules_nav_item);
                currentSection = DrawerSection.PFRules;
                setCurrentSection(currentSection);
                listenerManager.pfRulesListener.onRulesChanged();
            } else if (titleId == historyFragment.getTitleResId()) {
                navView.setCheckedItem(R.id.histories_nav_item);
                currentSection = DrawerSection.History;
                setCurrentSection(currentSection);
            } else if (sftpFragment != null && titleId == sftpFragment.getTitleResId()) {
                navView.setCheckedItem(R.id.sftp_nav_item);
                showSftpFragment();
                currentSection = DrawerSection.Sftp;
                setCurrentSection(currentSection);
            } else if (identitiesFragment != null && titleId == identitiesFragment.getTitleResId()) {
                navView.setCheckedItem(R.id.keychains_nav_item);
                currentSection = DrawerSection.Identities;
                setCurrentSection(currentSection);
            } else if (knownHostsFragment != null && titleId == knownHostsFragment.getTitleResId()) {
                navView.setCheckedItem(R.id.known_hosts_nav_item);
                currentSection = DrawerSection.KnownHosts;
                setCurrentSection(currentSection);
            }

            // Settings and notifications go on the back stack so back returns to the previous
            // section. Every other section replaces the root.
            if ((fragment instanceof SettingsFragment) || (fragment instanceof NotificationsFragment)) {
                showFragment(fragment, findNavItemId(fragment), true);
            } else {
                showFragment(fragment, findNavItemId(fragment), false);
            }
        }

        private void showDetailFragment() {
            KnownHostDetailsFragment detailsFragment = hostDetailFragment;
            showFragment(detailsFragment, findNavItemId(hostDetailFragment), true);
        }

        private void showConnectionFragment(Connection itemId, boolean backStackEnabled) {
            // Opens the local or remote terminal fragment for the connection's host type. Other
            // host types are ignored.
            switch (itemId.getHostType()) {
                case local:
                    Fragment localTerminalFragment = LocalTerminalFragment.newInstance(itemId);
                    showFragment(localTerminalFragment, findNavItemId(localTerminalFragment), backStackEnabled);
                    break;
                case remote:
                    Fragment fragment = RemoteTerminalFragment.newInstance(itemId);
                    showFragment(fragment, findNavItemId(fragment), backStackEnabled);
                    break;
                default:
                    break;
            }
        }

        private void showUsedHostFragment(UsedHost connection, ResultReceiver receiver) {
            Fragment fragment = HistoryDetailsFragment.Companion.newInstance(connection, receiver);
            showFragment(fragment, findNavItemId(fragment), true);
        }

        private void showGroupFragment(GroupDBModel group) {
            GroupDetailsFragment fragment = GroupDetailsFragment.newInstance(group.getIdInDatabase());
            showFragment(fragment, findNavItemId(fragment), true);
        }

        private void showIdentityFragment(long id, Identity identity) {
            IdentityDetailsFragment fragment = new IdentityDetailsFragment();
            if (identity != null) {
                fragment.setIdentity(id, identity);
            }
            showFragment(fragment, findNavItemId(fragment), true);
        }

        private void showQuickConnectFragment(View view) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Returns without a transaction when quick connect is already visible, so repeated
            // taps do not stack copies.
            if (fragmentManager.findFragmentById(R.id.content_frame) instanceof BaseQuickConnectFragment) {
                return;
            }
            Fragment fragment = new BaseQuickConnectFragment();
            ((BaseQuickConnectFragment) fragment).setListener(new BaseQuickConnectFragment.QuickConnectListener() {
                @Override
                public void onConnect(Connection connection) {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment quickConnectFragment = fm.findFragmentById(R.id.content_frame);
                    if (!(quickConnectFragment instanceof BaseQuickConnectFragment)) {
                        return;
                    }
                    try {
                        // popBackStack throws IllegalStateException after the state was saved, so
                        // the pop is deferred to onStart through quickConnectPending.
                        fm.popBackStack();
                    } catch (IllegalStateException e) {
                        quickConnectPending = true;
                    }
                }

                @Override
                public void onConnectionChanged(int connectionType, Connection connection) {
                }
            });

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (view != null) {
                // The optional view becomes a shared element named quick_connect_open for the
                // opening transition.
                fragmentTransaction.addSharedElement(view, "quick_connect_open");
            }
            fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        private void showPortKnockingFragment(PortKnockingDBModel snippet) {
            PortKnockingFragment fragment = PortKnockingFragment.newInstance(snippet);
            showFragment(fragment, findNavItemId(fragment), true);
        }

        private void showSnippetFragment(SnippetDBModel snippet) {
            SnippetFragment fragment = SnippetFragment.newInstance(snippet);
            showFragment(fragment, findNavItemId(fragment), true);
        }

        private void showRuleFragment(RuleDBModel model)
        {
            PfRuleFragment fragment = PfRuleFragment.newInstance(model);
            showFragment(fragment, findNavItemId(fragment), true);
        }

        public Fragment getInitialFragment() {
            try {
                // A missing preference falls back to Hosts, and an unknown stored name makes
                // valueOf throw, which also falls back to Hosts. The result is written back, so a
                // bad value is replaced.
                currentSection = DrawerSection.valueOf(preferences.getString("LastOpenedFragment", DrawerSection.Hosts.name()));
            } catch (IllegalArgumentException e) {
                currentSection = DrawerSection.Hosts;
            }

            setCurrentSection(currentSection);
            switch (currentSection) {
                case Terminals:
                    return terminalsFragment;
                case Hosts:
                    return hostsFragment;
                case PFRules:
                    return pfRulesFragment;
                case History:
                    return historyFragment;
                case Sftp:
                    // SFTP registers and shows its drawer item as it is returned.
                    return showSftpFragment();
                case Identities:
                    return identitiesFragment;
                case KnownHosts:
                    return knownHostsFragment;
            }
            return hostsFragment;
        }
    }

    /**
     * The constant names are stored as LastOpenedFragment values. Renaming one makes a saved value
     * fall back to Hosts.
     */
    private enum DrawerSection {
        Terminals, Hosts, PFRules, Sftp, History, Identities, KnownHosts
    }
}
