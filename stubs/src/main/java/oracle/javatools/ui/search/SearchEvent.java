// Stand-in for the UI library's search event (oracle.javatools.ui.search.SearchEvent).
package oracle.javatools.ui.search;

import java.util.EventObject;

public class SearchEvent extends EventObject {
    public enum Direction {
        FORWARD, BACKWARD
    }

    /** The progress of one search; the listener finishes it when its results are shown. */
    public static class Progress {
        private volatile boolean finished;

        public void finish() {
            finished = true;
        }
    }

    private final String searchText;
    private final Direction direction;
    private final boolean byKeypress;
    private final Progress progress = new Progress();

    public SearchEvent(SearchField source, String searchText, Direction direction, boolean byKeypress) {
        super(source);
        this.searchText = searchText;
        this.direction = direction;
        this.byKeypress = byKeypress;
    }

    public String getSearchText() {
        return searchText;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean isTriggeredByKeypress() {
        return byKeypress;
    }

    public Progress getSearchProgress() {
        return progress;
    }
}
