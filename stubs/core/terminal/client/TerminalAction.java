/*
 * Stand-in for the maker's terminal client library (core.terminal.client, not served): an action
 * a terminal gesture or key is bound to, by its stored name ("Disabled" for none).
 */
package core.terminal.client;

public class TerminalAction {
    private final String name;

    public TerminalAction(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
