// Stand-in for the host IDE's navigator refresh after an object action (oracle.dbtools.raptor.controls.sqldialog.ObjectActionController).
package oracle.dbtools.raptor.controls.sqldialog;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.Element;

public class ObjectActionController {
    /** Reloads, reloads the parent of, or removes the object's navigator element as the action says. */
    public static Runnable getPostProcessCallback(ObjectAction action, DBObject object) {
        return () -> {
            Element e = object.getElement();
            ObjectFolder parent = e instanceof ObjectNode ? ((ObjectNode) e).getParent() : null;
            if (action.isRemoveFromParent() && parent != null) {
                parent.remove((ObjectNode) e);
            }
            if (action.isReload() && e instanceof ObjectFolder) {
                ((ObjectFolder) e).reload();
            }
            if (action.isReloadParent() && parent != null) {
                parent.reload();
            }
            DBNavigatorManager.getInstance().getNavigatorWindow().refresh(parent != null ? parent : e);
        };
    }

    /** Runs the callback on the event thread once the task has finished. */
    public static IRaptorTaskListener getRaptorTaskListener(Runnable callback) {
        return new RaptorTaskAdapter() {
            @Override
            public void taskFinished(RaptorTaskEvent e) {
                SwingUtilities.invokeLater(callback);
            }
        };
    }
}
