// Stand-in for the host IDE's listener of result tab closing (oracle.dbtools.worksheet.commands.scriptrunner.task.ITabListener).
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import oracle.dbtools.worksheet.WorksheetResultPanel;

public interface ITabListener {
    void tabClosed(WorksheetResultPanel panel);
}
