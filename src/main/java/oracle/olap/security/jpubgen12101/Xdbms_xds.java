package oracle.olap.security.jpubgen12101;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.DataSource;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleTypes;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.ExecutionContext.OracleContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.ref.DefaultContext;

/**
 * Wraps the SYS.DBMS_XDS procedures as Java methods. Connection state comes from one of three
 * sources: a held Connection, a SQLJ DefaultContext, or a DataSource. Only the DataSource case
 * gets a second attempt after a failed call.
 */
public class Xdbms_xds {

	/** 
	 * Connection in use, either passed in directly or obtained from the data source
	 */

	protected Connection connection = null;
	/** 
	 * DataSource from which connections are obtained, when present
	 */

	protected DataSource dataSource = null;
	/** 
	 * Set application DataSource, releasing the current connection state first
	 *
	 * @throws SQLException if closing the current context fails
	 */

	public void setDataSource(DataSource dataSource) throws SQLException {
		// release() also nulls dataSource, so it must run before this assignment. In the other
		// order the new data source would be cleared at once.
		release();
		this.dataSource = dataSource;
	}

	/** 
	 * Look up a DataSource by JNDI name and use it
	 *
	 * @param dataSourceName is the name of the DataSource below java:comp/env/
	 */

	public void setDataSourceLocation(String dataSourceName) throws SQLException {
		try {
			// JNDI is reached by reflection, so this class needs no javax.naming import. A name
			// such as "jdbc/x" is looked up as "java:comp/env/jdbc/x".
			Class localClass = Class.forName("javax.naming.InitialContext");
			Object localObject = localClass.newInstance();
			Method localMethod = localClass.getMethod("lookup", new Class[]{String.class });
			Object objectInResource = localMethod.invoke(localObject, new Object[]{ "java:comp/env/" + dataSourceName });
			// This goes through setDataSource, so any held connection state is released before the
			// new source is used.
			this.setDataSource((DataSource)objectInResource );
		} catch (Exception localException) {
			// Every failure surfaces as SQLException carrying only the cause's message text. That
			// includes a missing class, a failed lookup, or a lookup result that is not a
			// DataSource.
			throw new SQLException("Error initializing DataSource at " + dataSourceName + ": " + localException.getMessage() );
		}
	}

	/** 
	 * Get connection. Returns the held connection if present, otherwise
	 * the connection of the SQLJ connection context, otherwise a new
	 * connection from the data source (or null if there is none).
	 */

	public Connection getConnection() throws SQLException {
		if (connection != null) // already connected
      
			// directly connected
			return connection;
		else if ( defaultContext != null ) 
			return defaultContext.getConnection();
		else if (dataSource != null   ) {
			// A connection from the data source is cached in the field, so later calls reuse it
			// until closeConnection() or release() clears it. A context's connection in the branch
			// above is never cached.
			connection = dataSource.getConnection();
		}
		// Null when no connection, context or data source is held.
		return connection;
	}

	/** 
	 * Release connection state by nulling out references.
	 *    
	 * If both a context and a connection are held, the context is closed
	 * while the underlying connection remains open.
	 *
	 * @throws SQLException if closing the context fails
	 */

	public void release() throws SQLException {
		// close(false) closes the context but leaves its connection open for the connection's
		// owner. With a context held but no connection, the context is only dropped, not closed.
		if (defaultContext != null && connection != null) defaultContext.close(false );
		// don't close source, just reset defaultContext
		connection = null;
		defaultContext = null;
		// Once dataSource is cleared, no later call can fetch a new connection or retry until a
		// source is set again.
		dataSource = null;

	}

	/** 
	 * Close the connection and context, if they come from a data source,
	 * and null out their references.
	 */

	public void closeConnection() {
		// Only state tied to a data source is closed here. With no data source, a directly passed
		// connection or context stays open and the fields are left unchanged.
		if (dataSource != null   ) {
			try {
				// The connection closes before the context. Each close is tried even if the other
				// fails, and close failures are ignored.
				if (connection != null) connection.close();
			} catch (SQLException ignore) { }
			try {
				if (defaultContext != null) defaultContext.close();
			} catch (SQLException ignore) { }
			connection = null;
			defaultContext = null;
		}
	}

	/** 
	 * SQLJ connection context used for the calls, 
	 * created on demand by getConnectionContext().
	 *
	 * @see #getConnectionContext()
	 */

	protected DefaultContext defaultContext = null;
	/** 
	 * Set application SQLJ connection context, releasing the current connection state first
	 *
	 * @throws SQLException if closing the current context fails
	 */

	public void setConnectionContext(DefaultContext ctx) throws SQLException {
		// Same order as in setDataSource: release() would otherwise null the new context.
		release();
		defaultContext = ctx;
	}

	/** 
	 * Get SQLJ connection context. If none is set, one is created from
	 * the current connection, or the runtime default context is used
	 * when there is no connection.
	 *
	 * @throws SQLException if getConnection on the data source fails
	 */

	public DefaultContext getConnectionContext() throws SQLException {
		// getConnection() is called twice below. With a data source, the first call fetches and
		// caches a connection and the second returns that same one, so only one connection is
		// taken.
		if (defaultContext == null)
		defaultContext = (getConnection() == null)?
		// if no connection, get runtime def ctx
		DefaultContext.getDefaultContext() : // otherwise, construct a new context from connection
		new DefaultContext(getConnection() );
		// Each call method checks the returned context for null before using it.
		return defaultContext;
	}


	/** 
	 * No-arg constructor
	 */

	public Xdbms_xds() throws SQLException {
		// The runtime default context is captured once here. A later change to the runtime default
		// does not reach this instance.
		defaultContext  = DefaultContext.getDefaultContext();  // runtime ctx
	}

	/**
	 * Creates Xdbms_xds with the specified connection context.
	 */

	public Xdbms_xds(DefaultContext ctx) throws SQLException {
		defaultContext = ctx;
	}

	/** 
	 * Constructor with Connection.
	 * @param conn connection to wrap
	 */

	public Xdbms_xds(Connection conn) throws SQLException {
		connection = conn;
		// Because both fields are set, release() closes this context with close(false) and leaves
		// conn open.
		defaultContext = new DefaultContext(connection);
	}

	/** 
	 * Constructor with default data source.
	 * @param ds the DataSource for connection objects
	 */

	public Xdbms_xds(DataSource dataSource) throws SQLException {
		// No context exists until the first call builds one through getConnectionContext().
		this.dataSource = dataSource;
	}

	/**
	 * Calls DBMS_XDS.DROP_XDS. Like every call method here, it makes one attempt. On SQLException
	 * it retries once on a fresh connection, and only when a DataSource is set. If the retry also
	 * fails, the first exception is thrown.
	 */
	public void dropXds(	// DROP_XDS
			String schemaName,
			String profileName,
			String requestId)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				// The numeric prefix makes the statement key differ for every call site, including
				// the first attempt and the retry (0 and 1 here).
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "0oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.DROP_XDS(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				// Bind positions follow the :1 to :3 placeholders in the PL/SQL block.
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				_ostmt.setString(3, requestId);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				// This runs before the outer catch, so the statement is closed even when the
				// execute fails.
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				// If this close throws, control moves to the recovery catch and the original
				// exception is rethrown without a retry.
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				// With a data source, this drops both the connection and the context. The next
				// getConnectionContext() then builds a context on a newly fetched connection.
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				// Same steps as the first attempt, now on the context built after
				// closeConnection().
				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "1oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.DROP_XDS(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_ostmt.setString(3, requestId);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				// The no-DataSource rethrow above also lands here, so the execution context is
				// closed a second time before the same exception leaves. The recovery exception
				// itself is discarded.
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.SCHEDULE_STATIC_ACL_REFRESH with the same attempt-and-retry handling as
	 * dropXds.
	 */
	public void scheduleStaticAclRefresh(	// SCHEDULE_STATIC_ACL_REFRESH
			String schemaName,
			String profileName,
			Timestamp scheduleTime,
			String calFrequency,
			String requestId)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "2oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.SCHEDULE_STATIC_ACL_REFRESH(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ,\n       :5  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				// Position 3 is bound as a SQL timestamp; the other four binds are strings.
				_ostmt.setTimestamp(3, scheduleTime);
				_ostmt.setString(4, calFrequency);
				_ostmt.setString(5, requestId);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "3oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.SCHEDULE_STATIC_ACL_REFRESH(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ,\n       :5  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_ostmt.setTimestamp(3, scheduleTime);
					_ostmt.setString(4, calFrequency);
					_ostmt.setString(5, requestId);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.SET_TRACE_LEVEL with the same attempt-and-retry handling as dropXds.
	 */
	public void setTraceLevel(	// SET_TRACE_LEVEL
			String schemaName,
			String profileName,
			BigDecimal traceLevel)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "4oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.SET_TRACE_LEVEL(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				// The level is bound as a BigDecimal, so its value reaches the procedure without
				// conversion to a floating type.
				_ostmt.setBigDecimal(3, traceLevel);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "5oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.SET_TRACE_LEVEL(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_ostmt.setBigDecimal(3, traceLevel);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.ALTER_STATIC_ACL_REFRESH with the same attempt-and-retry handling as dropXds.
	 * The command string is passed through unchanged.
	 */
	public void alterStaticAclRefresh(	// ALTER_STATIC_ACL_REFRESH
			String schemaName,
			String profileName,
			String command)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "6oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.ALTER_STATIC_ACL_REFRESH(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				_ostmt.setString(3, command);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "7oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.ALTER_STATIC_ACL_REFRESH(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_ostmt.setString(3, command);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.DROP_OLAP_POLICY with the same attempt-and-retry handling as dropXds. It has
	 * only two binds.
	 */
	public void dropOlapPolicy(	// DROP_OLAP_POLICY
			String schemaName,
			String profileName)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "8oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.DROP_OLAP_POLICY(\n       :1  ,\n       :2  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "9oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.DROP_OLAP_POLICY(\n       :1  ,\n       :2  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.DISABLE_XDS with the same attempt-and-retry handling as dropXds. forceMode is
	 * bound as a plain string.
	 */
	public void disableXds(	// DISABLE_XDS
			String schemaName,
			String profileName,
			String forceMode)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "10oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.DISABLE_XDS(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				_ostmt.setString(3, forceMode);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "11oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.DISABLE_XDS(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_ostmt.setString(3, forceMode);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.PURGE_ACL_REFRESH_HISTORY with the same attempt-and-retry handling as
	 * dropXds.
	 */
	public void purgeAclRefreshHistory(	// PURGE_ACL_REFRESH_HISTORY
			String schemaName,
			String profileName,
			Timestamp expiryTime)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "12oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.PURGE_ACL_REFRESH_HISTORY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				// expiryTime is bound as a SQL timestamp at position 3.
				_ostmt.setTimestamp(3, expiryTime);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "13oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.PURGE_ACL_REFRESH_HISTORY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_ostmt.setTimestamp(3, expiryTime);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.DISABLE_OLAP_POLICY with the same attempt-and-retry handling as dropXds.
	 */
	public void disableOlapPolicy(	// DISABLE_OLAP_POLICY
			String schemaName,
			String profileName)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "14oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.DISABLE_OLAP_POLICY(\n       :1  ,\n       :2  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "15oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.DISABLE_OLAP_POLICY(\n       :1  ,\n       :2  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.XDS$REFRESH_STATIC_ACL with the same attempt-and-retry handling as dropXds.
	 * Owner and job names come first, ahead of schema and profile, and the binds keep that order.
	 */
	public void xdsRefreshStaticAcl(	// XDS$REFRESH_STATIC_ACL
			String ownerName,
			String jobName,
			String schemaName,
			String profileName)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "16oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.XDS$REFRESH_STATIC_ACL(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;");
				// Positions 1 to 4 must stay in the parameter order above: owner, job, schema,
				// profile.
				_ostmt.setString(1, ownerName);
				_ostmt.setString(2, jobName);
				_ostmt.setString(3, schemaName);
				_ostmt.setString(4, profileName);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "17oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.XDS$REFRESH_STATIC_ACL(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;");
					_ostmt.setString(1, ownerName);
					_ostmt.setString(2, jobName);
					_ostmt.setString(3, schemaName);
					_ostmt.setString(4, profileName);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.ENABLE_XDS with the same attempt-and-retry handling as dropXds. intervalHours
	 * may be null; the other arguments are bound as given.
	 */
	public void enableXds(	// ENABLE_XDS
			String schemaName,
			String profileName,
			Integer intervalHours,
			String startTime,
			String supplementalTable)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "18oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.ENABLE_XDS(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ,\n       :5  ) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				// setInt takes a primitive, and unboxing a null Integer would throw
				// NullPointerException. So null is bound as SQL NULL of type INTEGER instead.
				if (intervalHours == null  )
					_ostmt.setNull(3, OracleTypes.INTEGER);
				else
					_ostmt.setInt(3, intervalHours.intValue());
				_ostmt.setString(4, startTime);
				_ostmt.setString(5, supplementalTable);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "19oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.ENABLE_XDS(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ,\n       :5  ) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					// Same null handling as the first attempt.
					if (intervalHours == null  )
						_ostmt.setNull(3, OracleTypes.INTEGER);
					else
						_ostmt.setInt(3, intervalHours.intValue());
					_ostmt.setString(4, startTime);
					_ostmt.setString(5, supplementalTable);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
	/**
	 * Calls DBMS_XDS.ENABLE_OLAP_POLICY with the same attempt-and-retry handling as dropXds. The
	 * boolean flag needs the conversion below.
	 */
	public void enableOlapPolicy(	// ENABLE_OLAP_POLICY
			String schemaName,
			String profileName,
			String selectPolicy,
			boolean useZeroAuths)
			throws SQLException {
		try {
			String	_expr_ctxid = null;
			DefaultContext  _ctx = getConnectionContext();
			if (_ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}

			OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
			try {
				// A PL/SQL BOOLEAN cannot be bound through JDBC. The flag is sent as a number and
				// SYS.SQLJUTL.INT2BOOL turns it into a BOOLEAN on the server.
				OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "20oracle.olap.app.security.jpubgen12101.Xdbms_xds",
						"BEGIN SYS.DBMS_XDS.ENABLE_OLAP_POLICY(\n       :1  ,\n       :2  ,\n       :3  ,\n      SYS.SQLJUTL.INT2BOOL( :4  )) \n; END;");
				_ostmt.setString(1, schemaName);
				_ostmt.setString(2, profileName);
				_ostmt.setString(3, selectPolicy);
				// setBoolean binds true as 1 and false as 0, which INT2BOOL then converts.
				_ostmt.setBoolean(4, useZeroAuths);
				_octx.oracleExecuteUpdate() ;
			}
			finally {
				_octx.oracleClose();
			}
		}
		catch (SQLException sqlexc) {
			try {	// try to close out bad context
				getConnectionContext().getExecutionContext().close();	// could be invalid now
				closeConnection();	// if successful, maybe new connection

				// retry once on a new connection if it comes from a DataSource
				if (dataSource == null   ) throw sqlexc;

				String	_expr_ctxid = null;
				DefaultContext  _ctx = getConnectionContext();
				if (_ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}

				OracleContext _octx = (_ctx.getExecutionContext() == null) ? ExecutionContext.raiseNullExecCtx(): _ctx.getExecutionContext().getOracleContext();
				try {
					// Same SQL text as the first attempt, under its own statement key.
					OraclePreparedStatement _ostmt = (OraclePreparedStatement)_octx.prepareOracleStatement(_ctx, "21oracle.olap.app.security.jpubgen12101.Xdbms_xds",
							"BEGIN SYS.DBMS_XDS.ENABLE_OLAP_POLICY(\n       :1  ,\n       :2  ,\n       :3  ,\n      SYS.SQLJUTL.INT2BOOL( :4  )) \n; END;");
					_ostmt.setString(1, schemaName);
					_ostmt.setString(2, profileName);
					_ostmt.setString(3, selectPolicy);
					_ostmt.setBoolean(4, useZeroAuths);
					_octx.oracleExecuteUpdate() ;
				}
				finally {
					_octx.oracleClose();
				}
			}
			catch (SQLException recovexc) {
				try {
					// on exception, closed context
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignore) {	}
				// throw original exception
				throw sqlexc;
			}
		}
	}
}
