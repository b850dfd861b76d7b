/*
 * Screen that collects an AWS access key, secret key and region, loads EC2 instances with them,
 * and hands the result to an imported-hosts screen. Key and region values live in the
 * activity-scoped AwsImportViewModel. Text watchers push edits into its LiveData, and observers
 * push LiveData changes back into the fields, with equality checks keeping the two from looping.
 * startImport validates the inputs, optionally saves the keys and restarts loader 1.
 * onLoadFinished then either flags the fields on a null result or converts the instances into
 * ImportedHost items and swaps in ImportedHostsTextProvider. initContentView and
 * setupImportActionView read viewModel, which onCreate sets.
 */
package com.server.auditor.ssh.client.aws.buckets;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.amazonaws.services.ec2.model.Instance;
import com.amazonaws.services.ec2.model.Tag;
import com.valmenex.terminal.utils.logging.ErrorLogger;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.cloud.aws.RegionPickerDialog;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.iaas.base.fragments.BaseImportFragment;
import com.server.auditor.ssh.client.utils.SimpleTextWatcher;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker;
import com.server.auditor.ssh.client.widget.validation.EditTextValidator;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AwsImportFragment
        extends BaseImportFragment<Instance>
        implements LoaderManager.LoaderCallbacks<List<Instance>> {

    /**
     * Both key fields are bound two-way to the view model's LiveData in initContentView.
     */
    private MaterialEditText accessKeyInput;
    private EditTextValidator accessKeyValidator;
    private EditTextValidator secretKeyValidator;
    private MaterialEditText secretKeyInput;
    private TextView regionText;
    private SwitchCompat saveCredentialsSwitch;
    /**
     * Fallback only until the view model's region observer first fires; onRegionChanged then sets
     * it from the view model value.
     */
    private String region = "us-east-1";
    private AwsImportViewModel viewModel;
    /**
     * Set at the first import attempt, even if validation then rejects it. onDetach reports a user
     * cancel only while this is still false.
     */
    private boolean importStarted = false;

    /**
     * Only records the choice. The credentials are written later, in startImport, when the flag is
     * on.
     */
    private void onSaveCredentialsChanged(CompoundButton v, boolean checked) {
        viewModel.setRememberCredentials(checked);
    }

    private void onImportClicked(View v) {
        startImport();
    }

    /**
     * The manage_credentials flag turns on the options menu in onCreate and decides, in
     * onPrepareOptionsMenu, whether the forget item shows.
     */
    public static AwsImportFragment newInstance(boolean hasSavedCredentials) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("manage_credentials", hasSavedCredentials);
        AwsImportFragment awsImportFragment = new AwsImportFragment();
        awsImportFragment.setArguments(bundle);
        return awsImportFragment;
    }

    /**
     * Marks each empty key field with the required-field error and shows a toast when no region is
     * set. It is reached only through startImport's early return.
     */
    private void validateFields() {
        accessKeyValidator.validate(R.string.required_field, s -> !TextUtils.isEmpty(s));
        secretKeyValidator.validate(R.string.required_field, s -> !TextUtils.isEmpty(s));
        if (TextUtils.isEmpty(this.region)) {
            Toast.makeText(getActivity(), R.string.incorrect_region, 1).show();
        }
    }

    /**
     * Packs the chosen group and tag labels and the tag count into arguments, then attaches the
     * converted hosts, group and tags. It replaces content_frame with the result screen on the
     * back stack, so Back returns here. A missing action bar throws NullPointerException, which is
     * reported and otherwise ignored, so the transaction still runs.
     */
    private void showImportedHosts(List<Instance> importedInstances) {
        Bundle bundle = new Bundle();
        bundle.putString("group_chosen_label", chosenGroupLabel);
        bundle.putString("tags_chosen_label", chosenTagsLabel);
        bundle.putInt("count_of_tags", importData.tags.size());

        ImportedHostsTextProvider fragment = new ImportedHostsTextProvider();
        fragment.setArguments(bundle);
        List<com.server.auditor.ssh.client.iaas.base.ImportedHost> hostItems = buildHostList(importedInstances);
        fragment.setHosts(hostItems);
        fragment.setGroup(importData.group);
        fragment.setTags(importData.tags);
        try {
            getActivity().getActionBar().setTitle(fragment.getTitleResId());
        } catch (NullPointerException e) {
            ErrorLogger.report(e);
        }
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Observer for the access-key LiveData. Writing the text only when it differs stops a loop:
     * setText fires the text watcher, which sets the same value back into LiveData, which would
     * call this again with an equal string.
     */
    private void onAccessKeyChanged(String string) {
        Timber.d("onChange access=%s", string);
        if (!accessKeyInput.getText().toString().equals(string)) {
            accessKeyInput.setText(string);
        }
    }

    /**
     * Same loop guard as onAccessKeyChanged, except that the secret value itself is kept out of
     * the log.
     */
    private void onSecretKeyChanged(String string) {
        Timber.d("onChange secret");
        if (!secretKeyInput.getText().toString().equals(string)) {
            secretKeyInput.setText(string);
        }
    }

    /**
     * The dialog writes the chosen region into the shared view model, and onRegionChanged picks it
     * up through the region observer.
     */
    private void showRegionPicker() {
        new RegionPickerDialog(getActivity()).show();
    }

    /**
     * The editable branch restores enabled state, input type 655360 and focusability. The locked
     * branch clears all three, so a stored key cannot be typed over.
     */
    private void setAccessKeyEditable(boolean editable) {
        if (editable) {
            accessKeyInput.setEnabled(true);
            accessKeyInput.setInputType(655360);
            accessKeyInput.setFocusable(true);
            accessKeyInput.postInvalidate();
        } else {
            accessKeyInput.setEnabled(false);
            accessKeyInput.setInputType(0);
            accessKeyInput.setFocusable(false);
        }
    }

    /**
     * Fills the activity's import_action_container with the save-credentials switch and the import
     * button. If the activity has no such container, it returns without wiring anything. Existing
     * children are removed first, so a repeated call does not stack a second copy.
     */
    private void setupImportActionView() {
        ViewGroup importActionView = (ViewGroup) getActivity()
                .findViewById(R.id.import_action_container);
        if (importActionView == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(importActionView.getContext());

        importActionView.removeAllViews();
        ViewGroup importActionLayout = (ViewGroup) inflater
                .inflate(R.layout.aws_import_action_layout, importActionView, true);
        saveCredentialsSwitch = (SwitchCompat) importActionLayout.findViewById(
                R.id.save_credentials_switch);
        // The switch starts from the view model's flag, which defaults to true.
        saveCredentialsSwitch.setChecked(viewModel.isRememberCredentials());
        saveCredentialsSwitch.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onSaveCredentialsChanged(buttonView, isChecked));
        importActionLayout.findViewById(R.id.import_button)
                .setOnClickListener(v -> onImportClicked(v));
    }

    /**
     * Mirror of setAccessKeyEditable for the secret field.
     */
    private void setSecretKeyEditable(boolean editable) {
        if (editable) {
            secretKeyInput.setEnabled(true);
            secretKeyInput.setInputType(655360);
            secretKeyInput.setFocusable(true);
            secretKeyInput.postInvalidate();
        } else {
            secretKeyInput.setEnabled(false);
            secretKeyInput.setInputType(0);
            secretKeyInput.setFocusable(false);
        }
    }

    /**
     * Shows the save switch only while either key is missing. With both keys present, for example
     * when loaded from storage, the switch is hidden. This runs once after the action view is
     * built, not on every edit.
     */
    private void updateSaveSwitchVisibility() {
        String access_key = viewModel.getAccessKey().getValue();
        String secret_key = viewModel.getSecretKey().getValue();

        if (TextUtils.isEmpty(access_key) || TextUtils.isEmpty(secret_key)) {
            saveCredentialsSwitch.setVisibility(View.VISIBLE);
        } else {
            saveCredentialsSwitch.setVisibility(View.GONE);
        }

    }

    private void onRegionClicked(View v) {
        showRegionPicker();
    }

    /**
     * An empty or null region shows the choose_region prompt instead; otherwise the label is
     * updated only when it differs. The field always takes the new value, so an empty region later
     * makes startImport stop at validation.
     */
    private void onRegionChanged(String s) {
        Timber.d("onChange region=%s", s);
        String choose_region = getString(R.string.choose_region);
        if (TextUtils.isEmpty(s)
                && (!choose_region.equals(this.regionText.getText().toString()))) {
            this.regionText.setText(R.string.choose_region);
        } else if (!this.regionText.getText().toString().equals(s)) {
            this.regionText.setText(s);
        }
        this.region = s;
    }

    /**
     * importStarted is set before validation, so even a rejected attempt counts as started for
     * onDetach. Null LiveData values become empty strings, so the single emptiness check covers
     * both cases.
     */
    protected void startImport() {
        importStarted = true;
        String access_key = viewModel.getAccessKey().getValue();
        if (access_key == null) {
            access_key = "";
        }
        String secret_key = viewModel.getSecretKey().getValue();
        if (secret_key == null) {
            secret_key = "";
        }

        // If either key or the region is missing, the empty fields are flagged and nothing is
        // saved or loaded.
        if (TextUtils.isEmpty(access_key) || TextUtils.isEmpty(secret_key)
                || TextUtils.isEmpty(this.region)) {
            validateFields();
            return;
        }
        // Credentials are persisted before the load, so they stay saved even if the load later
        // comes back with no instances.
        if (viewModel.isRememberCredentials()) {
            viewModel.saveCredentials(access_key, secret_key);
        }
        // Restarting loader 1 discards any earlier result for that id, and forceLoad starts the
        // fetch at once. The keys and region are passed under access_key, secret_key and regions.
        Bundle bundle = new Bundle();
        bundle.putString("access_key", access_key);
        bundle.putString("secret_key", secret_key);
        bundle.putString("regions", this.region);
        Loader<List<Instance>> loader = getLoaderManager().restartLoader(1, bundle, this);
        loader.forceLoad();
    }

    /**
     * The loader is destroyed first, so the next startImport begins fresh. A null list is treated
     * as a credentials failure: both fields get the same error and a failure is reported.
     * Otherwise the success report and the screen swap are posted to the handler, so they run
     * after this callback returns rather than inside it.
     */
    @Override
    public void onLoadFinished(Loader<List<Instance>> loader, final List<Instance> importedInstances) {
        getLoaderManager().destroyLoader(1);
        showProgress(false);
        if (importedInstances == null) {
            AnalyticsTracker.getInstance()
                    .reportImportFailed(AvoTracker.ImportFailReason.INCORRECT_CREDENTIALS);
            accessKeyInput.setError(getString(R.string.error_wrong_access_secret));
            secretKeyInput.setError(getString(R.string.error_wrong_access_secret));
        } else {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AnalyticsTracker.getInstance()
                            .reportImportSucceeded(importedInstances.size(), 0, 0);
                    AwsImportFragment.this.showImportedHosts(importedInstances);
                    handler.removeCallbacks(this);
                }
            });
        }
    }

    /**
     * Converts each EC2 instance into an ImportedHost. Non-empty instance type, availability zone,
     * platform and architecture become tags in that order. The address is the public DNS name when
     * present, else the private IP. The name is the value of the tag keyed Name; if that is
     * missing or empty, the first tag's value is used, and with no tags the name stays empty.
     * Example: tags [env=prod, Name=web] give the name web, while tags [env=prod] give prod.
     */
    protected List<com.server.auditor.ssh.client.iaas.base.ImportedHost> buildHostList(
            List<Instance> instances) {
        List<com.server.auditor.ssh.client.iaas.base.ImportedHost> hostItems =
                new ArrayList<>();
        for (Instance instance : instances) {
            List<String> tagList = new ArrayList<>();
            String instanceType = instance.getInstanceType();
            String availabilityZone = instance.getPlacement().getAvailabilityZone();
            String platform = instance.getPlatform();
            String architecture = instance.getArchitecture();
            if (!TextUtils.isEmpty(instanceType)) {
                tagList.add(instanceType);
            }
            if (!TextUtils.isEmpty(availabilityZone)) {
                tagList.add(availabilityZone);
            }
            if (!TextUtils.isEmpty(platform)) {
                tagList.add(platform);
            }
            if (!TextUtils.isEmpty(architecture)) {
                tagList.add(architecture);
            }
            String address = instance.getPrivateIpAddress();
            if (!TextUtils.isEmpty(instance.getPublicDnsName())) {
                address = instance.getPublicDnsName();
            }

            String name = "";

            for (Tag t : instance.getTags()) {
                if ("Name".equals(t.getKey())) {
                    name = t.getValue();
                    break;
                }
            }
            if (TextUtils.isEmpty(name) && !instance.getTags().isEmpty()) {
                name = instance.getTags().get(0).getValue();
            }
            com.server.auditor.ssh.client.iaas.base.ImportedHost item =
                    new com.server.auditor.ssh.client.iaas.base.ImportedHost(
                            name, address, tagList, availabilityZone);
            hostItems.add(item);
        }
        return hostItems;
    }

    /**
     * On loader reset both key fields are cleared, and their watchers then push empty strings into
     * the view model.
     */
    @Override
    public void onLoaderReset(Loader<List<Instance>> loader) {
        accessKeyInput.setText(null);
        secretKeyInput.setText(null);
    }

    /**
     * Progress shows as soon as a loader is created, and onLoadFinished hides it.
     */
    @Override
    public Loader<List<Instance>> onCreateLoader(int id, Bundle data) {
        showProgress(true);
        return new com.server.auditor.ssh.client.cloud.aws.loader.Ec2InstancesLoader(getActivity(), data);
    }

    /**
     * Inflates the form and seeds both fields from the view model before attaching the watchers,
     * so the initial text is not echoed back. It then observes the keys and region with the view's
     * lifecycle. A key field is editable only when its stored entry is empty, so saved credentials
     * appear locked until forgotten.
     */
    @Override
    protected void initContentView(
            LayoutInflater inflater, View parentView) {
        ViewGroup container = (ViewGroup) parentView.findViewById(R.id.container);
        inflater.inflate(R.layout.aws_import_layout, container, true);
        accessKeyInput = (MaterialEditText) container.findViewById(R.id.editForAccessKey);
        secretKeyInput = (MaterialEditText) container.findViewById(R.id.editForSecretKey);
        accessKeyValidator = new EditTextValidator(accessKeyInput);
        secretKeyValidator = new EditTextValidator(secretKeyInput);
        parentView.findViewById(R.id.regionLayout)
                .setOnClickListener(v -> onRegionClicked(v));
        this.regionText = (TextView) parentView.findViewById(R.id.regionTextView);

        accessKeyInput.setText(viewModel.getAccessKey().getValue());
        accessKeyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                accessKeyInput.setError(null);
                viewModel.getAccessKey().setValue(s.toString());
            }
        });
        secretKeyInput.setText(viewModel.getSecretKey().getValue());
        secretKeyInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                secretKeyInput.setError(null);
                viewModel.getSecretKey().setValue(s.toString());
            }
        });

        viewModel.getAccessKey().observe(getViewLifecycleOwner(), s -> onAccessKeyChanged(s));
        viewModel.getSecretKey().observe(getViewLifecycleOwner(), s -> onSecretKeyChanged(s));
        viewModel.getRegion().observe(getViewLifecycleOwner(), s -> onRegionChanged(s));

        KeyringStorage storage = TermiusStorage.getInstance().getKeyValueStorage();
        boolean access_key_editable =
                storage.readBytes("6150B9DD15CA7CE6C1BE16FFDD83", new byte[0]).length == 0;
        boolean secret_key_editable =
                storage.readBytes("617F64535997E3A43AE129A5C868", new byte[0]).length == 0;

        setAccessKeyEditable(access_key_editable);
        setSecretKeyEditable(secret_key_editable);
    }

    /**
     * Runs after the content view exists, so the switch can be built. Its visibility is computed
     * once, from the keys at that moment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupImportActionView();
        updateSaveSwitchVisibility();
    }

    /**
     * The view model is scoped to the activity, so RegionPickerDialog and other fragments of that
     * activity share the same keys and region. Imported hosts go into a group named by the aws
     * string. FLAG_SECURE is set when the secure-screen setting is on, and onDestroy clears it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(AwsImportViewModel.class);
        String importTag = TermiusApplication.getAppContext().getString(R.string.aws);
        importData.group = new GroupDBModel(importTag);
        setHasOptionsMenu(getArguments().getBoolean("manage_credentials", false));

        Activity activity = getActivity();
        if (activity != null) {
            TermiusStorage termiusStorage = TermiusStorage.getInstance();
            if (termiusStorage.isSecureScreenEnabled()) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                              WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.aws_import_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Clears FLAG_SECURE whether or not onCreate set it.
     */
    @Override
    public void onDestroy() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onDestroy();
    }

    /**
     * Leaving before any import attempt is reported as a user cancel.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (!importStarted) {
            AnalyticsTracker.getInstance()
                    .reportImportFailed(AvoTracker.ImportFailReason.USER_CANCELED);
        }
    }

    /**
     * Forget wipes storage and LiveData and then closes the whole activity. The base class's
     * result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.forget_aws_credentials) {
            viewModel.forgetCredentials();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return result;
    }

    /**
     * The forget item shows only when manage_credentials was passed in as true.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.forget_aws_credentials).setVisible(
                getArguments().containsKey("manage_credentials")
                        && getArguments().getBoolean("manage_credentials", false));
    }

    @Override
    public int getTitleResId() {
        return R.string.import_aws_hosts;
    }
}
