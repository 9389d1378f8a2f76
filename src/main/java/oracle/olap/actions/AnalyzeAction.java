/*
 * Runs the analyze form of a build by reusing the parent build action's flow. The object name
 * becomes a script ending in USING (ANALYZE), and this action supplies its own prompts, progress
 * texts, error dialog and report. Before building, the helper creates the build log tables with
 * the log level and error limit from the build-log preferences. After a successful build, a modal
 * dialog shows a summary report. Its SQL comes from getQuery with the SUMMARY_FOR_LAST_BUILD key,
 * and getXMLFile names buildactionqueries.xml as the query file.
 */
package oracle.olap.actions;

import java.awt.BorderLayout;
import java.sql.Connection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.build.log.BuildLog;
import oracle.olap.build.log.BuildLog112;
import oracle.olap.preferences.OLAPBuildLogPreferenceSettings;

public class AnalyzeAction extends BuildAction{
  
  private final String SUMMARY_FOR_LAST_BUILD = "SUMMARY_FOR_LAST_BUILD"; 
  private final String XMLFILE = "buildactionqueries.xml";
  private OLAPBuildLogPreferenceSettings buildLogSettings;

     
  public AnalyzeAction() {
    super();
    useWiz = false;
    // The build-log settings are read once, when the action is created.
    buildLogSettings = OLAPBuildLogPreferenceSettings.getInstance(Preferences.getPreferences());
  }
  
  @Override
  protected String getBuildScript(String objectName)
  {

    // For example, SALES_CUBE gives SALES_CUBE USING (ANALYZE).
    return String.format("%s USING (ANALYZE)", objectName);
    
  }
  

  @Override
  protected String getXMLFile() { return XMLFILE; }
  

  @Override
  protected JComponent getConfirmPromptPanel(String name) {
    JPanel panel = new JPanel(new BorderLayout());
    DBObject dbObject  = getDBObject();
    String objectName = dbObject.getObjectName();
    // The prompt uses the DBObject's object name, not the name argument.
    panel.add(new JLabel(OLAPArb.format("BUILD_ANALYZE_PROMPT_MSG", objectName)), BorderLayout.NORTH);
    return panel;
  }
  
  @Override
  protected OLAPBuildObjectHelper getHelper() {
  
    return  new OLAPBuildObjectHelper() {
        /**
           * Create all of the build log tables
           * @param dbObject
           */    
        protected void createBuildLogTables(DBObject dbObject) throws Exception
        {
          // we always make sure tables exists
          // if we can't create them, do not execute the build
          String logLevel = buildLogSettings.getLogLevel();
          // The log level and error limit from preferences decide how the log tables are created.
          int maxErrorsLogged = buildLogSettings.getMaxErrorsLogged();           
          Connection conn = dbObject.getConnection();          
          BuildLog buildLog = getBuildLog(conn);
          buildLog.createAllBuildLogTables(logLevel, maxErrorsLogged);
          buildLog.getEnableAllLogsScript();
        }
        
      };

    
  }
  
  private  BuildLog getBuildLog(Connection conn) throws Exception
  {
     BuildLog buildLog = null;   

     // Always a BuildLog112 over the given connection, whatever the database version.
     buildLog = new BuildLog112(conn);
      
     return buildLog;
  }

  
  @Override
  protected String getBuildProgressBarDialogTitle(String name) {
     return OLAPArb.format("BUILD_ANALYZE_PROGRESSBAR_TITLE", name);
  }

  @Override
  protected String getBuildProgressBarDialogWaitMsg(String name) {
     // The wait message is fixed text and does not include the object name.
     return OLAPArb.get("BUILD_ANALYZE_PROGRESSBAR_WAIT_MSG");
  }

  @Override
  protected void showErrorDialog(String errMsg) {
    String title = OLAPArb.get("BUILD_ANALYZE_ERROR_DLG_TITLE");
    MessageDialog.error(Ide.getMainWindow(), errMsg, title, null);
  }

  @Override
  protected void showSuccessfulCompletionDialog(String name) {
    // The progress bar title is reused as the report dialog's title.
    String title =  getBuildProgressBarDialogTitle(name);
    String summarySql = getQuery(SUMMARY_FOR_LAST_BUILD);
    DBObject dbObject  = getDBObject();
    String reportTitle = OLAPArb.get("BUILD_ANALYZE_REPORT_TABLE_TITLE");
    BuildActionReportPanel reportPanel = new BuildActionReportPanel(dbObject.getObjectName(), summarySql, dbObject.getDatabase(), reportTitle);
    BuildActionReportDialog reportDialog  = new BuildActionReportDialog(Ide.getMainWindow(), reportPanel, title);
    // The dialog is modal, so this method returns only after the user closes the report.
    reportDialog.setModal(true);
    reportDialog.setVisible(true);  
  }

  @Override
  protected String getConfirmMessage(String name) {
    String msg = OLAPArb.format("BUILD_ANALYZE_PROMPT_MSG", name);
    return msg;
  }

 
 @Override
  protected String getConfirmTitle(String name) {
    // The confirm title is the same text as the progress bar title.
    String title =  getBuildProgressBarDialogTitle(name);
    return title;
  }

 
 
}
