/*
 * Maps the database object type SYS.XS$ACE_TYPE to a Java object that the JDBC driver can read and
 * write, and runs that type's member functions and constructor on the server. Attribute values sit
 * in one MutableStruct, read and written by index through the plain getters and setters without
 * any database round trip. The server-side methods each bind this object into a PL/SQL block, run
 * it through a SQLJ execution context, and return the result. Connection state is held in three
 * fields (a connection, a connection context and a data source), which getConnection and
 * getConnectionContext resolve in a fixed order, and which release and closeConnection clear.
 */
package oracle.olap.security.jpubgen12101;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.ref.DefaultContext;

/* DB TYPE: SYS.XS$ACE_TYPE */
public class XsAceType implements ORAData, ORADataFactory
{
  /**
   * Type name passed to the driver whenever this object becomes a STRUCT datum, and used in
   * setNull calls so a null binds with the right object type.
   */
  public static final String _SQL_NAME = "SYS.XS$ACE_TYPE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Connection this object works with; getConnection returns it first when it is set, and toDatum
   * overwrites it with the connection the driver binds on.
   */
  protected Connection __onn = null;
  /**
   * Only source of a fresh connection after a failure: the retry branch of each server call runs
   * only when this is non-null.
   */
  protected javax.sql.DataSource __dataSource = null;
  /**
   * Connection context used to prepare calls; built on demand by getConnectionContext when null.
   */
  protected DefaultContext __tx = null;

  /**
   * Holds the seven attribute values; slot order 0 to 6 matches the accessors below and the
   * attribute order of the database type.
   */
  protected MutableStruct _struct;

  /**
   * One type code per attribute slot, seven in all, read by MutableStruct to convert each slot
   * between its datum and Java form.
   */
  protected static int[] _sqlType =  { 2003,2,2,12,2,-101,-101 };
  /**
   * Per-slot factories for attributes that are themselves custom types; only slot 0, the name
   * list, has one, so the other six slots stay null.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[7];
  static
  {
    // Slot 0 holds an XsNameList, so its factory is needed to turn the nested collection datum
    // into that Java type.
    _factory[0] = XsNameList.getORADataFactory();
  }
  /**
   * Shared instance handed out as the factory; it is never used as a value itself, only to call
   * create.
   */
  protected static final XsAceType _XsAceTypeFactory = new XsAceType();

  /**
   * Passed to getORAData so the driver builds XsAceType objects from STRUCT results, as the member
   * procedures below do.
   */
  public static ORADataFactory getORADataFactory()
  { return _XsAceTypeFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  {
    // With init false the struct is left untouched, which lets create install a struct built from
    // a datum instead of an empty one.
    if (init) _struct = new MutableStruct(new Object[7], _sqlType, _factory);
  }
  public XsAceType()
  {
    // Starts with seven empty slots, so every getter returns null until a value is set or the
    // object is created from a datum.
    _init_struct(true);
    // Picks up the process-wide default context, so a server call on this object works without any
    // further setup when one has been installed.
    __tx = DefaultContext.getDefaultContext();
  }
  /**
   * Uses the given context for every server call; no connection is stored, so getConnection will
   * fall through to the context's connection.
   */
  public XsAceType(DefaultContext CONTEXT)
  {
    _init_struct(true);
    __tx = CONTEXT;
  }
  /**
   * Stores the connection directly; getConnectionContext will later wrap it in a new
   * DefaultContext.
   */
  public XsAceType(Connection out_conn)
  {
    _init_struct(true);
    __onn = out_conn;
  }
  /**
   * Fills all seven slots through the local setters; no connection, context or data source is set,
   * so a later server call falls back to the default context.
   */
  public XsAceType(XsNameList privilegeList, java.math.BigDecimal isGrantAce, java.math.BigDecimal isInvertPrincipal, String principalName, java.math.BigDecimal principalType, java.sql.Timestamp startDate, java.sql.Timestamp endDate) throws java.sql.SQLException
  {
    // Must run before the setters, since they write into the struct created here.
    this._init_struct(true);
    ((XsAceType)this).setPrivilegeList(privilegeList);
    ((XsAceType)this).setIsGrantAce(isGrantAce);
    ((XsAceType)this).setIsInvertPrincipal(isInvertPrincipal);
    ((XsAceType)this).setPrincipalName(principalName);
    ((XsAceType)this).setPrincipalType(principalType);
    ((XsAceType)this).setStartDate(startDate);
    ((XsAceType)this).setEndDate(endDate);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
	// When bound as a parameter the driver hands in the statement's connection; if a context is
	// held and that connection differs from the stored one, the old context is released first,
	// which also clears the data source.
	if (__tx != null && __onn != c) release();
	// From here on getConnection returns the driver's connection, so later calls on this object
	// run on the same connection it was last bound to.
	__onn = c;
    // Converts the seven slots, using the slot type codes and factories, into a STRUCT of the
    // database type.
    return _struct.toDatum(c, _SQL_NAME);
  }
  /**
   * Driver entry point on the factory instance; passing null as the target makes create build a
   * brand new object.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /* Setters */
  public void setFrom(XsAceType o) throws SQLException
  {
    // Context is copied before the value, and setContextFrom releases this object's own context
    // first.
    setContextFrom(o);
    setValueFrom(o);
  }
  protected void setContextFrom(XsAceType o) throws SQLException
  {
    // Drops this object's own context and data source before adopting the other object's, so the
    // data source is never carried over.
    release();
    this.__tx = o.__tx;
    this.__onn = o.__onn;
  }
  /**
   * Shares the same MutableStruct rather than copying it, so a later plain setter on either object
   * changes what both see.
   */
  protected void setValueFrom(XsAceType o)
  { _struct = o._struct; }
  protected ORAData create(XsAceType o, Datum d, int sqlType) throws SQLException
  {
    // A null datum means SQL NULL: the target, if any, is released and the result is null rather
    // than an empty object.
    if (d == null) { if (o != null) o.release(); return null; }
    // A new object gets the default context from the no-argument constructor.
    if (o == null) o = new XsAceType();
    // Replaces the empty struct with one wrapping the database STRUCT, then records the STRUCT's
    // own connection so later server calls on the result use it.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);        ((XsAceType)o).__onn = ((STRUCT) d).getJavaSqlConnection();
    return o;
  }
  /* Accessor methods */
  public XsNameList getPrivilegeList() throws SQLException
  { return (XsNameList) _struct.getAttribute(0); }

  /**
   * Plain setters only change the local struct; nothing reaches the database until the object is
   * bound, for example by toDatum or a server call.
   */
  public void setPrivilegeList(XsNameList privilegeList) throws SQLException
  { _struct.setAttribute(0, privilegeList); }

  /**
   * Numeric attributes come back as BigDecimal, so a flag read here is a number, unlike the
   * boolean returned by isGranted.
   */
  public java.math.BigDecimal getIsGrantAce() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(1); }

  public void setIsGrantAce(java.math.BigDecimal isGrantAce) throws SQLException
  { _struct.setAttribute(1, isGrantAce); }

  public java.math.BigDecimal getIsInvertPrincipal() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(2); }

  public void setIsInvertPrincipal(java.math.BigDecimal isInvertPrincipal) throws SQLException
  { _struct.setAttribute(2, isInvertPrincipal); }

  public String getPrincipalName() throws SQLException
  { return (String) _struct.getAttribute(3); }

  public void setPrincipalName(String principalName) throws SQLException
  { _struct.setAttribute(3, principalName); }

  public java.math.BigDecimal getPrincipalType() throws SQLException
  { return (java.math.BigDecimal) _struct.getAttribute(4); }

  public void setPrincipalType(java.math.BigDecimal principalType) throws SQLException
  { _struct.setAttribute(4, principalType); }

  /**
   * Slot 5 and slot 6 hold Timestamps; getStartDateT and getEndDateT ask the server instead of
   * reading these slots.
   */
  public java.sql.Timestamp getStartDate() throws SQLException
  { return (java.sql.Timestamp) _struct.getAttribute(5); }

  public void setStartDate(java.sql.Timestamp startDate) throws SQLException
  { _struct.setAttribute(5, startDate); }

  public java.sql.Timestamp getEndDate() throws SQLException
  { return (java.sql.Timestamp) _struct.getAttribute(6); }

  public void setEndDate(java.sql.Timestamp endDate) throws SQLException
  { _struct.setAttribute(6, endDate); }

  /* Methods */
public void setDataSource(javax.sql.DataSource ds) throws SQLException
{
	// Releasing first clears any stored connection and context, so the next getConnection draws a
	// fresh connection from this data source.
	release();
	__dataSource = ds;
}
public void setDataSourceLocation(String dsl) throws SQLException
{
	try
	{
		// The naming class is loaded by reflection, so this code has no compile-time dependency on
		// JNDI; any failure in the lookup lands in the catch below.
		Class icc = Class.forName("javax.naming.InitialContext");
		Object ic = icc.newInstance();
		java.lang.reflect.Method meth = icc.getMethod("lookup", new Class[] {String.class});
		// The given name is resolved under the component environment prefix, so "jdbc/x" becomes
		// "java:comp/env/jdbc/x".
		setDataSource((javax.sql.DataSource)meth.invoke(ic, new Object[] {"java:comp/env/" + dsl}));
	}
	catch (Exception e)
	{
		// Every lookup or cast failure becomes a SQLException carrying the location and the
		// cause's message; the cause itself is not attached.
		throw new SQLException("Error initializing DataSource at " + dsl + ": " + e.getMessage());
	}
}
public Connection getConnection() throws SQLException
{
	// Precedence is: stored connection, then the context's connection, then a new connection from
	// the data source.
	if (__onn != null) return __onn;
	if (__tx != null) return __tx.getConnection();
	// A connection drawn from the data source is cached in the field, so repeated calls return the
	// same one until release or closeConnection clears it.
	if (__dataSource != null)
		__onn = __dataSource.getConnection();
	// Returns null when no connection, context or data source is set.
	return __onn;
}
public void release() throws SQLException
{
	// closes the context but keeps the underlying connection open
	if (__tx != null && __onn != null) __tx.close(false);
	// All three fields are cleared whether or not the context was closed, so the object is left
	// with no connection state at all.
	__onn = null;
	__tx = null;
	__dataSource = null;
}
public void closeConnection()
{
	// forces connection closed only if it was created by data source;
	// errors while closing are ignored
	if (__dataSource != null)
	{
		// Both closes swallow their errors so that the fields below are always cleared; without a
		// data source nothing is closed or cleared.
		try { if (__onn != null) { __onn.close(); } } catch(SQLException e) { }
		try { if (__tx != null) { __tx.close(); } } catch(SQLException e) { }
		__onn = null;
		__tx = null;
	}
}
public void setConnectionContext(DefaultContext CONTEXT) throws SQLException
{
	// Releasing first means a context set here replaces any data source as well as any previous
	// context.
	release();
	__tx = CONTEXT;
}
public DefaultContext getConnectionContext() throws SQLException
{
	// A context is built only when none is held; with no connection available it falls back to the
	// process default context.
	if (__tx == null)
		__tx = (getConnection() == null) ? DefaultContext.getDefaultContext() : new DefaultContext(getConnection());
	return __tx;
}
/**
 * Calls GET_PRIVILEGES on the server with this object as the argument and returns the resulting
 * name list, or null when the server returns NULL.
 */
public XsNameList getPrivileges() throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsNameList __rtAttr = null;
		// May create a connection through the data source as a side effect.
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		// Fails with a runtime error rather than a null-pointer error when the context has no
		// execution context.
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			// The string key identifies this call site's prepared statement; the retry below uses
			// a separate key, and each call site in the class has its own.
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "6XsAceType", 
				"BEGIN\n       :1   :=  :2  .GET_PRIVILEGES();\n      END;"
			);
			// Output registration happens only for a newly prepared statement.
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");}
			if ((XsAceType) this == null) {
				__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				// Binding this object makes the driver call toDatum, which can swap the stored
				// connection to the statement's.
				__cS.setORAData(2, (XsAceType) this);
			}
			__ec.oracleExecuteUpdate();
			// The out parameter is rebuilt as an XsNameList through its factory.
			__rtAttr = (XsNameList) __cS.getORAData(1, XsNameList.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			// The failed attempt's execution context is closed before anything else so its
			// statement is not left open.
			getConnectionContext().getExecutionContext().close();
			// Closes the connection and context only when they came from a data source, so the
			// next getConnectionContext builds a new context on a fresh connection.
			closeConnection();
			// Without a data source there is no fresh connection to try, so the original error is
			// rethrown; this throw is caught by the inner catch below, which closes the execution
			// context once more and then rethrows the same error.
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			// Second attempt, identical to the first apart from its statement key.
			XsNameList __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "7XsAceType", 
					"BEGIN\n       :1   :=  :2  .GET_PRIVILEGES();\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");}
				if ((XsAceType) this == null) {
					__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(2, (XsAceType) this);
				}
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsNameList) __cS.getORAData(1, XsNameList.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			// Errors from the retry are dropped and the first attempt's error is rethrown, so
			// callers always see the original failure.
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Returns the start date as computed by the server's GET_START_DATE, not the local slot 5, with
 * the same single retry on failure as getPrivileges.
 */
public java.sql.Timestamp getStartDateT() throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		java.sql.Timestamp __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "8XsAceType", 
				"BEGIN\n       :1   :=  :2  .GET_START_DATE();\n      END;"
			);
			if (__ec.isNew()) {
				// Read back with getTimestamp, so a NULL result comes back as a null Timestamp.
				__cS.registerOutParameter(1, OracleTypes.TIMESTAMP);}
			if ((XsAceType) this == null) {
				__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(2, (XsAceType) this);
			}
			__ec.oracleExecuteUpdate();
			__rtAttr = __cS.getTimestamp(1);
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			java.sql.Timestamp __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "9XsAceType", 
					"BEGIN\n       :1   :=  :2  .GET_START_DATE();\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.TIMESTAMP);}
				if ((XsAceType) this == null) {
					__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(2, (XsAceType) this);
				}
				__ec.oracleExecuteUpdate();
				__rtAttr = __cS.getTimestamp(1);
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Server-side counterpart of getEndDate, using GET_END_DATE and the same bind, execute and retry
 * pattern.
 */
public java.sql.Timestamp getEndDateT() throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		java.sql.Timestamp __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "0XsAceType", 
				"BEGIN\n       :1   :=  :2  .GET_END_DATE();\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.TIMESTAMP);}
			if ((XsAceType) this == null) {
				__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(2, (XsAceType) this);
			}
			__ec.oracleExecuteUpdate();
			__rtAttr = __cS.getTimestamp(1);
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			java.sql.Timestamp __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "1XsAceType", 
					"BEGIN\n       :1   :=  :2  .GET_END_DATE();\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.TIMESTAMP);}
				if ((XsAceType) this == null) {
					__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(2, (XsAceType) this);
				}
				__ec.oracleExecuteUpdate();
				__rtAttr = __cS.getTimestamp(1);
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Returns the principal name from the server's GET_PRINCIPAL as a String; a NULL result is
 * returned as null.
 */
public String getPrincipal() throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		String __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "2XsAceType", 
				"BEGIN\n       :1   :=  :2  .GET_PRINCIPAL();\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.VARCHAR);}
			if ((XsAceType) this == null) {
				__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(2, (XsAceType) this);
			}
			__ec.oracleExecuteUpdate();
			__rtAttr = __cS.getString(1);
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			String __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "3XsAceType", 
					"BEGIN\n       :1   :=  :2  .GET_PRINCIPAL();\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.VARCHAR);}
				if ((XsAceType) this == null) {
					__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(2, (XsAceType) this);
				}
				__ec.oracleExecuteUpdate();
				__rtAttr = __cS.getString(1);
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Returns the server's GET_PRINCIPAL_TYPE as an Integer, keeping SQL NULL distinct from zero.
 */
public Integer getPrincipalTypeI() throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		Integer __rtNum = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "4XsAceType", 
				"BEGIN\n       :1   :=  :2  .GET_PRINCIPAL_TYPE();\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.INTEGER);}
			if ((XsAceType) this == null) {
				__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(2, (XsAceType) this);
			}
			__ec.oracleExecuteUpdate();
			// getInt yields 0 for a NULL column, so for a NULL result the value here is 0 until
			// the next line replaces it.
			__rtNum = new Integer(__cS.getInt(1));
			// Example: server returns NULL, getInt gives 0, wasNull is true, and the method
			// returns null instead of 0.
			if (__cS.wasNull()) __rtNum = null;
		} finally { __ec.oracleClose(); }
		return __rtNum;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			Integer __rtNum = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "5XsAceType", 
					"BEGIN\n       :1   :=  :2  .GET_PRINCIPAL_TYPE();\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.INTEGER);}
				if ((XsAceType) this == null) {
					__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(2, (XsAceType) this);
				}
				__ec.oracleExecuteUpdate();
				__rtNum = new Integer(__cS.getInt(1));
				if (__cS.wasNull()) __rtNum = null;
			} finally { __ec.oracleClose(); }
			return __rtNum;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Asks the server's IS_GRANTED; a NULL answer raises SQLNullException instead of being reported as
 * false.
 */
public boolean isGranted() throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		boolean __rtNum = false;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			// The member function's boolean result goes through SYS.SQLJUTL.BOOL2INT so it can be
			// bound as a plain value and read back with getBoolean.
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "10XsAceType", 
				"BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_GRANTED());\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.BIT);}
			if ((XsAceType) this == null) {
				__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(2, (XsAceType) this);
			}
			__ec.oracleExecuteUpdate();
			__rtNum = __cS.getBoolean(1);
			// Unlike getPrincipalTypeI, a NULL here has no Java value to map to, since the return
			// type is the primitive boolean.
			if (__cS.wasNull()) throw new SQLNullException();
		} finally { __ec.oracleClose(); }
		return __rtNum;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			boolean __rtNum = false;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "11XsAceType", 
					"BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_GRANTED());\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.BIT);}
				if ((XsAceType) this == null) {
					__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(2, (XsAceType) this);
				}
				__ec.oracleExecuteUpdate();
				__rtNum = __cS.getBoolean(1);
				if (__cS.wasNull()) throw new SQLNullException();
			} finally { __ec.oracleClose(); }
			return __rtNum;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Same as isGranted but for IS_INVERTED_PRINCIPAL, including the exception on a NULL result.
 */
public boolean isInvertedPrincipal() throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		boolean __rtNum = false;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "12XsAceType", 
				"BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_INVERTED_PRINCIPAL());\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.BIT);}
			if ((XsAceType) this == null) {
				__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(2, (XsAceType) this);
			}
			__ec.oracleExecuteUpdate();
			__rtNum = __cS.getBoolean(1);
			if (__cS.wasNull()) throw new SQLNullException();
		} finally { __ec.oracleClose(); }
		return __rtNum;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			boolean __rtNum = false;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "13XsAceType", 
					"BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_INVERTED_PRINCIPAL());\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.BIT);}
				if ((XsAceType) this == null) {
					__cS.setNull(2, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(2, (XsAceType) this);
				}
				__ec.oracleExecuteUpdate();
				__rtNum = __cS.getBoolean(1);
				if (__cS.wasNull()) throw new SQLNullException();
			} finally { __ec.oracleClose(); }
			return __rtNum;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Runs SET_END_DATE on the server against a copy of this object and returns the changed copy; this
 * object's own slots are left as they were.
 */
public XsAceType setEndDateXT(java.sql.Timestamp END_DATE) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			// The object is bound at position 1 as both input and output, since the procedure
			// modifies its self argument.
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "14XsAceType", 
				"BEGIN\n       :1  .SET_END_DATE(\n      END_DATE =>  :2  );\n      END;"
			);
			if (__ec.isNew()) {
				// Registering position 1 as a STRUCT of the same type is what lets the modified
				// object be read back after execution.
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsAceType) this == null) {
				__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(1, (XsAceType) this);
			}
			// A null Timestamp is passed through to setTimestamp as it stands.
			__cS.setTimestamp(2, END_DATE);
			__ec.oracleExecuteUpdate();
			// The result is a new XsAceType built by the factory; callers that want this object
			// updated can pass it to setFrom.
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "15XsAceType", 
					"BEGIN\n       :1  .SET_END_DATE(\n      END_DATE =>  :2  );\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsAceType) this == null) {
					__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(1, (XsAceType) this);
				}
				__cS.setTimestamp(2, END_DATE);
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Server-side SET_GRANT on a copy of this object; the Java boolean is turned into a PL/SQL boolean
 * by SYS.SQLJUTL.INT2BOOL, and the modified copy is returned.
 */
public XsAceType setGrant(boolean GRANT) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "16XsAceType", 
				"BEGIN\n       :1  .SET_GRANT(\n      SYS.SQLJUTL.INT2BOOL( :2  ));\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsAceType) this == null) {
				__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(1, (XsAceType) this);
			}
			// Bound as a boolean value for INT2BOOL to convert on the server.
			__cS.setBoolean(2, GRANT);
			__ec.oracleExecuteUpdate();
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "17XsAceType", 
					"BEGIN\n       :1  .SET_GRANT(\n      SYS.SQLJUTL.INT2BOOL( :2  ));\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsAceType) this == null) {
					__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(1, (XsAceType) this);
				}
				__cS.setBoolean(2, GRANT);
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Like setGrant but calling SET_INVERTED_PRINCIPAL; only the returned object carries the change.
 */
public XsAceType setInvertedPrincipal(boolean INVERT) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "18XsAceType", 
				"BEGIN\n       :1  .SET_INVERTED_PRINCIPAL(\n      SYS.SQLJUTL.INT2BOOL( :2  ));\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsAceType) this == null) {
				__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(1, (XsAceType) this);
			}
			__cS.setBoolean(2, INVERT);
			__ec.oracleExecuteUpdate();
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "19XsAceType", 
					"BEGIN\n       :1  .SET_INVERTED_PRINCIPAL(\n      SYS.SQLJUTL.INT2BOOL( :2  ));\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsAceType) this == null) {
					__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(1, (XsAceType) this);
				}
				__cS.setBoolean(2, INVERT);
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Runs SET_PRINCIPAL on a copy of this object with the given name and returns the modified copy.
 */
public XsAceType setPrincipal(String PRINCIPAL_NAME) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "20XsAceType", 
				"BEGIN\n       :1  .SET_PRINCIPAL(\n       :2  );\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsAceType) this == null) {
				__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(1, (XsAceType) this);
			}
			__cS.setString(2, PRINCIPAL_NAME);
			__ec.oracleExecuteUpdate();
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "21XsAceType", 
					"BEGIN\n       :1  .SET_PRINCIPAL(\n       :2  );\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsAceType) this == null) {
					__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(1, (XsAceType) this);
				}
				__cS.setString(2, PRINCIPAL_NAME);
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Runs SET_PRINCIPAL_TYPE on a copy of this object; a null Integer is sent as SQL NULL.
 */
public XsAceType setPrincipalType(Integer PRINCIPAL_TYPE) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "22XsAceType", 
				"BEGIN\n       :1  .SET_PRINCIPAL_TYPE(\n       :2  );\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsAceType) this == null) {
				__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(1, (XsAceType) this);
			}
			// A null Integer cannot go through intValue, so it is bound as an INTEGER NULL
			// instead.
			if (PRINCIPAL_TYPE == null) {
				__cS.setNull(2, OracleTypes.INTEGER);
			} else {
				__cS.setInt(2, PRINCIPAL_TYPE.intValue());
			}
			__ec.oracleExecuteUpdate();
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "23XsAceType", 
					"BEGIN\n       :1  .SET_PRINCIPAL_TYPE(\n       :2  );\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsAceType) this == null) {
					__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(1, (XsAceType) this);
				}
				if (PRINCIPAL_TYPE == null) {
					__cS.setNull(2, OracleTypes.INTEGER);
				} else {
					__cS.setInt(2, PRINCIPAL_TYPE.intValue());
				}
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Runs SET_PRIVILEGES on a copy of this object with the given name list and returns the modified
 * copy.
 */
public XsAceType setPrivileges(XsNameList PRIVILEGES) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "24XsAceType", 
				"BEGIN\n       :1  .SET_PRIVILEGES(\n       :2  );\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsAceType) this == null) {
				__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(1, (XsAceType) this);
			}
			// A null list is bound as a NULL of the collection type so the server still sees the
			// right parameter type.
			if ((XsNameList) PRIVILEGES == null) {
				__cS.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
			} else {
				__cS.setORAData(2, (XsNameList) PRIVILEGES);
			}
			__ec.oracleExecuteUpdate();
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "25XsAceType", 
					"BEGIN\n       :1  .SET_PRIVILEGES(\n       :2  );\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsAceType) this == null) {
					__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(1, (XsAceType) this);
				}
				if ((XsNameList) PRIVILEGES == null) {
					__cS.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
				} else {
					__cS.setORAData(2, (XsNameList) PRIVILEGES);
				}
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Runs SET_START_DATE on a copy of this object and returns the modified copy; this object is not
 * updated.
 */
public XsAceType setStartDateXT(java.sql.Timestamp START_DATE) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "26XsAceType", 
				"BEGIN\n       :1  .SET_START_DATE(\n      START_DATE =>  :2  );\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsAceType) this == null) {
				__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
			} else {
				__cS.setORAData(1, (XsAceType) this);
			}
			__cS.setTimestamp(2, START_DATE);
			__ec.oracleExecuteUpdate();
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "27XsAceType", 
					"BEGIN\n       :1  .SET_START_DATE(\n      START_DATE =>  :2  );\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsAceType) this == null) {
					__cS.setNull(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");
				} else {
					__cS.setORAData(1, (XsAceType) this);
				}
				__cS.setTimestamp(2, START_DATE);
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

/**
 * Builds a new object on the server by calling the type's constructor; this object supplies only
 * the connection, and OUT_ACE must have at least one element, since slot 0 is written after the
 * call.
 */
public XsAceType xsAceType(XsNameList PRIVILEGE_LIST, boolean isGrantAce, boolean isInvertPrincipal, String PRINCIPAL_NAME, Integer PRINCIPAL_TYPE, java.sql.Timestamp START_DATE, java.sql.Timestamp END_DATE, XsAceType[] OUT_ACE) throws SQLException
{
	try {
		oracle.jdbc.OracleCallableStatement __cS = null;
		XsAceType __rtAttr = null;
		DefaultContext __ctx = getConnectionContext();
		if (__ctx == null)
			RuntimeRefErrors.raise_NULL_CONN_CTX();
		ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
			ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
		try {
			// Both flags pass through INT2BOOL, so the constructor receives PL/SQL booleans while
			// the other six arguments are bound directly.
			__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "28XsAceType", 
				"BEGIN\n       :1   := XS$ACE_TYPE(\n       :2  ,\n      SYS.SQLJUTL.INT2BOOL( :3  ),\n      SYS.SQLJUTL.INT2BOOL( :4  ),\n       :5  ,\n       :6  ,\n       :7  ,\n       :8  );\n      END;"
			);
			if (__ec.isNew()) {
				__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
			if ((XsNameList) PRIVILEGE_LIST == null) {
				__cS.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
			} else {
				__cS.setORAData(2, (XsNameList) PRIVILEGE_LIST);
			}
			// Java booleans here, where the plain Java constructor takes BigDecimal for the same
			// two attributes.
			__cS.setBoolean(3, isGrantAce);
			__cS.setBoolean(4, isInvertPrincipal);
			__cS.setString(5, PRINCIPAL_NAME);
			if (PRINCIPAL_TYPE == null) {
				__cS.setNull(6, OracleTypes.INTEGER);
			} else {
				__cS.setInt(6, PRINCIPAL_TYPE.intValue());
			}
			__cS.setTimestamp(7, START_DATE);
			__cS.setTimestamp(8, END_DATE);
			__ec.oracleExecuteUpdate();
			__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
		} finally { __ec.oracleClose(); }
		// The out array receives this object, not the server-built one, which is only available as
		// the return value.
		OUT_ACE[0] = (XsAceType) this;
		return __rtAttr;
	} catch (SQLException e) {
		try 
		{
			getConnectionContext().getExecutionContext().close();
			closeConnection();
			if (__dataSource == null) throw e;
			// retry
			oracle.jdbc.OracleCallableStatement __cS = null;
			XsAceType __rtAttr = null;
			DefaultContext __ctx = getConnectionContext();
			if (__ctx == null)
				RuntimeRefErrors.raise_NULL_CONN_CTX();
			ExecutionContext.OracleContext __ec = (__ctx.getExecutionContext() == null) ? 
				ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
			try {
				__cS = (oracle.jdbc.OracleCallableStatement) __ec.prepareOracleCall(__ctx, "29XsAceType", 
					"BEGIN\n       :1   := XS$ACE_TYPE(\n       :2  ,\n      SYS.SQLJUTL.INT2BOOL( :3  ),\n      SYS.SQLJUTL.INT2BOOL( :4  ),\n       :5  ,\n       :6  ,\n       :7  ,\n       :8  );\n      END;"
				);
				if (__ec.isNew()) {
					__cS.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$ACE_TYPE");}
				if ((XsNameList) PRIVILEGE_LIST == null) {
					__cS.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
				} else {
					__cS.setORAData(2, (XsNameList) PRIVILEGE_LIST);
				}
				__cS.setBoolean(3, isGrantAce);
				__cS.setBoolean(4, isInvertPrincipal);
				__cS.setString(5, PRINCIPAL_NAME);
				if (PRINCIPAL_TYPE == null) {
					__cS.setNull(6, OracleTypes.INTEGER);
				} else {
					__cS.setInt(6, PRINCIPAL_TYPE.intValue());
				}
				__cS.setTimestamp(7, START_DATE);
				__cS.setTimestamp(8, END_DATE);
				__ec.oracleExecuteUpdate();
				__rtAttr = (XsAceType) __cS.getORAData(1, XsAceType.getORADataFactory());
			} finally { __ec.oracleClose(); }
			// Same as the first attempt: the out slot is set to this object only after the call
			// succeeds, so on failure the array is left as it was.
			OUT_ACE[0] = (XsAceType) this;
			return __rtAttr;
		} catch (SQLException f) {
			try { getConnectionContext().getExecutionContext().close(); } catch (SQLException g) {}
			throw e;
		}
	}
}

}
