// Stand-in for the UI library's titled pane (oracle.bali.ewt.border.TitledPane).
package oracle.bali.ewt.border;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** A panel with a title label along its top. */
public class TitledPane extends JPanel {
    private Component title;

    public TitledPane() {
        super(new BorderLayout());
    }

    public void setTitle(JLabel label) {
        if (title != null) {
            remove(title);
        }
        title = label;
        add(label, BorderLayout.NORTH);
        revalidate();
    }
}
