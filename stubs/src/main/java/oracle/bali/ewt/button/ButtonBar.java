// Stand-in for the UI library's button row (oracle.bali.ewt.button.ButtonBar).
package oracle.bali.ewt.button;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** A row of buttons. */
public class ButtonBar extends JPanel {
    public ButtonBar() {
        this(FlowLayout.RIGHT);
    }

    /** alignment as FlowLayout's: 0 left, 1 centre, 2 right. */
    public ButtonBar(int alignment) {
        super(new FlowLayout(alignment, 5, 0));
    }
}
