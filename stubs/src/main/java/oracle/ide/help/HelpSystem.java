// Stand-in for the host IDE's help system: shows the topic id registered for a component (oracle.ide.help.HelpSystem).
package oracle.ide.help;

import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import oracle.ide.Ide;

public class HelpSystem {
    private static final HelpSystem INSTANCE = new HelpSystem();
    private static final String TOPIC = "help-topic-id";

    public static HelpSystem getHelpSystem() {
        return INSTANCE;
    }

    public void registerTopic(JComponent comp, String topicId) {
        if (comp != null) {
            comp.putClientProperty(TOPIC, topicId);
        }
    }

    public void showHelp(JComponent comp) {
        String topic = null;
        for (Component c = comp; c != null && topic == null; c = c.getParent()) {
            if (c instanceof JComponent) {
                topic = (String) ((JComponent) c).getClientProperty(TOPIC);
            }
        }
        showHelp(new HelpInfo(topic));
    }

    /**
     * Only names the topic id in a message box, where the host IDE opens the topic in its help
     * viewer.
     */
    public void showHelp(HelpInfo info) {
        JOptionPane.showMessageDialog(Ide.getMainWindow(), "Help topic: " + info.getTopicId(), "Help",
                JOptionPane.INFORMATION_MESSAGE);
    }
}
