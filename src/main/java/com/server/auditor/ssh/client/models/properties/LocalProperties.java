/*
 * Local terminal settings: the base fields plus a shell path and arguments, with the startup
 * snippet set through the constructor. There is no no-argument constructor, and patchConfig is
 * inherited unchanged, so the shell path and arguments are never filled from a parent.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.SnippetItem;

/** Settings of a local terminal: shell, arguments and startup snippet. */
public class LocalProperties extends ConnectionProperties {
    private String localShellPath;
    private String localShellArgs;

    public LocalProperties(Long dbId, String colorScheme, Integer fontSize, String charset,
                           SnippetItem startupSnippet, String localShellPath, String localShellArgs) {
        super(dbId, colorScheme, fontSize, charset);
        this.startupSnippet = startupSnippet;
        this.localShellPath = localShellPath;
        this.localShellArgs = localShellArgs;
    }

    /**
     * Shares the startup snippet object and copies the rest field by field.
     */
    public LocalProperties(LocalProperties other) {
        this(other.dbId, other.colorScheme, other.fontSize, other.charset, other.startupSnippet,
                other.localShellPath, other.localShellArgs);
    }

    public String getLocalShellPath() { return localShellPath; }
    public String getLocalShellArgs() { return localShellArgs; }
}
