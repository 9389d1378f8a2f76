// Stand-in for the host IDE's worksheet services for its actions (oracle.dbtools.worksheet.WorksheetCallback).
package oracle.dbtools.worksheet;

import javax.swing.Icon;

public interface WorksheetCallback {
    void showResultPanel(WorksheetResultPanel panel);

    void focusPanel(WorksheetResultPanel panel);

    void setStatusMessage(String message, Icon icon);
}
