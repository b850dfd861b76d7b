/*
 * Runs the connection-prompt screen: the action of each incoming intent picks a prompt (connection
 * type, username, password, passphrase, keyboard-interactive, yes/no, failure logs, success or
 * progress), and each user choice is sent back through the caller's ResultReceiver as an integer
 * code, sometimes with a Bundle. getParams fills mConnectionDialogInfo, which every button
 * listener later reads to reach the receiver, the session id and the flags. The activity also
 * reads one-time codes from a hardware key over NFC or USB, unlocks the session when needed, and
 * passes the codes to the view manager through its own listener callbacks. onCreate must build the
 * view manager before getParams runs, because getParams calls it right away; onDestroy undoes the
 * event-bus and USB-detach registrations made in onCreate.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmenex.terminal.transport.ssh.HostAppModel;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.events.connection.ConnectionLogsEvent;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.nfc.KeyManager;
import com.server.auditor.ssh.client.nfc.NfcDisabledDialog;
import com.server.auditor.ssh.client.nfc.NfcEnabledDialog;
import com.server.auditor.ssh.client.nfc.NfcUnavailableDialog;
import com.server.auditor.ssh.client.nfc.YubiKeyCode;
import com.server.auditor.ssh.client.nfc.YubiKeyListener;
import com.server.auditor.ssh.client.nfc.YubiKeyNeoSession;
import com.server.auditor.ssh.client.utils.EventBus;
import com.server.auditor.ssh.client.yubikey.exceptions.AppletMissingException;
import com.server.auditor.ssh.client.yubikey.exceptions.AppletSelectException;
import com.server.auditor.ssh.client.yubikey.exceptions.PasswordRequiredException;
import com.server.auditor.ssh.client.yubikey.exceptions.UnsupportedAppletException;
import com.server.auditor.ssh.client.yubikey.kotlin.YubiKeyOathManager;
import com.server.auditor.ssh.client.yubikey.kotlin.YubiKeyOathSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nordpol.android.AndroidCard;
import nordpol.android.OnDiscoveredTagListener;
import nordpol.android.TagDispatcher;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

/**
 * Serves as its own key listener (mTotpListener is set to this) and as the tag dispatcher's
 * discovery callback, so NFC and USB reads both end up in useCodesFromYubiKey.
 */
public class KeyboardInteractiveRequestActivity extends AppCompatActivity implements YubiKeyListener, OnDiscoveredTagListener {
    /**
     * Intent extra keys read in getParams; a HOST_CHAIN_SESSION_ID of -1 or no value at all means
     * the prompt is not nested.
     */
    public final static String IS_SHOW_LOGS = "isShowLogs";
    public final static String IS_TERMINAL_SESSION = "isTerminalSession";
    public final static String HOST_CHAIN_SESSION_ID = "hostChainSessionId";

    /**
     * Intent actions that getParams matches against to choose which view to show.
     */
    public final static String ACTION_SHOW_CONNECTION_LOGS = "show_connection_logs";
    public final static String ACTION_PROMPT_USERNAME = "action_prompt_username";
    public final static String ACTION_PROMPT_PASSWORD = "action_prompt_password";
    public final static String ACTION_PROMPT_PASSPHRASE = "action_prompt_passphrase";
    public final static String ACTION_PROMPT_YES_NO = "action_prompt_yes_no";
    public final static String ACTION_PROMPT_CONNECTION_TYPE = "action_prompt_connection_type";
    public final static String ACTION_PROMPT_KEYBOARD_INTERACTIVE = "action_prompt_keyboard_interactive";
    public final static String ACTION_PROMPT_HOST_CHAIN = "action_prompt_host_chain";
    public final static String ACTION_SIMPLY_BRING_TO_FRONT = "action_simply_bring_to_front";
    public final static String ACTION_SUCCESS = "action_success";
    public final static String ACTION_FAILED = "action_failed";

    /**
     * Further extra keys that getParams unpacks into the ConnectionDialogInfo.
     */
    public final static String EXTRA_CONNECTION = "extra_host_id";
    public final static String EXTRA_MESSAGE = "message";
    public final static String EXTRA_RESULT_HANDLER = "handler";
    public final static String EXTRA_SESSION_ID = "extra_session_id";
    public final static String CHAINING_HOST = "chaining_host";

    /**
     * onFailed closes without showing logs when the failure message equals this text.
     */
    public static final String CANCELED_BY_USER_MESSAGE = "Canceled by user";

    /**
     * Request code checked in onActivityResult to reveal or keep masking the entered characters.
     */
    public final static int SHOW_PASS_REQUEST_CODE = 100;

    private long mStartTimestamp;
    /**
     * Rebuilt on every getParams call that has extras; every listener and closeDialog read it, so
     * it is shared state across prompts.
     */
    private ConnectionDialogInfo mConnectionDialogInfo;
    private KeyboardInteractiveRequestViewManager mViewManager;

    /**
     * Name of the private SharedPreferences file handed to KeyManager.
     */
    private final static String NEO_STORE = "NEO_STORE";
    private TagDispatcher mTagDispatcher;
    private boolean mIsNfcEnabled = false;
    private boolean mIsNfcAvailable = false;
    /**
     * Points at this activity, so session callbacks from tagDiscovered and useOath return to the
     * onYubiKeyNeo overloads here.
     */
    private YubiKeyListener mTotpListener;
    private KeyManager mKeyManager;
    private UsbManager mUsbManager;
    /**
     * Last attached USB device; cleared by the detach receiver so that tryGetCodesAgain scans for
     * a permitted device again.
     */
    private UsbDevice mConnectedUsbDevice;
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private BroadcastReceiver mUsbDetachReciever;

    /**
     * Static, so other code can see whether an instance is open; sDialogInfo is the fallback
     * getParams uses when the intent carries no connection.
     */
    public static boolean sIsOpened = false;
    public static ConnectionDialogInfo sDialogInfo = null;

    /**
     * Set to false after the first onResume, so the launching intent reaches the tag dispatcher
     * once only.
     */
    private boolean mReadOnResume = true;

    /**
     * Callback pair used by every prompt; the type parameter is what the positive button hands
     * back, for example a String password or Void for yes/no.
     */
    public interface ButtonClickListener<T> {
        void onNegativeClick();

        void onPositiveClick(T t);
    }

    /**
     * Any other result code leaves the masking state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SHOW_PASS_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    mViewManager.showRealLetters();
                } else if (resultCode == RESULT_CANCELED) {
                    mViewManager.stayPointsInsteadLetters();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the rest of creation runs.
        sIsOpened = true;
        super.onCreate(savedInstanceState);
        // Must come before getParams, which calls mViewManager at once.
        initViewManager();
        getParams(getIntent());

        // Registration allows onUpdateConnectionLogs to receive ConnectionLogsEvent; onDestroy
        // unregisters it.
        EventBus.getInstance().register(this);
        this.mStartTimestamp = System.currentTimeMillis();

        mTotpListener = this;
        SharedPreferences prefs = getSharedPreferences(NEO_STORE, Context.MODE_PRIVATE);
        mKeyManager = new KeyManager(prefs);
        mTagDispatcher = TagDispatcher.get(this, this, false, false, true, false, true);

        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        // On detach only the cached device is forgotten; the view is not changed.
        mUsbDetachReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                    if (mConnectedUsbDevice != null) {
                        mConnectedUsbDevice = null;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbDetachReciever, filter);
    }

    @Override
    protected void onDestroy() {
        // Reset before super.onDestroy, mirroring onCreate.
        sIsOpened = false;
        super.onDestroy();

        EventBus.getInstance().unregister(this);

        unregisterReceiver(mUsbDetachReciever);
    }

    /**
     * Routes an intent delivered to the running instance: NFC tech-discovered and USB-attached
     * intents read codes, ACTION_SIMPLY_BRING_TO_FRONT is ignored, and any other intent is parsed
     * as a new prompt.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Timber.d("--- KeyboardInterRequestActivity: onNewIntent %s", intent);
        super.onNewIntent(intent);

        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            // When isPAMYubikey() is true, the code comes from the first NDEF message: each byte
            // becomes one char, the text is split on '/', and the last segment is applied, so a
            // payload ending in ".../123456" gives "123456".
            if (mViewManager.isPAMYubikey()) {
                Parcelable[] parcelables = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
                if (parcelables == null) {
                    return;
                }
                NdefMessage msg = (NdefMessage) parcelables[0];
                byte[] bytes = msg.toByteArray();

                char[] chars = new char[bytes.length];
                for (int i = 0; i < bytes.length; i++) {
                    chars[i] = (char)bytes[i];
                }
                String filedata = String.copyValueOf(chars);
                String[] split  = filedata.split("/");
                String code = split[split.length-1];
                mViewManager.applyCodeFromYubiKey(code);
            } else {
                // Otherwise the tag dispatcher handles it, and tagDiscovered is called on
                // discovery.
                mTagDispatcher.interceptIntent(intent);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            // The device is cached even when permission is missing, so a later tryGetCodesAgain
            // can reuse it.
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            mConnectedUsbDevice = usbDevice;
            if (mConnectedUsbDevice != null) {
                if (mUsbManager.hasPermission(mConnectedUsbDevice)) {
                    // When isPAMYubikey() is true, USB codes are not read here; that mode takes
                    // its code from the NFC payload.
                    if (!mViewManager.isPAMYubikey()) {
                        useUsbDevice(mConnectedUsbDevice);
                    }
                } else {
                    // Without permission, the system is asked for it and no codes are read on this
                    // call.
                    PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    mUsbManager.requestPermission(mConnectedUsbDevice, mPermissionIntent);
                }
            }
        } else {
            if (ACTION_SIMPLY_BRING_TO_FRONT.equals(intent.getAction())) {
                //do nothing
            } else {
                // Anything else is treated as a new prompt request and replaces the current dialog
                // info.
                getParams(intent);
            }
        }
    }

    /**
     * Exclusive NFC is released while paused; FLAG_SECURE is set only in this state, and only when
     * screen security is enabled, so the content is hidden from screenshots and the recent-apps
     * preview while in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        mTagDispatcher.disableExclusiveNfc();
        if (TermiusStorage.getInstance().isScreenSecurityEnabled()) {
            getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so the secure flag lasts only for the paused period.
        getWindow().clearFlags(LayoutParams.FLAG_SECURE);

        // The launching intent is handed to the tag dispatcher only on the first resume.
        if (mReadOnResume) {
            mTagDispatcher.interceptIntent(getIntent());
            mReadOnResume = false;
        }

        // The default branch covers every state other than the two listed, and marks NFC as
        // available and enabled; showEnableNFCDialog reads these flags later.
        switch (mTagDispatcher.enableExclusiveNfc()) {
            default:
                mIsNfcEnabled = true;
                mIsNfcAvailable = true;
                break;
            case AVAILABLE_DISABLED:
                mIsNfcEnabled = false;
                mIsNfcAvailable = true;
                break;
            case NOT_AVAILABLE:
                Timber.d(getString(R.string.no_nfc));
                mIsNfcEnabled = false;
                mIsNfcAvailable = false;
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Zero resource ids turn off the enter transition, matching the exit in closeDialog.
        overridePendingTransition(0, 0);
    }

    /**
     * Runs for each ConnectionLogsEvent posted while the activity is registered, between onCreate
     * and onDestroy.
     */
    @Subscribe
    public void onUpdateConnectionLogs(ConnectionLogsEvent event) {
        mViewManager.updateConnectionLogs(event.logs);
    }

    /**
     * Hides the keyboard, finishes without animation, then reports to the caller: 9 when
     * resultCodeCanceled is true, 7 otherwise; for example, a Cancel on the progress screen sends
     * 9.
     */
    private void closeDialog(boolean resultCodeCanceled) {
        mViewManager.hideKeyboard(resultCodeCanceled, mConnectionDialogInfo.isTerminalSession);
        finish();
        overridePendingTransition(0, 0);

        if (resultCodeCanceled)
            mConnectionDialogInfo.resultReceiver.send(9, null);
        else
            mConnectionDialogInfo.resultReceiver.send(7, null);
    }

    /**
     * Parses a prompt intent into mConnectionDialogInfo, then shows a view or schedules one. A
     * null intent or null extras is only reported, and the earlier dialog info stays in place.
     */
    private void getParams(Intent intent) {
        Timber.d("--- getParams: " + intent);
        if (intent == null) {
            com.valmenex.terminal.utils.logging.ErrorLogger.report(new NullPointerException("Intent can't be null."));
            return;
        }

        // These actions carry no prompt data, so a fresh instance launched with them finishes at
        // once.
        if (ACTION_SIMPLY_BRING_TO_FRONT.equals(intent.getAction())
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
                || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            finish();
            return;
        }

        Bundle b = intent.getExtras();

        if (b == null) {
            com.valmenex.terminal.utils.logging.ErrorLogger.report(new NullPointerException("Bundle can't be null. Action = " + getIntent().getAction()));
            return;
        }

        final String action = intent.getAction();

        String message = b.getString(EXTRA_MESSAGE, "");
        boolean isTerminalSession = b.getBoolean(IS_TERMINAL_SESSION, false);
        boolean isShowLogs = b.getBoolean(IS_SHOW_LOGS, false);
        // Nested when the chain session id is present and not -1; a value of 5 gives true, and a
        // missing key gives -1, so false.
        boolean isNested = b.getInt(HOST_CHAIN_SESSION_ID, -1) != -1;
        Connection connection = b.getParcelable(EXTRA_CONNECTION);
        int sessionId = b.getInt(EXTRA_SESSION_ID, -1);
        ResultReceiver resultReceiver = b.getParcelable(EXTRA_RESULT_HANDLER);
        HostAppModel chainingHost = b.getParcelable(CHAINING_HOST);
        mConnectionDialogInfo = new ConnectionDialogInfo(connection, sessionId, chainingHost, action, message, isTerminalSession, isShowLogs, isNested, resultReceiver);

        // When no connection was sent, the static sDialogInfo replaces the info just built.
        if (connection == null) {
            com.valmenex.terminal.utils.logging.ErrorLogger.report(new NullPointerException("Bundle is corrupted; \n" +
                    "Bundle = " + b + "\n" +
                    " DialogInfo = " + mConnectionDialogInfo));

            mConnectionDialogInfo = sDialogInfo;
        }

        mViewManager.setDialogInfo(mConnectionDialogInfo);

        if (ACTION_SHOW_CONNECTION_LOGS.equals(mConnectionDialogInfo.action)) {
            showProgressLayout();
        } else if (ACTION_SUCCESS.equals(mConnectionDialogInfo.action) && !mConnectionDialogInfo.isNested) {
            mViewManager.showConnected();
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeDialog(false);
                }
            }, 1000);
        } else {
            // When the log panel is visible, the next prompt is held back for 2000 ms so the logs
            // stay readable; otherwise it is posted with no delay.
            int delayMillis = 0;
            if ( mViewManager.isConnectionLogsShown() ) {
                delayMillis = 2000;
            }
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity began finishing during the delay, the same intent is started
                    // again so the prompt appears in a new instance.
                    if (isFinishing()) {
                        startActivity(intent);
                        return;
                    }
                    // A nested success matches none of these branches, so the current view stays
                    // in place.
                    if (ACTION_PROMPT_CONNECTION_TYPE.equals(mConnectionDialogInfo.action)) {
                        Timber.d("--- Show ConnectionType");
                        showConnectionType();

                    } else if (ACTION_PROMPT_USERNAME.equals(mConnectionDialogInfo.action)) {
                        Timber.d("--- Show UsernameRequest");
                        showPromptUsername();

                    } else if (ACTION_PROMPT_PASSWORD.equals(mConnectionDialogInfo.action)) {
                        Timber.d("--- Show PasswordRequest");
                        showPromptPassword();

                    } else if (ACTION_PROMPT_PASSPHRASE.equals(mConnectionDialogInfo.action)) {
                        Timber.d("--- Show PassphraseRequest");
                        showPromptPassphrase();

                    } else if (ACTION_PROMPT_KEYBOARD_INTERACTIVE.equals(mConnectionDialogInfo.action)) {
                        Timber.d("--- Show KeyboardInteractiveRequest");
                        showKeyboardInteractive();

                    } else if (ACTION_PROMPT_YES_NO.equals(mConnectionDialogInfo.action)) {
                        Timber.d("--- Show FingerprintRequest");
                        showPromptYesNo();

                    } else if (ACTION_FAILED.equals(mConnectionDialogInfo.action)) {
                        Timber.d("--- Show Failed");
                        onFailed();

                    } else if (ACTION_SUCCESS.equals(mConnectionDialogInfo.action) && !mConnectionDialogInfo.isNested) {
                        closeDialog(false);
                    }
                }
            }, delayMillis);
        }
    }

    private void initViewManager() {
        mViewManager = new KeyboardInteractiveRequestViewManager(this,
                getLayoutInflater());
    }

    /**
     * Positive sends code 8 with the answer under "password", then code 1, then shows progress;
     * negative closes with code 9.
     */
    private void showKeyboardInteractive() {
        ButtonClickListener<String> keyboardInteractiveRequestListener = new ButtonClickListener<String>() {

            @Override
            public void onNegativeClick() {
                closeDialog(true);
            }

            @Override
            public void onPositiveClick(String password) {
                Bundle duplicatedBundle = new Bundle();
                duplicatedBundle.putString("password", password);

                mConnectionDialogInfo.resultReceiver.send(8, duplicatedBundle);
                mConnectionDialogInfo.resultReceiver.send(1, null);

                showProgressLayout();
            }

        };
        mViewManager.showKeyboardInteractive(keyboardInteractiveRequestListener);
    }

    /**
     * The chosen layout id decides the reply sent with code 10; the mosh case falls through into
     * ssh, so mosh sends connection_type "ssh" plus use_mosh true, and an id not listed keeps the
     * ssh default.
     */
    private void showConnectionType() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Called before the reply, so the dismiss listener set by the view manager is
                // removed first.
                mViewManager.dismissCancelListener();
                ConnectionType connectionType = ConnectionType.ssh;
                switch (v.getId()) {
                    case R.id.mosh_layout:
                        bundle.putBoolean("use_mosh", true);
                    case R.id.ssh_layout:
                        connectionType = ConnectionType.ssh;
                        break;
                    case R.id.telnet_layout:
                        connectionType = ConnectionType.telnet;
                        break;
                }
                bundle.putString("connection_type", connectionType.name());
                mConnectionDialogInfo.resultReceiver.send(10, bundle);
                showProgressLayout();
            }
        };
        mViewManager.showConnectionType(onClickListener);

    }

    /**
     * Negative asks for a retry with code 6 and the failed session id, then shows progress;
     * positive closes with code 7.
     */
    private void showErrorLogs() {
        ButtonClickListener msgDialogListener = new ButtonClickListener<Void>() {
            @Override
            public void onNegativeClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("failed_session_id", mConnectionDialogInfo.sessionId);
                mConnectionDialogInfo.resultReceiver.send(6, bundle);
                showProgressLayout();
            }

            @Override
            public void onPositiveClick(Void aVoid) {
                closeDialog(false);
            }
        };
        mViewManager.showErrorLogs(msgDialogListener);

    }

    /**
     * Any prompt moves to this waiting view after answering; Cancel closes with code 9, and
     * isShowLogs chooses the log view over the plain spinner.
     */
    private void showProgressLayout() {
        ButtonClickListener cancelButtonListener = new ButtonClickListener<Void>() {
            @Override
            public void onNegativeClick() {
                closeDialog(true);
            }

            @Override
            public void onPositiveClick(Void aVoid) {
                //nothing to do
            }
        };
        if (mConnectionDialogInfo.isShowLogs) {
            mViewManager.showConnectionLogs(cancelButtonListener);
        } else {
            mViewManager.showProgress(cancelButtonListener);
        }
    }

    /**
     * Positive sends code 4 with "passphrase" only; unlike password and keyboard-interactive, no
     * code 1 follows.
     */
    private void showPromptPassphrase() {
        ButtonClickListener passphraseRequestListener = new ButtonClickListener<String>() {
            @Override
            public void onNegativeClick() {
                closeDialog(true);
            }

            @Override
            public void onPositiveClick(String passphrase) {
                Bundle duplicatedBundle = new Bundle();
                duplicatedBundle.putString("passphrase", passphrase);

                mConnectionDialogInfo.resultReceiver.send(4, duplicatedBundle);

                showProgressLayout();
            }
        };
        mViewManager.showPromptPassphrase(passphraseRequestListener);
    }

    /**
     * Positive sends code 3 with "password", then code 1, before showing progress.
     */
    private void showPromptPassword() {
        ButtonClickListener passwordRequestListener = new ButtonClickListener<String>() {
            @Override
            public void onNegativeClick() {
                closeDialog(true);
            }

            @Override
            public void onPositiveClick(String password) {
                Bundle duplicatedBundle = new Bundle();
                duplicatedBundle.putString("password", password);

                mConnectionDialogInfo.resultReceiver.send(3, duplicatedBundle);
                mConnectionDialogInfo.resultReceiver.send(1, null);

                showProgressLayout();
            }
        };
        mViewManager.showPromptPassword(passwordRequestListener);
    }

    /**
     * Positive sends code 5 with the chosen Parcelable under "identity".
     */
    private void showPromptUsername() {
        ButtonClickListener usernameRequestListener = new ButtonClickListener<Parcelable>() {
            @Override
            public void onNegativeClick() {
                closeDialog(true);
            }

            @Override
            public void onPositiveClick(Parcelable parcelable) {
                Bundle duplicatedBundle = new Bundle();
                duplicatedBundle.putParcelable("identity", parcelable);

                mConnectionDialogInfo.resultReceiver.send(5, duplicatedBundle);

                showProgressLayout();
            }
        };
        mViewManager.showPromptUsername(usernameRequestListener);
    }

    /**
     * Negative sends code 2, then closeDialog(true) sends 9, so the caller gets two codes;
     * positive sends code 1 and shows progress.
     */
    private void showPromptYesNo() {
        ButtonClickListener fingerPrintRequestListener = new ButtonClickListener<Void>() {
            @Override
            public void onNegativeClick() {
                mConnectionDialogInfo.resultReceiver.send(2, null);
                closeDialog(true);
            }

            @Override
            public void onPositiveClick(Void aVoid) {
                mConnectionDialogInfo.resultReceiver.send(1, null);
                showProgressLayout();
            }
        };
        mViewManager.showPromptYesNo(fingerPrintRequestListener);
    }

    /**
     * Logs are shown only for a non-null, non-empty message other than CANCELED_BY_USER_MESSAGE;
     * otherwise the dialog closes with code 7, not the cancel code.
     */
    private void onFailed() {
        String msg = mConnectionDialogInfo.message;
        if (msg != null && !msg.isEmpty() && !msg.equals(CANCELED_BY_USER_MESSAGE)) {
            showErrorLogs();
        } else {
            closeDialog(false);
        }
    }

    /**
     * Integer division picks the step: at 1,000,015 s since the epoch the current step is 33,333,
     * but (1,000,015 + 10) / 30 = 33,334, so a read in the last 10 seconds of a step returns the
     * next step's codes.
     */
    @Override
    public void onYubiKeyNeo(YubiKeyNeoSession session) throws IOException {
        // Codes for the 30-second time step starting 10 seconds from now.
        List<Map<String, String>> list = session.getCodes((System.currentTimeMillis()/1000 + 10) / 30);
        useCodesFromYubiKey(list);
    }

    @Override
    public void onPasswordMissing(KeyManager keymanager, byte[] password, boolean was_validated) {
    }

    /**
     * Reached from useOath for USB sessions; uses the same time step as the NFC overload above.
     */
    @Override
    public void onYubiKeyNeo(YubiKeyOathSession oathSession) throws IOException {
        // Codes for the 30-second time step starting 10 seconds from now.
        List<Map<String, String>> list = oathSession.getCodes((System.currentTimeMillis()/1000 + 10) / 30);
        useCodesFromYubiKey(list);
    }

    /**
     * With no entries, only a log line is written; with one entry, its "code" is applied directly;
     * with more, every entry becomes a code and label pair, so three entries give a pick list of
     * three.
     */
    private void useCodesFromYubiKey(List<Map<String, String>> list) {
        int count = list.size();
        ArrayList<YubiKeyCode> yubiKeyCodeList = new ArrayList<>();

        if (count == 0) {
            Timber.d("YubiKey is not contains auth data");

        } else if (count == 1) {
            String code = list.get(0).get("code");
            mViewManager.applyCodeFromYubiKey(code);

        } else {
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                yubiKeyCodeList.add(
                        new YubiKeyCode(map.get("code"),
                                map.get("label")));
            }
            mViewManager.showYubiKeysRecyclerView(yubiKeyCodeList);
        }
    }

    /**
     * Any fragment tagged "dialog" is removed first, so only one is shown; the choice rests on the
     * flags from the last onResume.
     */
    public void showEnableNFCDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        DialogFragment newFragment;
        if (mIsNfcAvailable) {
            if (mIsNfcEnabled) {
                newFragment = new NfcEnabledDialog();
            } else {
                newFragment = new NfcDisabledDialog();
            }
        } else {
            newFragment = new NfcUnavailableDialog();
        }

        newFragment.show(ft, "dialog");
    }

    /**
     * The work is posted to the main looper so toasts and view updates run on the UI thread; a
     * locked session is unlocked first, each failure type shows its own toast, and the session is
     * closed in finally even after an error.
     */
    @Override
    public void tagDiscovered(final Tag tag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mTotpListener != null) {
                    YubiKeyNeoSession oathNfc = null;
                    try {
                        oathNfc = new YubiKeyNeoSession(mKeyManager, AndroidCard.get(tag));
                        if (oathNfc.isLocked()) {
                            oathNfc.unlock();
                        }
                        mTotpListener.onYubiKeyNeo(oathNfc);
                    } catch (PasswordRequiredException e) {
                        // A password the key needs is passed to onPasswordMissing along with
                        // whether it was validated.
                        mTotpListener.onPasswordMissing(mKeyManager, e.getPassword(), e.wasValidated());
                    } catch (IOException e) {
                        Toast.makeText(KeyboardInteractiveRequestActivity.this, R.string.tag_error, Toast.LENGTH_SHORT).show();
                        Log.e("yubioath", "IOException in handler", e);
                    } catch (AppletMissingException e) {
                        Toast.makeText(KeyboardInteractiveRequestActivity.this, R.string.applet_missing, Toast.LENGTH_SHORT).show();
                        Log.e("yubioath", "AppletMissingException in handler", e);
                    } catch (UnsupportedAppletException e) {
                        Toast.makeText(KeyboardInteractiveRequestActivity.this, R.string.unsupported_applet_version, Toast.LENGTH_SHORT).show();
                        Log.e("yubioath", "UnsupportedAppletException in handler", e);
                    } catch (AppletSelectException e) {
                        Toast.makeText(KeyboardInteractiveRequestActivity.this, R.string.tag_error, Toast.LENGTH_SHORT).show();
                        Log.e("yubioath", "AppletSelectException in handler", e);
                    } finally {
                        if (oathNfc != null) {
                            try {
                                oathNfc.close();
                            } catch (IOException e) {
                                Toast.makeText(KeyboardInteractiveRequestActivity.this, R.string.tag_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Retries a USB read: with no cached device, the first device in the system list that already
     * has permission is used and cached; with a cached device, that one is read again. When
     * isPAMYubikey() is true, nothing is read, though a found device is still cached.
     */
    public void tryGetCodesAgain() {
        if (mConnectedUsbDevice == null) {
            HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
            Collection<UsbDevice> temp = deviceList.values();

            ArrayList<UsbDevice> list = new ArrayList<>(temp);
            for (UsbDevice device : list) {
                if (mUsbManager.hasPermission(device)) {
                    if (!mViewManager.isPAMYubikey()) {
                        useUsbDevice(device);
                    }
                    mConnectedUsbDevice = device;
                    break;
                }
            }
        } else {
            if (!mViewManager.isPAMYubikey()) {
                useUsbDevice(mConnectedUsbDevice);
            }
        }
    }

    /**
     * Opens an OATH session over USB and hands it to useOath; any exception is printed and
     * swallowed, so the view gets no code and no error message.
     */
    private void useUsbDevice(UsbDevice usbDevice) {
        try {
            YubiKeyOathSession yubiKeyOathSession = new YubiKeyOathSession(mKeyManager, YubiKeyOathManager.Companion.openConnection(mUsbManager, usbDevice));
            useOath(yubiKeyOathSession);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks when needed, then calls mTotpListener, which is this activity, so the codes flow
     * into useCodesFromYubiKey; failures are only printed.
     */
    private void useOath(YubiKeyOathSession session) {
        try {
            if (session.isLocked()) {
                session.unlock();
            }
            mTotpListener.onYubiKeyNeo(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
