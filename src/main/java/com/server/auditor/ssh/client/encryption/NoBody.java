/*
 * Empty final type with no members, used only as a placeholder value type.
 */
package com.server.auditor.ssh.client.encryption;

public final class NoBody {
}
