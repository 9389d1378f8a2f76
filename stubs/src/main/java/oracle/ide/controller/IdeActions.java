// Stand-in for the host IDE's shared standard actions (oracle.ide.controller.IdeActions).
package oracle.ide.controller;

import oracle.ide.Ide;

public class IdeActions {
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
