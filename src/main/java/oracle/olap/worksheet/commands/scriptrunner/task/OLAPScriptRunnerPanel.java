/*
 * Results tab panel for OLAP worksheet runs. It picks a statement or script tab label from the run
 * id and builds status icons from a common run icon; the tab icon starts as the waiting icon.
 */
package oracle.olap.worksheet.commands.scriptrunner.task;

import javax.swing.Icon;

import oracle.dbtools.raptor.backgroundTask.ui.IImageRegistry;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel;
import oracle.ide.db.util.IconWithSmallOverlay;
import oracle.javatools.icons.OracleIcons;
import oracle.olap.OLAPArb;

public class OLAPScriptRunnerPanel extends RunScriptPanel{

    private Icon _ranOkIcon = null;
    private Icon _waitingIcon = null;
    private Icon _runningIcon = null;
    private Icon _problemIcon = null;
    private Icon _tabIcon = null;


    public OLAPScriptRunnerPanel(String id, WorksheetContext worksheetContext) {
        super(id);
        setContext(worksheetContext);
        String tabLabel = OLAPArb.get("OLAP_WORKSHEET_SCRIPT_RESULTS_TAB_LABEL");
        // Only "Worksheet.Run" gets the statement label; any other id keeps the script label.
        if ("Worksheet.Run".equals(id)) {
          tabLabel = OLAPArb.get("OLAP_WORKSHEET_STATEMENT_RESULTS_TAB_LABEL");
        }
        this.setTabLabel(tabLabel);
        setupIcons();
    }

    /**
     * All icons derive from run.png: a yellow overlay for waiting, the throbber with run.png for
     * running, and the exception overlay for problems.
     */
    private void setupIcons() {
        // this is also the OK icon
        _ranOkIcon = getBaseIcon();
        _waitingIcon = new IconWithSmallOverlay(getBaseIcon(), IImageRegistry.LIGHT_YELLOW);
        _runningIcon = new IconWithSmallOverlay(OracleIcons.getIcon("throbber.gif"), getBaseIcon());
        _problemIcon = new IconWithSmallOverlay(getBaseIcon(), OracleIcons.getIcon("exception.png"));
        _tabIcon = getWaitingIcon();
    }
    protected void initToolBar() {
        super.initToolBar();
    }


    public void setTabIcon(Icon icon) {
        _tabIcon = icon;
    }

    public Icon getTabIcon() {
        return _tabIcon;
    }

    public Icon getRunningIcon() {
        return _runningIcon;
    }

    public Icon getWaitingIcon() {
        return _waitingIcon;
    }

    public Icon getRanOKIcon() {
        return _ranOkIcon;
    }

    public Icon getProblemIcon() {
        return _problemIcon;
    }

    // this is also the OK icon
    private Icon getBaseIcon() {
        return OracleIcons.getIcon("run.png");
    }

    /**
     * Clears the panel and drops the inherited text reference before requesting garbage
     * collection.
     */
    public void close(){
        clear();
        m_txt = null;
        System.gc();
    }
}
