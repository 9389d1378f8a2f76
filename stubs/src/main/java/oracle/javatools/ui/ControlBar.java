// Stand-in for the UI library's control bar (oracle.javatools.ui.ControlBar).
package oracle.javatools.ui;

import java.awt.FlowLayout;
import javax.swing.JPanel;

/** A row of small controls shown at the right of a title bar. */
public class ControlBar extends JPanel {
    public ControlBar() {
        super(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        setOpaque(false);
    }
}
