// Stand-in for the host IDE's source of worksheet actions (oracle.dbtools.worksheet.ActionProvider).
package oracle.dbtools.worksheet;

public interface ActionProvider<T> {
    boolean checkActionEnabled(String action, WorksheetContext ctx);

    /** The task that carries out the action, or null. */
    WorksheetTaskWrapper<T> doAction(String action, WorksheetContext ctx);

    WorksheetAction getActionAt(int index);

    int getActionsCount();

    WorksheetResultPanel getPanelAt(int index);

    int getPanelCount();
}
