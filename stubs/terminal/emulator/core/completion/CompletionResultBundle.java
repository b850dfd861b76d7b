/*
 * Stand-in for the maker's terminal emulator (terminal.emulator.core.completion, not served): one
 * round of completion, the typed input and the options found for it.
 */
package terminal.emulator.core.completion;

import java.util.List;

public class CompletionResultBundle {
    private final String input;
    private final List<MatchOption> completionList;

    public CompletionResultBundle(String input, List<MatchOption> completionList) {
        this.input = input;
        this.completionList = completionList;
    }

    public String getInput() {
        return input;
    }

    public List<MatchOption> getCompletionList() {
        return completionList;
    }
}
