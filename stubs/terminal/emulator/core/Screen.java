/*
 * Stand-in for the maker's terminal emulator (terminal.emulator.core, not served): the screen of a
 * session. There is no emulation here: it holds the session's output as text, and the completion
 * result the completion popup shows for it.
 */
package terminal.emulator.core;

import terminal.emulator.core.completion.CompletionResultBundle;

public class Screen {
    private final StringBuilder text = new StringBuilder();
    private CompletionResultBundle completionResult;

    public synchronized void append(CharSequence output) {
        text.append(output);
    }

    public synchronized String getText() {
        return text.toString();
    }

    public void setCompletionResult(CompletionResultBundle completionResult) {
        this.completionResult = completionResult;
    }

    public CompletionResultBundle getCompletionResult() {
        return completionResult;
    }
}
