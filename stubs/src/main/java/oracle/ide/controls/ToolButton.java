// Stand-in for the host IDE's tool bar button (oracle.ide.controls.ToolButton).
package oracle.ide.controls;

import javax.swing.JButton;
import oracle.ide.controller.IdeAction;

public class ToolButton extends JButton {
    public ToolButton(IdeAction action) {
        super(action);
        if (getIcon() != null) {
            setHideActionText(true);
        }
    }
}
