/*
 * Collects an AWS access key, secret key, optional region and optional bucket name, and checks
 * them against S3 before moving on. The input fields and an activity-scoped AwsImportViewModel
 * stay in sync both ways. Text watchers push edits into its LiveData, and observers write LiveData
 * changes back into the fields only when the text differs. Pressing the view-buckets button runs
 * validateAndConnect, which probes S3 on a one-thread background dispatcher. It then switches to
 * the main thread to save credentials if remembering is on, and either opens S3BucketsFragment or
 * hands a ready bucket connection to the progress listener.
 */
package com.server.auditor.ssh.client.aws.buckets

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.Bucket
import com.google.android.material.button.MaterialButton
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds.editForAccessKey
import com.server.auditor.ssh.client.ViewIds.editForSecretKey
import com.server.auditor.ssh.client.ViewIds.import_action_container
import com.server.auditor.ssh.client.ViewIds.regionLayout
import com.server.auditor.ssh.client.ViewIds.regionTextView
import com.server.auditor.ssh.client.ViewIds.save_credentials_switch
import com.server.auditor.ssh.client.ViewIds.specific_bucket_name
import com.server.auditor.ssh.client.ViewIds.view_buckets_button
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.aws.buckets.AwsCredentialsUtils.showForgetDialog
import com.server.auditor.ssh.client.fragments.hostngroups.selection.ProgressHelper
import com.server.auditor.ssh.client.cloud.aws.RegionPickerDialog
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import com.server.auditor.ssh.client.ui.base.BaseFragment
import com.server.auditor.ssh.client.utils.SimpleTextWatcher
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.widget.validation.EditTextValidator
import com.server.auditor.ssh.client.widget.validation.StringFieldValidator

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.valmenex.terminal.utils.logging.ErrorLogger

/**
 * The view model is assigned in onCreate and read by every later callback, so it must be set
 * before the view is built. Coroutines started here live until onDestroy cancels their job.
 */
class AwsBucketsFragment : BaseFragment() {
    /**
     * One worker thread, so S3 probes run off the main thread and one at a time; repeated taps
     * queue behind each other rather than running in parallel.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    private val job = SupervisorJob()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later connect attempts
     * can still start.
     */
    private val scope = CoroutineScope(dispatcher + job)
    private lateinit var accessKeyValidationManager: EditTextValidator
    private lateinit var secretTokenValidationManager: EditTextValidator
    /**
     * Set only through newInstance. It is passed on to S3BucketsFragment, or called here once a
     * specific bucket has been verified.
     */
    private var listener: ProgressHelper.ProgressListener? = null
    private lateinit var awsCredentialsViewModel: AwsImportViewModel

    /**
     * Takes all four values from the view model rather than the fields. It requires both keys,
     * then probes S3 in the background, and only on success saves credentials and moves to the
     * next screen.
     */
    private fun validateAndConnect() {
        AnalyticsTracker.getInstance().logConnectStart()
        // A null LiveData value counts as empty, so an untouched field fails the required-field
        // check below.
        val accessKey = awsCredentialsViewModel.accessKey.value ?: ""
        val secretKey = awsCredentialsViewModel.secretKey.value ?: ""
        val bucketName = awsCredentialsViewModel.bucketName.value ?: ""
        val regionName = awsCredentialsViewModel.region.value ?: ""
        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey)) {
            requireView().findViewById<MaterialEditText>(editForAccessKey).error = null
            requireView().findViewById<MaterialEditText>(editForSecretKey).error = null
            val region: Region
            // An empty region name falls back to the SDK default. For example, "" uses
            // Regions.DEFAULT_REGION, while "eu-west-1" looks that region up by name.
            region = if (regionName.isNotEmpty()) {
                Region.getRegion(regionName) as Region
            } else {
                Region.getRegion(Regions.DEFAULT_REGION)
            }
            val credentials = BasicAWSCredentials(accessKey, secretKey)
            scope.launch {
                val client = AmazonS3Client(credentials, region)
                // With no bucket name, listing all buckets serves as the credential check. With a
                // name, listObjects on that one bucket is the probe instead.
                if (bucketName.isEmpty()) {
                    try {
                        client.listBuckets()
                        // Saving and the fragment transaction touch views and LiveData, so they
                        // must run on the main thread. Credentials are saved before the screen is
                        // replaced.
                        withContext(Dispatchers.Main) {
                            saveCredentials(accessKey, secretKey, bucketName, region.name)
                            openBucketsFragment()
                        }
                        // Runs back on the worker thread, after the main-thread block has
                        // finished.
                        AnalyticsTracker.getInstance().logConnectSuccess()
                    } catch (e: RuntimeException) {
                        AnalyticsTracker.getInstance().logConnectError(e.message)
                        withContext(Dispatchers.Main) {
                            ErrorLogger.report(e)
                            // requireView throws once the view is gone. Fields are only marked
                            // while the fragment is resumed; otherwise the failure is just logged
                            // and reported.
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                requireView().findViewById<MaterialEditText>(editForAccessKey).error = getString(R.string.aws_s3_access_key_invalid)
                                requireView().findViewById<MaterialEditText>(editForSecretKey).error = getString(R.string.aws_s3_secret_token_invalid)
                            }
                        }
                    }
                } else {
                    try {
                        // For a bucket name such as "logs", success builds an S3Connection from
                        // the same keys, that bucket and the resolved region name. No bucket list
                        // screen is shown.
                        client.listObjects(bucketName)
                        withContext(Dispatchers.Main) {
                            saveCredentials(accessKey, secretKey, bucketName, region.name)
                            AnalyticsTracker.getInstance().logConnectSuccess()
                            listener?.onHostBucketReady(HostBucketWrapper(SftpFragment.S3Connection(accessKey, secretKey, Bucket(bucketName), region.name)))
                        }
                    } catch (e: RuntimeException) {
                        AnalyticsTracker.getInstance().logConnectError(e.message)
                        withContext(Dispatchers.Main) {
                            ErrorLogger.report(e)
                            // The probe cannot tell which value was wrong, so all three fields are
                            // marked.
                            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                                requireView().findViewById<MaterialEditText>(editForAccessKey).error = getString(R.string.aws_s3_access_key_invalid)
                                requireView().findViewById<MaterialEditText>(editForSecretKey).error = getString(R.string.aws_s3_secret_token_invalid)
                                requireView().findViewById<MaterialEditText>(specific_bucket_name).error = getString(R.string.aws_s3_specific_bucket_name_invalid)
                            }
                        }
                    }
                }
            }
        } else {
            // Reached when either key is empty; the region is not required to attempt a
            // connection.
            showRequiredFieldErrors()
        }
    }

    /**
     * Adds the required-field rule to both key validators, which are created empty in
     * onViewCreated. The region toast appears only in this failure path, even though connecting
     * would fall back to the default region.
     */
    private fun showRequiredFieldErrors() {
        accessKeyValidationManager.addRule(R.string.required_field, AccessKeyValidator)
        secretTokenValidationManager.addRule(R.string.required_field, SecretKeyValidator)
        if (TextUtils.isEmpty(awsCredentialsViewModel.region.value)) {
            Toast.makeText(activity, R.string.incorrect_region, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The comparison breaks a loop. setText fires the text watcher, which writes the LiveData,
     * whose observer calls this method again with the same text and then stops here.
     */
    private fun updateAccessKey(accessKey: String?) {
        if (requireView().findViewById<MaterialEditText>(editForAccessKey).text.toString() != accessKey) {
            requireView().findViewById<MaterialEditText>(editForAccessKey).setText(accessKey)
            updateSaveSwitchVisibility()
        }
    }

    /**
     * A null or empty region shows the choose-region placeholder; any other value is shown as is,
     * written only when it differs.
     */
    private fun updateRegion(region: String?) {
        val chooseRegion = getString(R.string.choose_region)
        if (TextUtils.isEmpty(region)) {
            if (chooseRegion != requireView().findViewById<TextView>(regionTextView).text.toString()) {
                requireView().findViewById<TextView>(regionTextView).setText(R.string.choose_region)
            }
            return
        }
        if (!TextUtils.isEmpty(region)) {
            if (requireView().findViewById<TextView>(regionTextView).text.toString() != region) {
                requireView().findViewById<TextView>(regionTextView).text = region
            }
        }
    }

    private fun updateSecretKey(secretKey: String?) {
        if (requireView().findViewById<MaterialEditText>(editForSecretKey).text.toString() != secretKey) {
            requireView().findViewById<MaterialEditText>(editForSecretKey).setText(secretKey)
            updateSaveSwitchVisibility()
        }
    }

    /**
     * Unlike the key setters, this one leaves the save switch's visibility alone.
     */
    private fun updateBucketName(bucketName: String?) {
        if (requireView().findViewById<MaterialEditText>(specific_bucket_name).text.toString() != bucketName) {
            requireView().findViewById<MaterialEditText>(specific_bucket_name).setText(bucketName)
        }
    }

    /**
     * Opens the bucket list only when the fragment is at least STARTED and attached to an
     * activity. This avoids a transaction from a fragment that has gone to the background. The
     * same listener is forwarded to the new fragment.
     */
    private fun openBucketsFragment() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val activity = activity
            if (activity != null) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.replace(R.id.container, S3BucketsFragment.newInstance(listener))
                transaction.commit()
            }
        }
    }

    /**
     * Tapping the region row opens RegionPickerDialog.
     */
    private fun showHelp() {
        val dialog = RegionPickerDialog(activity)
        dialog.show()
    }

    /**
     * Must be called on the main thread. It writes nothing unless the remember switch is on.
     */
    private fun saveCredentials(accessKey: String, secretKey: String, bucketName: String, region: String) {
        if (awsCredentialsViewModel.isRememberCredentials) {
            awsCredentialsViewModel.saveAllSettings(accessKey, secretKey, bucketName, region)
        }
    }

    /**
     * Clears the container before inflating, so calling this again does not stack a second switch
     * and button. The switch starts from the view model's remember flag and writes changes
     * straight back to it.
     */
    private fun setupActionView() {
        val actionContainer = requireView().findViewById<FrameLayout>(import_action_container)
        val inflater = LayoutInflater.from(actionContainer.context)
        requireView().findViewById<FrameLayout>(import_action_container).removeAllViews()
        inflater.inflate(R.layout.aws_view_buckets_action_layout, requireView().findViewById(import_action_container), true)
        val saveCredentialsSwitch = requireView().findViewById<SwitchCompat>(save_credentials_switch)
        saveCredentialsSwitch.isChecked = awsCredentialsViewModel.isRememberCredentials
        saveCredentialsSwitch.setOnCheckedChangeListener { _, isChecked -> awsCredentialsViewModel.isRememberCredentials = isChecked }
        requireView().findViewById<MaterialButton>(view_buckets_button).setOnClickListener { validateAndConnect() }
    }

    /**
     * The switch is shown while either key is empty and hidden once both are filled. For example,
     * access key "A" with secret "" leaves it visible; "A" and "B" hide it.
     */
    private fun updateSaveSwitchVisibility() {
        val accessKey = awsCredentialsViewModel.accessKey.value
        val secretKey = awsCredentialsViewModel.secretKey.value
        val button = requireView().findViewById<SwitchCompat>(save_credentials_switch)
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey)) {
            button.visibility = View.VISIBLE
        } else {
            button.visibility = View.GONE
        }
    }

    /**
     * Runs after onViewCreated, so requireView and the view model are both available here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupActionView()
    }

    /**
     * The view model is taken from the activity, so other fragments of the same activity share its
     * values. The menu flag must be set before the menu is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            awsCredentialsViewModel = ViewModelProvider(it).get(AwsImportViewModel::class.java)
        }
        val instance = TermiusStorage.getInstance()
        val keyringStorage = instance.keyringStorage
        // The menu is only offered when one of the keyring entries AwsImportViewModel stores is present
        setHasOptionsMenu(keyringStorage.readBytes("6150B9DD15CA7CE6C1BE16FFDD83", ByteArray(0)).isNotEmpty()
                || keyringStorage.readBytes("617F64535997E3A43AE129A5C868", ByteArray(0)).isNotEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.aws_import_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return prepareView(inflater.inflate(R.layout.aws_import_layout, container, false))
    }

    /**
     * Cancels pending and running probes so their main-thread blocks do not touch a destroyed
     * fragment.
     */
    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    /**
     * After the user confirms, credentials are cleared, switch visibility is recomputed, and the
     * forget item is hidden.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.forget_aws_credentials) {
            showForgetDialog(activity, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                awsCredentialsViewModel.forgetCredentials()
                updateSaveSwitchVisibility()
                item.isVisible = false
            })
            return true
        }
        return false
    }

    /**
     * Initial text is set before the watchers are attached, so filling the fields from the view
     * model does not write the same values back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(regionLayout).setOnClickListener { showHelp() }
        val editText = requireView().findViewById<MaterialEditText>(editForAccessKey)
        editText.setText(awsCredentialsViewModel.accessKey.value)
        val editText2 = requireView().findViewById<MaterialEditText>(editForSecretKey)
        editText2.setText(awsCredentialsViewModel.secretKey.value)
        val bucketNameEditText = requireView().findViewById<MaterialEditText>(specific_bucket_name)
        bucketNameEditText.setText(awsCredentialsViewModel.bucketName.value)
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                requireView().findViewById<MaterialEditText>(editForAccessKey).error = null
                awsCredentialsViewModel.accessKey.value = s.toString()
            }
        })
        editText2.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                requireView().findViewById<MaterialEditText>(editForSecretKey).error = null
                awsCredentialsViewModel.secretKey.value = s.toString()
            }
        })
        bucketNameEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                requireView().findViewById<MaterialEditText>(specific_bucket_name).error = null
                awsCredentialsViewModel.bucketName.value = s.toString()
            }
        })
        // Created without rules; rules are added only after a failed attempt, in
        // showRequiredFieldErrors.
        accessKeyValidationManager = EditTextValidator(editText)
        secretTokenValidationManager = EditTextValidator(editText2)
        awsCredentialsViewModel.accessKey.observe(viewLifecycleOwner) { s ->
            if (s != null) updateAccessKey(s)
        }
        awsCredentialsViewModel.secretKey.observe(viewLifecycleOwner) { s -> if (s != null) updateSecretKey(s) }
        awsCredentialsViewModel.region.observe(viewLifecycleOwner) { s -> if (s != null) updateRegion(s) }
        // The region text is enabled only while the bucket name is empty, and disabled once a
        // bucket name is typed.
        awsCredentialsViewModel.bucketName.observe(viewLifecycleOwner) { s ->
            if (s != null) updateBucketName(s)
            val bucketNameTextView = requireView().findViewById<TextView>(regionTextView)
            bucketNameTextView.isEnabled = TextUtils.isEmpty(s)
        }
    }

    /**
     * Both validators accept any non-empty string, and reject null or "".
     */
    private object AccessKeyValidator : StringFieldValidator<String?> {
        override fun isValid(s: String?): Boolean {
            return !TextUtils.isEmpty(s)
        }
    }

    private object SecretKeyValidator : StringFieldValidator<String?> {
        override fun isValid(s: String?): Boolean {
            return !TextUtils.isEmpty(s)
        }
    }

    companion object {
        /**
         * The listener is kept only in this field and is not put in the fragment arguments.
         */
        fun newInstance(listener: ProgressHelper.ProgressListener?): AwsBucketsFragment {
            val fragment = AwsBucketsFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
