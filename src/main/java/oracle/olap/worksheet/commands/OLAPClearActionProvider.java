/*
 * Empties the worksheet editor on the Worksheet.Clear action; every call returns null rather than
 * a task wrapper.
 */
package oracle.olap.worksheet.commands;

import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.commands.ClearActionProvider;

public class OLAPClearActionProvider
  extends ClearActionProvider
{
  public WorksheetTaskWrapper<Void> doAction(String name, WorksheetContext ctx)
  {
    if ("Worksheet.Clear".equals(name)) {
      ctx.getEditor().setText("");
    }
    return null;
  }
}
