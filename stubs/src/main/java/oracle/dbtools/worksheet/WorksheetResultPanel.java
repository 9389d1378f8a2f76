// Stand-in for the host IDE's result tab of a worksheet (oracle.dbtools.worksheet.WorksheetResultPanel).
package oracle.dbtools.worksheet;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.ITabCloseListner;

public abstract class WorksheetResultPanel extends JPanel implements ITabCloseListner {
    private final String id;
    private String tabLabel;
    private boolean pinned;
    private WorksheetState state = WorksheetState.NEW;
    private WorksheetContext context;

    protected WorksheetResultPanel(String id) {
        this.id = id;
        this.tabLabel = id;
    }

    public JComponent getGUI() {
        return this;
    }

    public String getID() {
        return id;
    }

    public boolean isCloseable() {
        return true;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
        if (pinned) {
            state = WorksheetState.PINNED;
        }
    }

    public Icon getTabIcon() {
        return null;
    }

    public String getTabLabel() {
        return tabLabel;
    }

    public void setTabLabel(String label) {
        tabLabel = label;
    }

    public String getTabToolTip() {
        return tabLabel;
    }

    public WorksheetState getState() {
        return state;
    }

    public void setState(WorksheetState state) {
        this.state = state;
    }

    public WorksheetContext getContext() {
        return context;
    }

    public void setContext(WorksheetContext context) {
        this.context = context;
    }

    /** Menu items of the tab's context menu; the others are the tabs beside it. */
    public JMenuItem[] getTabDynamicCtxMenu(WorksheetResultPanel[] others) {
        return new JMenuItem[0];
    }

    /** Its tab was closed. */
    public void tabClosed(Object userObject) {
        state = WorksheetState.CLOSED;
    }
}
