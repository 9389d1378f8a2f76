/*
 * Runs the same EIF export steps as ExportToEIFAction's task, but as a BaseRunnable. It sets the
 * directory alias, attaches the workspace read-only if needed, limits names and runs allstat,
 * exports, and then detaches what it attached. Failures are not thrown but stored with
 * setException, and the progress bar is marked done whatever the outcome.
 */
package oracle.olap.actions;

import java.sql.Connection;

import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.DMLObject;

public class ExportToEIFRunnable extends BaseRunnable {

    /**
     * Each field is set once by the constructor and read only by run.
     */
    private Connection conn             = null;
    private String     fileName         = null;
    private String     owner            = null;
    private String     dbDirectoryAlias = null;
    private String     awName           = null;

    public ExportToEIFRunnable(Connection conn,
                               String owner,
                               String awName,
                               String dbDirectoryAlias,
                               String fileName)
    {
        this.conn              = conn;
        this.fileName          = fileName;
        this.owner             = owner;
        this.dbDirectoryAlias  = dbDirectoryAlias;
        this.awName            = awName;
    }

    public void run() {
        boolean aw_attached = false;
        String qualified_aw_name = owner + "." + awName;
        try {
          // connect to the db directory alias
          DatabaseUtils.ExecuteSPL(conn, "cda \'" + dbDirectoryAlias + "\'");

          // attach the analytic workspace
          aw_attached = DatabaseUtils.ExecuteSPL(conn, "show aw(ATTACHED '"
          + qualified_aw_name + "')").equalsIgnoreCase("yes");

          // As in the action, only an answer of "yes", ignoring case, counts as attached.
          if (!aw_attached){
            DMLObject.runDML(conn, "ATTACH_AW_RO_FIRST",qualified_aw_name);
          }

          // limit names to all then do allstat
          DatabaseUtils.ExecuteSPL(conn, "limit name to all");
          DatabaseUtils.ExecuteSPL(conn, "allstat");

          // finally transfer
          DMLObject.runDML(conn, "EXPORT_AW_TO_EIF_FILE", fileName);

          // detach the analytic workspace
          if(!aw_attached)
            DMLObject.runDML(conn, "DETACH_AW",qualified_aw_name);
        }
        catch (Exception ex)
        {
          this.setException(ex);
        }
        finally{
          // detach the analytic workspace
          try {
            // Detach errors are ignored, so they do not replace an exception already stored.
            if(!aw_attached)
              DMLObject.runDML(conn, "DETACH_AW",qualified_aw_name);
          }catch(Exception ex){
          }

          // Reached on success and on failure alike.
          this.getProgressBar().setDoneStatus();
        }
    }
}
