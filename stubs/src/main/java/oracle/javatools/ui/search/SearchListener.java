// Stand-in for the UI library's search listener (oracle.javatools.ui.search.SearchListener).
package oracle.javatools.ui.search;

import java.util.EventListener;

public interface SearchListener extends EventListener {
    void searchPerformed(SearchEvent event);

    void searchCategoryChanged(SearchEvent event);
}
