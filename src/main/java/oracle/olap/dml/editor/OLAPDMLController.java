/*
 * Drives the Make, Compile and Run commands for OLAPDML nodes. A single lazily created instance
 * registers itself as controller of those actions; update and the static updateAction decide when
 * they are enabled, and handleEvent carries them out. Make and Compile save the node after
 * setDebug changes the session's optimize level and debug flag. restoreDebug then puts the stored
 * level back, the two sharing the earlier level through tmpDebug. Run and Debug open a runner
 * panel on the Swing event thread and start a run or debugging process.
 */
package oracle.olap.dml.editor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.sql.SQLException;
import java.util.Collections;
import java.util.logging.Logger;

import javax.ide.util.MetaClass;
import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.editors.DbEditor;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.runner.Debugger;
import oracle.ide.runner.RunProcess;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdeveloper.runner.RunningProcess;
import oracle.jdevimpl.runner.debug.DebuggingProcess;
import oracle.jdevimpl.runner.run.JRunner;
import oracle.olap.navigator.olapdml.OLAPDMLNode;

public class OLAPDMLController implements Controller
{
  static Logger           LOGGER = Logger.getLogger(OLAPDMLController.class.getName());
  private static final Object LOCK   = new Object();
  /**
   * Created under LOCK in getInstance. The constructor registers the actions, so they exist once
   * getInstance has run.
   */
  private static OLAPDMLController _controller;
  /**
   * Command IDs are looked up or created by name when the class loads. The context menu reaches
   * the actions through these constants.
   */
  public static final int COMPILE_COMMAND    = Ide.findOrCreateCmdID("OLAPDMLController.Compile");
  public static final int MAKE_COMMAND = Ide.findOrCreateCmdID("OLAPDMLController.Make");
  public static final int RUN_COMMAND     = Ide.findOrCreateCmdID("OLAPDMLController.Run");
  public static final int DEBUG_COMMAND     = Ide.findOrCreateCmdID("OLAPDMLController.Debug");

  private OLAPDMLController()
  {
    createActions();
  }

  public static OLAPDMLController getInstance()
  {
    synchronized( LOCK )
    {
      if( _controller == null )
        _controller = new OLAPDMLController();
    }

    return _controller;
  }

  private void createActions()
  {

    createAction(MAKE_COMMAND, Messages.getString("Make"));
    createAction(COMPILE_COMMAND, Messages.getString("Compile"));
    createAction(RUN_COMMAND, Messages.getString("Run"));
  }

  private void createAction(int commandId, String label)
  {
    String text = StringUtils.stripMnemonic(label);
    Integer mnemonic =
      new Integer(StringUtils.getMnemonicKeyCode(label));

    IdeAction action =
      IdeAction.findOrCreate(commandId, (MetaClass)null, text);

    if( mnemonic != null )
    {

      action.putValue("MnemonicKey", mnemonic);
    }

    // Adding this controller routes update and handleEvent for the action here.
    action.addController(this);
  }

  public boolean update(IdeAction action, Context ctx)
  {
    // Returns true for any node; only OLAPDML nodes get their enabled state recomputed.
    Node node = ctx.getNode();

    if( node instanceof OLAPDMLNode  )
    {
      updateAction(action, (OLAPDMLNode)node);
    }

    return true;
  }

  public boolean handleEvent(final IdeAction action, final Context context)
  {
    boolean handledEvent = false;
    int cmdId = action.getCommandId();
    if(cmdId == MAKE_COMMAND || cmdId== COMPILE_COMMAND )
    {
      Node tmpN = context.getNode();
      // A non-OLAPDML node leaves the event unhandled.
      if(!(tmpN instanceof OLAPDMLNode) ) {return handledEvent;}

      OLAPDMLNode node = (OLAPDMLNode)tmpN;

      WaitCursor cursor = new WaitCursor(Ide.getMainWindow());
      cursor.show();

      try
      {
        node.ensureOpen();
        node.markDirty(true);
        node.invokedFromToolbar = true;
        String connectName = node.getConnectionName();
        // Without a connection, the user sees an error and the event still counts as handled; the
        // outer finally still hides the cursor.
        if(connectName == null) {
          MessageDialog.error(Ide.getMainWindow()
                              , Messages.getString("PLSQLController.noConnectionMsg")
                              , Messages.getString("PLSQLController.noConnectionTitle")
                              , null);
          return true;
        }

        // Compile requests level 2 with PLSQL_DEBUG off. Make passes null, which keeps the stored
        // level and sends no PLSQL_DEBUG statement.
        if(cmdId == COMPILE_COMMAND ) {
          setDebug(false, connectName);
        } else {
          setDebug(null, connectName);
        }

        // restoreDebug runs once save() finishes, so the requested settings cover this save.
        try {
          node.save();
        } finally {
          restoreDebug(connectName);
        }

        Ide.getStatusBar().setText(oracle.olap.OLAPArb.format("OLAPDML_COMPILE_AND_SAVE_MESSAGE", node.getFullyQualifiedName()));
      }
      catch (IOException ioexc)
      {
        // If save throws, the inner finally has already restored the debug settings; if ensureOpen
        // throws, they were never changed.
        Ide.getStatusBar().setText(oracle.olap.OLAPArb.format("OLAPDML_COMPILE_AND_SAVE_ERROR_MESSAGE", ioexc.getMessage()));
      }
      finally
      {
        cursor.hide();
      }

      handledEvent = true;
    }
    else if(cmdId == RUN_COMMAND || cmdId == DEBUG_COMMAND)
    {
    
      final Node node = context.getNode();
      // Run and Debug are queued on the event thread, so handleEvent returns true before the
      // dialog shows or any process starts.
      SwingUtilities.invokeLater(new Runnable()
      {

        @Override
        public void run()
        {
          TextBuffer tb = null;

          boolean isOlapNode = (node instanceof OLAPDMLNode);
          if(isOlapNode) {
            OLAPDMLRunnerPanel runnerPanel;
            if (cmdId == DEBUG_COMMAND)
              runnerPanel = new OLAPDMLRunnerPanel.OLAPDMLDebuggerPanel((OLAPDMLNode)node);
            else
              runnerPanel = new OLAPDMLRunnerPanel((OLAPDMLNode)node);
            // A null buffer from runDialog stops an OLAPDML run here; other nodes go on without a
            // buffer.
            tb = runnerPanel.runDialog();
            runnerPanel.cleanup();
          }
          
          // if we have a text buffer, or this is not a olap  then set properties and start
          if ((tb != null) || (!isOlapNode)) {

            Project prj = context.getProject();
            if (prj != null) {
              // The project's default run configuration, when present, is placed in the context
              // before the process context is prepared from it.
              RunConfiguration config = RunConfigurations.getRunConfigurationByName(prj, RunConfiguration.getDefaultName());
              if (config != null)
                context.setProperty("RunContext.RUN_CONFIGURATION", config);
            }
            Context procCtx = JRunner.prepareProcessContext(context, false);
            if(tb != null) {
              procCtx.setProperty("PlSqlStarter.SQL", tb.getString(0, tb.getLength()));
            }

            JRunProcess proc = cmdId == RUN_COMMAND ? new RunningProcess(procCtx) :  new DebuggingProcess(procCtx);

            RunConfiguration runConfig = proc.getRunConfiguration();

            // Nodes whose URL is not a database URL skip compile-before-run. OLAPDML nodes target
            // their matching database URL. Other nodes get a starter written into RunProcess's
            // private starter field by reflection, and any failure there abandons the run.
            if( !DBURLFormatHelper.isDBURL(node.getURL()) ) {
              runConfig.setCompileBeforeRun(false);
              if(node instanceof OLAPDMLNode) {
                runConfig.setTargetURL(((OLAPDMLNode)node).matchingDbUrl());
              } else {
                try {
                  runConfig.setTargetURL(new URL("http://potato.com"));
                  Class runClass = RunProcess.class;
                  Field f = runClass.getDeclaredField("starter");
                  f.setAccessible(true);
                  String conn = ((DbEditor)context.getView()).getConnectionName();
                  f.set(proc, new OLAPStarterFactory.OLAPStarter(proc, selection, conn, context));
                } catch(Exception e) {
                  System.err.println(e);
                  return;
                }
              }
            } else {
              runConfig.setTargetURL(node.getURL());
            }

            proc.start();
          }
        }
      });
      handledEvent = true;
    }
    
    return handledEvent;
  }

  /**
   * Writes back the level that setDebug saved in tmpDebug and reapplies it to the session for
   * database major version 10 and later. It then sets PLSQL_DEBUG to whether that level differs
   * from 2; a saved level of 1 gives PLSQL_OPTIMIZE_LEVEL=1 and PLSQL_DEBUG=true. It relies on a
   * preceding setDebug call on the same instance.
   */
  private void restoreDebug(String connectName) {
    DBConfig dbCfg = DBConfig.getInstance();
    dbCfg.putInt("PLSQLOPTIMLEVEL", tmpDebug);
    Connections connections = Connections.getInstance();
    DBConfig config = DBConfig.getInstance();
    try
    {
      int dbMajorVer =
          Connections.getInstance().getConnection(connectName).getMetaData().getDatabaseMajorVersion();
      if (dbMajorVer >= 10)
      {
        // The level is read back from DBConfig after the put above, so it matches tmpDebug.
        DBUtil.getInstance(connectName).execute("alter session set PLSQL_OPTIMIZE_LEVEL=" +
                                                config.getString("PLSQLOPTIMLEVEL"),  Collections.emptyList());
      }
    }
    catch (SQLException e)
    {
      //getConnection will have thrown the exception
    }
    catch (DBException e)
    {
      //getInstance will have thrown the exception
    }
    // Unlike setDebug, this sends PLSQL_DEBUG on every non-TimesTen connection, Make included.
    if(!connections.isTimesTen(connectName)) {
      DBUtil.getInstance(connectName).execute("alter session set PLSQL_DEBUG=" + (2 != config.getInt("PLSQLOPTIMLEVEL")), Collections.emptyList());
    }
  }
  /**
   * Shared by setDebug and restoreDebug: the PLSQLOPTIMLEVEL value in force before the latest
   * setDebug call.
   */
  int tmpDebug = 0;

  /**
   * Saves the current level in tmpDebug, then stores the requested one: null keeps it, true gives
   * 1, false gives 2. For example, false with a stored level of 1 saves 1 and puts 2. An
   * SQLException or DBException there skips only the optimize level statement.
   */
  private void setDebug(Boolean b, String connectName) {
    tmpDebug = DBConfig.getInstance().getInt("PLSQLOPTIMLEVEL");
    int reqDebug = b == null ? tmpDebug : b ? 1 : 2;
    DBConfig.getInstance().putInt("PLSQLOPTIMLEVEL", reqDebug);

    Connections connections = Connections.getInstance();
    try
    {
      int dbMajorVer =
                Connections.getInstance().getConnection(connectName).getMetaData().getDatabaseMajorVersion();
      if (dbMajorVer >= 10)
      {
        DBUtil.getInstance(connectName)
              .execute("alter session set PLSQL_OPTIMIZE_LEVEL=" + reqDebug, Collections.emptyList());
      }
    }
    catch (SQLException e)
    {
      //getConnection will have thrown the exception
    }
    catch (DBException e)
    {
      //getInstance will have thrown the exception
    }
    if(!connections.isTimesTen(connectName) && b != null) {
      DBUtil.getInstance(connectName).execute("alter session set PLSQL_DEBUG=" + b, Collections.emptyList());
    }
  }

  /**
   * Enables the action, then disables it while a debugger session is active or the node has no
   * connection. Run and Debug are also disabled for nodes on database URLs whose INVALID property
   * is the string true. Always returns true.
   */
  public static boolean updateAction(IdeAction action, OLAPDMLNode node)
  {
    action.setEnabled(true);

    boolean hasConn = node.getConnectionName() != null;

    if(( Debugger.getDebugger().isDebugging() ) || !hasConn)
    {
      action.setEnabled(false);
    }

    if( DBURLFormatHelper.isDBURL(node.getURL()) &&
        Boolean.valueOf((String)node.getProperty("INVALID")) &&
        ( (action.getCommandId() == RUN_COMMAND)  || (action.getCommandId() ==
                                                      DEBUG_COMMAND)) )
    {
      action.setEnabled(false);
    }

    return true;
  }

  private String selection = null;


}
