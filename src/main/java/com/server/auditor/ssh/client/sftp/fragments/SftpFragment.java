/*
 * Builds the SFTP list rows. First come the hosts not marked deleted that have SSH settings, shown
 * by their header text, then one row per storage connection set from outside, shown as "name
 * (region)". The host list is rebuilt along with the rows, so host rows and hosts share the same
 * indexes; that is how a tapped position finds its host, and any position past the hosts is a
 * bucket row.
 */
package com.server.auditor.ssh.client.sftp.fragments;

import com.amazonaws.services.s3.model.Bucket;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseHostActions;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SFTP section: the hosts that have SSH settings, then the storage buckets given to it.
 */
public class SftpFragment extends SectionListFragment {
    /**
     * Set from outside and read on each load, kept as the list given and not copied.
     */
    private List<S3Connection> items = new ArrayList<>();
    /**
     * Parallel to the first rows of the latest load: hosts.get(i) is the host on row i.
     */
    private List<Host> hosts = new ArrayList<>();
    private BaseHostActions groupActions;

    /** A storage bucket reached with an access key pair in a region. */
    public static class S3Connection implements Serializable {
        private final String accessKey;
        private final String secretKey;
        private final Bucket bucket;
        private final String region;

        public S3Connection(String accessKey, String secretKey, Bucket bucket, String region) {
            this.accessKey = accessKey;
            this.secretKey = secretKey;
            this.bucket = bucket;
            this.region = region;
        }

        public Bucket getBucket() { return bucket; }
        public String getRegion() { return region; }
    }

    public void setGroupActions(BaseHostActions groupActions) {
        this.groupActions = groupActions;
    }

    public void setItems(List<S3Connection> items) {
        this.items = items;
    }

    @Override
    protected List<String> loadRows() {
        List<String> rows = new ArrayList<>();
        // A fresh list on each load keeps the indexes in step with the rows being returned.
        hosts = new ArrayList<>();
        for (HostDBModel model : SAFactory.getInstance().getHostDBAdapter().getItemListWhichNotDeleted()) {
            // Each stored model is looked up again as a Host by its database id. A host that is
            // missing or has no SSH settings gets no row, so the row indexes stay aligned.
            Host host = SAFactory.getInstance().getHostsRepository().getHost(model.getIdInDatabase());
            if (host != null && host.getSshProperties() != null) {
                hosts.add(host);
                rows.add(host.getHeaderText());
            }
        }
        for (S3Connection item : items) {
            // A bucket "logs" in region "us-east-1" shows as "logs (us-east-1)".
            rows.add(item.getBucket().getName() + " (" + item.getRegion() + ")");
        }
        return rows;
    }

    /** A host row goes to the group actions; bucket rows open nothing. */
    @Override
    protected void onRowClicked(int position) {
        // With two hosts and one bucket, positions 0 and 1 reach the group actions and position 2
        // does nothing. Without group actions set, taps are ignored.
        if (groupActions != null && position < hosts.size()) {
            groupActions.onItemSelected(hosts.get(position).getId());
        }
    }

    /** Back always leaves this section. */
    public boolean canGoBack() {
        return true;
    }

    /** Rows here are not deleted from the keyboard. */
    public void onDeleteKeyPressed() {
    }

    @Override
    public int getTitleResId() {
        return R.string.section_sftp_title;
    }
}
