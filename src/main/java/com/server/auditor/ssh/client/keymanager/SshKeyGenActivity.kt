/*
 * Screen that collects a key title, passphrase, key type, key size and rounds count, then
 * generates an SSH key in the background. Type, size and rounds live in a retained view model.
 * Popup menu clicks write to it, and observers push the values back into the views. The generate
 * menu item first validates the title. If a key with that title already exists it asks for
 * confirmation, then launches a coroutine that shows a non-cancelable progress dialog and runs
 * KeyGenerator on a single background thread. On success the screen returns RESULT_OK, finishes
 * and broadcasts a key-refresh intent. Revealing the passphrase first requires confirming the app
 * lock when one is enabled.
 */
package com.server.auditor.ssh.client.keymanager

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valmenex.terminal.transport.ssh.keys.SshKeyType
import com.valmenex.terminal.transport.ssh.keys.SshKeyType.DSA
import com.valmenex.terminal.transport.ssh.keys.SshKeyType.ECDSA
import com.valmenex.terminal.transport.ssh.keys.SshKeyType.ED25519
import com.valmenex.terminal.transport.ssh.keys.SshKeyType.RSA
import com.valmenex.terminal.utils.logging.LogUtils
import com.google.android.material.textfield.TextInputLayout
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.SshBaseFragmentActivity
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.pincode.PinLockChecker
import com.server.auditor.ssh.client.pincode.PinScreenActivity
import com.server.auditor.ssh.client.utils.PopupMenuHelper
import com.server.auditor.ssh.client.utils.SimpleTextWatcher
import com.server.auditor.ssh.client.utils.ThemeUtils
import com.server.auditor.ssh.client.utils.ToolbarTinter
import com.server.auditor.ssh.client.utils.merge.ConfirmDialogs
import com.server.auditor.ssh.client.widget.UnsyncedAttentionDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

class SshKeyGenActivity : SshBaseFragmentActivity() {

    private lateinit var viewModel: SshKeyGenViewModel

    private lateinit var popupMenuHelper: PopupMenuHelper
    private lateinit var progressDialog: ProgressDialog

    /**
     * Holds the job of the latest generation; isGenerating reads it, and only startKeyGeneration
     * assigns it.
     */
    private var keyGenJob: Job? = null
    /**
     * With a SupervisorJob parent, a failing generation coroutine does not cancel the scope, so
     * later launches still run; Dispatchers.Main keeps UI work on the main thread.
     */
    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)
    // Key generation runs on its own single background thread.
    @Suppress("EXPERIMENTAL_API_USAGE")
    private val keyGenDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    /**
     * Retained across configuration changes, so the chosen type, size and rounds survive rotation
     * while the views are rebuilt.
     */
    class SshKeyGenViewModel : ViewModel() {

        // Starts as the ED25519/256 pair; keyTypeMenuItemClickListener always sets a type together
        // with its default size.
        val keyType = MutableLiveData(SshKeyType.ED25519)
        val keySize = MutableLiveData(ED25519_DEFAULT_KEY_SIZE)
        val rounds = MutableLiveData(DEFAULT_ROUNDS_COUNT)

        // Plain field rather than LiveData; startKeyGeneration fills it from the passphrase field
        // just before launching.
        var passphrase: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and display on non-secure screens; it is set before the
        // layout is attached.
        if (TermiusStorage.getInstance().isSecureWindowEnabled) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        setContentLayout(R.layout.ssh_key_gen_layout)

        // Must be assigned before setupListeners, whose watchers and observers read viewModel.
        viewModel = ViewModelProvider(this).get(SshKeyGenViewModel::class.java)

        setupToolbar()
        setupListeners()
        setupKeyTypeMenu()

        // Created here because onStart, which runs after onCreate, may show it when a generation
        // is still active.
        progressDialog = ProgressDialog(this)

        // Always unchecked on creation; the passphrase watcher then enables it only while a
        // passphrase is present.
        findViewById<CheckBox>(ViewIds.check_box_save_passphrase).isChecked = false

        // LiveData delivers its current value once the screen is started, so the initial ED25519
        // layout is applied without an explicit call.
        viewModel.keyType.observe(this, { value -> updateKeyType(value) })
        viewModel.keySize.observe(this, { value ->
            findViewById<TextView>(ViewIds.ssh_key_size_value).text = value.toString()
        })
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setTitle(R.string.key_generator)
            setDisplayHomeAsUpEnabled(true)
        }

        ToolbarTinter.tint(toolbar, ThemeUtils.resolveThemeColor(this, R.attr.toolbarElementColor))
    }

    private fun setupListeners() {
        findViewById<MaterialEditText>(ViewIds.generate_passphrase).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Example: ED25519 with passphrase "abc" shows the rounds field; RSA with "abc"
                // hides it; clearing the text disables the save checkbox.
                val isPassphraseNotEmpty = !TextUtils.isEmpty(s)
                findViewById<CheckBox>(ViewIds.check_box_save_passphrase).isEnabled = isPassphraseNotEmpty
                findViewById<TextInputLayout>(ViewIds.ed_keygen_rounds_layout).visibility =
                    if (isPassphraseNotEmpty && viewModel.keyType.value == SshKeyType.ED25519) View.VISIBLE else View.GONE
            }
        })

        val pinLockChecker = PinLockChecker()
        val keyValueStorage = TermiusStorage.getInstance().keyValueStorage
        // Read once when listeners are installed; a lock enabled later is not seen until the
        // activity is recreated.
        val isLockEnabled = pinLockChecker.isAnyLockEnabled(keyValueStorage)
        findViewById<ToggleButton>(ViewIds.pass_lock_button).setOnClickListener { view ->
            val button = view as ToggleButton

            if (button.isChecked) {
                if (isLockEnabled) {
                    // Revealing the passphrase requires confirming the app lock first.
                    val intent = Intent(this, PinScreenActivity::class.java).apply {
                        action = CONFIRM_PIN_CODE_ACTION
                    }
                    // Reverted so the passphrase stays masked; onActivityResult checks the button
                    // again only after a successful confirmation.
                    button.isChecked = false
                    startActivityForResult(intent, REQUEST_CHECK_LOCK_OPTION_REQUEST_CODE)
                } else {
                    // Theme value 0 picks the blue drawable, any other value the green one; the
                    // same split appears in the hide branch and in onActivityResult.
                    if (TermiusStorage.getInstance().getAppTheme() == 0) {
                        findViewById<ToggleButton>(ViewIds.pass_lock_button)
                            .setBackgroundResource(R.drawable.btn_pass_unlock_blue)
                    } else {
                        findViewById<ToggleButton>(ViewIds.pass_lock_button)
                            .setBackgroundResource(R.drawable.btn_pass_unlock_green)
                    }
                    // A null transformation shows the passphrase as plain text.
                    findViewById<MaterialEditText>(ViewIds.generate_passphrase).transformationMethod = null
                }
            } else {
                if (TermiusStorage.getInstance().getAppTheme() == 0) {
                    findViewById<ToggleButton>(ViewIds.pass_lock_button)
                        .setBackgroundResource(R.drawable.btn_pass_lock_blue)
                } else {
                    findViewById<ToggleButton>(ViewIds.pass_lock_button)
                        .setBackgroundResource(R.drawable.btn_pass_lock_green)
                }
                findViewById<MaterialEditText>(ViewIds.generate_passphrase).transformationMethod =
                    PasswordTransformationMethod()
            }
        }

        findViewById<MaterialEditText>(ViewIds.ed_keygen_rounds_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only non-empty digit strings are parsed; toIntOrNull returns null on overflow,
                // so "99999999999" leaves the stored rounds unchanged, as does an empty field.
                if (!s.isNullOrEmpty() && TextUtils.isDigitsOnly(s)) {
                    val rounds = s.toString().toIntOrNull()
                    // Skipping equal values stops the rounds observer from writing the same text
                    // back on every keystroke.
                    if (rounds != null && viewModel.rounds.value != rounds) {
                        viewModel.rounds.value = rounds
                    }
                }
            }
        })

        viewModel.rounds.observe(this, { value ->
            val roundsText = value.toString()
            with(findViewById<MaterialEditText>(ViewIds.ed_keygen_rounds_text)) {
                // Writing only when the text differs prevents an endless loop through
                // afterTextChanged. It also restores the field from the view model after
                // recreation.
                if (text.toString() != roundsText) setText(roundsText)
            }
        })
    }

    /**
     * Sets the alpha once for the current title, then recomputes it on every title change.
     */
    private fun setupTitleWatcher(saveMenuItem: MenuItem) {
        updateSaveIconAlpha(saveMenuItem)
        findViewById<MaterialEditText>(ViewIds.title_gen_key).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSaveIconAlpha(saveMenuItem)
            }
        })
    }

    private fun setupKeyTypeMenu() {
        popupMenuHelper = PopupMenuHelper(this)

        findViewById<RelativeLayout>(ViewIds.ssh_key_type_layout).setOnClickListener { showKeyTypeMenu() }
    }

    /**
     * False when no job was ever started or the last one has completed or been cancelled.
     */
    private fun isGenerating() = keyGenJob?.isActive == true
    private fun isProgressDialogShowing() = progressDialog.isShowing

    /**
     * Both the direct generate path and the overwrite confirmation go through this guard, so a
     * second tap while generating only shows a toast.
     */
    private fun generateKeyIfIdle() {
        if (isGenerating()) {
            Toast.makeText(this, getString(R.string.toast_alreay_generate), Toast.LENGTH_LONG).show()
        } else {
            startKeyGeneration()
        }
    }

    private fun startKeyGeneration() {
        with(viewModel) {
            // An empty field yields "", not null, so the generator always receives a non-null
            // passphrase here.
            passphrase = findViewById<MaterialEditText>(ViewIds.generate_passphrase).text.toString()
            val keyTitle = findViewById<MaterialEditText>(ViewIds.title_gen_key).text.toString();
            val isSavePassphrase = findViewById<CheckBox>(ViewIds.check_box_save_passphrase).isChecked
            val passphrase = passphrase
            // The RSA fallbacks apply only if a LiveData value is null; the shown code only stores
            // non-null values.
            val keySize = keySize.value ?: RSA_DEFAULT_KEY_SIZE
            val keyType = keyType.value ?: RSA
            val rounds = rounds.value ?: DEFAULT_ROUNDS_COUNT

            keyGenJob = launchKeyGeneration(
                keyTitle,
                passphrase,
                keySize,
                keyType,
                rounds,
                isSavePassphrase
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Restores the dialog that onStop dismissed if generation is still running.
        if (isGenerating()) {
            progressDialog.show()
        }
    }

    override fun onStop() {
        super.onStop()
        // After this dismissal isProgressDialogShowing is false, so a generation finishing while
        // the screen is stopped skips setResult and finish.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun launchKeyGeneration(
        title: String,
        passphrase: String?,
        keySize: Int,
        keyType: SshKeyType,
        rounds: Int,
        isNeedSavePassphrase: Boolean
    ): Job {
        return scope.launch {
            showProgressDialog()
            // Suspends on the single-thread dispatcher and resumes on Main, so the dialog, result
            // and finish calls run on the main thread.
            val isGenerationSuccess = withContext(keyGenDispatcher) {
                KeyGenerator(title, passphrase, keySize, keyType, rounds, isNeedSavePassphrase).generate()
            }
            if (isGenerationSuccess) {
                // The result is set and the screen finished only while the dialog is still up,
                // that is, while the screen is started. The refresh broadcast is sent only on that
                // path.
                if (isProgressDialogShowing()) {
                    progressDialog.cancel()
                    setResult(RESULT_OK)
                    finish()
                    LocalBroadcastManager.getInstance(this@SshKeyGenActivity)
                        .sendBroadcast(Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS"))
                }
            } else {
                if (isProgressDialogShowing()) {
                    progressDialog.cancel()
                    setResult(RESULT_CANCELED)
                    finish()
                }
                // The failure toast is shown whether or not the screen was finished above.
                Toast.makeText(this@SshKeyGenActivity,
                    R.string.key_generation_has_been_failed,
                    Toast.LENGTH_LONG)
                    .show()
            }
        }
    }

    private fun showProgressDialog() {
        progressDialog.apply {
            setTitle(resources.getString(R.string.title_progressdialog_key_gen))
            setMessage(resources.getString(R.string.progressdialog_key_gen))
            // Back presses and outside touches cannot close the dialog while generation runs.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * Confirming an overwrite still passes through the idle check instead of starting generation
     * directly.
     */
    private fun overwriteConfirmListener() = DialogInterface.OnClickListener { _, _ ->
        generateKeyIfIdle()
    }

    private fun showKeyTypeMenu() {
        val view: TextView = findViewById(ViewIds.ssh_key_type_label)
        popupMenuHelper.show(R.menu.key_type_popup_menu, view, ::keyTypeMenuItemClickListener)
    }

    /**
     * Setting keyType first runs updateKeyType synchronously, which still shows the old size. The
     * keySize assignment then updates the size text through its own observer.
     */
    private fun keyTypeMenuItemClickListener(item: MenuItem): Boolean {
        with(viewModel) {
            when (item.itemId) {
                R.id.rsa_key_type -> {
                    keyType.value = RSA
                    keySize.value = RSA_DEFAULT_KEY_SIZE
                }
                R.id.dsa_key_type -> {
                    keyType.value = DSA
                    keySize.value = DSA_DEFAULT_KEY_SIZE
                }
                R.id.ecdsa_key_type -> {
                    keyType.value = ECDSA
                    keySize.value = ECDSA_DEFAULT_KEY_SIZE
                }
                R.id.ed25519_key_type -> {
                    keyType.value = ED25519
                    keySize.value = ED25519_DEFAULT_KEY_SIZE
                }
            }
        }
        return true
    }

    /**
     * First resets to a visible size row and hidden rounds field, then each branch adjusts for the
     * chosen type.
     */
    private fun updateKeyType(type: SshKeyType) {
        val keySizeLayout: RelativeLayout = findViewById(ViewIds.ssh_key_size_layout)
        keySizeLayout.visibility = View.VISIBLE

        findViewById<TextInputLayout>(ViewIds.ed_keygen_rounds_layout).visibility = View.GONE
        findViewById<TextView>(ViewIds.ssh_key_type_value).text = type.toString()
        when (type) {
            // Replacing the click listener on each type change leaves only the matching size menu
            // reachable.
            RSA -> keySizeLayout.setOnClickListener { showRsaSizeMenu() }
            DSA -> keySizeLayout.setOnClickListener { showDsaSizeMenu() }
            ED25519 -> {
                // Ed25519 has a fixed size; rounds are only relevant with a passphrase.
                keySizeLayout.setOnClickListener(null)
                findViewById<RelativeLayout>(ViewIds.ssh_key_size_layout).visibility = View.GONE
                findViewById<TextInputLayout>(ViewIds.ed_keygen_rounds_layout).visibility =
                    if (TextUtils.isEmpty(findViewById<MaterialEditText>(ViewIds.generate_passphrase).text)) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }

            }
            ECDSA -> keySizeLayout.setOnClickListener { showEcdsaSizeMenu() }
            else -> LogUtils.ErrorLogger.logException(IllegalArgumentException("Key type has unexpected value"))
        }
        findViewById<TextView>(ViewIds.ssh_key_size_value).text = viewModel.keySize.value.toString()
    }

    private fun showRsaSizeMenu() {
        val view: TextView = findViewById(ViewIds.ssh_key_size_label)
        popupMenuHelper.show(R.menu.rsa_key_size_popup_menu, view, ::rsaSizeItemClickListener)
    }

    /**
     * Unmatched item ids leave the size unchanged; returning true marks the click as handled. The
     * DSA and ECDSA listeners below follow the same pattern.
     */
    private fun rsaSizeItemClickListener(item: MenuItem): Boolean {
        with(viewModel) {
            when (item.itemId) {
                R.id.rsa_key_size_1024 -> keySize.value = 1024
                R.id.rsa_key_size_2048 -> keySize.value = 2048
                R.id.rsa_key_size_4096 -> keySize.value = 4096
            }
        }
        return true
    }

    private fun showDsaSizeMenu() {
        val view: TextView = findViewById(ViewIds.ssh_key_size_label)
        popupMenuHelper.show(R.menu.dsa_key_size_popup_menu, view, ::dsaSizeItemClickListener)
    }

    private fun dsaSizeItemClickListener(item: MenuItem): Boolean {
        with(viewModel) {
            when (item.itemId) {
                R.id.dsa_key_size_1024 -> keySize.value = 1024
                R.id.dsa_key_size_2048 -> keySize.value = 2048
                R.id.dsa_key_size_4096 -> keySize.value = 4096
            }
        }
        return true
    }

    private fun showEcdsaSizeMenu() {
        val view: TextView = findViewById(ViewIds.ssh_key_size_label)
        popupMenuHelper.show(R.menu.ecdsa_key_size_popup_menu, view, ::ecdsaSizeItemClickListener)
    }

    private fun ecdsaSizeItemClickListener(item: MenuItem): Boolean {
        with(viewModel) {
            when (item.itemId) {
                R.id.ecdsa_key_size_256 -> keySize.value = 256
                R.id.ecdsa_key_size_384 -> keySize.value = 384
                R.id.ecdsa_key_size_521 -> keySize.value = 521
            }
        }
        return true
    }

    /**
     * Full alpha signals a usable title; half alpha an empty one. The values come from integer
     * resources.
     */
    private fun updateSaveIconAlpha(saveMenuItem: MenuItem) {
        if (!TextUtils.isEmpty(findViewById<MaterialEditText>(ViewIds.title_gen_key).text)) {
            saveMenuItem.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_100)
        } else {
            saveMenuItem.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_50)
        }
    }

    /**
     * Sets the required-field error on an empty title and clears any earlier error otherwise.
     */
    private fun validateTitle(): Boolean {
        if (findViewById<MaterialEditText>(ViewIds.title_gen_key).text.isNullOrEmpty()) {
            findViewById<TextInputLayout>(ViewIds.title_gen_key_layout).error = getString(R.string.required_field)
            return false
        } else {
            findViewById<TextInputLayout>(ViewIds.title_gen_key_layout).error = null
            return true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // A cancelled or failed PIN confirmation leaves the button unchecked and the passphrase
        // masked.
        if (requestCode == REQUEST_CHECK_LOCK_OPTION_REQUEST_CODE
            && resultCode == Activity.RESULT_OK) {
            findViewById<ToggleButton>(ViewIds.pass_lock_button).isChecked = true
            if (TermiusStorage.getInstance().getAppTheme() == 0) {
                findViewById<ToggleButton>(ViewIds.pass_lock_button)
                    .setBackgroundResource(R.drawable.btn_pass_unlock_blue)
            } else {
                findViewById<ToggleButton>(ViewIds.pass_lock_button)
                    .setBackgroundResource(R.drawable.btn_pass_unlock_green)
            }
            findViewById<MaterialEditText>(ViewIds.generate_passphrase).transformationMethod = null
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (TermiusStorage.getInstance().hasUnsyncedData()) {
            menuInflater.inflate(R.menu.unsynced_menu, menu)
        }
        menuInflater.inflate(R.menu.generate_key_menu, menu)
        // Takes the last item, which comes from generate_key_menu because it is inflated after the
        // optional unsynced menu.
        setupTitleWatcher(menu.getItem(menu.size() - 1))
        ThemeUtils.tintMenu(menu, false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.generate -> {
                if (validateTitle()) {
                    // An existing key with the same title triggers the overwrite confirmation
                    // before generation.
                    if (SAFactory.getInstance().sshKeyDBAdapter!!.isSshKeyExists(findViewById<MaterialEditText>(ViewIds.title_gen_key).text.toString())) {
                        ConfirmDialogs.showConfirmation(this, overwriteConfirmListener())
                    } else {
                        generateKeyIfIdle()
                    }
                }
            }
            R.id.unsynced_data -> {
                // Inserts the word "key" into the unsynced_title format string.
                val title = java.lang.String.format(getString(R.string.unsynced_title), "key")
                UnsyncedAttentionDialog(this, title, item).show()
                // After the dialog opens, the item switches to the attention icon at half alpha.
                item.setIcon(R.drawable.ic_unsynced_attention)
                item.icon?.alpha = resources.getInteger(R.integer.save_item_alpha_50)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    companion object {
        /**
         * Default sizes applied when a type is picked. The RSA value is also the fallback size in
         * startKeyGeneration.
         */
        private const val RSA_DEFAULT_KEY_SIZE = 4096
        private const val DSA_DEFAULT_KEY_SIZE = 4096
        private const val ECDSA_DEFAULT_KEY_SIZE = 521
        private const val ED25519_DEFAULT_KEY_SIZE = 256
        private const val DEFAULT_ROUNDS_COUNT = 100

        private const val CONFIRM_PIN_CODE_ACTION = "pin_screen_action_confirm_4"
        /**
         * Matched in onActivityResult to recognise the PIN confirmation result.
         */
        private const val REQUEST_CHECK_LOCK_OPTION_REQUEST_CODE = 100
    }
}
