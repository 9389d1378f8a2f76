// Stand-in for the host IDE's dialog and toolbar helpers (oracle.dbtools.raptor.controls.UIUtils).
package oracle.dbtools.raptor.controls;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.ceditor.find.AbstractFindToolbarController;
import oracle.ide.ceditor.find.FindToolbarController;
import oracle.ide.controller.IdeAction;
import oracle.javatools.editor.BasicEditorPane;

public class UIUtils {
    /** A dialog around the panel with the buttons of the mask. */
    public static JEWTDialog createPanelDialog(JComponent panel, String title, String helpId, int buttonMask) {
        JEWTDialog d = JEWTDialog.createDialog(Ide.getMainWindow(), title, buttonMask);
        d.setContent(panel);
        return d;
    }

    /** Shows the panel in a modal dialog; true when the user pressed OK. */
    public static boolean showPanelAsDialog(JComponent panel, String title, String helpId, int buttonMask) {
        JEWTDialog d = createPanelDialog(panel, title, helpId, buttonMask);
        return d.runDialog();
    }

    public static FindToolbarController createFindToolbarController(BasicEditorPane pane) {
        return new AbstractFindToolbarController(pane) {
        };
    }

    /** Shows the action's key stroke in its tool tip. */
    public static void setupAccelerator(IdeAction action) {
        Object key = action.getValue(IdeAction.ACCELERATOR_KEY);
        Object tip = action.getValue(IdeAction.SHORT_DESCRIPTION);
        if (key instanceof KeyStroke && tip != null && !tip.toString().contains("(")) {
            action.putValue(IdeAction.SHORT_DESCRIPTION, tip + " (" + key.toString().replace("pressed ", "") + ")");
        }
    }
}
