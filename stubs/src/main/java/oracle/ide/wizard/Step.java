// Stand-in for the host IDE's wizard step: title and page class (oracle.ide.wizard.Step).
package oracle.ide.wizard;

import oracle.ide.panels.Traversable;

public class Step {
    private final String title;
    private final Class<? extends Traversable> type;

    public Step(String title, Class<? extends Traversable> type, String helpId) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public Class<? extends Traversable> getTraversableClass() {
        return type;
    }
}
