/*
 * Describes one openable target as a host, an alias and up to three settings objects, one each for
 * SSH, Telnet and local use. getType and getHostType derive the kind from which settings are
 * non-null, and setConfig replaces one of them. Parceling goes through Java serialization of the
 * whole object, so every field and nested settings object must be Serializable. A subclass such as
 * UsedHost comes back from a parcel as its own class.
 */
package com.server.auditor.ssh.client.models.connections;

import android.os.Parcel;
import android.os.Parcelable;

import com.server.auditor.ssh.client.icons.IconHolder;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.io.Serializable;

/**
 * Something a terminal can open: an address with its SSH, Telnet or local settings. It travels in
 * bundles as one serialized value.
 */
public class Connection implements Parcelable, Serializable {
    /**
     * Reads back whatever writeToParcel stored. readSerializable rebuilds the exact class that was
     * written, and the cast fails only if something other than a Connection was written.
     */
    public static final Creator<Connection> CREATOR = new Creator<Connection>() {
        @Override
        public Connection createFromParcel(Parcel in) {
            return (Connection) in.readSerializable();
        }

        @Override
        public Connection[] newArray(int size) {
            return new Connection[size];
        }
    };

    /** Whether the connection opens a local terminal or a remote one. */
    public enum HostType {
        local, remote
    }

    /**
     * Stays -1 until setId or a subclass assigns an id.
     */
    protected long id = -1;
    protected String host;
    protected String alias;
    protected SshProperties sshProperties;
    protected TelnetProperties telnetProperties;
    protected LocalProperties localProperties;
    protected IconHolder.OsModelType osModelType = IconHolder.OsModelType.none;
    protected Boolean backspaceType;

    public Connection(String host, String alias, SshProperties sshProperties, TelnetProperties telnetProperties,
                      LocalProperties localProperties) {
        this.host = host;
        this.alias = alias;
        this.sshProperties = sshProperties;
        this.telnetProperties = telnetProperties;
        this.localProperties = localProperties;
    }

    /** Local when it has local settings, else SSH, else Telnet, else none. */
    public ConnectionType getType() {
        // Checked in this order, so a connection holding both SSH and Telnet settings reports ssh;
        // getType never returns both_ssh_telnet.
        if (localProperties != null) return ConnectionType.local;
        if (sshProperties != null) return ConnectionType.ssh;
        if (telnetProperties != null) return ConnectionType.telnet;
        return ConnectionType.none;
    }

    /**
     * The properties object must match the type's class, or the cast throws ClassCastException;
     * none and both_ssh_telnet leave all settings unchanged.
     */
    public void setConfig(ConnectionType type, ConnectionProperties properties) {
        if (type == ConnectionType.ssh) sshProperties = (SshProperties) properties;
        else if (type == ConnectionType.telnet) telnetProperties = (TelnetProperties) properties;
        else if (type == ConnectionType.local) localProperties = (LocalProperties) properties;
    }

    public HostType getHostType() {
        // Only local settings decide; SSH or Telnet settings are not checked, so a connection with
        // no settings at all counts as remote.
        return localProperties != null ? HostType.local : HostType.remote;
    }

    public SshProperties getSafeSshProperties() {
        // The fresh default object is not stored, so changes made to it are lost unless it is
        // passed to setConfig.
        return sshProperties != null ? sshProperties : new SshProperties();
    }

    public TelnetProperties getSafeTelnetProperties() {
        return telnetProperties != null ? telnetProperties : new TelnetProperties();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public Long getHostId() { return id; }
    public String getHost() { return host; }
    public String getAlias() { return alias; }
    public SshProperties getSshProperties() { return sshProperties; }
    public TelnetProperties getTelnetProperties() { return telnetProperties; }
    public LocalProperties getLocalProperties() { return localProperties; }
    public IconHolder.OsModelType getOsModelType() { return osModelType; }
    public Boolean getBackspaceType() { return backspaceType; }
}
