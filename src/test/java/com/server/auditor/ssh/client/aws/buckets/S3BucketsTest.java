/*
 * Robolectric tests that drive the AWS key, bucket-list and EC2 import screens against a local
 * S3StandIn server. Before each test, the server is started over a freshly made self-signed TLS
 * context and given the AKIDTEST account with two buckets. A region file is then written that
 * sends the us-west-2 s3 and ec2 endpoints to that server, and the AWS SDK reloads its regions
 * from it. Each test clicks through the real views, and because network replies arrive off the
 * main thread, it waits on conditions with waitFor, which idles the main looper between polls.
 * After each test the server is stopped, and every test gets a new one.
 */
package com.server.auditor.ssh.client.aws.buckets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.selection.ProgressHelper;
import com.server.auditor.ssh.client.models.HostBucketWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import server.S3StandIn;

import android.app.Activity;
import android.content.Intent;

import com.amazonaws.regions.RegionUtils;
import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity;
import com.server.auditor.ssh.client.iaas.base.CloudServersActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class S3BucketsTest {
    private S3StandIn s3;

    @Before
    public void startStandIn() throws Exception {
        // Bound to the loopback address with port 0; the address it actually ends up on is read
        // back through getHostAndPort when the region file is built.
        s3 = S3StandIn.start("127.0.0.1", 0, selfSignedTls());
        s3.addAccount("AKIDTEST", List.of("backups", "logs"));
        // A temporary file removed when the JVM exits; its path is handed to the SDK through a
        // system property.
        File regions = File.createTempFile("regions", ".xml");
        regions.deleteOnExit();
        // Both endpoints point at the same server, so the bucket listing and the EC2 instance
        // import in the last test reach the account set up here.
        Files.write(regions.toPath(), ("<XmlFile><Regions><Region><Name>us-west-2</Name><Domain>amazonaws.com</Domain>"
                + "<Endpoint><ServiceName>s3</ServiceName><Http>true</Http><Https>false</Https>"
                + "<Hostname>" + s3.getHostAndPort() + "</Hostname></Endpoint>"
                + "<Endpoint><ServiceName>ec2</ServiceName><Http>true</Http><Https>false</Https>"
                + "<Hostname>" + s3.getHostAndPort() + "</Hostname></Endpoint></Region></Regions></XmlFile>")
                .getBytes(StandardCharsets.UTF_8));
        // The override property tells RegionUtils to read this file, and init reloads the region
        // data so each test's new port takes effect in the same JVM.
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
        RegionUtils.init();
    }

    /** A TLS context with a fresh self-signed certificate for 127.0.0.1, trusted by this JVM's HTTPS. */
    private static SSLContext selfSignedTls() throws Exception {
        File dir = Files.createTempDirectory("s3tls").toFile();
        File store = new File(dir, "s3.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "s3", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin")
                .inheritIO().start();
        // A nonzero keytool exit code fails the setup before any test body runs.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, "standin".toCharArray());
        }
        // The same keystore serves as the server's key material and as the only trust anchor, so
        // the client accepts exactly the certificate the server presents.
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // Changes the default for every HttpsURLConnection in this JVM, and each setup replaces it
        // with the current test's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return tls;
    }

    @After
    public void stopStandIn() {
        s3.stop();
    }

    /**
     * Polls at most 200 times with 50 ms sleeps, about ten seconds in all, idling the main looper
     * each time so callbacks posted from background work can run; the final assert fails the test
     * if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void keysOpenTheBucketListAndABucketIsPicked() throws Exception {
        // Both listener callbacks add to this list, so a size of 1 after one pick means exactly
        // one callback fired.
        List<HostBucketWrapper> picked = new ArrayList<>();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup so that AppCompat and Material views can inflate; this
        // test needs no action bar.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().visible().get();
        FrameLayout container = new FrameLayout(activity);
        // The fragments are placed through R.id.container, so the plain activity gets a container
        // with that id.
        container.setId(R.id.container);
        activity.setContentView(container);
        AwsBucketsFragment keys = AwsBucketsFragment.Companion.newInstance(new ProgressHelper.ProgressListener() {
            @Override
            public void onItemSelected(HostBucketWrapper bucket) {
                picked.add(bucket);
            }

            @Override
            public void onHostBucketReady(HostBucketWrapper bucket) {
                picked.add(bucket);
            }
        });
        // The commit runs asynchronously; idling the looper performs it before requireView is
        // called.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, keys).commit();
        ShadowLooper.idleMainLooper();
        MaterialEditText accessKey = keys.requireView().findViewById(R.id.editForAccessKey);
        ((MaterialEditText) keys.requireView().findViewById(R.id.editForSecretKey)).setText("secret");

        // An unknown access key comes first, and the test expects the field to show the
        // invalid-key error rather than the screen moving on.
        accessKey.setText("AKIDWRONG");
        keys.requireView().findViewById(R.id.view_buckets_button).performClick();
        waitFor(() -> accessKey.getError() != null);
        assertEquals(activity.getString(R.string.aws_s3_access_key_invalid), accessKey.getError().toString());

        accessKey.setText("AKIDTEST");
        keys.requireView().findViewById(R.id.view_buckets_button).performClick();
        // With the registered key the container's fragment is replaced by the bucket list.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof S3BucketsFragment);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView buckets = list.requireView().findViewById(R.id.recycler_view);
        // Also waits for two laid-out children, because getChildAt below reads laid-out rows
        // rather than adapter items.
        waitFor(() -> buckets.getAdapter() != null && buckets.getAdapter().getItemCount() == 2 && buckets.getChildCount() == 2);

        // Index 1 is expected to be "logs", the second bucket registered for the account.
        View logs = buckets.getChildAt(1);
        assertEquals("logs", ((TextView) logs.findViewById(R.id.bucket_name)).getText().toString());
        logs.findViewById(R.id.bucket_pick).performClick();
        assertEquals(1, picked.size());
        assertEquals("logs", picked.get(0).getConnection().getBucket().getName());
        // The picked bucket must carry a region as well as its name.
        assertNotNull(picked.get(0).getConnection().getRegion());
    }

    /** The keys screen with the account's keys, through to the bucket list showing its two buckets. */
    private static Fragment openBucketList(AppCompatActivity activity) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        // No listener is needed here, because callers of this helper never pick a bucket.
        AwsBucketsFragment keys = AwsBucketsFragment.Companion.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, keys).commit();
        ShadowLooper.idleMainLooper();
        ((MaterialEditText) keys.requireView().findViewById(R.id.editForAccessKey)).setText("AKIDTEST");
        ((MaterialEditText) keys.requireView().findViewById(R.id.editForSecretKey)).setText("secret");
        keys.requireView().findViewById(R.id.view_buckets_button).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof S3BucketsFragment);
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView buckets = list.requireView().findViewById(R.id.recycler_view);
        // Only the adapter count is awaited; the callers never touch individual rows.
        waitFor(() -> buckets.getAdapter() != null && buckets.getAdapter().getItemCount() == 2);
        return list;
    }

    @Test
    public void theBucketListsMenuForgetsTheKeys() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // A theme with an action bar, so the activity has an options menu for the fragment's
        // items.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        AppCompatActivity activity = controller.setup().visible().get();
        openBucketList(activity);
        // A fresh view model already sees AKIDTEST, so the entered key is stored outside any
        // single view model instance.
        assertEquals("AKIDTEST", new AwsImportViewModel().getAccessKey().getValue());

        // The menu is built by hand and filled through the options panel, which is how the
        // fragment's forget item gets added.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        MenuItem forget = menu.findItem(R.id.forget_aws_credentials);
        assertNotNull(forget);
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, forget));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Fragment keys = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(keys instanceof AwsBucketsFragment);
        // After forgetting, the key screen is back with an empty field and the stored access key
        // reads as an empty string.
        assertEquals("", ((MaterialEditText) keys.requireView().findViewById(R.id.editForAccessKey)).getText().toString());
        assertEquals("", new AwsImportViewModel().getAccessKey().getValue());
    }

    @Test
    public void keysRefusedWhileTheBucketListIsAwayShowTheNetworkErrorOnReturn() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().visible().get();
        Fragment list = openBucketList(activity);
        RecyclerView buckets = list.requireView().findViewById(R.id.recycler_view);

        // The account is removed while the activity is paused, and the toast record is reset, so
        // only a toast shown after the resume counts.
        controller.pause();
        s3.removeAccount("AKIDTEST");
        ShadowToast.reset();
        // The test expects the resume to ask for the buckets again with the now unknown key, show
        // the network-unreachable toast and empty the list.
        controller.resume();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.network_is_unreachable), ShadowToast.getTextOfLatestToast());
        assertEquals(0, buckets.getAdapter().getItemCount());
    }

    @Test
    public void awsImportFromTheProfileImportsTheAccountsInstancesAsHosts() throws Exception {
        // Two instances on the same account in different zones, which the import should turn into
        // two hosts.
        s3.addInstance("AKIDTEST", "web", "web.compute.example", "t2.micro", "us-west-2a");
        s3.addInstance("AKIDTEST", "db", "db.compute.example", "t3.small", "us-west-2b");
        // The stored API key and the welcome-shown flag are written before the drawer activity is
        // built.
        TermiusStorage.getInstance().setApiKey(new ApiKey("me@example.com", "key", "c2FsdA==", "c2FsdA=="));
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        SshNavigationDrawerActivity drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The drawer's account header opens the profile, whose AWS link opens the import.
        NavigationView navView = drawer.findViewById(R.id.nav_view);
        // Only a header that contains the premium learn-more view is clicked.
        for (int i = 0; i < navView.getHeaderCount(); i++) {
            if (navView.getHeaderView(i).findViewById(R.id.premium_header_learn_more) != null) {
                navView.getHeaderView(i).performClick();
            }
        }
        // Robolectric records the started intent without launching anything, so the profile
        // activity is built from that intent by hand.
        Intent profileIntent = shadowOf(drawer).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, profileIntent).setup().get();
        ShadowLooper.idleMainLooper();
        profile.findViewById(R.id.importAWSLinLay).performClick();
        // The profile starts the import for a result, with the action "action_aws".
        Intent importIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("action_aws", importIntent.getAction());

        CloudServersActivity aws = Robolectric.buildActivity(CloudServersActivity.class, importIntent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ((MaterialEditText) aws.findViewById(R.id.editForAccessKey)).setText("AKIDTEST");
        ((MaterialEditText) aws.findViewById(R.id.editForSecretKey)).setText("secret");
        aws.findViewById(R.id.import_button).performClick();
        // The import counts as finished once the content frame holds a fragment that implements
        // ImportedHostsTextProvider.
        waitFor(() -> aws.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ImportedHostsTextProvider);

        List<String> hosts = new ArrayList<>();
        // Each non-deleted host is listed with its title, its address and its group's title, in
        // the order the adapter returns them.
        for (HostDBModel host : SAFactory.getInstance().getHostDBAdapter().getItemListWhichNotDeleted()) {
            hosts.add(host.getTitle() + " " + host.getAddress() + " "
                    + SAFactory.getInstance().getGroupDBAdapter().getItemByLocalId(host.getGroupId()).getTitle());
        }
        // Both hosts are expected under a group titled with the aws string, in the order the
        // instances were added.
        assertEquals(List.of("web web.compute.example " + aws.getString(R.string.aws),
                "db db.compute.example " + aws.getString(R.string.aws)), hosts);
        // The activity finishes with RESULT_OK and the many-hosts message in its "message" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(aws).getResultCode());
        assertEquals(aws.getString(R.string.aws_imported_many_hosts), shadowOf(aws).getResultIntent().getStringExtra("message"));
    }
}
