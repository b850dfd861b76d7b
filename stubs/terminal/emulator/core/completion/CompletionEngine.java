/*
 * Stand-in for the maker's terminal emulator (terminal.emulator.core.completion, not served): the
 * command completion of a session. This stand-in finds no completions of its own; a reset ends the
 * round, so its listener dismisses what it shows.
 */
package terminal.emulator.core.completion;

public class CompletionEngine {

    public interface Listener {
        void onCompletionResult(CompletionResultBundle resultBundle);

        void onCompletionDismiss();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void reset() {
        if (listener != null) {
            listener.onCompletionDismiss();
        }
    }
}
