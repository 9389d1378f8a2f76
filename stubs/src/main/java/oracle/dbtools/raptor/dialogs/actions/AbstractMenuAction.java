// Stand-in for the host IDE's navigator context menu action (oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction).
package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.model.Element;

/**
 * The menu creates the action, hands it the context of the selection and its arguments from the
 * menu item, then calls launch; unless the action blocks it, the menu then runs the post process
 * of getObjectAction.
 */
public abstract class AbstractMenuAction {
    private Context context;
    private String args;
    private final ObjectAction objectAction = new ObjectAction();
    private boolean blockRefresh;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    /** The object of the selected element, or null when nothing is selected. */
    public DBObject getDBObject() {
        Element e = context == null ? null : context.getElement();
        return e == null ? null : new DBObject(e);
    }

    /** What the navigator refreshes once the action is done. */
    public ObjectAction getObjectAction() {
        return objectAction;
    }

    /** True when the action refreshes the navigator itself, so the menu must not after launch. */
    public boolean isBlockOACRefresh() {
        return blockRefresh;
    }

    public void setBlockOACRefresh(boolean block) {
        blockRefresh = block;
    }

    /** Logs an error met while the action ran; the action shows its own message. */
    protected void warn(Throwable t) {
        oracle.dbtools.util.Logger.warn(getClass(), t);
    }

    public abstract void launch();
}
