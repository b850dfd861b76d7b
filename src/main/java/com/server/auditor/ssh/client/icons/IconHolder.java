package com.server.auditor.ssh.client.icons;

/** Icons by host OS. Only the OS type is held here so far. */
public class IconHolder {
    public enum OsModelType {
        none
    }
}
