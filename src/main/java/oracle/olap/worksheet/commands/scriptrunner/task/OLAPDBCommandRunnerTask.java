/*
 * Runs worksheet text from an OLAP worksheet editor as a background database task, leaving the
 * actual statement execution to subclasses. The worksheet constructor chooses the shared
 * ScriptRunnerContext: the one stored on the editor, else a clone of the connection's GLOGIN
 * context, else a new GUI context. It then fills that context with connection, preference and
 * editor settings. doWork records the editor's selection and cursor, then runs either the selected
 * text or the subclass's no-selection path, and resets per-run state afterwards unless execution
 * was handed over. Per-statement runs highlight the statement, call tailoredRunCommand, route DBMS
 * output, and feed the executed-command list that saveHistory reads.
 */
package oracle.olap.worksheet.commands.scriptrunner.task;

import java.io.BufferedOutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.scriptrunner.GuiScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.SQLPLUSUtil;
import oracle.dbtools.raptor.utils.TNSHelper;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.commands.dbmsoutput.AbstractOutputPane;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputDockableFactory;
import oracle.dbtools.worksheet.commands.dbmsoutput.DbmsOutputPane;
import oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandlePauseProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiHandleSetPauseProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedAcceptProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedConnectFieldsProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedPasswordFieldsProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.providers.GuiPromptedSubstitutionProvider;
import oracle.dbtools.worksheet.commands.scriptrunner.task.CommandRunnerScope;
import oracle.dbtools.worksheet.scriptparser.api.IScriptParser;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;
import oracle.dbtools.worksheet.utils.CursorUI;
import oracle.dbtools.worksheet.utils.TextBufferReader;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.worksheet.commands.scriptrunner.OLAPConsumerManager;

public abstract class OLAPDBCommandRunnerTask extends DatabaseQueryTask<Void> {
  
  /**
   * Default context, replaced in all three branches of the worksheet constructor; the other
   * constructors keep it.
   */
  private ScriptRunnerContext m_scriptRunnerContext = new GuiScriptRunnerContext();
  
  /**
   * Set only by the worksheet constructor, as a reader over the editor's text buffer.
   */
  private Reader m_reader = null;
  protected String m_connectionName= null;
  WorksheetContext m_worksheetContext = null;

  /**
   * Set when checkCanProceed reports a cancellation; it makes isInterupted true and suppresses the
   * completion message in doWork.
   */
  boolean m_isCanceled = false;

  Connection m_connection = null;
  CommandRunnerScope m_commandRunnerScope = null;

  
  protected String m_id = null;
  protected OLAPConsumerManager m_consumerManager = null;
  
  IScriptParser m_scriptParser = null;
  
  IRaptorTaskRunMode m_runMode = null;
  
  Logger m_logger = Logger.getLogger(this.getClass().getName());
  
  /**
   * When a subclass sets this to true, doWork's finally block skips the cursor reset, cleanup and
   * clearing of per-run state.
   */
  protected boolean isExecutionHandedOver = false;

  /**
   * 
   * @param name
   *          the name of the worksheet file that user hit execute on.
   * @param runMode
   * @param canbeGrouped
   * @param canbecancelled
   */  
  public OLAPDBCommandRunnerTask(String name, IRaptorTaskRunMode runMode, boolean canbeGrouped, boolean canbecancelled) {
    // Installs GUI prompt, substitution, password, connect and pause providers on the default
    // context; the worksheet context, connection and run mode stay null here, and doWork needs the
    // worksheet context.
    super(name, runMode, canbeGrouped, canbecancelled);
    
    this.m_scriptRunnerContext.setPromptedFieldProvider(new GuiPromptedAcceptProvider());
    this.m_scriptRunnerContext.setSubstitutionFieldProvider(new GuiPromptedSubstitutionProvider());
    this.m_scriptRunnerContext.setPasswordFieldsProvider(new GuiPromptedPasswordFieldsProvider());
    this.m_scriptRunnerContext.setConnectFieldsProvider(new GuiPromptedConnectFieldsProvider());
    this.m_scriptRunnerContext.setHandlePauseProvider(new GuiHandlePauseProvider());
    this.m_scriptRunnerContext.setHandleSetPauseProvider(new GuiHandleSetPauseProvider());
  }

  /**
   * Same setup as the four-argument constructor, but also passes skipVob to the superclass.
   */
  public OLAPDBCommandRunnerTask(String name, IRaptorTaskRunMode runMode, boolean canbeGrouped, boolean canbecancelled, boolean skipVob) {
    super(name, runMode, canbeGrouped, canbecancelled, skipVob);
    
    this.m_scriptRunnerContext.setPromptedFieldProvider(new GuiPromptedAcceptProvider());
    this.m_scriptRunnerContext.setSubstitutionFieldProvider(new GuiPromptedSubstitutionProvider());
    this.m_scriptRunnerContext.setPasswordFieldsProvider(new GuiPromptedPasswordFieldsProvider());
    this.m_scriptRunnerContext.setConnectFieldsProvider(new GuiPromptedConnectFieldsProvider());
    this.m_scriptRunnerContext.setHandlePauseProvider(new GuiHandlePauseProvider());
    this.m_scriptRunnerContext.setHandleSetPauseProvider(new GuiHandleSetPauseProvider());
  }  
  
  /**
   * Null unless the worksheet constructor ran.
   */
  public IRaptorTaskRunMode getRunMode(){
    return this.m_runMode;
  }

  protected abstract void afterLoopProcessing();

  protected abstract void beforeLoopProcessing();

  @Override
  protected Void doWork() {
    // Captured before anything runs so that resetCursor can later restore the same caret and
    // selection.
    m_commandRunnerScope = new CommandRunnerScope(m_worksheetContext.getEditor());

    startup();

    try {
      // The returned connection is discarded; any exception thrown here goes to the catch below,
      // so no command runs.
      Connections.getInstance().getConnection(m_worksheetContext.getConnectionName());
      
      if (m_commandRunnerScope.isSelection()) {
        runCommand(m_worksheetContext.getEditor().getSelectedText());
      }
      else{
        handleNoSelection(m_commandRunnerScope);
      }
    } catch (Exception ex) {
      // The first stack frame serves as the log message; the finally block still runs after this
      // return.
      m_logger.log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);
      return null;
    } finally {
      // Skipped entirely after a hand-over; otherwise it runs on success and on failure alike.
      if(!this.isExecutionHandedOver){
        resetCursor(m_commandRunnerScope);      
        cleanup();
        if(!this.m_isCanceled){
          setMessage(Messages.getString("ScriptRunnerTask.3"));
        }
        m_commandRunnerScope = null;
        // The context may be the editor's stored one, which the next run reuses, so script text
        // and the executed-command list are reset here.
        this.getScriptRunnerContext().setScriptText(0, 0);
        this.getScriptRunnerContext().getExecutedCommandList().clear();
        System.gc();
      }
    }
    
    return null;
  }

  protected abstract void cleanup();

  protected void startup() {
  }

  protected abstract void handleNoSelection(CommandRunnerScope m_commandRunnerScope2);

  protected abstract void runCommand(String selText);
  

  
  /**
   * The thread is started only when checkCanProceed throws nothing and the current thread is not
   * interrupted; a cancellation cause only sets m_isCanceled, while any other failure is logged.
   */
  void runTaskInNewThread(Thread th){
    try {
      checkCanProceed();
      if (!Thread.currentThread().isInterrupted()) {
        th.start();
      }
    } catch (ExecutionException ee) {
      if (ee.getCause() instanceof CancellationException) {
      m_isCanceled = true;
      } else {
        m_logger.log(Level.SEVERE, ee.getStackTrace()[0].toString(), ee);
      }
    }
  }

  /**
   *
   * @return <code>boolean</code> tells whether the Runner of the script is interrupted
   */
  boolean isInterupted() {

    // Stays false if the connection check throws, so a failed check counts as an open connection.
    boolean isConnectionClosed = false;

    try {
      isConnectionClosed = this.getCurrentConnection().isClosed();
    } catch (SQLException ee) {
      m_logger.log(Level.SEVERE, ee.getStackTrace()[0].toString(), ee);
    } catch (Exception ee) {
      m_logger.log(Level.SEVERE, ee.getStackTrace()[0].toString(), ee);
    }

    // Any one of four signals stops the run: thread interrupt, cancel flag, an exit recorded in
    // the context, or a closed current connection.
    return Thread.currentThread().isInterrupted() || m_isCanceled || this.getScriptRunnerContext().getExited() || isConnectionClosed ;
  }

  /**
   * Runs the statement task synchronously on the calling thread, unlike runTaskInNewThread.
   */
  protected void runTaskInThisThread(AStatementRunnerTask at) {
    at.runMe();
  }
   
 /**
  * Reads the "subtype" property of the named connection; the worksheet constructor stores it in
  * the context.
  */
 private String getDatabaseProductName(){
    return Connections.getInstance().getConnectionInfo(this.m_connectionName).getProperty("subtype");
  }
 
   /**
   * Re-initializes a top-level context, depending on whether the script exited.
   */
  void reinitializeTheScriptRunnerContext(){
    // Only a top-level context is re-initialised; the variant depends on whether the script
    // exited.
    if(this.m_scriptRunnerContext.getTopLevel()){
      if(this.m_scriptRunnerContext.getExited()){
        this.m_scriptRunnerContext.reInitOnExit();
      }       
      else{
        this.m_scriptRunnerContext.reInitNoExit();
      }
    }
  }
   
   void closeAnyIntermediateConnection(){
     // Closes the current connection only when the context has flagged it for closing.
     if(this.getScriptRunnerContext().getCloseConnection()){
       this.getScriptRunnerContext().closeCurrentConnection();
     }
   }

   /**
    * Flushes before closing so buffered bytes are written; failures are logged, not rethrown.
    */
   void closeThePipeStream(BufferedOutputStream bs){
      try {
          bs.flush();
          bs.close();
      } catch (Exception e) {
        m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
      }
   }
  
  void resetCursor(CommandRunnerScope commandRunnerScope2){
    // The editor component is set by the worksheet constructor; with another constructor it is
    // whatever the default context holds.
    BasicEditorPane bep = ((GuiScriptRunnerContext)this.m_scriptRunnerContext).getEditorComponenet();    
      try {
       CursorUI cursorUI = new CursorUI(commandRunnerScope2.getCursorPosition(),
            commandRunnerScope2.isSelection(),commandRunnerScope2.getSelectionStart(),
            commandRunnerScope2.getSelectionEnd(),bep);
            // Blocks until the caret and selection are restored on the event thread; an interrupt
            // or an exception inside the runnable is ignored.
            SwingUtilities.invokeAndWait(cursorUI);  
      } catch (InterruptedException e) {
      } catch (InvocationTargetException e) {
      }
  } 
  
  /**
   * Order per statement: queue the highlight, show the statement text, let the subclass execute
   * it, then handle DBMS output. If the context's DBMS flag is set, output is enabled on the pane
   * and the flags are cleared. A non-null name popped afterwards is sent to the output pane.
   */
  protected void runCommand(ISQLCommand exCmd, boolean b, boolean noInterrupt, int commandIndex) {
    // highlight the statement
    highLightThisStatement(exCmd);
    setMessage(Messages.getString("WorksheetTaskFactory.1") + exCmd.getSql());

    tailoredRunCommand(exCmd, b, noInterrupt, commandIndex);

    if(getScriptRunnerContext().isDbmsEnabled()){
      enableDbmsOutput();
      getScriptRunnerContext().clearDbmsFlags();
    }

    String errorName = getScriptRunnerContext().popDbmsOutput();
    if(errorName!=null){
      setDbmsOutputDockable(errorName);
    }
  }
  
  /**
   * Commands are recorded only for temporary files, matching the check in saveHistory.
   */
  protected void rememberHistory(ISQLCommand exCmd) {
    if (this.m_worksheetContext.isTemporaryFile()) {
      this.getScriptRunnerContext().getExecutedCommandList().add(exCmd);
    }
  }   
  
  /**
   * An empty list or a non-temporary file saves nothing. A single command is saved only if it did
   * not fail and is not a comment: @ and @@ commands go to script history, others to SQL history.
   * With two or more commands, the whole trimmed script is saved as script history when
   * isScriptViable holds. Any exception is logged, not rethrown.
   */
  protected void saveHistory() {    
    try {
      if (this.getScriptRunnerContext().getExecutedCommandList().size() < 1)
        return;
      
      if(!this.m_worksheetContext.isTemporaryFile())
        return;

      if (this.getScriptRunnerContext().getExecutedCommandList().size() == 1) {
        ISQLCommand sqlCommand = (ISQLCommand) this.getScriptRunnerContext().getExecutedCommandList().get(0);
        if (((String)sqlCommand.getProperty("EXECUTEFAILED")) == null && SQLCommand.StmtSubType.G_S_COMMENT_PLUS != sqlCommand.getStmtSubType()) {
          if (SQLCommand.StmtSubType.G_S_ATNESTED != sqlCommand.getStmtSubType() && SQLCommand.StmtSubType.G_S_AT != sqlCommand.getStmtSubType()) {
            SqlEditorHistory instance = SqlEditorHistory.getInstance();
            String sql = sqlCommand.getSQLOrig() + sqlCommand.getStatementTerminator();
            String conn = Connections.getDisplayName(Connections.getInstance().getConnectionName(m_connection));
            String strTYPE_SQL_HISTORY = SqlEditorHistory.TYPE_SQL_HISTORY;
            // Milliseconds are converted to seconds; for example, 2500 ms is saved as 2.5.
            float elp = this.getDescriptor().getElapsedTime() / 1000f;
            instance.saveSql(sql, conn, strTYPE_SQL_HISTORY, elp);
          } else {
          SqlEditorHistory instance = SqlEditorHistory.getInstance();
          String sql = sqlCommand.getSQLOrig() + sqlCommand.getStatementTerminator();
          String conn = Connections.getDisplayName(Connections.getInstance().getConnectionName(m_connection));
          String strTYPE_SCRIPT_HISTORY = SqlEditorHistory.TYPE_SCRIPT_HISTORY;
          float elp = this.getDescriptor().getElapsedTime() / 1000f;
          instance.saveSql(sql, conn, strTYPE_SCRIPT_HISTORY, elp);
          } 
        } 
      } else if (isScriptViable()) {
          SqlEditorHistory instance = SqlEditorHistory.getInstance();
          // For multi-command runs, the full script text is saved rather than the individual
          // commands.
          String sql = ((GuiScriptRunnerContext)this.getScriptRunnerContext()).getScriptText().trim();
          String conn = Connections.getDisplayName(Connections.getInstance().getConnectionName(m_connection));
          String strTYPE_SCRIPT_HISTORY = SqlEditorHistory.TYPE_SCRIPT_HISTORY;
          float elp = this.getDescriptor().getElapsedTime() / 1000f;
          instance.saveSql(sql, conn, strTYPE_SCRIPT_HISTORY, elp);
        } 
      }catch (Exception e){
          m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);  
      }      
   }

  /**
   * True as soon as one executed command neither failed nor is a comment; for the list [comment,
   * failed select] it returns false.
   */
  private boolean isScriptViable() {
    boolean result = false;
    // The double cast views the raw executed-command list as a typed list.
    ArrayList<ISQLCommand> executedCommandList = (ArrayList<ISQLCommand>) (ArrayList) this.getScriptRunnerContext().getExecutedCommandList();
    for (ISQLCommand sqlCommand : executedCommandList) {
      if ((String)sqlCommand.getProperty("EXECUTEFAILED") == null && SQLCommand.StmtSubType.G_S_COMMENT_PLUS != sqlCommand.getStmtSubType()) {
        result = true;
        break;
      } 
    } 
    return result;
  }

 protected abstract void tailoredRunCommand(ISQLCommand exCmd, boolean b, boolean noInterrupt, int commandIndex);  

 public OLAPConsumerManager getConsumerManager() {
    return this.m_consumerManager;
 }

  /**
   * Builds the task from a worksheet: the task is groupable and cancellable, and the connection,
   * context and editor reader are all taken from the worksheet.
   */
  public OLAPDBCommandRunnerTask(WorksheetContext worksheetContext, OLAPConsumerManager consumerManager, String id, IRaptorTaskRunMode runMode, String name) {
    super(name, runMode, true, true);
    this.m_scriptRunnerContext.setPromptedFieldProvider(new GuiPromptedAcceptProvider());
    this.m_scriptRunnerContext.setSubstitutionFieldProvider(new GuiPromptedSubstitutionProvider());
    this.m_scriptRunnerContext.setPasswordFieldsProvider(new GuiPromptedPasswordFieldsProvider());
    this.m_scriptRunnerContext.setConnectFieldsProvider(new GuiPromptedConnectFieldsProvider());
    this.m_scriptRunnerContext.setHandlePauseProvider(new GuiHandlePauseProvider());
    this.m_scriptRunnerContext.setHandleSetPauseProvider(new GuiHandleSetPauseProvider());
    this.m_id = null;
    this.m_consumerManager = null;
    this.m_scriptParser = null;
    this.m_runMode = null;
    this.m_id = id;
    this.m_connectionName = worksheetContext.getConnectionName();
    this.m_worksheetContext = worksheetContext;
    this.m_consumerManager = consumerManager;
    this.m_runMode = runMode;
    try {
      // On failure m_connection stays null, and that null is still set as the context's current
      // and base connection below.
      this.m_connection = Connections.getInstance().getConnection(this.m_connectionName);
    } catch (DBException ex) {
      this.m_logger.log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);
    } 
    // A context stored on the editor is reused across runs and re-initialised as if the script had
    // not exited.
    ScriptRunnerContext tempScriptRunnerContext = (ScriptRunnerContext)worksheetContext.getEditor().getProperty("ScriptRunnerContext");
    if (tempScriptRunnerContext != null) {
      this.m_scriptRunnerContext = tempScriptRunnerContext;
      this.m_scriptRunnerContext.reInitNoExit();
    } else {
      // Falls back to the GLOGIN context kept in the connection info; a clone of it is used and
      // stored on the worksheet.
      tempScriptRunnerContext = (ScriptRunnerContext)Connections.getInstance().getConnectionInfo(this.m_connectionName).get("GLOGIN");
      if (tempScriptRunnerContext != null) {
        this.m_scriptRunnerContext = (ScriptRunnerContext)tempScriptRunnerContext.clone();
        this.m_worksheetContext.setScriptRunnerContext(this.m_scriptRunnerContext);
      } else {
        this.m_scriptRunnerContext = new GuiScriptRunnerContext();
        this.m_worksheetContext.setScriptRunnerContext(this.m_scriptRunnerContext);
      } 
    } 
    this.m_scriptRunnerContext.putProperty("sqldev.script.runner.connection.properties", getDatabaseProductName());
    BasicEditorPane bep = worksheetContext.getEditor();
    TextBuffer tb = ((BasicDocument)bep.getDocument()).getTextBuffer();
    // Reads the live text of the editor's document.
    this.m_reader = new TextBufferReader(tb);
    DBConfig prefs = DBConfig.getInstance();
    this.m_scriptRunnerContext.putProperty("DBConfig.DEFAULT_PATH", prefs.getString("DEFAULTPATH"));
    this.m_scriptRunnerContext.putProperty("DBConfig.GLOGIN", new Boolean(prefs.getBoolean("GLOGIN").booleanValue()));
    this.m_scriptRunnerContext.putProperty("DBConfig.GLOGIN_FILE", prefs.getString(""));
    this.m_scriptRunnerContext.putProperty("script.runner.autocommit.checkbox", prefs.getBoolean("AUTOCOMMIT"));
    this.m_scriptRunnerContext.putProperty("script.runner.node.url", this.m_worksheetContext.getFileURL());
    ((GuiScriptRunnerContext)this.m_scriptRunnerContext).setEditorComponenet(bep);
    // The run counts as a script run only when id is exactly "Worksheet.RunScript".
    this.m_scriptRunnerContext.setIsRunScript("Worksheet.RunScript".equals(id));
    this.m_scriptRunnerContext.setCurrentConnection(this.m_connection);
    this.m_scriptRunnerContext.setBaseConnection(this.m_connection);
    this.m_scriptRunnerContext.setNLSMap(DBConfig.getInstance().getNLSMap());
    // The command count starts at zero for each task.
    this.m_scriptRunnerContext.putProperty("current_cmd_count", 0);
    this.m_scriptRunnerContext.putProperty("script.runner.oraclehomemainthread", TNSHelper.getOracleHome());
    this.m_scriptRunnerContext.putProperty("script.runner.sqlpathprovidermainthread", SQLPLUSUtil.getSqlpathProvider().getSQLPATHsetting());
    // The property is written only when the preference is non-null, so a reused context keeps any
    // earlier value.
    Boolean re = prefs.getBoolean("REINIT_ON_EXIT");
    if (re != null)
      this.m_scriptRunnerContext.putProperty("script.runner.reinitOnExit", re); 
  }

  protected abstract IScriptConsumer getInitialConsumer();

  protected void setDbmsOutputDockable(String errorName) {
    AbstractOutputPane oc = DbmsOutputPane.getInstance(DbmsOutputDockableFactory.getDbmsDockable());
    ((DbmsOutputPane)oc).setOutputResult(getScriptRunnerContext(),errorName);
  }

  /**
   * Output is enabled only when the DBMS output pane already has a current connection.
   */
  protected void enableDbmsOutput() {
    AbstractOutputPane oc = DbmsOutputPane.getInstance(DbmsOutputDockableFactory.getDbmsDockable());
    Connection dbmsConnection = ((DbmsOutputPane)oc).getCurrentConnection();
    if (dbmsConnection != null) {
      ((DbmsOutputPane)oc).enableOutput(getScriptRunnerContext());
    }
  }

  protected Connection getCurrentConnection() {
    return this.m_scriptRunnerContext.getCurrentConnection();
  }

  protected ScriptRunnerContext getScriptRunnerContext() {
    return this.m_scriptRunnerContext;
  }

  private class HighlightRunningStatement implements Runnable {
    /**
     * Resolved when each runnable is created, on the thread that creates it, from the context's
     * editor component.
     */
    final BasicEditorPane bep = ((GuiScriptRunnerContext) OLAPDBCommandRunnerTask.this.m_scriptRunnerContext)
        .getEditorComponenet();
    int m_startLine = 0;
    int m_endLine = 0;

    public HighlightRunningStatement(int first, int last) {
      this.m_startLine = first;
      this.m_endLine = last;
    }

    /** 
     * @see Runnable#run
     */
    @Override
    public void run() {
      // When either line is negative, only the caret moves and nothing is selected; exceptions are
      // swallowed so a failed highlight cannot stop the run.
      try {
        bep.setCaretPosition(this.m_startLine);
        if (this.m_startLine >= 0 && this.m_endLine >= 0) {
          // The selection spans whole lines, from the start of the first line to the end of the
          // last.
          bep.select(bep.getLineStartOffset(this.m_startLine), bep.getLineEndOffset(this.m_endLine));
        }
        bep.ensureCaretVisible();
      }
      catch (Exception e) {
      }
    }
  };

 private void highLightThisStatement(ISQLCommand exCmd) {
   // invokeLater does not wait, so the highlight may appear after the statement has started
   // running.
   SwingUtilities.invokeLater(new HighlightRunningStatement(exCmd.getStartLine(),exCmd.getEndLine()));
 }
  
  
  public String getConnectionName () {
    return this.m_connectionName;
  }

  public String getQuery() {
    return "";
  }

  protected WorksheetContext getWorksheetContext () {
      return this.m_worksheetContext;
  }

}
