// Stand-in for the host IDE's worksheet Clear action (oracle.dbtools.worksheet.commands.ClearActionProvider).
package oracle.dbtools.worksheet.commands;

import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;

public class ClearActionProvider implements ActionProvider<Void> {
    private static final WorksheetAction CLEAR =
        WorksheetAction.createWorksheetAction("Worksheet.Clear", WorksheetAction.ActionType.BOTH, 3, 0.0);

    public boolean checkActionEnabled(String action, WorksheetContext ctx) {
        return ctx.getEditor() != null && ctx.getEditor().getDocument().getLength() > 0;
    }

    public WorksheetTaskWrapper<Void> doAction(String action, WorksheetContext ctx) {
        ctx.getEditor().setText("");
        return null;
    }

    public WorksheetAction getActionAt(int index) {
        return CLEAR;
    }

    public int getActionsCount() {
        return 1;
    }

    public WorksheetResultPanel getPanelAt(int index) {
        return null;
    }

    public int getPanelCount() {
        return 0;
    }
}
