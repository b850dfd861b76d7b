/*
 * Stand-in for the maker's terminal emulator (terminal.emulator.core, not served): the keys a
 * terminal sends as control characters.
 */
package terminal.emulator.core;

public enum Key {
    Key_BackSpace,
    Key_Enter
}
