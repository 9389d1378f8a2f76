// Stand-in for the host IDE's description of a worksheet action (oracle.dbtools.worksheet.WorksheetAction).
package oracle.dbtools.worksheet;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

/** Ordered by toolbar section, then by order, then by id. */
public class WorksheetAction implements Comparable<WorksheetAction> {
    /** Where the action shows: toolbar, menu or both. */
    public enum ActionType {
        TOOLBAR, MENU, BOTH;

        public boolean isToolbarAction() {
            return this != MENU;
        }

        public boolean isContextMenuAction() {
            return this != TOOLBAR;
        }
    }

    private final String[] ids;
    private final ActionType type;
    private final int section;
    private final double order;

    private WorksheetAction(String[] ids, ActionType type, int section, double order) {
        this.ids = ids;
        this.type = type;
        this.section = section;
        this.order = order;
    }

    public static WorksheetAction createWorksheetAction(String id, ActionType type, int section, double order) {
        return new WorksheetAction(new String[] { id }, type, section, order);
    }

    public String[] getIds() {
        return ids.clone();
    }

    public ActionType getType() {
        return type;
    }

    public int getSection() {
        return section;
    }

    /** The text of the first id in the worksheet messages. */
    public String getMenuLabel() {
        return Messages.getString(ids[0]);
    }

    /** The action of the command named by the id, made on first use. */
    public IdeAction getIdeAction(String id) {
        return IdeAction.findOrCreate(Ide.findOrCreateCmdID(id), null, getMenuLabel());
    }

    @Override
    public int compareTo(WorksheetAction o) {
        int c = Integer.compare(section, o.section);
        if (c == 0) {
            c = Double.compare(order, o.order);
        }
        return c != 0 ? c : ids[0].compareTo(o.ids[0]);
    }
}
