/*
 * Provider for the single-statement run action, building a new OLAPStatementRunnerTask on each
 * doAction call. It wires that task's consumer panel in as listener and viewer. It shares the
 * connection-free enabling check of OLAPWorksheetRunRunnerProvider.
 */
package oracle.olap.worksheet.commands.scriptrunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.olap.worksheet.commands.scriptrunner.task.OLAPStatementRunnerTask;

public class OLAPStatementRunnerProvider extends OLAPWorksheetRunRunnerProvider {

  public static final String ACTION_RUNSTATEMENT = "Worksheet.Run";
  private OLAPStatementRunnerTask m_task = null;

  public OLAPStatementRunnerProvider() {
  }

  protected String getAction() {
    return ACTION_RUNSTATEMENT;
  }

  @Override
  protected boolean isScriptOutputWindowAlwaysRequired() {
    return true;
  }

  @Override
  protected DatabaseQueryTask getTask(WorksheetContext worksheetContext,
                                      OLAPConsumerManager consumerManager, String action,
                                      IRaptorTaskRunMode runMode) {
    // Overwrites m_task each time, and the two methods below read it straight after within the
    // same doAction.
    m_task = new OLAPStatementRunnerTask(worksheetContext, consumerManager, action, runMode);
    return m_task;
  }

 @Override
  protected List<IRaptorTaskListener> getTaskListeners() {
    // Valid only after getTask; m_task starts null.
    return Collections.singletonList(m_task.getConsumer().getPanel().getTaskListener());
  }

  @Override
  protected List<ITaskViewer> getTaskViewers() {
    // Two viewers: the worksheet's own, then the one on the consumer panel where statement output
    // appears.
    ArrayList<ITaskViewer> ret = new ArrayList<ITaskViewer>();
    ret.add(getWorksheetContext().getTaskViewer());
    ret.add(m_task.getConsumer().getPanel().getTaskViewer());
    return ret;
  }

}
