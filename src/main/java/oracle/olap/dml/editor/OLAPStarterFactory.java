/*
 * Plugs OLAP DML execution into the IDE run framework. The factory checks that a navigator node
 * resolves to a runnable database target with a usable connection, then creates an OLAPStarter.
 * The starter opens its own connection, runs optional pre commands from the database run helper,
 * executes the SQL as a callable statement, runs post commands and echoes server output lines to
 * the run log. A static per-connection counter is raised on connect and lowered on disconnect, and
 * a disconnect listener refuses any disconnect while that count is positive. The starter's work
 * runs on a background thread, and finished must follow it to close the connection and lower the
 * count.
 */
package oracle.olap.dml.editor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;

import oracle.dbtools.common.utils.MetaResource;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.runner.ParamTableModel;
import oracle.dbtools.raptor.runner.debug.RaptorDebuggingHelper;
import oracle.dbtools.raptor.utils.ConnectionDetails;
import oracle.dbtools.raptor.utils.ConnectionDisconnectListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DisconnectVetoException;
import oracle.ide.Context;
import oracle.ide.log.StyledMessage;
import oracle.ide.model.DefaultDisplayable;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;
import oracle.ide.runner.AbstractStarterFactory;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Starter;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.jdbc.OracleConnection;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.runner.DatabaseRunHelper;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarter;
import oracle.jdeveloper.runner.JStarterFactory;
import oracle.jdevimpl.runner.RunMgrArb;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

public class OLAPStarterFactory extends AbstractStarterFactory implements JStarterFactory {
    /** Number of active debug sessions keyed on connection name. */
    private static final Map<String, Integer> s_activeConns = new HashMap<String, Integer>();
    Context context;

    /**
     * Static, so it is shared by all factory and starter instances; true while at least one
     * starter has connected on connName and not yet disconnected.
     */
    public static synchronized boolean isDebugSessionActive(String connName) {
        return getCount(connName) > 0;
    }

    /**
     * A missing key reads as zero, so callers never see null.
     */
    private static synchronized Integer getCount(String connName) {
        Integer i = s_activeConns.get(connName);
        return i != null ? i : 0;
    }

    /**
     * Stores only positive counts; zero or a negative result removes the key, e.g. decrementing
     * from 1 gives 0 and drops the entry, so the map holds no zero entries.
     */
    private static synchronized void putCount(String connName, Integer i) {
        if (i > 0) {
            s_activeConns.put(connName, i);
        } else {
            s_activeConns.remove(connName);
        }
    }

    /**
     * The read and the write both happen while the class lock is held (all these helpers are
     * static synchronized and the lock is reentrant), so two starters connecting at once cannot
     * lose an increment.
     */
    private static synchronized void incrementDebugSessionCount(String connName) {
        putCount(connName, getCount(connName) + 1);
    }

    /**
     * Called from disconnect only when a connection was opened, which pairs it with the increment
     * made on connect.
     */
    private static synchronized void decrementDebugSessionCount(String connName) {
        putCount(connName, getCount(connName) - 1);
    }

    @SuppressWarnings("synthetic-access")
    public OLAPStarterFactory() {
        // Each factory instance registers a listener with the shared connection registry; it
        // refuses a disconnect request by throwing the veto exception whenever the qualified
        // connection name has a positive session count.
        Connections.getInstance().addConnectionDisconnectListener(new ConnectionDisconnectListener() {
            @Override
            public void checkDisconnect(ConnectionDetails cd) throws DisconnectVetoException {
                if (getCount(cd.getQualifiedConnectionName()) > 0) {
                    // Could indicate whether this is a debug session, but if non debug session, can connections
                    // listener do this?
                    throw new DisconnectVetoException(cd, "Debug session in progress");
                }
            }

            @Override
            public void connectionDisconnected(ConnectionDetails cd) { }
        });
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Object canStart(RunProcess runprocess, Node node, List list) {
        if (runprocess instanceof JRunProcess && node instanceof RunnableSourceNode) {
            Object runnable = findBaseTarget(node, list);
            if (runnable != null) {
                try {
                    // getConnection passes true, so this check may open the navigator's shared
                    // connection; the starter later opens a separate unique connection for the
                    // actual run.
                    if (runprocess.canRun("Database", getConnection(node), node, list)) {
                        return runnable;
                    }
                } catch (DBException e) {
                    // Adding the message and falling through to return null reports the failure to
                    // the caller instead of throwing.
                    list.add(e.getLocalizedMessage());
                }
            }
        }

        return null;
    }

    @Override
    public Starter createStarter(RunProcess runprocess, Node node, Object obj) {
        // obj must be a RunnableSourceNode, otherwise this cast throws ClassCastException.
        RunnableSourceNode source = (RunnableSourceNode)obj;

        return new OLAPStarter((JRunProcess) runprocess,source);
    }

    // should always debug if we support runnable
    @Override
    public boolean enableRunDebugActions(Context ctx) {
        // Enabled only when the context node is a RunnableSourceNode whose RUNNABLE property
        // parses as true, ignoring case; a missing property gives null, which parseBoolean reads
        // as false.
        Node node = RunProcess.getContextNodeForRun(ctx);
        //could be dba or schema broswer nodes
        if (node instanceof RunnableSourceNode) {
            String runnable = (String)((RunnableSourceNode) node).getProperty("RUNNABLE");
            return Boolean.parseBoolean(runnable);
        }
        return false;
    }
    
    @Override
    public Displayable getDisplayable(RunProcess process, Context ctx, Node node, Object param) {
        // The short and long labels use the same text, shown with the procedure icon.
        return new DefaultDisplayable() {
            @Override
            public String getShortLabel() {
                return RunMgrArb.getString(84);
            }

            @Override
            public String getLongLabel() {
                return RunMgrArb.getString(84);
            }

            @Override
            public Icon getIcon() {
                return RaptorImagesArb.getIcon("PROCEDURE");
            }
        };
    }

    // find out if anything prevents us getting a 'runnable'
    private static Object findBaseTarget(Node node, List list) {
        // Checks go from general to specific: the URL must be a database URL, the node must be
        // runnable source, and it must have a run target; the first failing check adds its message
        // to list and the method returns null.
        if (DBURLFormatHelper.isDBURL(node.getURL())) {
            if (node instanceof RunnableSourceNode) {
                RunnableSourceNode rsn = (RunnableSourceNode) node;
                Object target = rsn.getRunTarget();
                if (target != null) {
                    return target;
                }
                list.add("Source does not have a runnable target."); //$NON-NLS-1$
            } else {
                list.add("Not a runnable DB source"); //$NON-NLS-1$
            }
        } else {
            list.add(RunMgrArb.format(85, node.getShortLabel()));
        }
        return null;
    }

    private static Connection getConnection(Node node) throws DBException {
        // The name comes from the node's database URL; canStart reaches this only after
        // findBaseTarget has confirmed the URL is a database URL.
        String connName = DBURLFormatHelper.getConnectionName(node.getURL());
        return Connections.getInstance().getConnection(connName, true);
    }

    public static void bindParameters(String sourceCode, Statement stmt, ParamTableModel paramTableModel)
            throws SQLException {
        int varCount = 0;
    }

    /**
     * Runs one block of SQL on a dedicated connection. start connects on the calling thread and
     * hands execution to a worker thread; finished closes the connection. The static dialogOutput
     * and paramTableModel fields are shared by all starters.
     */
    public static class OLAPStarter extends JStarter {
        /** When set, its text replaces the SQL to run. */
        static public TextBuffer dialogOutput = null;
        /**
         * When non-null, executePlSqlNode passes it to bindParameters before executing; terminate
         * sets it back to null.
         */
        static public ParamTableModel paramTableModel = null;

        private String sql;
        private Connection executionConnection;
        private String connName;
        /**
         * Set once a connection has been obtained; together with the null check on
         * executionConnection it stops getConnection from connecting a second time.
         */
        private boolean connectHappened;
        /**
         * Chosen at connect time by connection type; supplies the output-control and line-fetch
         * SQL used by enableDbmsOutput and logDbmsOutput.
         */
        private QueryWrapper m_queryWrapper;

        /**
         * The SQL is the run block that the controller handed over in the process context; without
         * it, start returns false unless dialogOutput supplies the text.
         */
        OLAPStarter(JRunProcess jrunprocess,RunnableSourceNode sourceNode) {
            super(jrunprocess, null);
            jrunProcess = jrunprocess;
            connName = DBURLFormatHelper.getConnectionName(sourceNode.getURL());
            sql = (String) jrunprocess.getContext().getProperty("PlSqlStarter.SQL");
        }

        /**
         * Builds a starter directly from SQL text and a connection name instead of reading them
         * from a source node and the process context.
         */
        public OLAPStarter(JRunProcess jrunProcess, String sql, String connName,
                Context context) {
            super(jrunProcess, null);
            this.jrunProcess = jrunProcess;
            this.sql = sql;
            this.connName = connName;
        }

        // unfortunately this is responsible for the initial connect.
        private Connection getConnection() {
            // Connects lazily on the first call: logs the attempt, opens a connection of its own
            // for connName, counts it as an active session and picks the query wrapper; later
            // calls return the same connection. If the connect throws, logError reports it and
            // executionConnection stays null.
            if (executionConnection == null && !connectHappened && connName != null) {
                try {
                    jrunProcess.getLogPage().log(RunMgrArb.format(88, Connections
                            .getDisplayName(connName)));
                    executionConnection = Connections.getInstance()
                            .getUniqueConnection(connName);

                    incrementDebugSessionCount(connName);

                    connectHappened = true; // only try once

                    // Any connection that is not an OracleConnection gets the TimesTen query set,
                    // whose SQL comes from a different resource file.
                    if (executionConnection instanceof OracleConnection) {
                        m_queryWrapper = new OracleQueryWrapper();
                    } else {
                        m_queryWrapper = new TimesTenQueryWrapper();
                    }

                } catch (Exception e) {
                    logError(e);
                }
            }
            return executionConnection;
        }

        private void disconnect() {
            // Does nothing when no connection was opened, which keeps the decrement paired with
            // the increment made on connect; a failure to close is ignored and the count is still
            // lowered.
            if (executionConnection != null) {
                jrunProcess.getLogPage().log(RunMgrArb.format(89, Connections
                        .getDisplayName(connName)));
                try {
                    executionConnection.close();
                } catch (SQLException e) {
                }
                decrementDebugSessionCount(connName);
            }
        }

        public java.io.File getStartDirectory() {
            return null;
        }

        public String[] getStartCommand() {
            return null;
        }

        public boolean canStart(List list) {
            return true;
        }

        /**
         * Works on the caller's thread only until the worker is launched. It connects, picks the
         * SQL (dialogOutput text wins over the SQL given at construction), asks the run helper for
         * its command arrays, and then returns true at once. It returns false, after
         * disconnecting, when the connect fails or there is no SQL to run.
         */
        public boolean start() {
            // The helper may be null; every later use checks for that, and without it no pre or
            // post commands run and no wait happens.
            DatabaseRunHelper drh = (DatabaseRunHelper) jrunProcess.getValue("Database", null, "DatabaseRunHelper");

            // try to get connection via connect plug
            // note: the actual connection for running may not be the same
            //        as the one used for checking canwork (getConnection).
            if (getConnection() == null) { // now it connects
                disconnect();
                return false;
            }

            if (dialogOutput != null) // bound earlier (good way to slip in extra runtime data)
            {
                sql = dialogOutput.getString(0, dialogOutput.getLength());
            }

            if (sql == null) {
                disconnect();
                return false;
            }

            // A debugging process skips the structured panel step after the run.
            boolean debugging = (Object) jrunProcess instanceof DebuggingProcess;

            ((RunProcess) jrunProcess).setLabelOverride(Connections.getDisplayName(connName));

            // Row 0 holds commands run before the main SQL and row 1 those run after it; either
            // row, or the whole array, may be absent.
            final String[][] dbcmds = drh != null ?	drh.getDatabaseCommands(new RaptorDebuggingHelper.DebugConnection(connName,executionConnection)) : null;

            new Thread("OLAP DML Starter Thread") { //$NON-NLS-1$
				@Override
                public void run() {
                    try {

                        boolean bFailed = false;
                        // Output capture is switched on before any pre command, so lines written
                        // by the main SQL can be read back by logDbmsOutput.
                        enableDbmsOutput();
                        {
                            // PRE BLOCKS
                            if (dbcmds != null && dbcmds.length >= 1 && dbcmds[0] != null) {
                                for (int j = 0, len = dbcmds[0].length; j < len; j++) {
                                    // Stops at the first failing pre command, reporting its row
                                    // and index to the helper, and then skips the main SQL and the
                                    // post commands.
                                    int err = executeSQL(dbcmds[0][j], true);
                                    if (err != 0) {
                                        if (drh != null) {
                                            drh.handleDatabaseError(dbcmds,	0, j, err);
                                        }
                                        bFailed = true;
                                        break;
                                    }
                                }
                            }

                            // Wait for the database to finish with pre block SQL.
                            if (!bFailed) {
                                boolean booRunApp = true;

                                if (drh != null) {
                                    // The helper decides whether the run goes ahead after the pre
                                    // commands; false skips both the main SQL and the post
                                    // commands.
                                    booRunApp = drh.waitForDatabase();
                                }

                                if (booRunApp) {
                                    int res = executePlSqlNode();
                                    boolean done = false;
                                    // On an Oracle connection these two error codes mark the run
                                    // as done: post commands still run, but output reading and the
                                    // structured panel step are skipped.
                                    if (Connections.getInstance().isOracle(executionConnection) && (res == 6543 || res == 30687))
                                        done = true;

                                    {
                                        // POST BLOCKS
                                        if (dbcmds != null && dbcmds.length >= 2 && dbcmds[1] != null) {
                                            for (int j = 0, len = dbcmds[1].length; j < len; j++) {
                                                // A failing post command is reported to the helper,
                                                // but the remaining post commands still run.
                                                int err = executeSQL(dbcmds[1][j], true);
                                                if (err != 0 && drh != null) {
                                                    drh.handleDatabaseError(dbcmds, 1, j, err);
                                                }
                                            }
                                        }
                                        if (!done) {
                                            logDbmsOutput();
                                            if (!debugging) {
                                                exibitStructuredPanel();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        // Both finish calls are posted to the event thread from this finally
                        // block, so they happen even when an exception escapes the steps above;
                        // finished then closes the connection.
                        SwingUtilities.invokeLater(new Runnable() { // need to invoke later or can lock AWT
                            @Override
                            public void run() {
                                jrunProcess.finished(); // must be called
                                finished();
                            }
                        });
                    }
                }
            }.start();

            return true;
        }

        private void logMsg(String msg) {
            logMsg(msg, null);
        }

        private void logMsg(String msg, AttributeSet as) {
            if (msg != null) {
                // A message that lacks a trailing newline gets one added; null messages are
                // dropped.
                String checkedMsg = checkLineTerminator(msg);
                if (as != null) {
                    jrunProcess.log(new StyledMessage(as, checkedMsg));
                } else {
                    jrunProcess.log(checkedMsg);
                }
            }
        }

        private String checkLineTerminator(String msg) {
            if (msg.endsWith("\n") == false) {
                return (msg + "\n");
            }
            return msg;
        }

        /**
         * Returns 0 on success or the exception's vendor error code on failure. With bLogFlag set
         * it echoes the SQL line by line and logs any error. The first line gets the prompt text
         * and later lines get as many spaces, e.g. a 5-character prompt gives a 5-space indent.
         */
        private int executeSQL(String sql, boolean bLogFlag) {
            int returnValue = 0;
            if (bLogFlag) {
                StringBuffer previousLine = new StringBuffer(RunMgrArb.getString(90));
                String prompt = previousLine.toString();

                boolean flag = true;
                String buffer = sql;
                StringTokenizer st = new StringTokenizer(buffer, "\n"); //$NON-NLS-1$
                while (st.hasMoreTokens()) {
                    logMsg(prompt + st.nextToken() + "\n"); //$NON-NLS-1$
                    if (flag) {
                        // The prompt is blanked only after the first line, so continuation lines
                        // line up beneath it.
                        int savelen = previousLine.length() - 1;
                        for (int j = savelen; j >= 0; j--) {
                            previousLine.setCharAt(j, ' ');
                        }
                        prompt = previousLine.toString();
                        flag = false;
                    }
                }
            }
            Statement dbstmt = null;
            try {
                dbstmt = executionConnection.createStatement();
                dbstmt.execute(sql);
            } catch (SQLException err) {
                // Errors are returned as codes rather than thrown, so callers decide whether to
                // stop; the statement is closed in every case.
                returnValue = handleError(err, bLogFlag);
            } finally {
                if (dbstmt != null) {
                    try {
                        dbstmt.close();
                    } catch (Exception e) {
                    }
                    dbstmt = null;
                }
            }

            return returnValue;
        }

        /**
         * Handle exceptions thrown while connecting.
         * If the exception is a ConnectionException or a DBException,
         * the cause is assumed to be the Exception of interest.
         * @param exception  Exception caught.
         */
        private void logError(Exception exception) {

            Exception error = exception;
            // Unwrapping stops at a cause of neither kind, or at a missing or non-Exception cause;
            // e.g. a ConnectionException wrapping a DBException wrapping a SQLException logs the
            // SQLException's message.
            while (error instanceof ConnectionException || error instanceof DBException) {
                // if there's a cause, and it is an Exception, get it
                Throwable cause = error.getCause();
                if (cause instanceof Exception) {
                    error = (Exception) cause;
                } else break;
            }

            logMsg(error.getMessage(), RunProcess.getSystemErrAttributeSet());
        }

        /**
         * Callers compare the returned vendor code with 0 and with specific codes; the message is
         * logged in the error style only when asked.
         */
        private int handleError(SQLException err, boolean bShowErrorMessage) {
            int exVal = 0;
            exVal = err.getErrorCode();
            String errorMsg = err.getMessage();

            if (bShowErrorMessage) {
                logMsg(errorMsg, RunProcess.getSystemErrAttributeSet());
            }

            return exVal;
        }

        /**
         * Kept in a field so terminate, called from another thread, can cancel the running call,
         * and exibitStructuredPanel can close it afterwards.
         */
        private Statement stmt = null;

        /**
         * Prepares the SQL as a callable statement and executes it, returning 0 or the error code
         * from handleError.
         */
        private int executePlSqlNode() {
            int returnVal = 0;
            if (sql != null) {
                try {
                    stmt = executionConnection.prepareCall(sql);

                    // Parameters are bound only when the shared parameter model has been set.
                    if (stmt instanceof CallableStatement && stmt instanceof PreparedStatement
                            && paramTableModel != null) {
                        bindParameters(sql, stmt, paramTableModel);
                        ((PreparedStatement) stmt).execute();
                    } else {
                        ((PreparedStatement) stmt).execute();
                    }
                } catch (SQLException e) {
                    returnVal = handleError(e, true);
                }
			}
			return returnVal;
		}

        /**
         * Queries are cached per tag in the wrapper; the wrapper is created on a successful
         * connect, and start returns before launching the worker when no connection was made.
         */
        private String getSQL(String tag) {
            return m_queryWrapper.getQuery(tag).getSql();
        }

		private void enableDbmsOutput() {
            // in some cases (eg PL/SQL blocks) output may already be disabled. If this is the case we can't execute the enable
            // so execute the disable first then the enable in a 2nd call
            executeSQL(getSQL("DisableOutput"),false); // assure output disabled (err ignored; may be off)
            executeSQL(getSQL("EnableOutput"),false);

        }

		/**
		 * Reads one output line per call. The loop ends when the status is above zero, the
		 * connection is closed or a fetch fails.
		 */
		private void logDbmsOutput() {
		    // Each pass prepares and executes the line-fetch call afresh: parameter 1 returns the
		    // line text and parameter 2 a status. A status of 0 or below loops again; a positive
		    // status ends the loop after that pass's text is logged, and logMsg drops the text
		    // when it is null.
		    while (true) {
		        String bufferText;
		        CallableStatement cblk = null;
		        try {            
		            int status;
		            if (executionConnection.isClosed()) {
		                break;
		            }
    
    
		            String getlinesql = getSQL("GetLine");
		            cblk = executionConnection.prepareCall(getlinesql);
    
		            cblk.registerOutParameter(1, Types.VARCHAR);
		            cblk.registerOutParameter(2, Types.INTEGER);
    
		            cblk.execute();
    
		            // Get output
		            bufferText = cblk.getString(1);
    		        status = cblk.getInt(2);
		            logMsg(bufferText, RunProcess.getSystemOutAttributeSet());
		            if(status > 0) {break;}
		        } catch (SQLException err) {
		            handleError(err, true);
		            break;
		        } finally {
		            if (cblk != null) {
		                try {
		                    cblk.close();
		                    cblk = null;
		                } catch (Exception e) {
		                }
		            }
		        }
		    }
		}

        @Override
        public void terminate() {
            // Clears the shared parameter model, then cancels the statement the worker is
            // executing if one has been prepared.
            paramTableModel = null;
            try {
                if (stmt != null) {
                    stmt.cancel();
                }
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
        }

        @Override
        public boolean canTerminate() {
            return true;
        }

        @Override
        public void finished() {
            disconnect();
            super.finished();
        }

        private void exibitStructuredPanel(){
			// Closes the main statement after its output has been read, but only when it is a
			// CallableStatement.
			Statement stmt2 = stmt;
            if (!(stmt2 instanceof CallableStatement)){
				return;
			}
			
			if (stmt2 != null) {
				try {
					stmt2.close();
				} catch (Exception e) {
				}
			}
		}

        /**
         * Loads a query-definition XML resource through this class's loader and caches each named
         * query on first lookup; lookups resolve against executionConnection, so they need that
         * connection open.
         */
        private abstract class QueryWrapper {
            private QueryXMLSupport m_xml;
            private Map<String, Query> m_queries = new HashMap<String, Query>();

            QueryWrapper(String sourceResName) {
                m_xml = QueryXMLSupport.getQueryXMLSupport(new MetaResource(getClass().getClassLoader(), sourceResName));
            }

            public Query getQuery(String queryName) {
                Query query = m_queries.get(queryName);

                if (query == null) {
                    query = m_xml.getQuery(queryName, executionConnection);
                    m_queries.put(queryName, query);
                }

                return query;
            }
        }

        private class OracleQueryWrapper extends QueryWrapper {
            OracleQueryWrapper() {
                super("/oracle/dbtools/raptor/runner/source.xml");
            }
        }

        private class TimesTenQueryWrapper extends QueryWrapper {
            TimesTenQueryWrapper() {
                super("/oracle/dbtools/raptor/runner/x10source.xml");
            }
        }
    }

	/**
	 * Standalone check of statement cancellation: prepares a call on a connection built from
	 * system properties with built-in defaults, cancels it from a second thread after one second,
	 * and prints how long each side took.
	 */
	public static void main(String[] args) throws Exception{
	      Class.forName ("oracle.jdbc.OracleDriver");
		  Connection conn = DriverManager.getConnection(System.getProperty("olap.db.url", "jdbc:h2:mem:olap"),
				  System.getProperty("olap.db.user", "hr"), System.getProperty("olap.db.password", "hr"));
		  final PreparedStatement stmt =   conn.prepareStatement("begin SLEEP_PROC; end;");
		  long t=System.currentTimeMillis();
		new Thread(){
			  // Copies the start time into the anonymous thread, so both printouts measure from
			  // the same instant.
			  final long t1=t;
  				public void run(){
  					try {
  						Thread.sleep(1000);
  						stmt.cancel();
  					} catch (InterruptedException e) {
  						System.out.println("interrupted");
  					} catch (SQLException e) {
  						System.out.println("Exception" + e.getMessage());
  					}
  					System.out.println("Cancelled after " + (System.currentTimeMillis()-t1));
  				}
  		  }.start();

  		  try{
  			  stmt.execute();
  		} finally{
  				System.out.println("Finished after " + (System.currentTimeMillis()-t));
  		}			
  	}
}
