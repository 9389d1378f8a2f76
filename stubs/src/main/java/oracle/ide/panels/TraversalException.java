// Stand-in for the host IDE's refusal to leave a page (oracle.ide.panels.TraversalException).
package oracle.ide.panels;

import java.awt.Component;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TraversalException extends Exception {
    private final JPanel panel;

    public TraversalException(String message) {
        super(message);
        panel = null;
    }

    /** A panel is shown as it is in the message dialog. */
    public TraversalException(Object panelOrMessage) {
        super(panelOrMessage instanceof JPanel ? null : (String) panelOrMessage);
        panel = panelOrMessage instanceof JPanel ? (JPanel) panelOrMessage : null;
    }

    public void showMessageDialog(Component parent) {
        Object shown = panel != null ? panel : getMessage();
        if (shown != null) {
            JOptionPane.showMessageDialog(parent, shown, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
