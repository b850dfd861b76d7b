/*
 * Builds comma-separated tag text for a connection from a protocol label, the SSH and telnet
 * usernames, the OS type and the titles of tags linked to an id. The constructor loads every
 * non-deleted tag–host link once into a cached list, and getConnectionTagModels filters that list
 * on each call, so links stored after construction are not seen. describeConnection takes the tags
 * from the connection's host record, while getConnectionTagList uses the connection's own id and
 * also adds a both-protocols label and the OS type. formatConnectionTags joins
 * getConnectionTagList's result and can highlight search terms in it.
 */
package com.server.auditor.ssh.client.utils.groupmanager;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.icons.IconHolder;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.utils.HighlightUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ConnectionTagFormatter {

    /**
     * Snapshot of tag–host links taken in the constructor and shared by every later call on this
     * instance; it is never refreshed.
     */
    private final List<TagHostDBModel> tagHosts = new ArrayList<>();

    public ConnectionTagFormatter() {
        SAFactory
                .getInstance()
                .getHostDBAdapter();

        tagHosts.addAll(
                SAFactory
                        .getInstance()
                        .getTagHostDBAdapter()
                        .getItemListWhichNotDeleted());
    }

    private ArrayList<TagDBModel> getConnectionTagModels (Connection connection) {
        // A set, so a tag linked more than once to the same id is kept once, as far as TagDBModel
        // equality allows.
        HashSet<TagDBModel> tags = new HashSet<>();

        for(TagHostDBModel tagHostDBModel : tagHosts) {
            if (connection.getId() ==  tagHostDBModel.getHostId()) {
                // Each matching link costs one lookup by local id; links whose tag is not found
                // are skipped.
                TagDBModel tag = SAFactory.getInstance().getTagDBAdapter().getItemByLocalId(tagHostDBModel.getTagId());
                if(tag != null) {
                    tags.add(tag);
                }
            }
        }

        ArrayList<TagDBModel> tagList = new ArrayList<>(tags);
        // Sorting by TagDBModel's natural order and then reversing gives descending order.
        Collections.sort(tagList);
        Collections.reverse(tagList);

        return tagList;
    }

    public String describeConnection(Connection connection) {
        Context context = TermiusApplication.getAppContext();
        List<String> tags = new ArrayList<>();
        // Without an application context no protocol label is added, but usernames and tags still
        // are.
        if (context != null) {
            // Only local, telnet and ssh add a label here; any other type adds none.
            switch (connection.getType()) {
                case local:
                case telnet:
                    tags.add(connection.getType().toString());
                    break;
                case ssh:
                    // Mosh replaces the ssh label with the localized mosh string.
                    if (connection.getSafeSshProperties().isUseMosh()){
                        tags.add(context.getString(R.string.mosh_tag));
                    } else {
                        tags.add(connection.getType().toString());
                    }
                    break;
            }
        }
        // TextUtils.isEmpty skips both null and empty usernames.
        if (!TextUtils.isEmpty(connection.getSafeSshProperties().getUser())) {
            tags.add(connection.getSafeSshProperties().getUser());
        }
        if (connection.getTelnetProperties() != null) {
            if (connection.getTelnetProperties().getIdentity() != null &&
                    !TextUtils.isEmpty(connection.getTelnetProperties().getIdentity().getUsername())){
                tags.add(connection.getTelnetProperties().getIdentity().getUsername());
            }
        }
        // Tags are taken from the host record looked up by host id, not from the connection
        // itself; with no host id or no such host, none are added.
        if (connection.getHostId() != null) {
            Host host = SAFactory.getInstance().getHostsRepository().getHostById(connection.getHostId());
            if (host != null) {
                ArrayList<TagDBModel> tagList = getConnectionTagModels(host);
                for (TagDBModel tagDBModel : tagList) {
                   tags.add(tagDBModel.getTitle());
                }
            }
        }

        // Joins with ", " and no trailing separator, e.g. ["ssh", "root", "prod"] gives "ssh,
        // root, prod"; an empty list gives "".
        StringBuilder tagBuilder = new StringBuilder();
        int hostTagListSize = tags.size();
        for (int i = 0; i < hostTagListSize ; i++) {
            tagBuilder.append(tags.get(i));
            if (i < hostTagListSize - 1) {
                tagBuilder.append(", ");
            }
        }

        return  tagBuilder.toString();
    }

    public List<String> getConnectionTagList(Connection connection) {
        List<String> tags = new ArrayList<>();
        Context context = TermiusApplication.getAppContext();
        if (context != null) {
            switch (connection.getType()) {
                case local:
                case telnet:
                    tags.add(connection.getType().toString());
                    break;
                case ssh:
                    if (connection.getSafeSshProperties().isUseMosh()){
                        tags.add(context.getString(R.string.mosh_tag));
                    } else {
                        tags.add(connection.getType().toString());
                    }
                    break;
                // A connection of both kinds gets two labels: ssh (or mosh) followed by telnet.
                case both_ssh_telnet:
                    if (connection.getSafeSshProperties().isUseMosh()){
                        tags.add(context.getString(R.string.mosh_tag));
                    } else {
                        tags.add(context.getString(R.string.ssh_tag));
                    }
                    tags.add(context.getString(R.string.telnet_tag));
                    break;
            }
        }

        if (!TextUtils.isEmpty(connection.getSafeSshProperties().getUser())) {
            tags.add(connection.getSafeSshProperties().getUser());
        }
        if (connection.getTelnetProperties() != null) {
            if (connection.getTelnetProperties().getIdentity() != null &&
                    !TextUtils.isEmpty(connection.getTelnetProperties().getIdentity().getUsername())){
                tags.add(connection.getTelnetProperties().getIdentity().getUsername());
            }
        }

        // The OS type's toString in lower case is added unless the type is none.
        if(connection.getOsModelType() != IconHolder.OsModelType.none) {
            tags.add(connection.getOsModelType().toString().toLowerCase());
        }

        // Unlike describeConnection, tags are matched against this connection's own id.
        ArrayList<TagDBModel> tagList = getConnectionTagModels(connection);
        for (TagDBModel tagDBModel : tagList) {
            tags.add(tagDBModel.getTitle());
        }
        return tags;
    }

    /**
     * Calling with no search terms passes an empty array, which still goes through highlight; only
     * an explicit null skips it.
     */
    public SpannableStringBuilder formatConnectionTags(Connection connection, String ... tagsToSelect) {
        SpannableStringBuilder tagBuilder = new SpannableStringBuilder();
        List<String> connectionTagList = getConnectionTagList(connection);

        int size = connectionTagList.size();
        for (int i = 0; i < size ; i++) {
            tagBuilder.append(connectionTagList.get(i));
            if (i < size - 1) {
                tagBuilder.append(", ");
            }
        }
        if (tagsToSelect != null) {
            return HighlightUtils.highlight(tagsToSelect, tagBuilder);
        }

        return  tagBuilder;
    }
}
