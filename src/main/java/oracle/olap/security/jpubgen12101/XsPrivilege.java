/*
 * Maps the database object type SYS.XS$PRIVILEGE to a Java object. The type has three attributes:
 * a name string, a name list and a description string. Attribute values live in a MutableStruct
 * and are converted to and from database datums through ORAData and ORADataFactory. Connection
 * state is kept in three fields: a connection, a SQLJ context and a DataSource. getConnection and
 * getConnectionContext resolve these lazily. Methods ending in S or XS, and xsPrivilege, run a
 * PL/SQL block on the server. On a SQLException each of them retries once, but only when a
 * DataSource is set.
 */
package oracle.olap.security.jpubgen12101;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.jdbc.OracleTypes;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.ref.DefaultContext;

/**
 * Implements both directions: ORAData turns this object into a STRUCT, and ORADataFactory builds
 * objects from STRUCTs. The shared static instance serves as the factory.
 */
public class XsPrivilege implements ORAData, ORADataFactory {

	/**
	 * Used as the type name in toDatum, in registerOutParameter and in every setNull of a bound
	 * XS$PRIVILEGE value.
	 */
	public static final String _SQL_NAME = "SYS.XS$PRIVILEGE";
	public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

	/**
	 * Set by the Connection constructor, by toDatum and by create, or filled from the data source
	 * in getConnection. It is returned ahead of the context and the data source.
	 */
	protected Connection __onn = null; // the connection with which
										// this object was created
	protected DataSource __dataSource = null; // optional
												// DataSource
												// for defered
												// activation
	// sets the connection/dataSource used for later lazy fetch

	public void setDataSource(DataSource data_source) throws SQLException {

		// release clears the connection, the context and any earlier data source. The new data
		// source is then the only source getConnection can use.
		release();
		__dataSource = data_source;
	}

	// lookup (via JNDI name) and set the data source
	public void setDataSourceLocation(String data_source_loc)
			throws SQLException {

		try {
			// The JNDI classes are found by name at run time. A missing class, a failed lookup or
			// a non-DataSource result all land in the catch below.
			Class jndiClass = Class.forName("javax.naming.InitialContext");
			Object ic = jndiClass.newInstance();
			Method m = jndiClass.getMethod("lookup",
					new Class[] { Class.forName("java.lang.String") });
			Object[] invoke_args = new Object[1];
			// The location is taken relative to the component environment, so "jdbc/sec" is looked
			// up as "java:comp/env/jdbc/sec".
			invoke_args[0] = "java:comp/env/" + data_source_loc;
			Object obj = m.invoke(ic, invoke_args);
			setDataSource((DataSource) obj);

		} catch (Exception e) {
			// Only the message of the underlying exception is kept; it is not chained as the
			// cause.
			throw new SQLException(
					"Error initializing DataSource at "
							+ data_source_loc
							+ ": " + e.getMessage());
		}
	}

	/**
	 * Resolution order is the cached connection, then the context's connection, then a new
	 * connection from the data source.
	 */
	public Connection getConnection() throws SQLException {

		if (__onn != null) {
			return __onn;
		} else if (__tx != null) {
			return __tx.getConnection();
		} else if (__dataSource != null) {
			// Cached, so later calls reuse this connection until release or closeConnection clears
			// it.
			__onn = __dataSource.getConnection();
			return __onn;
		} else {
			// A null here makes getConnectionContext fall back to the SQLJ default context.
			return null;
		}
	}

	public void release() throws SQLException {

		// The context is closed only when a connection is also recorded. close(false) closes the
		// SQLJ context but leaves the JDBC connection open.
		if ((__tx != null) && (__onn != null)) {
			__tx.close(false);
		}
		__onn = null;
		__tx = null;
		__dataSource = null;
	}

	// Close (or Abort) and release the connection currently in use
	public void closeConnection() {

		// Does nothing unless a data source is set, so connections the caller supplied directly
		// are never closed here. The data source itself is kept, which lets the retry path fetch a
		// fresh connection.
		if (__dataSource != null) {
			try {
				if (__onn != null) {
					__onn.close();
				}
			} catch (SQLException e) {/* ignore this error */
			}
			try {
				if (__tx != null) {
					__tx.close();
				}
			} catch (SQLException e) {/* ignore this error */
			}
			__onn = null;
			__tx = null;
		}
	}

	/**
	 * Set by the no-arg and context constructors, by setConnectionContext, or lazily by
	 * getConnectionContext. It is returned first by getConnectionContext.
	 */
	protected DefaultContext __tx = null; // the connection context
											// with which this object was
											// created

	// sets the context used for fetching and updating the
	// mutable Struct
	public void setConnectionContext(DefaultContext ctx) throws SQLException {

		release();
		__tx = ctx;
	}

	public DefaultContext getConnectionContext() throws SQLException {

		if (__tx == null) {
			// getConnection is called twice, but with a data source the first call caches the
			// connection, so both calls yield the same one.
			__tx = (getConnection() == null) ? DefaultContext
					.getDefaultContext() : new DefaultContext(getConnection());
		}
		return __tx;
	}

	/**
	 * Holds the three attribute values: index 0 is the name, 1 is the implied privilege list, 2 is
	 * the description.
	 */
	protected oracle.jpub.runtime.MutableStruct _struct;

	/**
	 * These are the JDBC type codes per attribute index: 12 is Types.VARCHAR and 2003 is
	 * Types.ARRAY.
	 */
	protected static int[] _sqlType = { 12, 2003, 12 };
	/**
	 * Only slot 1 gets a factory, so the array attribute is materialized as XsNameList. Slots 0
	 * and 2 stay null.
	 */
	protected static ORADataFactory[] _factory = new ORADataFactory[3];
	static {
		_factory[1] = XsNameList.getORADataFactory();
	}
	/**
	 * Building this instance runs the no-arg constructor, so the factory itself holds the default
	 * context.
	 */
	protected static final XsPrivilege _XsPrivilegeFactory = new XsPrivilege();

	public static ORADataFactory getORADataFactory() {

		return _XsPrivilegeFactory;
	}

	/* constructors */
	protected void _init_struct(boolean init) {

		// With false, _struct stays null. Every call in this class passes true.
		if (init) {
			_struct = new oracle.jpub.runtime.MutableStruct(new Object[3], _sqlType, _factory);
		}
	}

	public XsPrivilege() {

		_init_struct(true);
		__tx = DefaultContext.getDefaultContext();
	}

	public XsPrivilege(DefaultContext ctx) {

		_init_struct(true);
		__tx = ctx;
	}

	public XsPrivilege(Connection c) {

		_init_struct(true);
		__onn = c;
	}

	/**
	 * This constructor sets neither a connection nor a context. Its first server call resolves one
	 * through getConnectionContext, falling back to the default context.
	 */
	public XsPrivilege(String name, XsNameList impliedPrivileges,
			String description) throws SQLException {

		_init_struct(true);
		setName(name);
		setImpliedPrivList(impliedPrivileges);
		setDescription(description);
	}

	/* ORAData interface */
	@Override
	public Datum toDatum(Connection c) throws SQLException {

		// When a context is held and a different connection is passed, release clears the old
		// state before binding to c. The same connection keeps the lazy-evaluation state intact.
		if (__tx != null) // clear resources used for lazy eval once
							// detached from tx
		{
			if (__onn == c) // don't release if connections match during a
							// lazy eval process
			{
			} else {
				release();
			}
		}
		__onn = c;
		// Builds a STRUCT of type SYS.XS$PRIVILEGE on c from the three struct attributes.
		return _struct.toDatum(c, _SQL_NAME);
	}

	@Override
	public ORAData create(Datum d, int sqlType) throws SQLException {

		// Passing a null target means each call returns a new XsPrivilege. sqlType is not
		// consulted.
		return create(null, d, sqlType);
	}

	/**
	 * Context is copied before the value. setContextFrom calls release first, so this object's own
	 * context is cleared, not carried over.
	 */
	public void setFrom(XsPrivilege o) throws SQLException {

		setContextFrom(o);
		setValueFrom(o);
	}

	protected void setContextFrom(XsPrivilege o) throws SQLException {

		release();
		__tx = o.__tx;
		__onn = o.__onn;
	}

	protected void setValueFrom(XsPrivilege o) {

		// The reference is shared, not copied. A later setName on either object changes the struct
		// both objects see.
		_struct = o._struct;
	}

	protected ORAData create(XsPrivilege o, Datum d, int sqlType)
			throws SQLException {

		// A null datum stands for SQL NULL. The target, if given, is released and null is
		// returned.
		if (d == null) {
			if (o != null) {
				o.release();
			}
			return null;
		}
		if (o == null) {
			o = new XsPrivilege();
		}
		// Wraps the STRUCT. Attributes are converted on access using _sqlType and _factory, so
		// index 1 comes back as XsNameList.
		o._struct = new oracle.jpub.runtime.MutableStruct((oracle.sql.STRUCT) d, _sqlType,
				_factory);
		// The STRUCT's connection is recorded. A new object still holds the default context from
		// the no-arg constructor, and getConnectionContext returns that context first.
		o.__onn = ((oracle.sql.STRUCT) d).getJavaSqlConnection();
		return o;
	}

	/* accessor methods */
	public String getName() throws SQLException {

		// Reads the local struct only, with no database round trip, unlike getNameS.
		return (String) _struct.getAttribute(0);
	}

	public void setName(String name) throws SQLException {

		_struct.setAttribute(0, name);
	}

	public XsNameList getImpliedPrivList() throws SQLException {

		return (XsNameList) _struct.getAttribute(1);
	}

	public void setImpliedPrivList(XsNameList implied_priv_list)
			throws SQLException {

		_struct.setAttribute(1, implied_priv_list);
	}

	public String getDescription() throws SQLException {

		return (String) _struct.getAttribute(2);
	}

	public void setDescription(String description) throws SQLException {

		_struct.setAttribute(2, description);
	}

	/**
	 * Asks the server for the description by calling GET_DESCRIPTION on this object bound as :2.
	 * The VARCHAR result is returned.
	 */
	public String getDescriptionS() throws SQLException {

		XsPrivilege POP = this;
		String __result;
		try {
			Connection conn = null;
			// conn is always null here, so the context always comes from getConnectionContext.
			DefaultContext __ctx = (conn == null) ? getConnectionContext()
					: new DefaultContext(conn);
			if (__ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}
			// raiseNullExecCtx is reached when the context has no execution context.
			ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
					.raiseNullExecCtx() : __ctx.getExecutionContext()
					.getOracleContext();
			{
				try {
					// Each call site passes its own key string, so each statement is cached
					// separately. isNew is true only on first preparation, so the out parameter is
					// registered once per cached statement.
					oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
							.prepareOracleCall(
									__ctx,
									"0oracle.olap.app.security.jpubgen12101.XsPrivilege",
									"BEGIN\n       :1   :=  :2  .GET_DESCRIPTION();\n      END;");
					if (__oc.isNew()) {
						__cs.registerOutParameter(1, java.sql.Types.VARCHAR);
					}
					if (POP == null) {
						__cs.setNull(2, _SQL_TYPECODE, _SQL_NAME);
					} else {
						__cs.setORAData(2, POP);
					}
					// Runs the anonymous block. The function result is read from :1 afterwards.
					__oc.oracleExecuteUpdate();
					__result = __cs.getString(1);
				}

				finally {
					// The statement is closed in finally, so it is released even when execution
					// fails.
					__oc.oracleClose();
				}
			}
		} catch (SQLException e) {
			// Recovery closes the execution context and then calls closeConnection. That drops a
			// data-source connection and clears the context. Without a data source the original
			// exception is rethrown at once.
			try {
				getConnectionContext().getExecutionContext().close();
				closeConnection();
				if (__dataSource == null) {
					throw e;
				}
				// Here a data source is set, so getConnectionContext builds a new context on a
				// fresh connection. A first attempt that failed on a stale pooled connection is
				// retried once on the new one.
				Connection conn = null;
				DefaultContext __ctx = (conn == null) ? getConnectionContext()
						: new DefaultContext(conn);
				if (__ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}
				ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
						.raiseNullExecCtx() : __ctx.getExecutionContext()
						.getOracleContext();
				{
					try {
						oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
								.prepareOracleCall(
										__ctx,
										"1oracle.olap.app.security.jpubgen12101.XsPrivilege",
										"BEGIN\n       :1   :=  :2  .GET_DESCRIPTION();\n      END;");
						if (__oc.isNew()) {
							__cs.registerOutParameter(1, java.sql.Types.VARCHAR);
						}
						if (POP == null) {
							__cs.setNull(2, _SQL_TYPECODE, _SQL_NAME);
						} else {
							__cs.setORAData(2, POP);
						}
						__oc.oracleExecuteUpdate();
						__result = __cs.getString(1);
					}

					finally {
						__oc.oracleClose();
					}
				}
			} catch (SQLException e2) {
				try {
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignored) {
				}
				// If the retry also fails, the original exception is thrown and the second one is
				// dropped.
				throw e;
			}
		}
		return __result;
	}

	/**
	 * Calls GET_IMPLIED_PRIVILEGES on the server for this object. The returned SYS.XS$NAME_LIST is
	 * read as an XsNameList through its factory.
	 */
	public XsNameList getImpliedPrivileges() throws SQLException {

		XsPrivilege POP = this;
		XsNameList __result;
		try {
			Connection conn = null;
			DefaultContext __ctx = (conn == null) ? getConnectionContext()
					: new DefaultContext(conn);
			if (__ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}
			ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
					.raiseNullExecCtx() : __ctx.getExecutionContext()
					.getOracleContext();
			{
				try {
					oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
							.prepareOracleCall(
									__ctx,
									"2oracle.olap.app.security.jpubgen12101.XsPrivilege",
									"BEGIN\n       :1   :=  :2  .GET_IMPLIED_PRIVILEGES();\n      END;");
					if (__oc.isNew()) {
						// The ARRAY out parameter needs the SQL type name as well as the code so
						// the driver can build the collection.
						__cs.registerOutParameter(1, 2003, "SYS.XS$NAME_LIST");
					}
					if (POP == null) {
						__cs.setNull(2, _SQL_TYPECODE, _SQL_NAME);
					} else {
						__cs.setORAData(2, POP);
					}
					__oc.oracleExecuteUpdate();
					__result = (XsNameList) __cs.getORAData(1,
							XsNameList.getORADataFactory());
				}

				finally {
					__oc.oracleClose();
				}
			}
		} catch (SQLException e) {
			try {
				getConnectionContext().getExecutionContext().close();
				closeConnection();
				if (__dataSource == null) {
					throw e;
				}
				Connection conn = null;
				DefaultContext __ctx = (conn == null) ? getConnectionContext()
						: new DefaultContext(conn);
				if (__ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}
				ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
						.raiseNullExecCtx() : __ctx.getExecutionContext()
						.getOracleContext();
				{
					try {
						oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
								.prepareOracleCall(
										__ctx,
										"3oracle.olap.app.security.jpubgen12101.XsPrivilege",
										"BEGIN\n       :1   :=  :2  .GET_IMPLIED_PRIVILEGES();\n      END;");
						if (__oc.isNew()) {
							__cs.registerOutParameter(1, 2003,
									"SYS.XS$NAME_LIST");
						}
						if (POP == null) {
							__cs.setNull(2, _SQL_TYPECODE, _SQL_NAME);
						} else {
							__cs.setORAData(2, POP);
						}
						__oc.oracleExecuteUpdate();
						__result = (XsNameList) __cs.getORAData(1,
								XsNameList.getORADataFactory());
					}

					finally {
						__oc.oracleClose();
					}
				}
			} catch (SQLException e2) {
				try {
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignored) {
				}
				throw e;
			}
		}
		return __result;
	}

	/**
	 * Server-side counterpart of getName, calling GET_NAME on this object bound as :2.
	 */
	public String getNameS() throws SQLException {

		XsPrivilege POP = this;
		String __result;
		try {
			Connection conn = null;
			DefaultContext __ctx = (conn == null) ? getConnectionContext()
					: new DefaultContext(conn);
			if (__ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}
			ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
					.raiseNullExecCtx() : __ctx.getExecutionContext()
					.getOracleContext();
			{
				try {
					oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
							.prepareOracleCall(
									__ctx,
									"4oracle.olap.app.security.jpubgen12101.XsPrivilege",
									"BEGIN\n       :1   :=  :2  .GET_NAME();\n      END;");
					if (__oc.isNew()) {
						__cs.registerOutParameter(1, java.sql.Types.VARCHAR);
					}
					if (POP == null) {
						__cs.setNull(2, _SQL_TYPECODE, _SQL_NAME);
					} else {
						__cs.setORAData(2, POP);
					}
					__oc.oracleExecuteUpdate();
					__result = __cs.getString(1);
				}

				finally {
					__oc.oracleClose();
				}
			}
		} catch (SQLException e) {
			try {
				getConnectionContext().getExecutionContext().close();
				closeConnection();
				if (__dataSource == null) {
					throw e;
				}
				Connection conn = null;
				DefaultContext __ctx = (conn == null) ? getConnectionContext()
						: new DefaultContext(conn);
				if (__ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}
				ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
						.raiseNullExecCtx() : __ctx.getExecutionContext()
						.getOracleContext();
				{
					try {
						oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
								.prepareOracleCall(
										__ctx,
										"5oracle.olap.app.security.jpubgen12101.XsPrivilege",
										"BEGIN\n       :1   :=  :2  .GET_NAME();\n      END;");
						if (__oc.isNew()) {
							__cs.registerOutParameter(1, java.sql.Types.VARCHAR);
						}
						if (POP == null) {
							__cs.setNull(2, _SQL_TYPECODE, _SQL_NAME);
						} else {
							__cs.setORAData(2, POP);
						}
						__oc.oracleExecuteUpdate();
						__result = __cs.getString(1);
					}

					finally {
						__oc.oracleClose();
					}
				}
			} catch (SQLException e2) {
				try {
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignored) {
				}
				throw e;
			}
		}
		return __result;
	}

	/**
	 * Sends this object as an IN OUT parameter and runs SET_DESCRIPTION on it on the server. The
	 * modified object is read back as a new XsPrivilege; this object's struct is left unchanged.
	 */
	public XsPrivilege setDescriptionXS(String DESCRIPTION) throws SQLException {

		XsPrivilege POP = this;
		XsPrivilege __result;
		try {
			Connection conn = null;
			DefaultContext __ctx = (conn == null) ? getConnectionContext()
					: new DefaultContext(conn);
			if (__ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}
			ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
					.raiseNullExecCtx() : __ctx.getExecutionContext()
					.getOracleContext();
			{
				try {
					oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
							.prepareOracleCall(
									__ctx,
									"6oracle.olap.app.security.jpubgen12101.XsPrivilege",
									"BEGIN\n       :1  .SET_DESCRIPTION(\n      DESCRIPTION =>  :2  );\n      END;");
					if (__oc.isNew()) {
						// Registering :1 as out and also binding it below makes it IN OUT, so the
						// object the procedure changed can be read back.
						__cs.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
					}
					if (POP == null) {
						__cs.setNull(1, _SQL_TYPECODE, _SQL_NAME);
					} else {
						__cs.setORAData(1, POP);
					}
					// A null description is passed to setString as is.
					__cs.setString(2, DESCRIPTION);
					__oc.oracleExecuteUpdate();
					__result = (XsPrivilege) __cs.getORAData(1, getORADataFactory());
				}

				finally {
					__oc.oracleClose();
				}
			}
		} catch (SQLException e) {
			try {
				getConnectionContext().getExecutionContext().close();
				closeConnection();
				if (__dataSource == null) {
					throw e;
				}
				Connection conn = null;
				DefaultContext __ctx = (conn == null) ? getConnectionContext()
						: new DefaultContext(conn);
				if (__ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}
				ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
						.raiseNullExecCtx() : __ctx.getExecutionContext()
						.getOracleContext();
				{
					try {
						oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
								.prepareOracleCall(
										__ctx,
										"7oracle.olap.app.security.jpubgen12101.XsPrivilege",
										"BEGIN\n       :1  .SET_DESCRIPTION(\n      DESCRIPTION =>  :2  );\n      END;");
						if (__oc.isNew()) {
							__cs.registerOutParameter(1, _SQL_TYPECODE,
									_SQL_NAME);
						}
						if (POP == null) {
							__cs.setNull(1, _SQL_TYPECODE, _SQL_NAME);
						} else {
							__cs.setORAData(1, POP);
						}
						__cs.setString(2, DESCRIPTION);
						__oc.oracleExecuteUpdate();
						__result = (XsPrivilege) __cs.getORAData(1,
								getORADataFactory());
					}

					finally {
						__oc.oracleClose();
					}
				}
			} catch (SQLException e2) {
				try {
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignored) {
				}
				throw e;
			}
		}
		return __result;
	}

	/**
	 * Runs SET_IMPLIED_PRIVILEGES on a server-side copy of this object and returns the updated
	 * copy. This object is not modified.
	 */
	public XsPrivilege setImpliedPrivileges(XsNameList NAME_LIST)
			throws SQLException {

		XsPrivilege POP = this;
		XsPrivilege __result;
		try {
			Connection conn = null;
			DefaultContext __ctx = (conn == null) ? getConnectionContext()
					: new DefaultContext(conn);
			if (__ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}
			ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
					.raiseNullExecCtx() : __ctx.getExecutionContext()
					.getOracleContext();
			{
				try {
					oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
							.prepareOracleCall(
									__ctx,
									"8oracle.olap.app.security.jpubgen12101.XsPrivilege",
									"BEGIN\n       :1  .SET_IMPLIED_PRIVILEGES(\n       :2  );\n      END;");
					if (__oc.isNew()) {
						__cs.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
					}
					if (POP == null) {
						__cs.setNull(1, _SQL_TYPECODE, _SQL_NAME);
					} else {
						__cs.setORAData(1, POP);
					}
					// A null list is bound as a typed SQL NULL of SYS.XS$NAME_LIST, not as an
					// untyped null.
					if (NAME_LIST == null) {
						__cs.setNull(2, 2003,
								"SYS.XS$NAME_LIST");
					} else {
						__cs.setORAData(2, NAME_LIST);
					}
					__oc.oracleExecuteUpdate();
					__result = (XsPrivilege) __cs.getORAData(1, getORADataFactory());
				}

				finally {
					__oc.oracleClose();
				}
			}
		} catch (SQLException e) {
			try {
				getConnectionContext().getExecutionContext().close();
				closeConnection();
				if (__dataSource == null) {
					throw e;
				}
				Connection conn = null;
				DefaultContext __ctx = (conn == null) ? getConnectionContext()
						: new DefaultContext(conn);
				if (__ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}
				ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
						.raiseNullExecCtx() : __ctx.getExecutionContext()
						.getOracleContext();
				{
					try {
						oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
								.prepareOracleCall(
										__ctx,
										"9oracle.olap.app.security.jpubgen12101.XsPrivilege",
										"BEGIN\n       :1  .SET_IMPLIED_PRIVILEGES(\n       :2  );\n      END;");
						if (__oc.isNew()) {
							__cs.registerOutParameter(1, _SQL_TYPECODE,
									_SQL_NAME);
						}
						if (POP == null) {
							__cs.setNull(1, _SQL_TYPECODE, _SQL_NAME);
						} else {
							__cs.setORAData(1, POP);
						}
						if (NAME_LIST == null) {
							__cs.setNull(2, 2003,
									"SYS.XS$NAME_LIST");
						} else {
							__cs.setORAData(2, NAME_LIST);
						}
						__oc.oracleExecuteUpdate();
						__result = (XsPrivilege) __cs.getORAData(1,
								getORADataFactory());
					}

					finally {
						__oc.oracleClose();
					}
				}
			} catch (SQLException e2) {
				try {
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignored) {
				}
				throw e;
			}
		}
		return __result;
	}

	/**
	 * Calls the XS$PRIVILEGE constructor on the server with the three values and returns the new
	 * object it builds. This object is not sent. result must have at least one slot; it receives
	 * this object, not the returned one.
	 */
	public XsPrivilege xsPrivilege(String NAME, XsNameList IMPLIED_PRIVILEGES,
			String DESCRIPTION, XsPrivilege[] result) throws SQLException {

		XsPrivilege POP = this;
		XsPrivilege __result;
		try {
			Connection conn = null;
			DefaultContext __ctx = (conn == null) ? getConnectionContext()
					: new DefaultContext(conn);
			if (__ctx == null) {
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			}
			ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
					.raiseNullExecCtx() : __ctx.getExecutionContext()
					.getOracleContext();
			{
				try {
					oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
							.prepareOracleCall(
									__ctx,
									"10oracle.olap.app.security.jpubgen12101.XsPrivilege",
									"BEGIN\n       :1   := XS$PRIVILEGE(\n       :2  ,\n       :3  ,\n       :4  );\n      END;");
					if (__oc.isNew()) {
						__cs.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
					}
					// The parameters are bound in the constructor's order: name as :2, list as :3,
					// description as :4.
					__cs.setString(2, NAME);
					if (IMPLIED_PRIVILEGES == null) {
						__cs.setNull(3, 2003,
								"SYS.XS$NAME_LIST");
					} else {
						__cs.setORAData(3, IMPLIED_PRIVILEGES);
					}
					__cs.setString(4, DESCRIPTION);
					__oc.oracleExecuteUpdate();
					__result = (XsPrivilege) __cs.getORAData(1,
							getORADataFactory());
				}

				finally {
					__oc.oracleClose();
				}
			}
			// Assigned only after the statement succeeds, so on failure result[0] is set only if
			// the retry succeeds.
			result[0] = POP;
		} catch (SQLException e) {
			try {
				getConnectionContext().getExecutionContext().close();
				closeConnection();
				if (__dataSource == null) {
					throw e;
				}
				Connection conn = null;
				DefaultContext __ctx = (conn == null) ? getConnectionContext()
						: new DefaultContext(conn);
				if (__ctx == null) {
					RuntimeRefErrors.raise_NULL_CONN_CTX();
				}
				ExecutionContext.OracleContext __oc = (__ctx.getExecutionContext() == null) ? ExecutionContext
						.raiseNullExecCtx() : __ctx.getExecutionContext()
						.getOracleContext();
				{
					try {
						oracle.jdbc.OracleCallableStatement __cs = (oracle.jdbc.OracleCallableStatement) __oc
								.prepareOracleCall(
										__ctx,
										"11oracle.olap.app.security.jpubgen12101.XsPrivilege",
										"BEGIN\n       :1   := XS$PRIVILEGE(\n       :2  ,\n       :3  ,\n       :4  );\n      END;");
						if (__oc.isNew()) {
							__cs.registerOutParameter(1, _SQL_TYPECODE,
									_SQL_NAME);
						}
						__cs.setString(2, NAME);
						if (IMPLIED_PRIVILEGES == null) {
							__cs.setNull(3, 2003,
									"SYS.XS$NAME_LIST");
						} else {
							__cs.setORAData(3, IMPLIED_PRIVILEGES);
						}
						__cs.setString(4, DESCRIPTION);
						__oc.oracleExecuteUpdate();
						__result = (XsPrivilege) __cs.getORAData(1,
								getORADataFactory());
					}

					finally {
						__oc.oracleClose();
					}
				}
				result[0] = POP;
			} catch (SQLException e2) {
				try {
					getConnectionContext().getExecutionContext().close();
				} catch (SQLException ignored) {
				}
				throw e;
			}
		}
		return __result;
	}
}
