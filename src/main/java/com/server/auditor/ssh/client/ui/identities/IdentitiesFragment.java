/*
 * Keychain list built from two presenter queries. Identities fill the first rows and SSH keys
 * follow, so a tapped position is checked against the identity count first. Between onStart and
 * onStop the fragment is registered on the app EventBus and reloads on each RefreshEvent. The
 * floating menu gets four mini buttons: key generation, a file picker whose result reopens the
 * hosting activity, a key editor filled from the clipboard, and an empty identity. The presenter
 * and the dialog builder are set through setters before use.
 */
package com.server.auditor.ssh.client.ui.identities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.help.ClipboardHelper;
import com.server.auditor.ssh.client.keymanager.SshKeyGenActivity;
import com.server.auditor.ssh.client.keymanager.SshKeyManagerChangeActivity;
import com.server.auditor.ssh.client.keymanager.export.SshKeyExporter;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;
import com.server.auditor.ssh.client.ui.dialogs.ConfirmDialogBuilder;
import com.server.auditor.ssh.client.utils.EventBus;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The keychain section: the identities first, then the SSH keys. Its floating buttons generate,
 * import or paste a key and add an identity.
 */
public class IdentitiesFragment extends SectionListFragment {
    /**
     * Tags the file picker request, so onActivityResult handles only that result.
     */
    private static final int PICK_KEY_FILE_REQUEST_CODE = 1106;

    private IdentitiesFragmentPresenter presenter;
    private ConfirmDialogBuilder dialogBuilder;
    /**
     * Both lists are replaced together in loadRows and follow its row order: with n identities
     * they hold rows 0 to n-1, and keys start at row n.
     */
    private List<IdentityDBModel> identities = new ArrayList<>();
    private List<SshKeyDBModel> keys = new ArrayList<>();

    /** Posted when the stored identities or keys have changed. */
    public static class RefreshEvent {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while stopped are not delivered; the
        // onResume that follows onStart reloads the list anyway.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        EventBus.getInstance().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // refreshList does nothing if the view was already destroyed.
        refreshList();
    }

    public void setPresenter(IdentitiesFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    public void setDialogBuilder(ConfirmDialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    protected List<String> loadRows() {
        identities = presenter.getIdentities();
        List<String> rows = new ArrayList<>();
        for (IdentityDBModel identity : identities) {
            // Falls back to the user name when the title is null or empty.
            rows.add(identity.getTitle() != null && !identity.getTitle().isEmpty()
                    ? identity.getTitle() : identity.getUsername());
        }
        keys = presenter.getSshKeys();
        for (SshKeyDBModel key : keys) {
            rows.add(key.getLabel());
        }
        return rows;
    }

    /** Identity rows open the identity, key rows after them the key's screen. */
    @Override
    protected void onRowClicked(int position) {
        if (position < identities.size()) {
            IdentityDBModel identity = identities.get(position);
            // Passes both the database id and the converted Identity.
            presenter.onIdentitySelected(identity.getIdInDatabase(), identity.convertToIdentity());
        } else {
            // With 2 identities and 3 keys, position 3 maps to keys.get(1).
            SshKeyDBModel key = keys.get(position - identities.size());
            SshKeyExporter.startKeyExpActivity(requireContext(), key, key.getIdInDatabase());
        }
    }

    @Override
    protected void initFabViews() {
        // The base class sets up fabMenu; with no menu there is nothing to add buttons to.
        super.initFabViews();
        if (fabMenu == null) {
            return;
        }
        addFabButton(R.id.generate_key_floating_mini_button, R.string.fab_generate_key,
                v -> startActivity(new Intent(requireContext(), SshKeyGenActivity.class)));
        addFabButton(R.id.import_key_floating_mini_button, R.string.fab_import_key, v -> {
            // Accepts any MIME type, limited to items that can be opened as a stream.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_KEY_FILE_REQUEST_CODE);
        });
        addFabButton(R.id.paste_key_floating_mini_button, R.string.fab_paste_key, v -> pasteKey());
        addFabButton(R.id.new_identity_floating_mini_button, R.string.fab_new_identity,
                v -> presenter.onIdentitySelected(-1L, null));
    }

    /**
     * Every button shares the mini size and the add icon; only the id, the label and the action
     * differ.
     */
    private void addFabButton(int id, int labelResId, View.OnClickListener listener) {
        FloatingActionButton button = new FloatingActionButton(requireContext());
        button.setId(id);
        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setImageResource(R.drawable.fab_add);
        button.setLabelText(getString(labelResId));
        button.setOnClickListener(v -> {
            // Closes the menu without animation before the action runs, so it is already closed
            // when another screen opens.
            fabMenu.close(false);
            listener.onClick(v);
        });
        fabMenu.addMenuButton(button);
    }

    /** The clipboard's text is the private key of a new key, shown for editing before it is saved. */
    private void pasteKey() {
        ClipData clip = new ClipboardHelper().getClipboardManager(requireContext()).getPrimaryClip();
        // An empty clipboard, or a first item with no text, leaves text null, and the key then
        // starts with an empty private key.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        SshKeyDBModel key = new SshKeyDBModel("", "", text == null ? "" : text.toString(), "");
        Intent intent = new Intent(requireContext(), SshKeyManagerChangeActivity.class).setAction("new");
        // The cast selects the Parcelable overload of putExtra; the editor opens with the new
        // action and this unsaved key.
        intent.putExtra("ssh_key_extra", (Parcelable) key);
        startActivity(intent);
    }

    /** A picked key file is imported as a file opened with the app is. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results without a URI.
        if (requestCode == PICK_KEY_FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            // requireActivity throws if the fragment is detached when the result arrives.
            startActivity(new Intent(Intent.ACTION_VIEW, data.getData(), requireContext(), requireActivity().getClass()));
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.section_keychain_title;
    }
}
