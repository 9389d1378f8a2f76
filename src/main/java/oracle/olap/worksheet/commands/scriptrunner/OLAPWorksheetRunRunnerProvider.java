/*
 * Overrides the inherited enabling check for worksheet run actions by dropping its connection
 * requirement.
 */
package oracle.olap.worksheet.commands.scriptrunner;

import oracle.dbtools.worksheet.WorksheetContext;

public  abstract class OLAPWorksheetRunRunnerProvider extends OLAPDBCommandRunnerProvider {
  
  @Override
  public boolean checkActionEnabled(String action, WorksheetContext worksheetContext) {
    boolean isBusy = worksheetContext.isBusy();
    worksheetContext.getEditor().setEditable(!isBusy);
    boolean isDocOk = worksheetContext.getEditor().getDocument().getLength() > 0;
    // True when idle with a non-empty document, even if the connection name is null.
    boolean ret = !isBusy && isDocOk;
    return ret;
  }
}
