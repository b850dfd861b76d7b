/*
 * Holds the columns that every remote config row has. Subclasses pass their cursor to the
 * protected constructor. Any subclass that overrides putColumns calls super.putColumns, so these
 * six columns travel with its own.
 */
package com.server.auditor.ssh.client.database.models.config.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.items.DatabaseItem;

/** Settings shared by the SSH and Telnet config rows. */
public abstract class BaseRemoteConfigDBModel extends DatabaseItem {
    /**
     * Protected, so the subclass converters read these fields directly instead of through getters.
     */
    protected Integer port;
    protected String charset;
    protected String colorScheme;
    protected Integer fontSize;
    protected Boolean isCursorBlink;
    /**
     * Stored and written like the other columns, but neither convertToSshConfig nor
     * convertToTelnetConfig passes it on; both pass null where the identity goes.
     */
    protected Long identityId;

    protected BaseRemoteConfigDBModel() {
    }

    /**
     * Subclass constructors read their own columns only after these six are set.
     */
    protected BaseRemoteConfigDBModel(Cursor c) {
        super(c);
        port = getInt(c, "port");
        charset = getString(c, "charset");
        colorScheme = getString(c, "color_scheme");
        fontSize = getInt(c, "font_size");
        isCursorBlink = getBool(c, "is_cursor_blink");
        identityId = getLong(c, "identity_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        cv.put("port", port);
        cv.put("charset", charset);
        cv.put("color_scheme", colorScheme);
        cv.put("font_size", fontSize);
        cv.put("is_cursor_blink", isCursorBlink);
        cv.put("identity_id", identityId);
    }

    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }
    public String getCharset() { return charset; }
    public void setCharset(String charset) { this.charset = charset; }
    public String getColorScheme() { return colorScheme; }
    public void setColorScheme(String colorScheme) { this.colorScheme = colorScheme; }
    public Integer getFontSize() { return fontSize; }
    public void setFontSize(Integer fontSize) { this.fontSize = fontSize; }
    public Boolean isCursorBlink() { return isCursorBlink; }
    public void setIsCursorBlink(Boolean cursorBlink) { isCursorBlink = cursorBlink; }
    public Long getIdentityId() { return identityId; }
    public void setIdentityId(Long identityId) { this.identityId = identityId; }
}
