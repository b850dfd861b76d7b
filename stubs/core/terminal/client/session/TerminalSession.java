/*
 * Stand-in for the maker's terminal client library (core.terminal.client.session, not served):
 * the session of one terminal screen. The app only holds it; there is no terminal emulator here.
 */
package core.terminal.client.session;

public class TerminalSession {
    /** No connection is ever made here. */
    public boolean isConnected() {
        return false;
    }
}
