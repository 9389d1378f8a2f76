// Stand-in for the host IDE's shared standard actions (oracle.ide.controller.IdeActions).
package oracle.ide.controller;

import java.io.IOException;
import javax.swing.KeyStroke;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;

public class IdeActions {
    /** Save (Ctrl+S): the controllers registered for it first, else the host saves the changed node of the context. */
    static {
        getFileSaveAction().putValue(IdeAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl S"));
        getFileSaveAction().addController(new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                Node node = context.getNode();
                if (node == null || !node.isDirty()) {
                    return false;
                }
                try {
                    node.save();
                } catch (IOException e) {
                    ExceptionHandler.handleException(e);
                }
                return true;
            }

            public boolean update(IdeAction action, Context context) {
                return false;
            }
        });
    }

    private static IdeAction action(String name, String label) {
        return IdeAction.findOrCreate(Ide.findOrCreateCmdID(name), null, label);
    }

    public static IdeAction getViewRefreshAction() {
        return action("View.Refresh", "Refresh");
    }

    public static IdeAction getFileSaveAction() {
        return action("File.Save", "Save");
    }

    public static IdeAction getEditCutAction() {
        return action("Edit.Cut", "Cut");
    }

    public static IdeAction getEditCopyAction() {
        return action("Edit.Copy", "Copy");
    }

    public static IdeAction getEditPasteAction() {
        return action("Edit.Paste", "Paste");
    }

    public static IdeAction getEditSelectAllAction() {
        return action("Edit.SelectAll", "Select All");
    }
}
