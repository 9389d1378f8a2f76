/*
 * Wraps the database package SYS.XS_DATA_SECURITY so Java code can run each of its procedures as
 * one PL/SQL block through the SQLJ runtime. Three fields hold the connection state that every
 * call shares: a JDBC connection, a SQLJ connection context, and a data source that can open
 * connections on demand. Each wrapper gets its context through getConnectionContext, binds its
 * arguments by position, executes the block and closes the statement context. If execution fails
 * and a data source is set, the wrapper drops the current connection, opens a new one and runs the
 * block once more. With no data source, or when that second run also fails, the first SQLException
 * reaches the caller.
 */
package oracle.olap.security.jpubgen12101;

/**
 * Both setDataSource and setConnectionContext call release before storing their argument, so after
 * either returns at most one of the three connection fields is set. Only the Connection
 * constructor leaves two set at once: the connection and a context built around it.
 */
public class Xs_data_security
{
  /**
   * Set directly by the Connection constructor, or cached by getConnection when it opens a
   * connection from the data source. It is null before any connection is opened and after release
   * or closeConnection.
   */
  protected java.sql.Connection __onn = null;
  /**
   * Besides supplying connections, a non-null value is what lets closeConnection act and lets
   * every wrapper reconnect and run its block a second time after a failure.
   */
  protected javax.sql.DataSource __dataSource = null;
  /**
   * Runs release first, so the context and connection fields from the previous setup are cleared
   * before the new source is stored. No connection is opened here; the next getConnection or
   * wrapper call opens one.
   */
  public void setDataSource(javax.sql.DataSource dataSource) throws java.sql.SQLException {
    release();
    this.__dataSource = dataSource;
  }
  /**
   * Looks the data source up in JNDI under the component environment prefix, so a location of
   * "jdbc/Sec" becomes the name "java:comp/env/jdbc/Sec". InitialContext is reached only by
   * reflection, so the javax.naming classes are needed only when this method actually runs.
   */
  public void setDataSourceLocation(java.lang.String location) throws java.sql.SQLException {
    try {
      // Uses the no-argument InitialContext constructor, then calls lookup(String) through
      // getMethod and invoke. The result is cast to DataSource, so an object of any other type
      // fails here with a ClassCastException.
      java.lang.Class contextClass = java.lang.Class.forName("javax.naming.InitialContext");
      java.lang.Object context = contextClass.newInstance();
      setDataSource((javax.sql.DataSource)contextClass.getMethod("lookup", new java.lang.Class[] { java.lang.String.class }).invoke(context, new java.lang.Object[] { "java:comp/env/" + location }));
    }
    catch (java.lang.Exception e) {
      // Every failure in the block is reported as a new SQLException whose text holds the location
      // and the caught exception's message. This covers a missing class, a naming error, a failed
      // cast, or an SQLException thrown by setDataSource.
      throw new java.sql.SQLException("Error initializing DataSource at " + location + ": " + e.getMessage());
    }
  }
  /**
   * Checks three sources in order: the cached connection, then the connection behind the current
   * context, then a new connection from the data source. If none of them is set it returns null,
   * and getConnectionContext then falls back to the global default context.
   */
  public java.sql.Connection getConnection() throws java.sql.SQLException {
    if (this.__onn != null) {
      return this.__onn;
    }
    // This result is not stored in __onn, so a setup that has only a context keeps __onn null.
    // release, which closes the context only when __onn is set, therefore leaves such a context
    // open.
    if (this.__tx != null) {
      return this.__tx.getConnection();
    }
    if (this.__dataSource != null) {
      // Stored so that later calls get this same connection instead of opening another. This
      // includes the second getConnection call inside getConnectionContext.
      this.__onn = this.__dataSource.getConnection();
    }
    return this.__onn;
  }
  /**
   * Detaches the instance from all three sources. When both a context and a connection are set,
   * the context is closed with close(false); in the SQLJ ConnectionContext API that leaves the
   * underlying JDBC connection open. The connection itself is never closed here, so whoever
   * supplied it stays responsible for closing it.
   */
  public void release() throws java.sql.SQLException {
    if ((this.__tx != null) && (this.__onn != null))
      this.__tx.close(false);
    this.__onn = null;
    this.__tx = null;
    // Clearing the data source as well means wrappers stop retrying after failures until a new
    // source is set. Until then getConnectionContext falls back to the global default context.
    this.__dataSource = null;
  }
  /**
   * Acts only on instances that have a data source. Instances built from a Connection or a
   * DefaultContext are left untouched, so their connections stay open for the caller. The data
   * source itself is kept, which lets a wrapper open a replacement connection straight after this
   * call.
   */
  public void closeConnection() {
    if (this.__dataSource != null) {
      try {
        // SQLExceptions from either close are ignored, so both closes are attempted and the two
        // fields are cleared even when the connection is already broken.
        if (this.__onn != null) this.__onn.close(); 
      } catch (java.sql.SQLException e) {
      }
      try {
        if (this.__tx != null) this.__tx.close(); 
      } catch (java.sql.SQLException e) {
      }
      // With both fields null, the next getConnection asks the data source for a new connection.
      // The next getConnectionContext then builds a new context around that connection.
      this.__onn = null;
      this.__tx = null;
    }
  }
  /**
   * The SQLJ context that every wrapper executes through. When it is null, getConnectionContext
   * builds it on first use; it is cleared by release and by closeConnection.
   */
  protected sqlj.runtime.ref.DefaultContext __tx = null;
  /**
   * As with setDataSource, release runs first, so this context becomes the only source.
   * getConnection then reaches the connection through this context rather than through __onn.
   */
  public void setConnectionContext(sqlj.runtime.ref.DefaultContext defaultContext) throws java.sql.SQLException {
    release();
    this.__tx = defaultContext;
  }
  /**
   * Builds the context on first use. Example with only a data source set: __tx is null, so the
   * first getConnection opens and caches a connection, the second returns that same cached one,
   * and a new DefaultContext is built around it and stored. With no source at all, the global
   * default context is used. If that is also null, every wrapper raises the SQLJ null-context
   * error.
   */
  public sqlj.runtime.ref.DefaultContext getConnectionContext() throws java.sql.SQLException {
    if (this.__tx == null)
      this.__tx = (getConnection() == null ? sqlj.runtime.ref.DefaultContext.getDefaultContext() : new sqlj.runtime.ref.DefaultContext(getConnection()));
    return this.__tx;
  }

  /**
   * Captures the process-wide SQLJ default context once, at construction. Later changes to the
   * global default do not reach this instance while __tx stays set. No data source is set, so
   * failed calls are not retried.
   */
  public Xs_data_security()
    throws java.sql.SQLException
  {
    this.__tx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
  }
  /**
   * Uses the given context as it is. There is no data source, so closeConnection does nothing and
   * failed calls are not retried.
   */
  public Xs_data_security(sqlj.runtime.ref.DefaultContext defctx) throws java.sql.SQLException {
    this.__tx = defctx;
  }
  /**
   * Keeps the connection and a context built around it. Without a data source, closeConnection and
   * the retry path leave them alone. release closes only the context, using close(false), so conn
   * stays open for its owner.
   */
  public Xs_data_security(java.sql.Connection conn) throws java.sql.SQLException {
    this.__onn = conn;
    this.__tx = new sqlj.runtime.ref.DefaultContext(conn);
  }
  /**
   * Opens nothing yet; the first wrapper call opens a connection through getConnectionContext.
   * This is the only constructor that enables closeConnection and the reconnect-and-retry path.
   */
  public Xs_data_security(javax.sql.DataSource dataSource) throws java.sql.SQLException
  {
    this.__dataSource = dataSource;
  }
  /**
   * Calls APPLY_OBJECT_POLICY with seven positional binds in parameter order. enable and readOnly
   * are bound with setBoolean, and each bind is wrapped in SYS.SQLJUTL.INT2BOOL in the block,
   * which turns the bound value into the BOOLEAN the PL/SQL parameter takes. No commit is issued
   * by this class.
   */
  public void applyObjectPolicy(java.lang.String policyName, java.lang.String schema, java.lang.String objectName, boolean enable, boolean readOnly, java.lang.String objectPrivilege, java.lang.String sqlCondition)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      // A null context can occur when no source is configured and the global default context is
      // also unset; the SQLJ runtime then raises its null-context error.
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      // Each call uses the context's own execution context. A null one is reported through
      // raiseNullExecCtx; otherwise its Oracle form prepares, runs and closes the statement.
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The key passed to prepareOracleStatement along with the SQL text is different at each call
      // site in this class, including between a method's first run and its retry. oracleClose in
      // the finally block runs whether execution succeeded or threw, so the statement is closed
      // before any retry starts.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPLY_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ,\n      SYS.SQLJUTL.INT2BOOL( :4  ),\n      SYS.SQLJUTL.INT2BOOL( :5  ),\n       :6  ,\n       :7  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "0oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setBoolean(4, enable); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setBoolean(5, readOnly); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(6, objectPrivilege); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(7, sqlCondition); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        // Closes the execution context before the connection is dropped. If this close itself
        // throws, control moves to the inner catch, which rethrows the first error without any
        // retry.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // Without a data source there is no way to get a new connection, so the first error is
        // rethrown. Because this throw sits inside the inner try, the inner catch also runs: it
        // closes the execution context once more, then rethrows the same first exception.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        // closeConnection has just cleared __tx and __onn, so this call opens a new connection
        // from the data source and builds a new context around it.
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // Same block and binds as the first run. The procedure may therefore be invoked a second
        // time with identical arguments.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPLY_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ,\n      SYS.SQLJUTL.INT2BOOL( :4  ),\n      SYS.SQLJUTL.INT2BOOL( :5  ),\n       :6  ,\n       :7  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "1oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setBoolean(4, enable); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setBoolean(5, readOnly); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(6, objectPrivilege); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(7, sqlCondition); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
      } catch (java.sql.SQLException __sJT_ee) { try {
          // Errors from this cleanup are ignored so they cannot replace the exception rethrown
          // below.
          getConnectionContext().getExecutionContext().close();
        }
        catch (java.sql.SQLException ee) {
        }
        // The caller always gets the first run's exception; the retry's own exception, __sJT_ee,
        // is dropped.
        throw __sJT_e;
      }
    }
  }

  /**
   * Calls DISABLE_OBJECT_POLICY with the policy name, schema and object name as three string
   * binds, in that order. It runs the same single-retry pattern as applyObjectPolicy.
   */
  public void disableObjectPolicy(java.lang.String policyName, java.lang.String schema, java.lang.String objectName) throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // Only setString binds are used here, so a null Java string reaches the procedure as a SQL
      // NULL through the driver.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.DISABLE_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "2oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // Rethrowing here also passes through the inner catch below, so the caller sees the first
        // failure and the execution context is closed a second time.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The retry reuses the same arguments on the context rebuilt from the data source.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.DISABLE_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "3oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
      } catch (java.sql.SQLException __sJT_ee) { try {
          getConnectionContext().getExecutionContext().close();
        }
        catch (java.sql.SQLException ee) {
        }
        // The first run's exception is rethrown, not the retry's.
        throw __sJT_e;
      }
    }
  }

  /**
   * Calls REMOVE_REALM_CONSTRAINTS with realmName as its only bind. It uses the same run,
   * reconnect and single-retry flow as the other wrappers.
   */
  public void removeRealmConstraints(java.lang.String realmName)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_REALM_CONSTRAINTS(\n       :1  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "4oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        // The execution context is closed on the old context, which is still held in __tx until
        // closeConnection clears it on the next line.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // Instances built without a data source stop here and report the first failure.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The second run prepares the same one-bind block on the new connection.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_REALM_CONSTRAINTS(\n       :1  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "5oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls SET_DESCRIPTION with two string binds: the policy name at :1 and the description text at
   * :2.
   */
  public void setDescription(java.lang.String policyName, java.lang.String description)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The order of the setString calls must match the :1 and :2 placeholders; swapping the two
      // Java arguments would silently swap the values in the database call.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.SET_DESCRIPTION(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "6oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, description); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // After closeConnection the data source is still set for data-source instances, so the
        // check fails only for instances that never had one.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.SET_DESCRIPTION(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "7oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, description); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
      } catch (java.sql.SQLException __sJT_ee) { try {
          getConnectionContext().getExecutionContext().close();
        }
        catch (java.sql.SQLException ee) {
        }
        // Whatever the retry did, the SQLException from the first run is the one propagated.
        throw __sJT_e;
      }
    }
  }

  /**
   * Calls ENABLE_OBJECT_POLICY with the same three string binds as disableObjectPolicy and
   * removeObjectPolicy. Only the procedure name in the block differs.
   */
  public void enableObjectPolicy(java.lang.String policyName, java.lang.String schema, java.lang.String objectName) throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.ENABLE_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "8oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        // Opens the reconnect path: execution context closed, connection and context dropped, then
        // a new pair is built from the data source.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The retry runs on the new context returned by getConnectionContext, not on the one that
        // failed.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.ENABLE_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "9oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls DELETE_ACL_PARAMETER with two strings and a nullable Integer. A null pass is sent as SQL
   * NULL typed as java.sql.Types.INTEGER (4); any other value goes through setInt. For example,
   * pass = 2 binds the number 2 at :3.
   */
  public void deleteAclParameter(java.lang.String aclName, java.lang.String parameter, java.lang.Integer pass)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The null check is needed because calling intValue on a null Integer would throw
      // NullPointerException instead of sending NULL.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.DELETE_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "10oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, aclName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, parameter); if (pass == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(3, 4); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setInt(3, pass.intValue()); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // With no data source the original error is rethrown and the statement is not run again.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The retry repeats the same Integer null handling for :3.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.DELETE_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "11oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, aclName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, parameter); if (pass == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(3, 4); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setInt(3, pass.intValue()); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls ADD_COLUMN_CONSTRAINTS with a list of constraints. A null list is bound as SQL NULL of
   * java.sql.Types.ARRAY (2003), carrying the collection type name SYS.XS$COLUMN_CONSTRAINT_LIST
   * that the driver needs for a typed null. Otherwise the object is bound through setORAData,
   * which has it convert itself to the database value.
   */
  public void addColumnConstraints(java.lang.String tableAndColumn, XsColumnConstraintList constraints)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // Both branches fill :2, so the block always has its two binds set before execution.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.ADD_COLUMN_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "12oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, tableAndColumn); if (constraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$COLUMN_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraints); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // A failure on a data-source instance leads to a second full run with the same list
        // object.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The list object is bound again on the new connection, so it is converted once more for
        // that connection.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.ADD_COLUMN_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "13oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, tableAndColumn); if (constraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$COLUMN_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraints); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Overload taking a single constraint. A null value is bound as java.sql.Types.STRUCT (2002)
   * with the object type name SYS.XS$COLUMN_CONSTRAINT_TYPE. The block calls the same procedure
   * name as the list overload, so PL/SQL chooses its overload from the type of the bound value.
   */
  public void addColumnConstraints(java.lang.String tableAndColumn, XsColumnConstraintType constraint)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // Binding a null list type here instead would send a value of the other type, so each
      // overload keeps its own type name for the null.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.ADD_COLUMN_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "14oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, tableAndColumn); if (constraint == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2002, "SYS.XS$COLUMN_CONSTRAINT_TYPE"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraint); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // Rethrowing the original exception here also runs the inner catch below.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The retry binds the same single constraint on the new connection.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.ADD_COLUMN_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "15oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, tableAndColumn); if (constraint == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2002, "SYS.XS$COLUMN_CONSTRAINT_TYPE"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraint); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls REMOVE_COLUMN_CONSTRAINTS with tableAndColumn as its only bind; the string is passed
   * unchanged to the procedure.
   */
  public void removeColumnConstraints(java.lang.String tableAndColumn)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_COLUMN_CONSTRAINTS(\n       :1  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "16oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, tableAndColumn); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        // The failed run's execution context is closed before reconnecting.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // Second and last run; no further attempts follow whatever its outcome.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_COLUMN_CONSTRAINTS(\n       :1  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "17oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, tableAndColumn); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls DELETE_POLICY with the policy name and an optional Integer option. A null deleteOption
   * is bound as SQL NULL of java.sql.Types.INTEGER (4); any other value is unboxed with intValue
   * and bound with setInt.
   */
  public void deletePolicy(java.lang.String policyName, java.lang.Integer deleteOption)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The setNull branch keeps a null option from throwing in Java, so the procedure receives
      // NULL instead.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.DELETE_POLICY(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "18oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); if (deleteOption == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 4); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setInt(2, deleteOption.intValue()); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // No data source means no reconnect, and the first error propagates.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // A deletion that failed may be issued a second time here with the same name and option.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.DELETE_POLICY(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "19oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); if (deleteOption == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 4); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setInt(2, deleteOption.intValue()); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls CREATE_POLICY with four binds: name, realm constraint list, column constraint list and
   * description. Each list is null-checked separately. For example, a realm list with a null
   * column list binds :2 through setORAData and :3 as a NULL of SYS.XS$COLUMN_CONSTRAINT_LIST,
   * typed as java.sql.Types.ARRAY (2003).
   */
  public void createPolicy(java.lang.String policyName, XsRealmConstraintList realmConstraints, XsColumnConstraintList columnConstraints, java.lang.String description)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The description is bound last, at :4, after both collection binds; the positions must
      // match the order of the placeholders in the block.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.CREATE_POLICY(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "20oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); if (realmConstraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$REALM_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, realmConstraints); }  if (columnConstraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(3, 2003, "SYS.XS$COLUMN_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(3, columnConstraints); }  ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(4, description); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // The two list objects are kept for the retry below; nothing is rebuilt apart from the
        // connection and context.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The retry binds all four values again, with the same null handling for the two lists.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.CREATE_POLICY(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "21oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); if (realmConstraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$REALM_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, realmConstraints); }  if (columnConstraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(3, 2003, "SYS.XS$COLUMN_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(3, columnConstraints); }  ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(4, description); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls CREATE_ACL_PARAMETER with two strings and a BigDecimal bound with setBigDecimal. Unlike
   * the Integer parameters elsewhere, there is no explicit null branch; the value is passed
   * straight to the driver.
   */
  public void createAclParameter(java.lang.String aclName, java.lang.String parameter, java.math.BigDecimal bitmask)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The same three-placeholder block shape as DELETE_ACL_PARAMETER, with a numeric third bind
      // instead of an Integer.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.CREATE_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "22oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, aclName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, parameter); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setBigDecimal(3, bitmask); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // Instances without a data source rethrow the first exception here.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // Second run on the fresh context, with the same bitmask value.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.CREATE_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "23oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, aclName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, parameter); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setBigDecimal(3, bitmask); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Calls APPEND_REALM_CONSTRAINTS with a realm constraint list. A null list becomes a NULL of
   * SYS.XS$REALM_CONSTRAINT_LIST typed as java.sql.Types.ARRAY (2003); otherwise the list is bound
   * through setORAData.
   */
  public void appendRealmConstraints(java.lang.String realmName, XsRealmConstraintList constraints)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The null branch supplies the SQL collection type name, which the driver needs for a typed
      // NULL of a user-defined type.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "24oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$REALM_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraints); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // The reconnect path only continues when a data source can supply a new connection.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The retry repeats the list binding on the new connection.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "25oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraints == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2003, "SYS.XS$REALM_CONSTRAINT_LIST"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraints); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
   * Overload for one realm constraint. A null value is bound as java.sql.Types.STRUCT (2002) named
   * SYS.XS$REALM_CONSTRAINT_TYPE, so PL/SQL picks the overload that takes a single object instead
   * of the list version.
   */
  public void appendRealmConstraints(java.lang.String realmName, XsRealmConstraintType constraint)
    throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The block text matches the list overload; only the bound type tells the two calls apart.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "26oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraint == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2002, "SYS.XS$REALM_CONSTRAINT_TYPE"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraint); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // The failure path matches the other wrappers: close the execution context, drop the
        // connection, then retry only when a data source exists.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // The retry binds the same constraint object again.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.APPEND_REALM_CONSTRAINTS(\n       :1  ,\n       :2  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "27oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, realmName); if (constraint == null) { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setNull(2, 2002, "SYS.XS$REALM_CONSTRAINT_TYPE"); } else { ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setORAData(2, constraint); }  __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
      } catch (java.sql.SQLException __sJT_ee) { try {
          getConnectionContext().getExecutionContext().close();
        }
        catch (java.sql.SQLException ee) {
        }
        // The first run's exception is rethrown even when the retry failed for a different reason.
        throw __sJT_e;
      }
    }
  }

  /**
   * Calls REMOVE_OBJECT_POLICY with the policy name, schema and object name as string binds, in
   * the same order as applyObjectPolicy's first three parameters.
   */
  public void removeObjectPolicy(java.lang.String policyName, java.lang.String schema, java.lang.String objectName) throws java.sql.SQLException
  {
    try {
      java.sql.PreparedStatement __sJT_st = null;
      sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
      if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
      // The statement context is closed in the finally block before any exception reaches the
      // reconnect handler below.
      try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "28oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); }  }
    catch (java.sql.SQLException __sJT_e) {
      // Reconnect through the data source and retry once
      try {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // Rethrowing here skips the retry and still closes the execution context again in the
        // inner catch.
        if (this.__dataSource == null) throw __sJT_e;
        java.sql.PreparedStatement __sJT_st = null;
        sqlj.runtime.ref.DefaultContext __sJT_tx = getConnectionContext();
        if (__sJT_tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx = __sJT_tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __sJT_tx.getExecutionContext().getOracleContext();
        // Last attempt, on a new connection from the data source; a second failure ends with the
        // first exception being thrown.
        try { String sqlText = 
"BEGIN SYS.XS_DATA_SECURITY.REMOVE_OBJECT_POLICY(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;"; __sJT_st = __sJT_ctx.prepareOracleStatement(__sJT_tx, "29oracle.olap.app.security.jpubgen12101.Xs_data_security", sqlText); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(1, policyName); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(2, schema); ((oracle.jdbc.OraclePreparedStatement)__sJT_st).setString(3, objectName); __sJT_ctx.oracleExecuteUpdate(); } finally { __sJT_ctx.oracleClose(); } 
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
