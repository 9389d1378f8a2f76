/*
 * Runs the pivot tool against the IDE's active database connection. handleEvent opens a
 * PivotingDialog that fills in a shared MeasureDimension. It then executes the generated view
 * script and, when the user asks for it, the drop/create/insert script for the measure dimension
 * table, commits and shows a summary. On an SQL error the message is shown and the dialog reopens,
 * so the loop repeats until the user cancels or a run succeeds. update enables the action only
 * while the active connection is open.
 */
package oracle.olap.tools.pivot;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.db.DBException;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.util.OLAPHelpProvider;
import oracle.olap.util.SourceMetadata;

public class PivotToolController implements Controller
{
  /**
   * Set in handleEvent from the active connection, then handed to the metadata source and to each
   * Database that runs the scripts.
   */
  private Connection connection;
  private Resources resources = new OLAPResources();
  private static final String XMLFILE = "sourcequeries.xml";

  public PivotToolController()
  {
    super();
  }

    public boolean handleEvent(IdeAction ideAction, Context context)
    {
        // The dialog writes the user's choices into this object, which later yields all the SQL
        // text.
        MeasureDimension dimension = new MeasureDimension();
        OLAPHelpProvider helpProvider = new OLAPHelpProvider();
        SourceMetadata metadata = new SourceMetadata(XMLFILE);

        String connName = Connections.getActiveConnectionName();
      // Without an active connection nothing runs and the action is disabled.
      if (connName != null)
      {
        try
        {
         connection = Connections.getInstance().getConnection(connName, false);
        }
        catch (DBException e)
        {
          Logger.severe(PivotToolController.class, e);
          String msg = OLAPArb.get("CONNECTION_ERROR_MSG");
          String title = OLAPArb.get("CONNECTION_ERROR_TITLE");
          JOptionPane.showMessageDialog(Ide.getMainWindow(), msg, title, JOptionPane.ERROR_MESSAGE);
          ideAction.setEnabled(false);
          // Returning true after disabling the action reports the event as handled although the
          // tool did not run.
          return true;          
        }
        
        metadata.setConnection(connection);
        
        PivotingDialog dialog = new PivotingDialog(Ide.getMainWindow(),
                                               metadata,
                                               dimension,
                                               helpProvider);
       // Blocks until the modal dialog closes; isCancel() then tells whether the user confirmed.
       dialog.setVisible(true);

        while(!dialog.isCancel())
        {
            String resultString = "";
            String ddlString = dimension.getCreateFactViewSql();
            Database database = new DatabaseImpl();
            database.setConnection(connection);

            try
            {
                // run each statement of the script separately
                String[] ddlStrings = ddlString.split(";");
                for (String ddl : Arrays.asList(ddlStrings))
                {
                    database.executeSQL(ddl);
                }

                resultString += resources.getString("PIVOT_TOOL_CONTROLLER_RESULT_1", dialog.getViewName()) + "\n";

              // create dimension table
                if (dialog.createMeasureDimTable())
                {
                  // The three scripts are concatenated and split on ";", so index 0 is always the
                  // drop statement. For "drop table S.T;\ncreate table S.T ...;\nInsert ...;\n"
                  // the pieces are "drop table S.T", "\ncreate table ...", "\nInsert ..." and a
                  // last "\n".
                  ddlStrings = (dimension.getDropDimensionTableSql() +
                              dimension.getCreateDimensionTableSql() +
                              dimension.getInsertMeasureColumnSql()).split(";");

                    for (int i = 0; i < ddlStrings.length; i++)
                    {
                        try
                        {
                            String ddl = ddlStrings[i];
                            // Skips leftover fragments such as the lone "\n" after the final
                            // semicolon, which are too short to be statements.
                            if (ddl.length() > 5)
                                database.executeSQL(ddl);
                        }
                        catch (SQLException e)
                        {
                          // a failing drop of the dimension table is ignored
                          if (i != 0)
                            throw e;
                        }
                    }
                    
                    resultString += resources.getString("PIVOT_TOOL_CONTROLLER_RESULT_2", dialog.getTableName()) + "\n";
                    
                    resultString += resources.getString("PIVOT_TOOL_CONTROLLER_RESULT_3",
                                                        Integer.toString(dimension.getSelectedColumns().size()) ,
                                                        dialog.getTableName());
                }
              // Reached only when every statement succeeded; any SQLException jumps past the
              // commit.
              database.commit();
              
                // Dialog is modal so wait until this point to dispose it
                dialog.dispose();
                JOptionPane.showMessageDialog(Ide.getMainWindow(), resultString,
                    resources.getString("PIVOT_TOOL_CONTROLLER_RESULTS"),
                    JOptionPane.INFORMATION_MESSAGE);

            }
            catch (SQLException e)
            {
                String errorString = e.getMessage();
                // When the exception carries no message, its class name is shown so the dialog is
                // not blank.
                if (errorString == null || errorString.length() == 0)
                {
                  errorString = e.getClass().toString();
                }

                String title = resources.getString("PIVOT_TOOL_CONTROLLER_ERROR");

               JOptionPane.showMessageDialog(Ide.getMainWindow(), errorString,
                                             title, JOptionPane.ERROR_MESSAGE);
              // Reopening the modal dialog lets the user change the settings; continue then
              // retries with the updated MeasureDimension.
              dialog.setVisible(true);
              continue;

            }
        catch (IOException e)
        {
        Logger.severe(PivotToolController.class, e);
        // An IOException is only logged before the dialog reopens; no message is shown to the
        // user.
        dialog.setVisible(true);
        continue;
        }     
      // Reached only after a successful run, ending the retry loop.
      break;
      } // while
      ideAction.setEnabled(true);
    }
    else
    {
      ideAction.setEnabled(false);
    }
    return true;
  }

  public boolean update(IdeAction ideAction, Context context)
  {
    String cs = Connections.getActiveConnectionName();
    // Enabled only when there is an active connection name and that connection is reported open.
    if (cs != null && Connections.getInstance().isConnectionOpenFast(cs))
    {
      ideAction.setEnabled(true);
    }
    else
    {
     ideAction.setEnabled(false);
    }
    return true;
  }

}
