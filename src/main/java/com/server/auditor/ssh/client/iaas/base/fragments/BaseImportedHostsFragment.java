/*
 * Ends a cloud import: the caller sets hosts, group and tags before the fragment is created,
 * onCreate saves them and sets the activity result, and onCreateView lists them. Saving and the
 * result happen only when savedInstanceState is null, so a recreated fragment neither saves twice
 * nor sets the result again. A subclass supplies only the two message strings, which are chosen by
 * the host count.
 */
package com.server.auditor.ssh.client.iaas.base.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.iaas.base.ImportedHost;
import com.server.auditor.ssh.client.utils.groupmanager.TagHostDbSync;

import java.util.ArrayList;
import java.util.List;

/**
 * The end of a cloud import: the servers found are saved as hosts in the import's group, each with
 * its own tags and the chosen ones, and listed under a message saying how many were imported. The
 * message is the result handed back to the screen that started the import.
 */
public abstract class BaseImportedHostsFragment extends Fragment {
    /**
     * Starts empty, so a fragment shown without setHosts saves no host and lists no row.
     */
    private List<ImportedHost> hosts = new ArrayList<>();
    /**
     * Must be set before onCreate: saveHosts posts it first and reads its local id for every host.
     */
    private GroupDBModel group;
    private List<TagDBModel> tags = new ArrayList<>();

    public void setHosts(List<ImportedHost> hosts) {
        this.hosts = hosts;
    }

    public void setGroup(GroupDBModel group) {
        this.group = group;
    }

    public void setTags(List<TagDBModel> tags) {
        this.tags = tags;
    }

    public int getTitleResId() {
        return R.string.cloud_imported_hosts_title;
    }

    protected abstract int getManyHostsMessageRes();

    protected abstract int getOneHostMessageRes();

    private String getMessage() {
        // Exactly one host takes the singular text with no number; any other count, 0 included, is
        // filled into the plural text, so 3 hosts give that text with 3.
        return hosts.size() == 1 ? getString(getOneHostMessageRes()) : getString(getManyHostsMessageRes(), hosts.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Saved before the result is set, so the message counts the same list that was
            // written.
            saveHosts();
            requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("message", getMessage()));
        }
    }

    private void saveHosts() {
        SAFactory factory = SAFactory.getInstance();
        // Posted first, and each host then takes this group's local id as its group.
        factory.getGroupApiAdapter().postItem(group);
        for (ImportedHost host : hosts) {
            // The three trailing nulls leave those host fields unset.
            HostDBModel model = new HostDBModel(host.getAddress(), host.getName(), group.getIdInDatabase(), null, null, null);
            long hostId = factory.getHostApiAdapter().postItem(model);
            // A fresh copy per host, so one host's own tags never leak into the next host's list
            // or into the chosen tags.
            List<TagDBModel> hostTags = new ArrayList<>(tags);
            for (String title : host.getTags()) {
                // An existing tag with the same label is reused; otherwise an unsaved TagDBModel
                // is made from the title and passed on to saveHostTags.
                TagDBModel tag = factory.getTagDBAdapter().getDBItemByLabel(title);
                hostTags.add(tag != null ? tag : new TagDBModel(title));
            }
            // Links the collected tags to the id that postItem returned for the new host.
            TagHostDbSync.saveHostTags(hostId, hostTags);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.imported_hosts_fragment, container, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getMessage());
        List<String> rows = new ArrayList<>();
        for (ImportedHost host : hosts) {
            // Each row puts the name and the address on two lines of the single text of a list
            // item.
            rows.add(host.getName() + "\n" + host.getAddress());
        }
        ((ListView) view.findViewById(android.R.id.list)).setAdapter(
                new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        return view;
    }
}
