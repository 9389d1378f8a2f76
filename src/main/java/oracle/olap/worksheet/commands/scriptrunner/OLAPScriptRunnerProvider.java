/*
 * Provider for the script-run action, building a new OLAPScriptRunnerTask on each doAction call.
 * The panel of that task's consumer is attached as both task listener and task viewer. The
 * enabling check comes from OLAPWorksheetRunRunnerProvider, which does not require a connection.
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
import oracle.olap.worksheet.commands.scriptrunner.task.OLAPScriptRunnerTask;

public class OLAPScriptRunnerProvider extends OLAPWorksheetRunRunnerProvider {

  public static final String ACTION_RUNSCRIPT = "Worksheet.RunScript";
  private OLAPScriptRunnerTask m_task = null;

  public OLAPScriptRunnerProvider() {
  }

  protected String getAction() {
    return ACTION_RUNSCRIPT;
  }

  @Override
  protected boolean isScriptOutputWindowAlwaysRequired() {
    return true;
  }

  @Override
  protected DatabaseQueryTask getTask(WorksheetContext worksheetContext,
                                      OLAPConsumerManager consumerManager,
                                      java.lang.String action,
                                      IRaptorTaskRunMode runMode) {
    // Each call replaces m_task, so the listener and viewer methods below see the task built by
    // the current doAction.
    m_task = new OLAPScriptRunnerTask(worksheetContext, consumerManager, action, runMode);
    return m_task;
  }

  @Override
  protected List<IRaptorTaskListener> getTaskListeners() {
    // Needs getTask to have run first; before any doAction, m_task is null.
    return Collections.singletonList(m_task.getConsumer().getPanel().getTaskListener());
  }

  @Override
  protected List<ITaskViewer> getTaskViewers() {
    // The worksheet's own task viewer comes first, then the viewer of the consumer panel that
    // receives the script output.
    ArrayList<ITaskViewer> ret = new ArrayList<ITaskViewer>();
    ret.add(getWorksheetContext().getTaskViewer());
    ret.add(m_task.getConsumer().getPanel().getTaskViewer());
    return ret;
  }
}
