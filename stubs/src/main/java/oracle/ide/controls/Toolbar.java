// Stand-in for the host IDE's tool bar (oracle.ide.controls.Toolbar).
package oracle.ide.controls;

import javax.swing.Box;
import javax.swing.JToolBar;
import oracle.ide.controller.IdeAction;

public class Toolbar extends JToolBar {
    public Toolbar() {
        setFloatable(false);
    }

    public ToolButton add(IdeAction action) {
        ToolButton b = new ToolButton(action);
        add(b);
        return b;
    }

    public void addFiller() {
        add(Box.createHorizontalGlue());
    }
}
