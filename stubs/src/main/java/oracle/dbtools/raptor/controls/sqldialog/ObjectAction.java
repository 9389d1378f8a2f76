// Stand-in for the host IDE's description of what a finished object action changed (oracle.dbtools.raptor.controls.sqldialog.ObjectAction).
package oracle.dbtools.raptor.controls.sqldialog;

/** Tells the navigator what to refresh once the action is done. */
public class ObjectAction {
    private boolean reload;
    private boolean reloadParent;
    private boolean removeFromParent;

    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public boolean isReloadParent() {
        return reloadParent;
    }

    public void setReloadParent(boolean reloadParent) {
        this.reloadParent = reloadParent;
    }

    public boolean isRemoveFromParent() {
        return removeFromParent;
    }

    public void setRemoveFromParent(boolean removeFromParent) {
        this.removeFromParent = removeFromParent;
    }
}
