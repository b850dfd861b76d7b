/*
 * Renaming a constant breaks Proxy's valueOf for rows stored under the old name.
 */
package com.server.auditor.ssh.client.models.proxy;

/** Proxy kinds; the proxy table stores the constant name. */
public enum ProxyType {
    http, socks4, socks5
}
