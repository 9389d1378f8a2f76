/*
 * Rewrites worksheet statements that start with a tilde into an anonymous PL/SQL block, which
 * passes the rest of the text to dbms_aw.execute. Other statements are left untouched, and
 * handleEvent and endEvent make no changes.
 */
package oracle.olap.worksheet;

import java.sql.Connection;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class OLAPStatementCommandListener
  extends CommandListener
{
  private Logger m_logger = Logger.getLogger(getClass().getName());
  
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
    return false;
  }
  
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
    if (isOLAPCommand(cmd, conn, ctx)) {
      String str = cmd.getSQLOrig().trim();
      // Drops everything up to and including the first tilde.
      str = str.substring(str.indexOf("~") + 1);
      
      // Single quotes are doubled because the text becomes a quoted literal, and newlines become
      // semicolons; for example ~ show x\n show 'a' becomes begin dbms_aw.execute('show x; show
      // ''a''');end;.
      str = str.trim().replaceAll("'", "''");
      str = str.replaceAll("\n", ";");
      
      cmd.setModifiedSQL(String.format("begin dbms_aw.execute('%s');end;", new Object[] { str }));
      
      // Reclassifies the command as an executable PL/SQL begin block with no result set, to match
      // the rewritten text.
      cmd.setStmtClass(SQLCommand.StmtType.G_C_PLSQL);
      cmd.setStmtId(SQLCommand.StmtSubType.G_S_BEGIN);
      cmd.setResultsType(SQLCommand.StmtResultType.G_R_NONE);
      cmd.setExecutable(true);
    }
  }

    @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd)
  {
  }

  private boolean isOLAPCommand(ISQLCommand cmd, Connection conn, ScriptRunnerContext ctx) {
    if (!cmd.getSQLOrig().trim().startsWith("~")) {
      return false;
    }
    return true;
  }
}
