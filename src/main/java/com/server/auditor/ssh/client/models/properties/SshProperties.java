/*
 * Full SSH configuration: proxy, mosh, environment variables, agent and port forwarding,
 * keep-alive, host key checking, timeout and key use, on top of the remote settings. patchConfig
 * extends the inherited chain with proxy and environment variables. toDBModel turns the whole
 * object into one SshRemoteConfigDBModel through the shared fill step.
 */
package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.proxy.Proxy;

/** SSH settings of a host or group. */
public class SshProperties extends ConnectionRemoteProperties {
    private Proxy proxy;
    /**
     * Primitive, so it is never null; a missing value becomes false.
     */
    private boolean useMosh;
    private String moshServerCommand;
    private String environmentVariables;
    /**
     * Starts false, but the setter and the copy constructor can put null here.
     */
    private Boolean useAgentForwarding = false;
    private Boolean isPortForwarding;
    private Integer keepAlivePackages;
    private Boolean strictCheckHostKey;
    private Integer timeout;
    private Boolean useSshKey;

    public SshProperties() {
    }

    /**
     * isPortForwarding, keepAlivePackages, strictCheckHostKey, timeout and useSshKey stay null
     * here; only their setters or the copy constructor set them.
     */
    public SshProperties(Integer port, String colorScheme, Integer fontSize, String charset, Identity identity,
                         Long dbId, SnippetItem startupSnippet, Proxy proxy, Boolean useMosh,
                         String moshServerCommand, String environmentVariables, Boolean useAgentForwarding) {
        super(dbId, colorScheme, fontSize, charset, port, identity);
        this.startupSnippet = startupSnippet;
        this.proxy = proxy;
        // Null counts as off, so a null Boolean is never unboxed.
        this.useMosh = useMosh != null && useMosh;
        this.moshServerCommand = moshServerCommand;
        this.environmentVariables = environmentVariables;
        this.useAgentForwarding = useAgentForwarding != null && useAgentForwarding;
    }

    /**
     * Shallow: the proxy, identity and snippet objects are shared with the source.
     */
    public SshProperties(SshProperties other) {
        super(other);
        proxy = other.proxy;
        useMosh = other.useMosh;
        moshServerCommand = other.moshServerCommand;
        environmentVariables = other.environmentVariables;
        useAgentForwarding = other.useAgentForwarding;
        isPortForwarding = other.isPortForwarding;
        keepAlivePackages = other.keepAlivePackages;
        strictCheckHostKey = other.strictCheckHostKey;
        timeout = other.timeout;
        useSshKey = other.useSshKey;
    }

    @Override
    public void patchConfig(ConnectionProperties inherited) {
        // Runs the base and remote steps first, so colours, charset, snippet, port and identity
        // are filled before the SSH fields.
        super.patchConfig(inherited);
        if (inherited instanceof SshProperties) {
            SshProperties ssh = (SshProperties) inherited;
            // Only proxy and environment variables are inherited; mosh, forwarding, keep-alive,
            // host key, timeout and key settings keep their own values, even when null.
            if (proxy == null) proxy = ssh.proxy;
            if (environmentVariables == null) environmentVariables = ssh.environmentVariables;
        }
    }

    public SshRemoteConfigDBModel toDBModel() {
        // fill writes the shared fields, and the row id when dbId is set; the SSH-only columns
        // follow.
        SshRemoteConfigDBModel model = fill(new SshRemoteConfigDBModel());
        model.setIsPortForwarding(isPortForwarding);
        model.setKeepAlivePackages(keepAlivePackages);
        model.setStrictCheckHostKey(strictCheckHostKey);
        model.setTimeout(timeout);
        model.setUseSshKey(useSshKey);
        model.setUseMosh(useMosh);
        model.setMoshServerCommand(moshServerCommand);
        model.setUseAgentForwarding(useAgentForwarding);
        model.setEnvironmentVariables(environmentVariables);
        // Proxy and startup snippet are stored by id only; a null reference writes a null id.
        model.setProxyId(proxy == null ? null : proxy.getId());
        model.setStartupSnippetId(startupSnippet == null ? null : startupSnippet.getId());
        return model;
    }

    public Proxy getProxy() { return proxy; }
    public void setProxy(Proxy proxy) { this.proxy = proxy; }
    public boolean isUseMosh() { return useMosh; }
    public void setUseMosh(boolean useMosh) { this.useMosh = useMosh; }
    public String getMoshServerCommand() { return moshServerCommand; }
    public void setMoshServerCommand(String moshServerCommand) { this.moshServerCommand = moshServerCommand; }
    public String getEnvironmentVariables() { return environmentVariables; }
    public void setEnvironmentVariables(String environmentVariables) { this.environmentVariables = environmentVariables; }
    public Boolean isUseAgentForwarding() { return useAgentForwarding; }
    public void setUseAgentForwarding(Boolean useAgentForwarding) { this.useAgentForwarding = useAgentForwarding; }
    public Boolean isIsPortForwarding() { return isPortForwarding; }
    public void setIsPortForwarding(Boolean isPortForwarding) { this.isPortForwarding = isPortForwarding; }
    public Integer getKeepAlivePackages() { return keepAlivePackages; }
    public void setKeepAlivePackages(Integer keepAlivePackages) { this.keepAlivePackages = keepAlivePackages; }
    public Boolean isStrictCheckHostKey() { return strictCheckHostKey; }
    public void setStrictCheckHostKey(Boolean strictCheckHostKey) { this.strictCheckHostKey = strictCheckHostKey; }
    public Integer getTimeout() { return timeout; }
    public void setTimeout(Integer timeout) { this.timeout = timeout; }
    public Boolean isUseSshKey() { return useSshKey; }
    public void setUseSshKey(Boolean useSshKey) { this.useSshKey = useSshKey; }
}
