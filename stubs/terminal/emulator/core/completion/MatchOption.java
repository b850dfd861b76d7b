/*
 * Stand-in for the maker's terminal emulator (terminal.emulator.core.completion, not served): a
 * completion option, either a stored command (by its completion row id) or a snippet.
 */
package terminal.emulator.core.completion;

public class MatchOption {
    private final String text;
    private final Long id;
    private final boolean snippet;
    private final long snippetId;

    public MatchOption(String text, Long id, boolean snippet, long snippetId) {
        this.text = text;
        this.id = id;
        this.snippet = snippet;
        this.snippetId = snippetId;
    }

    public Long getId() {
        return id;
    }

    public boolean isSnippet() {
        return snippet;
    }

    public long getSnippetId() {
        return snippetId;
    }

    @Override
    public String toString() {
        return text;
    }
}
