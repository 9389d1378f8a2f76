/*
 * Hands out and tracks the script-output consumers for one worksheet action. getAvailableConsumer
 * reuses an unpinned consumer and focuses its panel, or else creates an unpinned one, adds it to
 * the shared list and may show its panel. tabClosed drops the consumer whose panel closed. init,
 * called by the constructor and again by the owner, refreshes the action and context that panels
 * are given.
 */
package oracle.olap.worksheet.commands.scriptrunner;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ITabListener;
import oracle.olap.worksheet.commands.scriptrunner.task.OLAPScriptRunnerPanel;
import oracle.olap.worksheet.commands.scriptrunner.task.consumer.OLAPDefaultScriptConsumer;

public class OLAPConsumerManager implements ITabListener {

  /**
   * Consumers in creation order. Pinned ones stay listed until their tab closes, but
   * getAvailableConsumer does not return them while they are pinned.
   */
  protected List<IScriptConsumer> m_consumers = new ArrayList<IScriptConsumer>();
  
  private String m_action;
  private WorksheetContext m_worksheetContext;

  public OLAPConsumerManager(String action, WorksheetContext worksheetcontext) {
    init(action, worksheetcontext);
  }

  /**
   * force only matters when a new consumer is created. A reused consumer's panel is focused
   * whatever force is. A new one is shown only when force is true; otherwise it is created and
   * listed but not displayed.
   */
  public IScriptConsumer getAvailableConsumer(boolean force) {

    IScriptConsumer consumer = null;

    //If there is an unpinned consumer, reuse it, otherwise create a new unpinned one.
    if (isCurrentConsumerAvailable()) {
      consumer = currentAvailableConsumer();
      focusScriptOutputResult(getWorksheetContext(), consumer);
    } else {
      consumer = new OLAPDefaultScriptConsumer(getAction(), getWorksheetContext(), this);
      consumer.getPanel().setPinned(false);
      if (force) {
        openScriptOutputResult(getWorksheetContext(), consumer);
      }
      m_consumers.add(consumer);
    }
    return consumer;
  }

  private WorksheetContext getWorksheetContext() {
    return m_worksheetContext;
  }

  private String getAction() {
    return m_action;
  }
  
  private void openScriptOutputResult(WorksheetContext worksheetContext, IScriptConsumer consumer) {
    WorksheetResultPanel panel = consumer.getPanel();
    panel.setContext(worksheetContext);
    worksheetContext.getCallback().showResultPanel(panel);
  }  
  private void focusScriptOutputResult(WorksheetContext worksheetContext, IScriptConsumer consumer) {
    WorksheetResultPanel panel = consumer.getPanel();
    panel.setContext(worksheetContext);
    worksheetContext.getCallback().focusPanel(panel);    
  }  

  /**
   * Scans the whole list and keeps the last unpinned match. With A unpinned, B pinned and C
   * unpinned, it returns C. Returns null when the list is empty or every consumer is pinned.
   */
  private IScriptConsumer currentAvailableConsumer() {
    IScriptConsumer ret = null;
    for (IScriptConsumer consumer : getConsumers()) {
      if (consumer.getPanel().isPinned() == false) {
        ret = consumer;
      }
    }
    return ret;
  }

  private boolean isCurrentConsumerAvailable() {
    if (currentAvailableConsumer() != null) {
      return true;
    }
    return false;
  }

  public List<IScriptConsumer> getConsumers() {
    return m_consumers;
  }
  
  public void init(String action, WorksheetContext worksheetcontext) {
    this.m_action = action;
    this.m_worksheetContext = worksheetcontext;
  }

  @Override
  public void tabClosed(WorksheetResultPanel panel) {
    // The consumer is found by panel identity before the panel is closed. A panel this manager did
    // not create leaves the list unchanged.
    IScriptConsumer c = getConsumer(panel);
    if (panel instanceof OLAPScriptRunnerPanel) {
      OLAPScriptRunnerPanel oraPanel = (OLAPScriptRunnerPanel) panel;
      oraPanel.close();
    }     
    if (c != null) {
      getConsumers().remove(c);
    }
    c = null;
  }  

  private IScriptConsumer getConsumer(WorksheetResultPanel panel) {
    for (IScriptConsumer consumer: getConsumers()) {
      if (consumer.getPanel() == panel) {
        return consumer;
      }
    }
    return null;
  }
  
}
