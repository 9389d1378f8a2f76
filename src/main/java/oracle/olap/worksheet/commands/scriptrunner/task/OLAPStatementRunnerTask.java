/*
 * Runs the editor line under the cursor as OLAP DML: the line text is quoted into a PL/SQL block
 * calling dbms_aw.execute and run through the inherited command runner as a single statement. The
 * constructor selects a consumer and directs the script runner context's output to its panel.
 * Executor tasks write to a pipe that getOutputStream opens on demand, while a ConsumerManagerTask
 * on another thread drains the reading end into that consumer. Begin and end script listeners and
 * history surround each run, startup makes the output pane unfocusable, and cleanup closes the
 * pipe, resets the context and restores focus.
 */
package oracle.olap.worksheet.commands.scriptrunner.task;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.ui.ITaskUI;
import oracle.dbtools.raptor.backgroundTask.ui.TaskProgressViewer;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.AbstractWorksheetTaskResultPanel;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetState;
import oracle.dbtools.worksheet.commands.scriptrunner.api.AStatementRunnerTask;
import oracle.dbtools.worksheet.commands.scriptrunner.api.IScriptConsumer;
import oracle.dbtools.worksheet.commands.scriptrunner.extension.ScriptRunnerHook;
import oracle.dbtools.worksheet.commands.scriptrunner.task.CommandRunnerScope;
import oracle.dbtools.worksheet.commands.scriptrunner.task.ConsumerManagerTask;
import oracle.dbtools.worksheet.commands.scriptrunner.task.RunScriptPanel;
import oracle.dbtools.worksheet.commands.scriptrunner.task.StatementRunnerTask;
import oracle.dbtools.worksheet.sqlhistory.SqlEditorHistory;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.worksheet.commands.scriptrunner.OLAPConsumerManager;

public class OLAPStatementRunnerTask extends OLAPDBCommandRunnerTask {

    /**
     * Title from the worksheet message bundle, returned by getTaskName so the constructor can hand
     * it to the superclass.
     */
    public static final String STATEMENTRUNNER_TASKNAME =
        Messages.getString("ScriptRunnerTask.2");
    /**
     * Writing end of the output pipe; stays null until getOutputStream first creates it, after
     * which every executor task shares it.
     */
    BufferedOutputStream m_out = null;
    /**
     * Consumer chosen in the constructor whose panel shows this task's output.
     */
    IScriptConsumer m_consumer = null;
    /**
     * Most recent executor task, held so cancel can pass cancellation on to it.
     */
    AStatementRunnerTask m_statementRunner = null;

    public OLAPStatementRunnerTask(
        WorksheetContext worksheetContext,
        OLAPConsumerManager consumerManager,
        String consumerName,
        IRaptorTaskRunMode runMode) {
        super(worksheetContext, consumerManager, consumerName, runMode,getTaskName());
        // Fetched before the context is configured, because the following lines use its panel.
        m_consumer=this.getConsumerManager().getAvailableConsumer(true);
        getScriptRunnerContext().setTopLevel(true);
        // tell script runner where to send its output
        getScriptRunnerContext().setOutputComponent(m_consumer.getPanel());
        getScriptRunnerContext().setTaskProgressUpdater(getRaptorTaskProgressUpdater());
    }

    /**
     * Static so the super(...) call can use it before the object is built.
     */
    protected static String getTaskName() {
        return STATEMENTRUNNER_TASKNAME;
    }

    @Override
    protected void handleNoSelection(CommandRunnerScope commandRunnerScope) {
        // run current statement
        // get statement from editor
            BasicEditorPane editor =
                getWorksheetContext().getEditor();
            // Takes the whole line under the cursor, from its start offset to its end offset, so a
            // command spread over several lines runs only the cursor's line.
            int line = commandRunnerScope.getCursorLinePosition();
            int start = editor.getLineStartOffset(line);
            int end = editor.getLineEndOffset(line);
            String command = "";
            try {
                command = editor.getText(start, end - start);
            } catch (Exception badloc) { }
            runCommand(command);
    }

    @Override
    protected void runCommand(String command) {
        // Quotes are doubled to keep the SQL literal valid and newlines turn into semicolons; the
        // text it's here seems fine becomes begin dbms_aw.execute('it''s here seems fine');end;.
        String modifiedSql =
            "begin dbms_aw.execute('" + command.replaceAll("'", "''").replaceAll("\n", ";") +
            "');" + "end;";
        SQLCommand oneCmd = new SQLCommand(modifiedSql);
        oneCmd.setOrigStartLine(0);
        oneCmd.setOrigEndLine(1);
        oneCmd.setResultsType(SQLCommand.StmtResultType.G_R_NONE);
        oneCmd.setStmtSubType(SQLCommand.StmtSubType.G_S_BEGIN);
        oneCmd.setStmtType(SQLCommand.StmtType.G_C_PLSQL);
        oneCmd.setExecutable(true);
        oneCmd.setRunnable(true);
        oneCmd.setModifiedSQL(modifiedSql);
        // Listeners fire around the one run; false, false, 1 tell tailoredRunCommand there is no
        // separate tab, this is not the statement runner, and one command has been processed.
        beforeLoopProcessing();
        runCommand(oneCmd, false, false, 1);
        afterLoopProcessing();
    }

    /**
     * Method defined in Abstract class to run the command
     */
    @Override
    protected void tailoredRunCommand(ISQLCommand sqlCommand,
            boolean doSeparateTab, boolean isStatementRunner, int commandsProcessed) {
        // Pausing is turned off for runs outside statement-runner mode, applied later on the Swing
        // event thread.
        if ( !isStatementRunner ) {
            disableTheTaskPause();
        }
        // The results-panel path is taken only for a query in a statement-runner worksheet; all
        // other commands simply run their executor task.
        if ( getWorksheetContext().isStatementRunner() ) {
            if ( sqlCommand.getResultsType() == SQLCommand.StmtResultType.G_R_QUERY ) {
                sqlCommand.setRunnable(false);
                Connection connection = getCurrentConnection();
                // with conn put on task run new task
                m_statementRunner = ScriptRunnerHook.getStatementExecutorTask(
                    sqlCommand, getOutputStream(), getScriptRunnerContext(),
                    connection);
                runTaskInThisThread(m_statementRunner);
                sqlCommand.setRunnable(true); // reset for reuse of comamnd
                // release scheduling rule while the panel comes up on UI
                releaseSchedulingRule();
                // decide whether the results panel opens in a new tab
                    boolean newTab = false;
                    // Opens a new tab only if separate tabs are requested and either more than one
                    // command ran or this is the statement runner; with doSeparateTab true,
                    // commandsProcessed 1 and isStatementRunner false the current tab is reused.
                    if ( doSeparateTab && (commandsProcessed > 1 || isStatementRunner) ) {
                        newTab = true;
                    }
                    // If the script context has exited, neither the panel nor the prompt line is
                    // produced.
                    if ( !getScriptRunnerContext().getExited() ) {
                        AbstractWorksheetTaskResultPanel panelPinned = StatementRunnerTask.openStmtRunnerResultsPanel(newTab, sqlCommand, getWorksheetContext(), getDescriptor());
                        // getting the schdeuling rule back after the panel is opened
                        acquireSchedulingRule();
                        // Adds a line to the script output naming the tab that holds the grid.
                        runPrompt(getDataGridTabLabel(panelPinned), sqlCommand);
                    }
                
            } else {
                m_statementRunner = ScriptRunnerHook.getStatementExecutorTask(
                        sqlCommand, getOutputStream(), getScriptRunnerContext(),
                        getCurrentConnection());
                runTaskInThisThread(m_statementRunner);
            }
        }
        else {
            m_statementRunner = ScriptRunnerHook.getStatementExecutorTask(
                    sqlCommand, getOutputStream(), getScriptRunnerContext(),
                    getCurrentConnection());
            runTaskInThisThread(m_statementRunner);
        }
        // Every branch ends here, so each executed command is remembered.
        rememberHistory(sqlCommand);
    }

    
    /**
     * Sends a UTF-8 line with the tab name into the pipe; an IOException is ignored and only this
     * line is lost.
     */
    private void runPrompt(String tabLabel, ISQLCommand sqlCommand) {
        try {
            String out = ">>Query Run In:"+tabLabel;
            getOutputStream().write(out.getBytes("UTF-8"));
            getOutputStream().write('\n');
        } catch (IOException e) {
        }
    }
    
     /*
      * The data grid panel may take a moment to come up on the UI thread, so wait
      * briefly for it to reach a state where its tab label is valid.
      */
     private String getDataGridTabLabel(AbstractWorksheetTaskResultPanel panelPinned) {
         String tabLabel = null;
         if ( panelPinned.getState() != WorksheetState.OPENED || panelPinned.getState() != WorksheetState.PINNED) {
             // MEANS NOT GOT TO A STATE WHERE TAB LABEL IS SHOWING VALID FRONT END
             // THEN SLEEP FOR .25 SECOND IN THIS THREAD AND CONTINUE
             int count = 0;
             // Checks the state at most 4 times with 250 ms sleeps, about one second overall, and
             // stops once it is OPENED or PINNED; an interrupted sleep is logged and still counts.
             while ( (panelPinned.getState() != WorksheetState.OPENED && panelPinned.getState() != WorksheetState.PINNED)
                              && count < 4
                         ) {
                 count++;
                 try {
                     Thread.sleep(250);
                 } catch (InterruptedException e) {
                     m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
                 }
             }

         }
         // The default label stands unless the final state is OPENED, so a PINNED panel or one
         // still coming up reports the default.
         tabLabel = Messages.getString("RunQueryPanel.0"); // DEFAULT
         if ( panelPinned.getState() == WorksheetState.OPENED  &&  panelPinned.getState() != WorksheetState.PINNED ) { // IF PINNED NO NEED TO SET
             tabLabel = panelPinned.getTabLabel();
         }
         return tabLabel;
     }
     
    private void disableTheTaskPause() {
        // make the task non-pausable in every task viewer showing it
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // Looks up this task's descriptor in the worksheet's task viewer, the initial
                    // consumer panel's viewer and the global progress viewer, in that order.
                    ITaskUI taskUIComponent =
                        getWorksheetContext().getTaskViewer().getTaskUI(
                            OLAPStatementRunnerTask.this.getDescriptor());
                    if ( taskUIComponent != null ) {
                        taskUIComponent.setPausable(false);
                    }
                    taskUIComponent =
                            getInitialConsumer().getPanel().getTaskViewer().getTaskUI(
                                OLAPStatementRunnerTask.this.getDescriptor());
                        if ( taskUIComponent != null ) {
                            taskUIComponent.setPausable(false);
                        }
                    taskUIComponent =
                        TaskProgressViewer.getInstance().getTaskUI(
                            OLAPStatementRunnerTask.this.getDescriptor());
                    if ( taskUIComponent != null ) {
                        taskUIComponent.setPausable(false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Created on first use: the piped input end is given to a ConsumerManagerTask on a new thread
     * that reads everything executor tasks write here. A failure to connect the pipe is logged and
     * leaves m_out null, yet the reader task is still started and a later call tries again.
     */
    private BufferedOutputStream getOutputStream() {
        if ( m_out == null ) {
            PipedInputStream ios = new PipedInputStream();
            try {
                m_out = new BufferedOutputStream(new PipedOutputStream(ios));
            } catch (IOException e) {
                m_logger.log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
            }
            
            ConsumerManagerTask consumerManagerTask =
                new ConsumerManagerTask(ios, getConsumer(),getScriptRunnerContext());
            runTaskInNewThread(consumerManagerTask);
        }
        return m_out;
    }

    public IScriptConsumer getConsumer() {
        return m_consumer;
    }

    @Override
    public void afterLoopProcessing() {
        // End-script listeners run first, then the history is saved.
        CommandRegistry.fireEndScriptListeners(getCurrentConnection(),
                getScriptRunnerContext());
        saveHistory();
    }

    @Override
    public void beforeLoopProcessing() {
        
        
        CommandRegistry.fireBeginScriptListeners(getCurrentConnection(),
                getScriptRunnerContext());
        
        
        // History is recorded only for a worksheet with a saved file, keyed by its URL with the
        // connection's display name and the elapsed time divided by 1000, so 4000 becomes 4.0.
        if ( !getWorksheetContext().isTemporaryFile() ) {
            String scriptName = m_worksheetContext.getFileURL().toString();
            SqlEditorHistory.getInstance().saveSql(scriptName,
                                                   Connections.getDisplayName(Connections.getInstance().getConnectionName(m_connection)),
                                                   SqlEditorHistory.TYPE_SCRIPT_HISTORY,
                                                   ((float)getDescriptor().getElapsedTime()) /
                                                   1000.0f);
        }
    }

    /**
     * The cast throws ClassCastException for a consumer panel that is not a RunScriptPanel;
     * cleanup makes the pane focusable again.
     */
    @Override
    protected void startup() {
        // script runner should not have focus as a component.
        ((RunScriptPanel)m_consumer.getPanel()).getTextPane().setFocusable(false);
    }

    @Override
    public void cleanup() {
        // The disconnect warning appears only for an open connection, not interrupted, whose
        // context requests that it be closed.
        if ( getCurrentConnection() != null && !this.isInterupted() ) {
            if (getScriptRunnerContext().getCloseConnection() ) {
                getScriptRunnerContext().writeDisconnectWarning();
            }
        }
        if ( getCurrentConnection() != null ) {
            closeAnyIntermediateConnection();
        }
        // getOutputStream creates and starts the pipe here if nothing was ever written, so there
        // is a stream to close before the context is reset.
        closeThePipeStream(getOutputStream());
        reinitializeTheScriptRunnerContext();
        // make the output pane focusable again as the last step
        if ( ((RunScriptPanel)m_consumer.getPanel())!= null && ((RunScriptPanel)m_consumer.getPanel()).getTextPane() != null) {
        ((RunScriptPanel)m_consumer.getPanel()).getTextPane().setFocusable(true);
        }
    }

    @Override
    protected IScriptConsumer getInitialConsumer() {
        // Passes false to the consumer manager, while m_consumer came from a call with true.
        return getConsumerManager().getAvailableConsumer(false);
    }

    /**
     * Passes cancellation to the latest executor task when one exists, sets the inherited cancel
     * flag and returns true.
     */
    public boolean cancel() {
        if ( m_statementRunner != null ) {
            m_statementRunner.cancel();
        }
        m_isCanceled = true;
        return true;
    }

}
