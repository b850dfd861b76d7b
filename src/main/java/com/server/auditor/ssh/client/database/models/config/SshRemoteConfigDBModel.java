/*
 * An SSH config row that adds SSH-only columns on top of the shared remote settings. The cursor
 * constructor and putColumns both chain to the base class, so the shared and SSH columns always
 * move together. convertToSshConfig turns the row into an SshProperties. It looks up the startup
 * snippet and the proxy by their local ids through SAFactory adapters and wraps them as a
 * SnippetItem and a Proxy.
 */
package com.server.auditor.ssh.client.database.models.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.config.base.BaseRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.proxy.Proxy;

/** A row of ssh_config. */
public class SshRemoteConfigDBModel extends BaseRemoteConfigDBModel {
    /**
     * All fields are boxed, so an unset column stays null instead of becoming false or zero.
     */
    private Boolean isPortForwarding;
    private Integer keepAlivePackages;
    private Boolean strictCheckHostKey;
    private Integer timeout;
    private Boolean useSshKey;
    private Boolean useMosh;
    private String moshServerCommand;
    private Boolean useAgentForwarding;
    /**
     * Kept as one raw string, which this class passes on without parsing.
     */
    private String environmentVariables;
    /**
     * The local id of a proxy row; it is resolved only when convertToSshConfig runs.
     */
    private Long proxyId;
    private Long startupSnippetId;

    public SshRemoteConfigDBModel() {
    }

    public SshRemoteConfigDBModel(Cursor c) {
        // The base columns are read first from the same cursor, then the SSH-only ones below.
        super(c);
        isPortForwarding = getBool(c, "is_port_forwarding");
        keepAlivePackages = getInt(c, "keep_alive_packages");
        strictCheckHostKey = getBool(c, "strict_check_host_key");
        timeout = getInt(c, "timeout");
        useSshKey = getBool(c, "use_ssh_key");
        useMosh = getBool(c, "use_mosh");
        moshServerCommand = getString(c, "mosh_server_command");
        useAgentForwarding = getBool(c, "use_agent_forwarding");
        environmentVariables = getString(c, "environment_variables");
        proxyId = getLong(c, "proxy_id");
        startupSnippetId = getLong(c, "startup_snippet_id");
    }

    @Override
    protected void putColumns(ContentValues cv) {
        // Writes the shared columns first. Without this call, port, charset, colour scheme, font
        // size, cursor blink and identity would be left out of every SSH write.
        super.putColumns(cv);
        cv.put("is_port_forwarding", isPortForwarding);
        cv.put("keep_alive_packages", keepAlivePackages);
        cv.put("strict_check_host_key", strictCheckHostKey);
        cv.put("timeout", timeout);
        cv.put("use_ssh_key", useSshKey);
        cv.put("use_mosh", useMosh);
        cv.put("mosh_server_command", moshServerCommand);
        cv.put("use_agent_forwarding", useAgentForwarding);
        cv.put("environment_variables", environmentVariables);
        cv.put("proxy_id", proxyId);
        cv.put("startup_snippet_id", startupSnippetId);
    }

    /** The settings of this row with its startup snippet and proxy; the identity is left to the caller. */
    public SshProperties convertToSshConfig() {
        // A null id skips the query. A lookup that finds no row also yields null, and in either
        // case no SnippetItem is built.
        SnippetDBModel snippet = startupSnippetId == null ? null : SAFactory.getInstance().getSnippetDBAdapter().getItemByLocalId(startupSnippetId);
        // The proxy follows the snippet's rule: a null proxyId or a missing row passes null
        // instead of a Proxy.
        ProxyDBModel proxy = proxyId == null ? null : SAFactory.getInstance().getProxyDBAdapter().getItemByLocalId(proxyId);
        // The fifth argument, null, fills the identity slot. Port comes first here, while the
        // Telnet converter passes the id first and the port fifth, so each constructor's order
        // must be matched on its own.
        SshProperties properties = new SshProperties(port, colorScheme, fontSize, charset, null, idInDatabase,
                snippet == null ? null : new SnippetItem(snippet), proxy == null ? null : new Proxy(proxy),
                useMosh, moshServerCommand, environmentVariables, useAgentForwarding);
        // These settings are copied after construction as boxed values, nulls included.
        properties.setCursorBlink(isCursorBlink);
        properties.setIsPortForwarding(isPortForwarding);
        properties.setKeepAlivePackages(keepAlivePackages);
        properties.setStrictCheckHostKey(strictCheckHostKey);
        properties.setTimeout(timeout);
        properties.setUseSshKey(useSshKey);
        return properties;
    }

    public Boolean isPortForwarding() { return isPortForwarding; }
    public void setIsPortForwarding(Boolean v) { isPortForwarding = v; }
    public Integer getKeepAlivePackages() { return keepAlivePackages; }
    public void setKeepAlivePackages(Integer v) { keepAlivePackages = v; }
    public Boolean isStrictCheckHostKey() { return strictCheckHostKey; }
    public void setStrictCheckHostKey(Boolean v) { strictCheckHostKey = v; }
    public Integer getTimeout() { return timeout; }
    public void setTimeout(Integer v) { timeout = v; }
    public Boolean isUseSshKey() { return useSshKey; }
    public void setUseSshKey(Boolean v) { useSshKey = v; }
    public Boolean isUseMosh() { return useMosh; }
    public void setUseMosh(Boolean v) { useMosh = v; }
    public String getMoshServerCommand() { return moshServerCommand; }
    public void setMoshServerCommand(String v) { moshServerCommand = v; }
    public Boolean isUseAgentForwarding() { return useAgentForwarding; }
    public void setUseAgentForwarding(Boolean v) { useAgentForwarding = v; }
    public String getEnvironmentVariables() { return environmentVariables; }
    public void setEnvironmentVariables(String v) { environmentVariables = v; }
    public Long getProxyId() { return proxyId; }
    public void setProxyId(Long v) { proxyId = v; }
    public Long getStartupSnippetId() { return startupSnippetId; }
    public void setStartupSnippetId(Long v) { startupSnippetId = v; }
}
