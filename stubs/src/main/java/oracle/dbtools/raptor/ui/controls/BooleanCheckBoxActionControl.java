// Stand-in for the host IDE's check box input of an action dialog (oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl).
package oracle.dbtools.raptor.ui.controls;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import oracle.dbtools.raptor.ui.actions.ActionControl;

/** Its value is "true" or "false". */
public class BooleanCheckBoxActionControl extends ActionControl {
    private final JCheckBox box;

    public BooleanCheckBoxActionControl(String id, String label, boolean initial) {
        super(id, label);
        box = new JCheckBox(label, initial);
    }

    public JComponent getUI() {
        return box;
    }

    public String getValue() {
        return Boolean.toString(box.isSelected());
    }
}
