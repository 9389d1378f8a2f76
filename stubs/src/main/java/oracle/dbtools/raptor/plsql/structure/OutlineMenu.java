// Stand-in for the host IDE's Outline item of the editor menu (oracle.dbtools.raptor.plsql.structure.OutlineMenu).
package oracle.dbtools.raptor.plsql.structure;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public abstract class OutlineMenu implements ContextMenuListener, Controller {
    public void menuWillHide(ContextMenu menu) {
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }

    public boolean update(IdeAction action, Context context) {
        action.setEnabled(true);
        return true;
    }
}
