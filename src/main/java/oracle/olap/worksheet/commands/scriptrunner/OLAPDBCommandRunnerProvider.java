/*
 * Base for worksheet providers that turn one action into a background database task whose output
 * goes through an OLAPConsumerManager. doAction stores the context, creates or re-initialises the
 * shared manager, asks the subclass for a task and wraps it with subclass-supplied listeners and
 * viewers. Inside doAction, getTask runs before getTaskListeners and getTaskViewers, so overrides
 * of those may rely on state that getTask sets.
 */
package oracle.olap.worksheet.commands.scriptrunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskViewer;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;

public abstract class OLAPDBCommandRunnerProvider  implements
                                                            ActionProvider<Void> {

  protected List<WorksheetAction> m_actions = new ArrayList<WorksheetAction>();
  protected OLAPConsumerManager m_consumerManager = null;

  WorksheetContext m_worksheetContext = null;

  public OLAPDBCommandRunnerProvider() {
    // getAction is called here, during the superclass constructor, so a subclass's version must
    // not depend on its own instance fields. Both subclasses return static constants.
    addToActions(WorksheetAction.createWorksheetAction(getAction(),
                                                       WorksheetAction.ActionType.BOTH, 0, 0.0));
  }

  @Override
  public WorksheetTaskWrapper<Void> doAction(String action, WorksheetContext worksheetContext) {
    m_worksheetContext = worksheetContext;
    // One manager lives as long as the provider and keeps its consumer list across runs. Later
    // calls only refresh its action and context.
    if (m_consumerManager == null) {
      m_consumerManager = new OLAPConsumerManager(getAction(), getWorksheetContext());
    } else {
      m_consumerManager.init(getAction(), getWorksheetContext());
    }

    WorksheetTaskWrapper<Void> ret = null;
    // Any other action id yields null and starts no task.
    if (getAction().equals(action)) {
      DatabaseQueryTask task = getTask(getWorksheetContext(), getConsumerManager(), action, IRaptorTaskRunMode.TASKVIEWER);

      ret = new WorksheetTaskWrapper(task, getTaskListeners(), Collections.EMPTY_LIST,
                                     getTaskViewers(), getWorksheetContext());
    }
    return ret;
  }

  protected List<IRaptorTaskListener> getTaskListeners() {
    return Collections.emptyList();
  }

  protected List<ITaskViewer> getTaskViewers() {
    return Collections.emptyList();
  }


  protected abstract DatabaseQueryTask getTask(oracle.dbtools.worksheet.WorksheetContext worksheetContext,
                                               OLAPConsumerManager consumerManager,
                                               java.lang.String action,
                                               IRaptorTaskRunMode runMode);

  protected abstract String   getAction();
  protected abstract boolean  isScriptOutputWindowAlwaysRequired();

  protected void addToActions(WorksheetAction a) {
    m_actions.add(a);
  }


  @Override
  public boolean checkActionEnabled(String action, WorksheetContext worksheetContext) {
    // Besides answering, this makes the editor read-only while the worksheet is busy and editable
    // again once idle. The action is enabled only with a connection name, an idle worksheet and a
    // non-empty document.
    boolean isBusy = worksheetContext.isBusy();
    worksheetContext.getEditor().setEditable(!isBusy);
    boolean isConnected = worksheetContext.getConnectionName() != null;
    boolean isDocOk = worksheetContext.getEditor().getDocument().getLength() > 0;
    return (isConnected && !isBusy && isDocOk);
  }

  @Override
  public WorksheetAction getActionAt(int i) {
    return m_actions.get(i);
  }

  @Override
  public int getActionsCount() {
    // Fixed at 1 to match the single action the constructor adds, so 0 is the only valid index for
    // getActionAt.
    return 1;
  }

  @Override
  public WorksheetResultPanel getPanelAt(int index) {
    return null;
  }

  @Override
  public int getPanelCount() {
    return 0;
  }

  protected WorksheetContext getWorksheetContext() {
    return m_worksheetContext;
  }

  private List<IScriptConsumer> getConsumers() {
    return getConsumerManager().getConsumers();
  }

  private OLAPConsumerManager getConsumerManager() {
    return m_consumerManager;
  }
}
