package com.server.auditor.ssh.client.ssh.terminal;

/** Posted when the quick-connect side panel first resumes. */
public class TerminalInitEvent {
}
