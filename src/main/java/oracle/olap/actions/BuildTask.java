/*
 * Runs a DBMS_CUBE.BUILD request as a background task, reading the callable SQL text from an XML
 * resource rather than building it in code. The constructor sets the task message and the pause
 * and cancel options, and stores the build inputs. doWork turns the Namespace flags into 0/1
 * integers, binds them by name together with the items, refresh methods, parallelism and build ID,
 * and executes. Any failure is rethrown as a TaskException, and the status dialog, if any, is
 * enabled for closing either way.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.ide.util.Namespace;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.table.Queries;
import oracle.olap.buildreports.BuildStatusDialog;

public class BuildTask extends RaptorTask<Boolean> {

  private static Queries queries;

  // XML file for Queries
  private static final String XMLFILE                = "buildtask.xml";

  /**
   * Key of the SQL text inside buildtask.xml; the bind-name constants below must match the
   * placeholders of that text.
   */
  private static final String DBMS_CUBE_BUILD = "DBMS_CUBE_BUILD";
  private static final String IS_REFRESH_AFTER_ERROR = "isrefaftererr";
  private static final String IS_ATOMIC_REFRESH = "isatomic";
  private static final String IS_AUTO_ORDER_ON = "isautoorder";
  private static final String IS_AUTO_ADD_DIM_ON = "isautoadddim";
  private static final String BUILD_COMMANDS = "buildcommands";
  private static final String REFRESH_METHODS = "refmethod";
  private static final String PARALLEL_PROC_NUM = "numprocs";
  private static final String BUILD_ID = "buildid";
  
  private Namespace    buildParams  = null;
  private Connection   conn;
  private String       buildItems   = null;
  private String       refreshMethods = null;
  private int          m_buildid;
  private BuildStatusDialog builddlg = null;
  private boolean      isValidate = false;

  public BuildTask(Connection conn, Namespace ns, String itemsonly, String refmethod, int buildID, BuildStatusDialog dlg, boolean isvalidate, String name, boolean showProgressDialog, IRaptorTaskRunMode cmd, boolean isQueued, boolean canCancel) {
    super(name, showProgressDialog, cmd);
    
    // The progress message is built from the raw item list, not the VALIDATE-prefixed command.
    setMessage(OLAPArb.format("BUILD_PROGRESSBAR_TITLE", itemsonly));
    setPausable(isQueued);
    setCancellable(canCancel);  
    
    this.conn = conn;
    buildParams = ns;
    buildItems = itemsonly;
    refreshMethods = refmethod;
    m_buildid = buildID;
    // validation runs do not use the build status dialog
    if (isvalidate)
      dlg = null;
    builddlg = dlg;
    isValidate = isvalidate;
  }

  @Override
  protected Boolean doWork() throws TaskException {
    Boolean result = true;
    
    try {
      // Each flag must be present as a Boolean and the process count as an Integer; otherwise the
      // cast or unboxing fails and the task fails with that exception.
      int isatomic = ((Boolean)buildParams.get("ISATOMIC")).booleanValue() ? 1 : 0;
      int isrefaftererr = ((Boolean)buildParams.get("REFRESH_AFTER_ERROR")).booleanValue() ? 1 : 0;
      int isautoorder = ((Boolean)buildParams.get("AUTOORDER")).booleanValue() ? 1 : 0;
      int isautoadddim = ((Boolean)buildParams.get("ADDDIM")).booleanValue() ? 1 : 0;
      int numprocs = ((Integer)buildParams.get("PARALLEL_PROC_NUM")).intValue(); 
      
      // The first call loads and caches the queries for all BuildTask instances.
      String buildtext = getQuery(DBMS_CUBE_BUILD);
            
      OracleCallableStatement ocs =
            (OracleCallableStatement)conn.prepareCall(buildtext);

      ocs.setInt(IS_REFRESH_AFTER_ERROR, isrefaftererr);
      ocs.setInt(IS_ATOMIC_REFRESH, isatomic);
      ocs.setInt(IS_AUTO_ORDER_ON, isautoorder);
      ocs.setInt(IS_AUTO_ADD_DIM_ON, isautoadddim);      
      
      // With validation on, items CUBE1 become the command VALIDATE CUBE1.
      if (isValidate) {
        ocs.setString(BUILD_COMMANDS, "VALIDATE " + buildItems);
      } else {
        ocs.setString(BUILD_COMMANDS, buildItems);
      }
      ocs.setString(REFRESH_METHODS, refreshMethods);
      ocs.setInt(PARALLEL_PROC_NUM, numprocs);
      ocs.setInt(BUILD_ID, m_buildid);
      
      try {
        ocs.execute();
      } catch (SQLException ex) {
        throw ex;
      } finally {
        // Closing in finally releases the statement even when execute throws.
        if (ocs != null) {
          ocs.close();
        }
      }      
    }
    catch (Exception e) {
      result = false;
      throw new TaskException(e);
    } finally {
      // Runs after the exception is thrown too, so the dialog can be closed once the build ends
      // either way.
      if (builddlg != null)
        builddlg.enableClose();
    }
    
    return result;
  }
  
  /**
   * Queries are held in a static field, so the XML is bound once and then shared by every
   * BuildTask. Errors while loading are passed on to the caller.
   */
  private String getQuery(String key) {
    // Retrieving the XML for Queries
    if (queries == null) {
      try {
        // getSQL below relies on this binding having set queries through addQueries. A load or
        // bind error becomes an IllegalStateException, which doWork's catch then wraps in a
        // TaskException.
        JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(),
                                                           XMLFILE), "oracle.olap.app.table", this);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }

    // Retrieving the Query
    String sql = queries.getSQL(key);

    return sql;    
  }
  
  // Receives the Queries bound from the XML Document
  public void addQueries(Queries q) {
    // Replaces the shared static queries, so it affects every BuildTask.
    queries = q;
  }
}
