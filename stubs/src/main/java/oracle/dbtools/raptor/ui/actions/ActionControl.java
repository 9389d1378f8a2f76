// Stand-in for the host IDE's input control of an action dialog (oracle.dbtools.raptor.ui.actions.ActionControl).
package oracle.dbtools.raptor.ui.actions;

import javax.swing.JComponent;

/** An input whose value goes into the dialog's values under its id. */
public abstract class ActionControl {
    private final String id;
    private final String label;

    protected ActionControl(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public abstract JComponent getUI();

    public abstract String getValue();
}
