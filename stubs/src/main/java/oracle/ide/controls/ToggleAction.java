// Stand-in for the host IDE's toggle action (oracle.ide.controls.ToggleAction).
package oracle.ide.controls;

import oracle.ide.controller.IdeAction;

public class ToggleAction extends IdeAction {
    public ToggleAction(int commandId, String name) {
        super(commandId, name, null);
    }
}
