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

    public TraversalException(JPanel panel) {
        super((String) null);
        this.panel = panel;
    }

    public void showMessageDialog(Component parent) {
        Object shown = panel != null ? panel : getMessage();
        if (shown != null) {
            JOptionPane.showMessageDialog(parent, shown, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
