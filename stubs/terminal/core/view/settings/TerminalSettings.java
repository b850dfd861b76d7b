/*
 * Stand-in for the maker's terminal view library (terminal.core.view.settings, not served): the
 * one settings object the terminal view draws with. Only the colours the app sets are held; the
 * plain terminal view shows its text in the foreground and background colours.
 */
package terminal.core.view.settings;

public class TerminalSettings {
    private static final TerminalSettings INSTANCE = new TerminalSettings();

    private volatile int foregroundColor;
    private volatile int backgroundColor;
    private volatile int cursorColor;
    private volatile int selectionColor;

    public static TerminalSettings getInstance() {
        return INSTANCE;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setCursorColor(int color) {
        cursorColor = color;
    }

    public void setSelectionColor(int color) {
        selectionColor = color;
    }
}
