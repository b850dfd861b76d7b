/*
 * Stand-in for the maker's terminal emulator (terminal.emulator.core, not served): the characters
 * a terminal sends for a key (DEL for backspace, CR for enter, as terminals do).
 */
package terminal.emulator.core;

public final class KeyCodes {

    private KeyCodes() {
    }

    public static char[] toChars(Key key) {
        switch (key) {
            case Key_BackSpace:
                return new char[]{0x7f};
            case Key_Enter:
                return new char[]{'\r'};
            default:
                return new char[0];
        }
    }
}
