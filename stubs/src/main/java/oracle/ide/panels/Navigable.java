// Stand-in for the host IDE's entry of a page list (oracle.ide.panels.Navigable).
package oracle.ide.panels;

import java.util.ArrayList;
import java.util.List;

public class Navigable {
    private final String label;
    private final Class<? extends Traversable> type;
    private final List<Navigable> children = new ArrayList<>();

    public Navigable(String label, Class<? extends Traversable> type) {
        this.label = label;
        this.type = type;
    }

    public Class<? extends Traversable> getTraversableClass() {
        return type;
    }

    /**
     * The help id is dropped in this stub, unlike the IDE's Navigable, which keeps it as the help
     * topic of the page it lists.
     */
    public void setHelpID(String helpId) {
    }

    public void addChildNavigable(Navigable child) {
        if (child != null) {
            children.add(child);
        }
    }

    public List<Navigable> getChildNavigables() {
        return children;
    }

    public String toString() {
        return label;
    }
}
