// Stand-in for the host IDE's result tab of a worksheet task (oracle.dbtools.worksheet.WorksheetTaskResultPanel).
package oracle.dbtools.worksheet;

public abstract class WorksheetTaskResultPanel extends AbstractWorksheetTaskResultPanel {
    protected WorksheetTaskResultPanel(String id) {
        super(id);
    }
}
