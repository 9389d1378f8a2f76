// Stand-in for the host IDE's plain page panel (oracle.ide.panels.DefaultTraversablePanel).
package oracle.ide.panels;

import java.awt.Component;
import javax.swing.JPanel;
import oracle.ide.help.HelpSystem;

public class DefaultTraversablePanel extends JPanel implements Traversable {
    private String helpId;

    public Component getComponent() {
        return this;
    }

    public void onEntry(TraversableContext context) {
    }

    public void onExit(TraversableContext context) throws TraversalException {
    }

    public Object getExitTransition() {
        return null;
    }

    public String getHelpID() {
        return helpId;
    }

    public void setHelpID(String helpId) {
        this.helpId = helpId;
        HelpSystem.getHelpSystem().registerTopic(this, helpId);
    }
}
