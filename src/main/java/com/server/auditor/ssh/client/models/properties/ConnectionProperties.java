/*
 * Base settings shared by local, SSH and Telnet configurations, plus an optional startup snippet.
 * patchConfig fills this object's unset fields from a parent's settings, and subclasses extend
 * that step for their own fields.
 */
package com.server.auditor.ssh.client.models.properties;

import android.text.TextUtils;

import com.server.auditor.ssh.client.models.SnippetItem;

import java.io.Serializable;

/** Settings every connection has: its config row id, colours, font size and charset. */
public class ConnectionProperties implements Serializable {
    protected Long dbId;
    protected String colorScheme;
    protected Integer fontSize;
    protected String charset;
    protected SnippetItem startupSnippet;

    public ConnectionProperties() {
    }

    public ConnectionProperties(Long dbId, String colorScheme, Integer fontSize, String charset) {
        this.dbId = dbId;
        this.colorScheme = colorScheme;
        this.fontSize = fontSize;
        this.charset = charset;
    }

    /**
     * A shallow copy: the startup snippet object is shared, which is harmless because
     * SnippetItem's fields are final.
     */
    public ConnectionProperties(ConnectionProperties other) {
        this(other.dbId, other.colorScheme, other.fontSize, other.charset);
        startupSnippet = other.startupSnippet;
    }

    /** Fills the fields left unset here from the inherited settings. */
    public void patchConfig(ConnectionProperties inherited) {
        // Only unset values are replaced; for example, an own fontSize of null and an inherited 14
        // gives 14, while an own colorScheme is kept. inherited must not be null, or the first
        // access throws.
        if (colorScheme == null) colorScheme = inherited.colorScheme;
        if (fontSize == null) fontSize = inherited.fontSize;
        // An empty charset counts as unset too, unlike the other fields, which count as unset only
        // when null.
        if (TextUtils.isEmpty(charset)) charset = inherited.charset;
        if (startupSnippet == null) startupSnippet = inherited.startupSnippet;
    }

    public Long getDbId() { return dbId; }
    public void setDbId(Long dbId) { this.dbId = dbId; }
    public String getColorScheme() { return colorScheme; }
    public void setColorScheme(String colorScheme) { this.colorScheme = colorScheme; }
    public Integer getFontSize() { return fontSize; }
    public void setFontSize(Integer fontSize) { this.fontSize = fontSize; }
    public String getCharset() { return charset; }
    public void setCharset(String charset) { this.charset = charset; }
    public SnippetItem getStartupSnippet() { return startupSnippet; }
    public void setStartupSnippet(SnippetItem startupSnippet) { this.startupSnippet = startupSnippet; }
}
