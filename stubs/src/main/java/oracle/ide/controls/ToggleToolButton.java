// Stand-in for the host IDE's tool bar toggle button (oracle.ide.controls.ToggleToolButton).
package oracle.ide.controls;

import javax.swing.JToggleButton;
import oracle.ide.controller.IdeAction;

public class ToggleToolButton extends JToggleButton {
    public ToggleToolButton(IdeAction action) {
        super(action);
        if (getIcon() != null) {
            setHideActionText(true);
        }
        addItemListener(e -> action.setState(isSelected()));
    }
}
