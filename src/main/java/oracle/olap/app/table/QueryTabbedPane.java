/*
 * A tab pane whose tabs hold QueryPanel components, where selecting a tab refreshes the panel now
 * shown. Any exception from that refresh is printed and shown in an error dialog instead of being
 * thrown. Every tab is cast to QueryPanel in cleanup and refresh, so only QueryPanel components
 * may be added as tabs.
 */
package oracle.olap.app.table;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;

/**
 * Tabbed pane for Table Report output
 */
public class QueryTabbedPane extends JTabbedPane implements QueryComponent, ChangeListener {

  public QueryTabbedPane() {
    super();
    init();
  }
  
  private void init() {
    addChangeListener(this);
  }
  
  /**
   * ChangeListener event handler
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    
    try {
      // Only the selected tab is refreshed, so a panel reloads its data when the user switches to
      // it.
      refresh();
    } catch (Exception e1) {
      e1.printStackTrace();
      String message = null;
      String details = e1.getLocalizedMessage();
      // An exception without a message falls back to its class name, so the dialog never shows
      // empty details.
      if ((details == null) || (details.length() == 0))
        details = e1.getClass().toString();        
      
      final String title = OLAPArb.get("BUILD_ERROR_DLG_TITLE");    
      MessageDialog.error(Ide.getMainWindow(), details, title, message);
    }
  }

  /**
   * Cleanup tabbed pane
   */
  public void cleanup() {
    
    // Cleans up every tab, not only the selected one.
    for (int i=0; i < getTabCount(); i++) {
      QueryPanel htmlQueryPanel = (QueryPanel)getComponentAt(i);
      htmlQueryPanel.cleanup();
    }    
  }

  /**
   * Refresh tabbed pane
   * @throws Exception 
   */
  public void refresh() throws Exception {
    
    QueryPanel htmlQueryPanel = (QueryPanel)getComponentAt(getSelectedIndex());
    htmlQueryPanel.refresh();    
  }

  /**
   * Add component to tabbed pane 
   */
  @Override
  public Component add(String title, Component component) {
    
    // Adding the first tab makes JTabbedPane select it and fire a change event, so the listener is
    // detached for the insert to avoid refreshing a panel that is still being added.
    removeChangeListener(this);
    Component comp = super.add(title, component);
    addChangeListener(this);
    return comp;
  }
}
