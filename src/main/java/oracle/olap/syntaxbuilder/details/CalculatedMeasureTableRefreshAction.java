package oracle.olap.syntaxbuilder.details;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.olap.db.OLAPExceptionHandler;

/* Action to be triggered on CalculatedMeasureTable Refresh */
public class CalculatedMeasureTableRefreshAction implements Controller {
  /**
   * The same command id is used by findOrCreate in the editor's open, which ties the toolbar
   * action to this controller.
   */
  public static final int REFRESH_CALCULATED_MEASURE_TABLE =
    Ide.findOrCreateCmdID("Refresh_CalculatedMeasure_Table");

  private AbstractCalculatedMeasureTable calculatedMeasureTable;
  
  public CalculatedMeasureTableRefreshAction(AbstractCalculatedMeasureTable calculatedMeasureTable) {
    this.calculatedMeasureTable = calculatedMeasureTable;
  }

  /**
   * Refresh failures are reported to the user, and the event is always reported as handled.
   */
  public boolean handleEvent(IdeAction ideAction, Context context) {
    try {
      calculatedMeasureTable.refresh();
    } catch (Exception e) {
      OLAPExceptionHandler.showError(null, String.valueOf(e));
    }
    return true;
  }

  /**
   * The action is always enabled.
   */
  public boolean update(IdeAction ideAction, Context context) {
    return true;
  }
}
