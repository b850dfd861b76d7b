/*
 * Holds one port_knocking row: a host id and a title that encodes the knocking sequence. getRules
 * parses that title each time it is called, turning every matching entry into a
 * ConfigurableForwardingRule in the order the entries appear.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.forwarding.ConfigurableForwardingRule;
import com.server.auditor.ssh.client.forwarding.ForwardingRule;
import com.server.auditor.ssh.client.forwarding.ProtocolType;
import com.server.auditor.ssh.client.items.DatabaseItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A row of port_knocking: a host's knocking sequence, its entries in the title as
 * ConfigurableForwardingRule writes them ("port:protocol", P for a pause in ms), e.g.
 * "7000:TCP 8000:UDP 500:P 9000:TCP".
 */
public class PortKnockingDBModel extends DatabaseItem {
    /**
     * An entry is one to nine digits, a colon, and TCP, UDP or P, between word boundaries. Nine
     * digits at most keeps Integer.parseInt within int range. A longer number or a lowercase
     * protocol is not matched at all.
     */
    private static final Pattern ENTRY = Pattern.compile("\\b(\\d{1,9}):(TCP|UDP|P)\\b");
    private String title;
    private Long hostId;

    public PortKnockingDBModel() {
    }

    public PortKnockingDBModel(Cursor c) {
        super(c);
        title = getString(c, "title");
        hostId = getLong(c, "host_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("title", title);
        cv.put("host_id", hostId);
    }

    /** The entries of the sequence in order; words of the title that are no entry are skipped. */
    public List<ForwardingRule> getRules() {
        List<ForwardingRule> rules = new ArrayList<>();
        // A null title is read as empty, so the result is an empty list, never null.
        Matcher entry = ENTRY.matcher(title == null ? "" : title);
        while (entry.find()) {
            // P maps to ProtocolType.Pause; TCP and UDP are looked up by name. For "7000:TCP
            // 500:P" the list is (7000, TCP) then (500, Pause).
            ProtocolType protocol = "P".equals(entry.group(2)) ? ProtocolType.Pause : ProtocolType.valueOf(entry.group(2));
            rules.add(new ConfigurableForwardingRule(Integer.parseInt(entry.group(1)), protocol));
        }
        return rules;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Long getHostId() { return hostId; }
    public void setHostId(Long hostId) { this.hostId = hostId; }
}
