/*
 * Runs two SYS.XS_DATA_SECURITY procedures as anonymous PL/SQL blocks through the SQLJ runtime:
 * one removes the realm constraints of a realm, the other appends either a list of constraints or
 * a single one. Each call takes the connection context from getConnectionContext, prepares the
 * block, binds the arguments, executes and closes the statement. On an SQLException it closes the
 * execution context, and when a data source is set it retries once on a fresh connection. Without
 * a data source, or when the retry fails too, the first exception is thrown.
 */
package oracle.olap.security.jpubgen12102;

/**
 * The calls of SYS.XS_DATA_SECURITY that take realm constraints, for databases from 12.1.0.2 on.
 */
public class Xs_data_security12102
{
  protected java.sql.Connection __onn = null;
  protected javax.sql.DataSource __dataSource = null;
  public void setDataSource(javax.sql.DataSource dataSource) throws java.sql.SQLException {
    // Clears any held connection and context, so later calls use the new data source.
    release();
    this.__dataSource = dataSource;
  }
  public void setDataSourceLocation(java.lang.String location) throws java.sql.SQLException {
    try {
      java.lang.Class contextClass = java.lang.Class.forName("javax.naming.InitialContext");
      java.lang.Object context = contextClass.newInstance();
      // Resolves the name under "java:comp/env/". Any failure, including a result of the wrong
      // type, becomes an SQLException with the message only.
      setDataSource((javax.sql.DataSource)contextClass.getMethod("lookup", new java.lang.Class[] { java.lang.String.class }).invoke(context, new java.lang.Object[] { "java:comp/env/" + location }));
    }
    catch (java.lang.Exception e) {
      throw new java.sql.SQLException("Error initializing DataSource at " + location + ": " + e.getMessage());
    }
  }
  public java.sql.Connection getConnection() throws java.sql.SQLException {
    // Tries the cached connection, then the context's connection without caching it, then a new
    // connection from the data source, which is cached. Returns null when none is set.
    if (this.__onn != null) {
      return this.__onn;
    }
    if (this.__tx != null) {
      return this.__tx.getConnection();
    }
    if (this.__dataSource != null) {
      this.__onn = this.__dataSource.getConnection();
    }
    return this.__onn;
  }
  public void release() throws java.sql.SQLException {
    // Closes the context without its connection, and only when both are held, then forgets every
    // source including the data source.
    if ((this.__tx != null) && (this.__onn != null))
      this.__tx.close(false);
    this.__onn = null;
    this.__tx = null;
    this.__dataSource = null;
  }
  public void closeConnection() {
    // Acts only when a data source is set. It closes the connection and the context, ignoring
    // errors, and keeps the data source so that the retry in each call opens a new connection.
    if (this.__dataSource != null) {
      try {
        if (this.__onn != null) this.__onn.close(); 
      } catch (java.sql.SQLException e) {
      }
      try {
        if (this.__tx != null) this.__tx.close(); 
      } catch (java.sql.SQLException e) {
      }
      this.__onn = null;
      this.__tx = null;
    }
  }
  protected sqlj.runtime.ref.DefaultContext __tx = null;
  public void setConnectionContext(sqlj.runtime.ref.DefaultContext defaultContext) throws java.sql.SQLException {
    release();
    this.__tx = defaultContext;
  }
  public sqlj.runtime.ref.DefaultContext getConnectionContext() throws java.sql.SQLException {
    // The context is created lazily: it wraps getConnection's result, or is the default context
    // when that result is null.
    if (this.__tx == null)
      this.__tx = (getConnection() == null ? sqlj.runtime.ref.DefaultContext.getDefaultContext() : new sqlj.runtime.ref.DefaultContext(getConnection()));
    return this.__tx;
  }

  public Xs_data_security12102()
    throws java.sql.SQLException
  {
    this.__tx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
  }
  public Xs_data_security12102(sqlj.runtime.ref.DefaultContext defctx) throws java.sql.SQLException {
    this.__tx = defctx;
  }
  /**
   * Because both the connection and a context wrapping it are held, release closes the context
   * with close(false) and leaves the caller's connection open.
   */
  public Xs_data_security12102(java.sql.Connection conn) throws java.sql.SQLException {
    this.__onn = conn;
    this.__tx = new sqlj.runtime.ref.DefaultContext(conn);
  }
  /**
   * No context exists yet, so the first call builds one on a connection opened from the data
   * source. A failed call is retried only while a data source is set.
   */
  public Xs_data_security12102(javax.sql.DataSource dataSource) throws java.sql.SQLException
  {
    this.__dataSource = dataSource;
  }

  public void removeRealmConstraints(java.lang.String realmName)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      // The SQLJ runtime raises its own errors when the connection context or execution context is
      // missing.
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // Binds the realm name to :1 and executes; the finally block closes the statement even when
      // execution fails.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_REALM_CONSTRAINTS(\n       :1  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "4oracle.olap.security.jpubgen12102.Xs_data_security12102", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      try {
        // Recovery first closes the failed execution context and, when a data source is set, the
        // connection. Without a data source the original error is rethrown here. That throw is
        // caught by the handler below, which closes the execution context again and rethrows the
        // same exception.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        // closeConnection cleared __onn and __tx, so this builds a new context on a fresh
        // connection from the data source.
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_REALM_CONSTRAINTS(\n       :1  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "5oracle.olap.security.jpubgen12102.Xs_data_security12102", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
      } catch (java.sql.SQLException __sJT_ee) { try {
          // The retry failed. Its own error is dropped, errors while closing are ignored, and the
          // caller sees the first exception.
          getConnectionContext().getExecutionContext().close();
        }
        catch (java.sql.SQLException ee) {
        }
        throw __sJT_e;
      }
    }
  }

  /**
   * A null list is bound as an SQL NULL of ARRAY type (2003) named SYS.XS$REALM_CONSTRAINT_LIST;
   * otherwise the list is bound through its ORAData conversion. Error handling and retry follow
   * removeRealmConstraints.
   */
  public void appendRealmConstraints(java.lang.String realmName, XsRealmConstraintList constraints)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "24oracle.olap.security.jpubgen12102.Xs_data_security12102", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$REALM_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraints); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "25oracle.olap.security.jpubgen12102.Xs_data_security12102", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$REALM_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraints); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
      } catch (java.sql.SQLException __sJT_ee) { try {
          getConnectionContext().getExecutionContext().close();
        }
        catch (java.sql.SQLException ee) {
        }
        throw __sJT_e;
      }
    }
  }

  /**
   * Sends the same block text as the list form; only the second bind differs. It is a single
   * constraint, or an SQL NULL of STRUCT type (2002) named SYS.XS$REALM_CONSTRAINT_TYPE when null.
   * A caller passing null must cast it, because a bare null matches both overloads.
   */
  public void appendRealmConstraints(java.lang.String realmName, XsRealmConstraintType constraint)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "26oracle.olap.security.jpubgen12102.Xs_data_security12102", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraint == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2002, "SYS.XS$REALM_CONSTRAINT_TYPE"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraint); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "27oracle.olap.security.jpubgen12102.Xs_data_security12102", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraint == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2002, "SYS.XS$REALM_CONSTRAINT_TYPE"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraint); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
      } catch (java.sql.SQLException __sJT_ee) { try {
          getConnectionContext().getExecutionContext().close();
        }
        catch (java.sql.SQLException ee) {
        }
        throw __sJT_e;
      }
    }
  }
}
