/*
 * Immutable holder passed from a cloud import to the hosts screen; the tags list is kept as given,
 * so changes made through it show through getTags.
 */
package com.server.auditor.ssh.client.iaas.base;

import java.util.List;

/** A server found by a cloud import, as it becomes a host: its name, address, tags and zone. */
public class ImportedHost {
    private final String name;
    private final String address;
    /**
     * Tag titles; the hosts screen reuses an existing tag with the same label or creates a new
     * one.
     */
    private final List<String> tags;
    private final String availabilityZone;

    public ImportedHost(String name, String address, List<String> tags, String availabilityZone) {
        this.name = name;
        this.address = address;
        this.tags = tags;
        this.availabilityZone = availabilityZone;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getAvailabilityZone() {
        return availabilityZone;
    }
}
