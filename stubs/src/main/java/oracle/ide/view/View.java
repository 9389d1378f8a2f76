// Stand-in for the host IDE's view: a GUI with a context (oracle.ide.view.View).
package oracle.ide.view;

import java.awt.Component;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import oracle.dbtools.worksheet.utils.WorksheetUtil;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpInfo;

public abstract class View {
    private final List<ViewListener> listeners = new CopyOnWriteArrayList<>();

    public abstract Component getGUI();

    public Context getContext(EventObject event) {
        return new Context(this);
    }

    public Context getContext() {
        return getContext(null);
    }

    public Controller getController() {
        return null;
    }

    public String getTitleName() {
        return getTabName();
    }

    /** The name set for the worksheet of the view's node, else the class's name. */
    public String getTabName() {
        Context c = getContext();
        String name = c == null || c.getNode() == null ? null : WorksheetUtil.getWorksheetTabName(c.getNode().getURL());
        return name != null ? name : getClass().getSimpleName();
    }

    public Icon getTabIcon() {
        return null;
    }

    public HelpInfo getHelpInfo() {
        return null;
    }

    public void addViewListener(ViewListener l) {
        listeners.add(l);
    }

    protected void fireViewClosed() {
        for (ViewListener l : listeners) {
            l.viewClosed(new ViewEvent(this));
        }
    }

    public void updateVisibleActions() {
    }

    /** Lets the controllers of each toolbar action update it for the action's context. */
    public static void updateToolbarActions(Toolbar toolbar) {
        for (Component c : toolbar.getComponents()) {
            if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof IdeAction) {
                ((IdeAction) ((AbstractButton) c).getAction()).updateAction(null);
            }
        }
    }
}
