/*
 * Runs a DBMS_CUBE.BUILD call as a background runnable and reports completion to either a build
 * status dialog or the inherited progress bar. Constructors taking a DBObject set name, which
 * selects a single stored-procedure call with the object name as its argument. Constructors taking
 * a Connection and a Namespace leave name null; run then executes an anonymous PL/SQL block with
 * named binds for build items, refresh methods, flags, parallelism and build ID. Either path can
 * prefix the build command with VALIDATE. Failures are not thrown from run but handed to
 * setException.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.util.Namespace;
import oracle.jdbc.OracleCallableStatement;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.buildreports.BuildStatusDialog;

public class BuildRunnable extends BaseRunnable {
  private DBObject     dbObject;
  private Context      context;
  private String       type;
  /**
   * Non-null only for the DBObject constructors; run uses it to choose the single-argument
   * procedure call over the parameterised block.
   */
  private String       name         = null;
  private Namespace    buildParams  = null;
  private Connection   conn;
  private String       buildItems   = null;
  private String       refreshMethods = null;
  private int          m_buildid;
  private BuildStatusDialog builddlg = null;
  private boolean      isValidate = false;

  public BuildRunnable(DBObject dbObject, Context _context, String _type, String _name) {
    this(dbObject, _context, _type, _name, false);
  }

  public BuildRunnable(DBObject dbObject, Context _context, String _type, String _name, boolean isvalidate) {
    this.dbObject = dbObject;
    // The connection is taken from the DBObject once, at construction, and reused by run.
    this.conn = this.dbObject.getConnection();
    this.context = _context;
    this.name = _name;
    type = _type;
    isValidate = isvalidate;
  }
  
  public BuildRunnable(Connection conn, Namespace ns, String itemsonly, String refmethod, int buildID) {
    this(conn,  ns,  itemsonly, refmethod,  buildID, false);
  }
  
  public BuildRunnable(Connection conn, Namespace ns, String itemsonly, String refmethod, int buildID, boolean isvalidate) { 
    this(conn,ns,itemsonly,refmethod,buildID, null, isvalidate);
  }
  
  public BuildRunnable(Connection conn, Namespace ns, String itemsonly, String refmethod, int buildID, BuildStatusDialog dlg) {
    this(conn,ns,itemsonly,refmethod,buildID, dlg, false);
  }

  /**
   * Every Connection-based constructor ends here. ns must hold ISATOMIC, REFRESH_AFTER_ERROR,
   * AUTOORDER and ADDDIM as Boolean and PARALLEL_PROC_NUM as Integer, since run casts each of
   * them.
   */
  public BuildRunnable(Connection conn, Namespace ns, String itemsonly, String refmethod, int buildID, BuildStatusDialog dlg, boolean isvalidate) {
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

  public void run() {
    try {
      List args = new ArrayList();
      
      if (name != null) {
        // For a name such as SALES this passes VALIDATE SALES as the sole procedure argument.
        if (isValidate) {
          args.add("VALIDATE " + name);
        } else {
          args.add(name);
        }
        DatabaseUtils.ExecuteStoredProc(conn, "DBMS_CUBE.BUILD", args);
      } else {        
        // A missing key or a value of another type makes the cast or unboxing throw here, which
        // ends up in setException before any statement is prepared.
        int isatomic = ((Boolean)buildParams.get("ISATOMIC")).booleanValue() ? 1 : 0;
        int isrefaftererr = ((Boolean)buildParams.get("REFRESH_AFTER_ERROR")).booleanValue() ? 1 : 0;
        int isautoorder = ((Boolean)buildParams.get("AUTOORDER")).booleanValue() ? 1 : 0;
        int isautoadddim = ((Boolean)buildParams.get("ADDDIM")).booleanValue() ? 1 : 0;
        int numprocs = ((Integer)buildParams.get("PARALLEL_PROC_NUM")).intValue(); 
          
        // The block receives each flag as an integer bind and turns it into a BOOLEAN local, so a
        // flag of true arrives as 1 and sets, for example, bisatomic to true.
        StringBuilder cmd = new StringBuilder();
        cmd.append("declare ");
        cmd.append("bisref BOOLEAN; ");
        cmd.append("bisatomic BOOLEAN; ");
        cmd.append("bisautoorder BOOLEAN; ");
        cmd.append("bisautoadddim BOOLEAN; ");
        cmd.append("begin ");
        cmd.append("if :isrefaftererr=1 then ");
        cmd.append("bisref:=true; ");
        cmd.append("else ");
        cmd.append("bisref:=false; ");
        cmd.append("end if; ");
        cmd.append("if :isatomic=1 then ");
        cmd.append("bisatomic:=true; ");
        cmd.append("else ");
        cmd.append("bisatomic:=false; ");
        cmd.append("end if;");
        cmd.append("if :isautoorder=1 then ");
        cmd.append("bisautoorder:=true; ");
        cmd.append("else ");
        cmd.append("bisautoorder:=false; ");
        cmd.append("end if;");        
        cmd.append("if :isautoadddim=1 then ");
        cmd.append("bisautoadddim:=true; ");
        cmd.append("else ");
        cmd.append("bisautoadddim:=false; ");
        cmd.append("end if;");
        cmd.append("dbms_cube.build(:buildcommands, :refmethod, bisref, :numprocs, bisatomic, bisautoorder, bisautoadddim,null,:buildid); ");
        cmd.append("end;");      
               
        OracleCallableStatement ocs =
              (OracleCallableStatement)conn.prepareCall(cmd.toString());

        // Binds go by the placeholder names written into the block above, so renaming either side
        // alone breaks the call.
        ocs.setInt("isrefaftererr", isrefaftererr);
        ocs.setInt("isatomic", isatomic);
        ocs.setInt("isautoorder", isautoorder);
        ocs.setInt("isautoadddim", isautoadddim);      
        
        if (isValidate) {
          ocs.setString("buildcommands", "VALIDATE " + buildItems);
        } else {
          ocs.setString("buildcommands", buildItems);
        }
        ocs.setString("refmethod", refreshMethods);
        ocs.setInt("numprocs", numprocs);
        ocs.setInt("buildid", m_buildid);
        
        try {
          ocs.execute();
        } catch (SQLException ex) {
          throw ex;
        } finally {
          // The statement is closed whether execute succeeds or fails; a failure still reaches the
          // outer catch.
          if (ocs != null) {
            ocs.close();
          }
        }
      }
    }
    catch (Exception e) {
      setException(e);
    } finally {
      // Runs after success or failure. Validation runs and DBObject runs never have a dialog, so
      // they always mark the progress bar done.
      if (builddlg != null)
        builddlg.enableClose();
      else
        getProgressBar().setDoneStatus();
    }
  }
}
