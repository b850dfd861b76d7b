/*
 * Runs a password change against the sync server while registered as a listener on the sync
 * manager, and routes each sync result by the action name in its bundle. start stores both
 * passwords and the current salts and keys. It then asks for a crypto-spec regeneration when new
 * crypto is on, or for a full history fetch whose 200 reply leads to one. After regeneration the
 * keys are rebuilt from the new password, and the request goes out either as a device-password
 * auth or as a change-password model carrying the local items re-encrypted. Replies end in the
 * result callback: 487 replies open a code dialog whose entry resends the request, and several
 * failure paths put the saved keys and salts back before finishing.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valmenex.terminal.utils.logging.ErrorLogger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.AdapterInterface;
import com.server.auditor.ssh.client.database.models.SyncableModel;
import com.server.auditor.ssh.client.encryption.interfaces.KeyStoredListener;
import com.server.auditor.ssh.client.encryption.EncryptedPrefs;
import com.server.auditor.ssh.client.encryption.EncryptionHelper;
import com.server.auditor.ssh.client.encryption.FieldEncryptor;
import com.server.auditor.ssh.client.encryption.RemoteCipher;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage;
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.UserInfoController;
import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.changepassword.ChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.UserLoginErrorModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest;
import com.server.auditor.ssh.client.utils.DurationFormatter;
import com.server.auditor.ssh.client.utils.merge.DialogBuilder;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

import javax.crypto.SecretKey;

/**
 * finish and finishWithResult unsubscribe, but the error branches that call resultCallback
 * directly leave the presenter subscribed, so the reply to a resent request still arrives here.
 */
public class ChangePasswordPresenter implements SyncCallbackResultReceiver {

    public interface ResultCallback {
        /**
         * resultCode is either an HTTP status such as 201, 429 or 487, a sync-layer code such as
         * -1 or 0, or -100 after the saved keys were written back; errorMessage is empty when
         * there is no text to show.
         */
        void onResult(int resultCode, String errorMessage);
    }

    /**
     * Encrypts the fields of each API model before it goes into the change-password request; the
     * new-crypto flag is read once, when the presenter is built.
     */
    private final FieldEncryptor encryptor = new FieldEncryptor(new RemoteCipher(new EncryptionHelper()),
            TermiusStorage.getInstance().isNewCryptoEnabled());
    /**
     * cryptoKey, hmacKey, salt and hmacSalt are captured in start and are what saveKeysAndFinish
     * writes back if the change fails or its code dialog is cancelled.
     */
    private SecretKey cryptoKey;
    private SecretKey hmacKey;
    private String salt;
    private String hmacSalt;
    private String oldPassword;
    private String newPassword;
    private UserInfoController dialog;
    private Context context;
    /**
     * Set whenever a reply leaves the change unfinished and cleared when a code is submitted; a
     * cancelled code dialog uses it to choose between restoring keys with -100 (still pending) and
     * finish(487) (code already sent).
     */
    private boolean retryPending;
    private ResultCallback resultCallback;

    /**
     * The context is used to show the code dialog and the alert dialogs, so it has to be one that
     * can host dialogs.
     */
    public ChangePasswordPresenter(Context context) {
        this.context = context;
        this.dialog = new UserInfoController(context);
    }

    public void start(String oldPassword, String newPassword, ResultCallback resultCallback) {
        // Subscribing comes before any request is sent, so the first sync result cannot arrive
        // before the listener is registered.
        subscribe();
        this.resultCallback = resultCallback;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;

        // Salts and keys are read before the requests below because regeneration later sets the
        // stored keys to null.
        TermiusStorage storage = TermiusStorage.getInstance();
        this.salt = storage.getEncryptionSalt();
        this.hmacSalt = storage.getHmacSalt();

        loadCurrentKeys();

        // Both branches meet in handleRegenerateCryptoSpecResponse: on the old-crypto path, the
        // history fetch's 200 reply triggers the regeneration.
        if (TermiusStorage.getInstance().isNewCryptoEnabled()) {
            SAFactory.getInstance().getSyncManager().regenerateCryptoSpec();
        } else {
            SAFactory.getInstance().getSyncManager().retrieveAllHistory();
        }

    }

    /**
     * Drops the listener and the callback without reporting any result; a later finish call then
     * reaches no callback.
     */
    void release() {
        unsubscribe();
        resultCallback = null;
    }

    void finish(int resultCode) {
        finishWithResult(resultCode, "");
    }

    /**
     * Unsubscribing happens before the callback, so a callback that calls start again
     * re-subscribes cleanly instead of being removed afterwards.
     */
    void finishWithResult(int resultCode, String errorMessage) {
        unsubscribe();
        if (resultCallback != null) {
            resultCallback.onResult(resultCode, errorMessage);
        }
    }

    private void loadCurrentKeys() {
        cryptoKey = TermiusStorage.getInstance().getCryptoKey();
        hmacKey = TermiusStorage.getInstance().getHmacKey();
    }

    private void subscribe() {
        SAFactory.getInstance().getSyncManager().addListener(this);
    }

    private void unsubscribe() {
        SAFactory.getInstance().getSyncManager().removeListener(this);
    }

    @Override
    public void onServiceCallback(int resultCode, Bundle resultData) {
        // A result with no action, or with an action not listed, is ignored; every result the sync
        // manager sends while subscribed comes through here.
        String action = resultData.getString("bundle_action");
        if (action != null) {
            switch (action) {
                case "action_change_password_v4.1":
                    handleChangePasswordV41Response(resultCode, resultData);
                    break;

                case "action_change_password":
                    handleChangePasswordResponse(resultCode, resultData);
                    break;

                case "action_retrieve_all_history":
                    handleRetrieveAllHistoryResponse(resultCode);
                    break;

                case "action_regenerate_crypto_specs":
                    handleRegenerateCryptoSpecResponse(resultCode);
                    break;

            }
        }
    }

    /**
     * Reply to the device-password request; only 201 counts as success, and every other code goes
     * to handleOtpError.
     */
    private void handleChangePasswordV41Response(int resultCode, Bundle resultData) {
        dialog.showProgress(false);
        if (resultCode == 201) {
            dialog.dismiss();

            // The API key from the reply is saved to the keyring as received, without the username
            // copy done for change-password replies.
            ApiKey apiKey = resultData.getParcelable("bundle_api_key");
            if (apiKey != null) {
                KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
                ApiKeyStorage.INSTANCE.saveApiKey(keyringStorage, apiKey);
            }

            // Sync is reset and turned back on, and the stored API key set to null, before the
            // profile request below is made.
            TermiusStorage.getInstance().resetSyncState();
            TermiusStorage.getInstance().setSyncEnabled(true);
            TermiusStorage.getInstance().setApiKey(null);

            SAFactory.getInstance().getSyncManager().getUserProfile();

            finish(resultCode);
        } else {
            handleOtpError(resultCode, resultData);
        }
    }

    /**
     * Reply to the change-password request: 201 and -1 are both treated as success, 429 reports
     * the wait time, and any other code is parsed as a login error.
     */
    private void handleChangePasswordResponse(int resultCode, Bundle resultData) {
        dialog.showProgress(false);

        if (resultCode == HttpURLConnection.HTTP_CREATED || resultCode == -1) {
            dialog.dismiss();

            ApiKey apiKey = resultData.getParcelable("bundle_api_key");
            if (apiKey != null) {
                KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
                // The username is read from the stored API key here, before setApiKey(null) below
                // clears it, so this order has to stay.
                apiKey.setUsername(TermiusStorage.getInstance().getApiKey().getUsername());
                ApiKeyStorage.INSTANCE.saveApiKey(keyringStorage, apiKey);
            }

            TermiusStorage.getInstance().resetSyncState();
            TermiusStorage.getInstance().setSyncEnabled(true);
            TermiusStorage.getInstance().setApiKey(null);

            SAFactory.getInstance().getSyncManager().getUserProfile();

            finish(resultCode);
        } else if (resultCode == 429) {
            // When throttled, the dialog is closed and the message with the wait time is sent
            // through finishWithResult; no keys are restored on this path.
            retryPending = true;
            if (dialog != null) {
                dialog.dismiss();
            }

            // Bundle.getInt returns 0 when throttling_seconds is missing, so the message then
            // shows a zero duration.
            int timeSeconds = resultData.getInt("throttling_seconds");
            String retryErrorMessage = TermiusApplication.getInstance().getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    DurationFormatter.format(timeSeconds)
            );
            finishWithResult(resultCode, retryErrorMessage);
        } else {
            String errorBody = resultData.getString("bundle_error_body");
            handleLoginError(resultCode, errorBody);
        }
    }

    /**
     * Runs when the server has a fresh crypto spec. On 200 with a stored API key, the keys are
     * rebuilt from the new password; any other code, or no API key, finishes with that code and
     * does not restore the saved keys.
     */
    private void handleRegenerateCryptoSpecResponse(int resultCode) {
        final ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
        if (resultCode == HttpURLConnection.HTTP_OK && apiKey != null) {
            final EncryptionHelper helper = new EncryptionHelper();
            TermiusStorage storage = TermiusStorage.getInstance();
            // Stored keys are cleared before regeneration; the values captured in start are what
            // saveKeysAndFinish writes back on failure.
            storage.setCryptoKey(null);
            storage.setHmacKey(null);
            // Runs after the regenerated keys are stored. The new-crypto flag is read again here
            // to choose between the device-password request and the full change-password model.
            final KeyStoredListener listener = () -> {
                if (TermiusStorage.getInstance().isNewCryptoEnabled()) {
                    SAFactory.getInstance().getSyncManager().authDevicePassword(
                            this.newPassword, this.oldPassword,
                            TermiusStorage.getInstance().getLabel(),
                            TermiusStorage.getInstance().getEncryptionSalt(),
                            TermiusStorage.getInstance().getHmacSalt(),
                            null
                    );
                } else {
                    String encryptedKey = TermiusStorage.getInstance().getEncryptedCryptoKey();
                    String encryptedHmacKey = TermiusStorage.getInstance().getEncryptedHmacKey();
                    // If either encrypted key is missing, no request is sent and no result is
                    // reported.
                    if (encryptedKey != null && encryptedHmacKey != null) {
                        try {
                            // The label is passed as the publicKey argument, and no code is sent
                            // on this first attempt.
                            ChangePasswordModel changePasswordModel =
                                    buildChangePasswordModel(null, TermiusStorage.getInstance().getLabel());
                            SAFactory.getInstance().getSyncManager().startChangePassword(changePasswordModel);

                        } catch (IllegalAccessException e) {
                            ErrorLogger.Companion.logException(e);
                            // A build failure only shows a generic error dialog; the flow is not
                            // finished and the presenter stays subscribed.
                            new android.app.AlertDialog.Builder(context)
                                    .setTitle(R.string.error_dialog_title)
                                    .setMessage(R.string.unexpected_error)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    }
                }
            };
            helper.reGenerateEncryption(
                    apiKey,
                    newPassword,
                    listener,
                    // The error comes on the helper's worker thread; the dialog and the result
                    // need the main thread.
                    message -> new Handler(Looper.getMainLooper()).post(() -> {
                        // A regeneration error restores the keys and salts captured in start and
                        // reports -100.
                        showError(message);
                        saveKeysAndFinish(-100);
                    })
            );
        } else {
            finish(resultCode);
        }
    }

    /**
     * Only reached on the old-crypto path from start: 200 moves on to regeneration, and anything
     * else finishes with that code without restoring keys.
     */
    private void handleRetrieveAllHistoryResponse(int resultCode) {
        if (resultCode == HttpURLConnection.HTTP_OK) {
            SAFactory.getInstance().getSyncManager().regenerateCryptoSpec();
        } else {
            finish(resultCode);
        }
    }

    private void showError(String title) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(R.string.error_dialog_title)
                .setMessage(title)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Builds the request from both passwords passed through EncryptedPrefs.getEncryptedPref, the
     * non-shared items of ten item types (converted and field-encrypted), the salts currently in
     * storage, the optional code and publicKey wrapped in an EncryptedPersonalKeySetRequest.
     */
    private ChangePasswordModel buildChangePasswordModel(String authyCode, String publicKey) throws IllegalAccessException {
        Collection<Object> serverModels = new ArrayList<>();

        String oldEncryptedPassword = EncryptedPrefs.getEncryptedPref(oldPassword);
        String newEncrypterPassword = EncryptedPrefs.getEncryptedPref(newPassword);
        EncryptedPersonalKeySetRequest encryptedPersonalKeySetRequest = new EncryptedPersonalKeySetRequest(publicKey);

        // If any adder throws IllegalAccessException, the build stops and no model is returned,
        // even if earlier item types were already collected.
        addSshKeys(serverModels);
        addIdentities(serverModels);
        addHosts(serverModels);
        addRules(serverModels);
        addGroups(serverModels);
        addTags(serverModels);
        addSnippets(serverModels);
        addPortKnockings(serverModels);
        addKnownHosts(serverModels);
        addProxies(serverModels);
        return new ChangePasswordModel(
                oldEncryptedPassword,
                newEncrypterPassword,
                serverModels,
                TermiusStorage.getInstance().getEncryptionSalt(),
                TermiusStorage.getInstance().getHmacSalt(),
                authyCode,
                encryptedPersonalKeySetRequest
        );
    }

    /**
     * Each adder pairs one converter with the matching adapter from the factory and shares
     * convertAndAdd for the loop.
     */
    private void addSshKeys(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
            new ChangePasswordConverters.SshKeyConverter(),
            SAFactory.getInstance().getSshKeyAdapter(),
            serverModels
        );
    }

    private void addIdentities(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
            new ChangePasswordConverters.IdentityConverter(),
            SAFactory.getInstance().getIdentityAdapter(),
            serverModels
        );
    }

    private void addHosts(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
            new ChangePasswordConverters.HostConverter(),
            SAFactory.getInstance().getHostAdapter(),
            serverModels
        );
    }

    private void addGroups(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
            new ChangePasswordConverters.GroupConverter(),
            SAFactory.getInstance().getGroupAdapter(),
            serverModels
        );
    }

    private void addRules(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
                new ChangePasswordConverters.RuleConverter(),
                SAFactory.getInstance().getRuleAdapter(),
                serverModels
        );
    }

    private void addTags(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
                new ChangePasswordConverters.TagConverter(),
                SAFactory.getInstance().getTagAdapter(),
                serverModels
        );
    }

    private void addSnippets(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
                new ChangePasswordConverters.SnippetConverter(),
                SAFactory.getInstance().getSnippetAdapter(),
                serverModels
        );
    }

    private void addProxies(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
                new ChangePasswordConverters.ProxyConverter(),
                SAFactory.getInstance().getProxyAdapter(),
                serverModels
        );
    }

    private void addKnownHosts(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
                new ChangePasswordConverters.KnownHostConverter(),
                SAFactory.getInstance().getKnownHostAdapter(),
                serverModels
        );
    }

    private void addPortKnockings(Collection<Object> serverModels) throws IllegalAccessException {
        convertAndAdd(
                new ChangePasswordConverters.PortKnockingConverter(),
                SAFactory.getInstance().getPortKnockingAdapter(), serverModels
        );
    }

    // Converts every non-shared item to its API model, encrypts its fields and adds it to serverModels.
    private <T extends DatabaseItem, ApiModel> void convertAndAdd(
            ChangePasswordConverters.ConverterToApi<T, ApiModel> converter,
            AdapterInterface<T> adapter,
            Collection<Object> serverModels) throws IllegalAccessException {
        // The list is fetched with a null argument, and shared items are left out of the request.
        for (T model : adapter.getItemList(null)) {
            if (isSharedModel(model)) continue;

            // When the converter returns null, that item is skipped without any error.
            ApiModel apiModel = converter.toApiModel(model);
            if (apiModel != null) {
                // Fields are encrypted in place on the API model, using its runtime class; an
                // IllegalAccessException propagates and aborts the whole build.
                encryptor.encryptFields(apiModel, apiModel.getClass());
                serverModels.add(apiModel);
            }
        }
    }

    /**
     * Only SyncableModel items can be marked shared; items of any other type are always included.
     */
    private boolean isSharedModel(Object model) {
        if (model instanceof SyncableModel) {
            return ((SyncableModel) model).isShared();
        }
        return false;
    }

    // Restores the keys and salts that were current before the password change started.
    private void saveKeysAndFinish(int resultCode) {
        // The keys are written back before finish, so storage already holds the old keys and salts
        // when the callback runs.
        TermiusStorage storage = TermiusStorage.getInstance();
        storage.setCryptoKey(cryptoKey);
        storage.setHmacKey(hmacKey);

        KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
        ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
        apiKey.setBase64Salt(salt);
        apiKey.setBase64HmacSalt(hmacSalt);

        ApiKeyStorage.INSTANCE.saveApiKey(keyringStorage, apiKey);

        finish(resultCode);
    }

    /**
     * Handles non-201 replies to the device-password request. Every code other than 487 goes
     * straight to the callback with retryPending set, and the presenter stays subscribed; 429
     * differs only in carrying a fixed "try later" message.
     */
    private void handleOtpError(int resultCode, Bundle resultData) {
        if (resultCode == 487) {
            // An empty message opens a fresh dialog that asks for a code; a non-empty one is shown
            // in the dialog already open, which stays up for another try.
            String message = resultData.getString("otp_token_error_message", "");
            if (message.isEmpty()) {
                resultCallback.onResult(resultCode, "");
                retryPending = true;

                if (dialog != null) {
                    dialog.dismiss();
                }
                // A new controller replaces the one created in the constructor, so its listener
                // and cancel handler apply only to this attempt.
                dialog = new UserInfoController(context);
                dialog.setListener(new UserInfoController.Listener() {
                    @Override
                    public void onAuthyCode(String code) {
                        final EncryptionHelper helper = new EncryptionHelper();
                        // Cleared before resending, so a cancel while the request is in flight
                        // finishes with 487 instead of restoring the keys.
                        retryPending = false;
                        // The code is resent along with the label and the salts read from storage
                        // at send time.
                        SAFactory.getInstance().getSyncManager().authDevicePassword(
                                newPassword,
                                oldPassword,
                                TermiusStorage.getInstance().getLabel(),
                                TermiusStorage.getInstance().getEncryptionSalt(),
                                TermiusStorage.getInstance().getHmacSalt(),
                                code
                        );
                        dialog.showProgress(true);
                    }
                });

                // Cancelling while a retry is pending restores the old keys with -100; after a
                // code was submitted, it finishes with 487.
                dialog.setOnCancelListener(dialog -> {
                    if (retryPending) {
                        saveKeysAndFinish(-100);
                    } else {
                        finish(487);
                    }
                });
            } else {
                dialog.showError(message);
            }
        } else if (resultCode == 429) {
            resultCallback.onResult(
                    resultCode,
                    TermiusApplication.getInstance().getString(
                            R.string.new_crypto_migration_security_token_throttled_later
                    )
            );
            retryPending = true;
        } else if (resultCode == -1) {
            resultCallback.onResult(resultCode, "");
            retryPending = true;
        } else if (resultCode == 0) {
            resultCallback.onResult(resultCode, "");
            retryPending = true;
        } else if (resultCode == 400) {
            resultCallback.onResult(resultCode, "");
            retryPending = true;
        } else {
            resultCallback.onResult(resultCode, "");
            retryPending = true;
        }
    }

    /**
     * Parses errorBody as UserLoginErrorModel. A 487 with a stored API key either opens a code
     * dialog or shows the model's error in the current dialog; otherwise isAuthBlocked shows an
     * error dialog, and anything else restores the keys and finishes with the reply code.
     */
    private void handleLoginError(int resultCode, String errorBody) {
        try {
            UserLoginErrorModel errorModel = new Gson().fromJson(errorBody, UserLoginErrorModel.class);
            ApiKey apiKey = TermiusStorage.getInstance().getApiKey();

            if (resultCode == 487 && apiKey != null) {
                // If neither isAuthiCodeRequired nor isAuthyCode is set, nothing is shown or
                // reported and the flow waits.
                if (errorModel.isAuthiCodeRequired()) {

                    resultCallback.onResult(resultCode, "");
                    retryPending = true;

                    dialog = new UserInfoController(context);
                    dialog.setListener(new UserInfoController.Listener() {
                        @Override
                        public void onAuthyCode(String code) {
                            final EncryptionHelper helper = new EncryptionHelper();

                            retryPending = false;
                            try {
                                // Submitting a code rebuilds the full change-password model with
                                // that code rather than reusing the earlier one.
                                ChangePasswordModel changePasswordModel =
                                        buildChangePasswordModel(code, TermiusStorage.getInstance().getLabel());
                                SAFactory.getInstance().getSyncManager().startChangePassword(changePasswordModel);
                                dialog.showProgress(true);
                            } catch (IllegalAccessException e) {
                                ErrorLogger.Companion.logException(e);
                            }
                        }
                    });

                    ChangePasswordPresenter presenter = this;
                    // Same cancel rule as for the device-password dialog: a pending retry restores
                    // keys with -100, otherwise finish(487).
                    dialog.setOnCancelListener(dialog -> {
                        if (presenter.retryPending) {
                            presenter.saveKeysAndFinish(-100);
                        } else {
                            finish(487);
                        }
                    });

                } else if (errorModel.isAuthyCode()) {
                    dialog.showError(errorModel.getAuthyError());
                }
            } else {
                if (errorModel.isAuthBlocked()) {
                    // No result is reported here; the presenter stays subscribed and the callback
                    // is not called.
                    showErrorDialog(null);
                } else {
                    saveKeysAndFinish(resultCode);
                }
            }
        } catch (JsonSyntaxException e) {
            ErrorLogger.Companion.logException(e);
            // A body that is not valid JSON is logged and handled like a plain failure: keys are
            // restored and the flow finishes with the reply code.
            saveKeysAndFinish(resultCode);
        }
    }

    private void showErrorDialog(Integer messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        DialogBuilder dialogBuilder = new DialogBuilder(builder);

        DialogInterface.OnClickListener cancelClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // cancel runs first so any cancel listener on this dialog fires before it
                        // is dismissed.
                        dialog.cancel();
                        dialog.dismiss();
                    }
                };

        dialogBuilder.createErrorDialog(messageId)
                .setPositiveButton(R.string.ok, cancelClickListener)
                .show();
    }
}
