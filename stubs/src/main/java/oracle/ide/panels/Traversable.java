// Stand-in for the host IDE's page of a wizard or dialog (oracle.ide.panels.Traversable).
package oracle.ide.panels;

import java.awt.Component;

public interface Traversable {
    Component getComponent();

    void onEntry(TraversableContext context);

    void onExit(TraversableContext context) throws TraversalException;

    Object getExitTransition();

    String getHelpID();
}
