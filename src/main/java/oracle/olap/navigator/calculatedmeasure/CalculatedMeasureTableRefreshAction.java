/*
 * IDE controller that refreshes one calculated measure table when its command runs. handleEvent
 * calls refresh and reports the event as handled even when refresh throws, and update always
 * returns true.
 */
package oracle.olap.navigator.calculatedmeasure;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/********************************************************************************
 * Controller for the refresh action; tells the associated
 * AbstractCalculatedMeasureTable instance to refresh.
 *******************************************************************************/
public class CalculatedMeasureTableRefreshAction implements Controller
{
  /**
   * Found or registered in the IDE under a fixed name once, when the class loads.
   */
  public static final int REFRESH_CALCULATED_MEASURE_TABLE = Ide.findOrCreateCmdID("Refresh_CalculatedMeasure_Table");

  private AbstractCalculatedMeasureTable calculatedMeasureTable;

  public CalculatedMeasureTableRefreshAction(AbstractCalculatedMeasureTable calculatedMeasureTable)
  {
    this.calculatedMeasureTable = calculatedMeasureTable;
  }

  public boolean handleEvent(IdeAction ideAction, Context context)
  {
    try
    {
      calculatedMeasureTable.refresh();
    }
    catch (Exception e) {}
    return true;
  }

  public boolean update(IdeAction ideAction, Context context)
  {
    return true;
  }
}
