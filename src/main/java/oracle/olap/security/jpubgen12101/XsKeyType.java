/*
 * Maps a database object type with three attributes (two strings and a number) to a Java object
 * that JDBC can read and write through the ORAData and ORADataFactory contracts. The plain getters
 * and setters work only on the in-memory MutableStruct. The methods whose names end in S, B, XS or
 * XB, and xsKeyType, instead send the object to the database in a PL/SQL block and read the result
 * back. Every database call resolves its connection context lazily from three shared fields (a
 * context, a connection or a data source) through getConnectionContext and getConnection. On an
 * SQLException a call closes its execution context and connection, and it retries once only when a
 * data source is set.
 */
package oracle.olap.security.jpubgen12101;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import sqlj.runtime.ref.DefaultContext;

/**
 * Serves as both the value holder and its own factory: the static _XsKeyTypeFactory instance
 * creates new instances from STRUCT datums, and each instance carries its own connection state for
 * the database-call methods.
 */
public class XsKeyType implements ORAData, ORADataFactory
{
  /**
   * Database type name passed to MutableStruct.toDatum and to every object bind (setNull and
   * registerOutParameter), so the driver knows which server type the attributes belong to.
   */
  public static final String _SQL_NAME = "SYS.XS$KEY_TYPE";
  /**
   * Type code passed together with _SQL_NAME whenever an object parameter is bound as null or
   * registered as an out parameter.
   */
  public static final int _SQL_TYPECODE = 2002;
  
  /**
   * Context used by every database call; stays null until a constructor, setConnectionContext,
   * setContextFrom or getConnectionContext fills it, and release clears it.
   */
  protected DefaultContext __tx = null;
  /**
   * Resolves lazily: an existing __tx wins; otherwise getConnection is consulted, and a non-null
   * connection is wrapped in a new context, while a null one falls back to the default context.
   * Because getConnection may open a connection from __dataSource, this call can open a database
   * connection.
   */
  public DefaultContext getConnectionContext() 
  throws SQLException
  {
    if (__tx == null)
      if (getConnection() == null)
        __tx = sqlj.runtime.ref.DefaultContext.getDefaultContext ();
      else
        __tx = new sqlj.runtime.ref.DefaultContext(getConnection());

    return __tx;
  }

  /**
   * Calling release first closes the old context while keeping its connection open, and clears
   * __onn and __dataSource, so that getConnection afterwards reports the new context's connection
   * rather than a stale one.
   */
  public void setConnectionContext(DefaultContext ctx) 
  throws SQLException
  {
    release();
    __tx = ctx;
  }
  
  /**
   * Set by the connection constructor, by toDatum, by create, or when getConnection opens one from
   * __dataSource; getConnection checks it before __tx.
   */
  protected Connection __onn = null;
  /**
   * The only source from which the retry path in the database-call methods can obtain a fresh
   * connection; when it is null, a failed call simply rethrows.
   */
  protected javax.sql.DataSource __dataSource = null;

  /**
   * release clears __onn and __tx first; without that, getConnection would keep returning the
   * previous connection and never reach the new data source.
   */
  public void setDataSource(javax.sql.DataSource ds) throws java.sql.SQLException
  {
    release();
    __dataSource = ds;
  }

  /*
    Looks up the DataSource at runtime under "java:comp/env/" through JNDI;
    the InitialContext class is loaded reflectively.
   */
  public void setDataSourceLocation(String loc) throws java.sql.SQLException
  {
    Class instc = null;
    Object obj  = null;
    // The name is always resolved under the component environment: for example, loc "jdbc/x" is
    // looked up as "java:comp/env/jdbc/x".
    String fullLoc = "java:comp/env/" + loc;


    try{
        instc = Class.forName("javax.naming.InitialContext");
        obj  = instc.newInstance();

        // call lookUp method
        Class[]  cparam = new Class[1];
        cparam[0]  = String.class;
        // Any failure here is caught below, including a missing class, a failed lookup, or a
        // ClassCastException when the bound object is not a DataSource.
        Method mtd = instc.getMethod("lookup", cparam);

        Object args[] = new Object[1];
        args[0] = fullLoc; /* JNDI location of the runtime datasource */
        javax.sql.DataSource ds = (javax.sql.DataSource)mtd.invoke(obj, args);

        // Goes through setDataSource, so the current context and connection are released before
        // the looked-up source replaces them.
        setDataSource(ds);
    }catch(Exception e){
        // Only the message is kept; the underlying exception is not attached as a cause, and the
        // message names loc without the "java:comp/env/" prefix.
        SQLException se = new SQLException("Error initializing DataSource at " +
                                           loc + ": " + e.getMessage());
        throw se;
    }
  }

  /**
   * Returns the first one available: a cached __onn, then the context's connection (not cached),
   * then a new connection from __dataSource, which is cached in __onn. It returns null when none
   * of the three is set.
   */
  public java.sql.Connection getConnection() throws java.sql.SQLException
  {
    if (__onn != null)
      return __onn;
    if (__tx != null)
      return __tx.getConnection();
    if (__dataSource != null)
      __onn = __dataSource.getConnection();
    return __onn;
  }

  public void release() throws java.sql.SQLException
  {
    // The context is closed only when a connection is also cached, and KEEP_CONNECTION leaves that
    // connection open. When __onn is null, the context is just dropped without being closed.
    if ((__tx != null) && (__onn != null))
      __tx.close(sqlj.runtime.ConnectionContext.KEEP_CONNECTION);
    __onn = null;
    __tx = null;
    __dataSource = null;
  }

  /*
    When a data source is set, closes the connection and the context
    obtained from it; the data source itself is kept.
  */
  public void closeConnection()
  {
    // Acts only when a data source is set, so connections and contexts that a caller supplied
    // directly are never closed here.
    if (__dataSource != null){
      // Close errors are swallowed so that both fields still get cleared below, even if closing
      // the connection fails.
      try{
         if (__onn != null)
            __onn.close();
      }catch(SQLException se){
      }

      try{
         if (__tx != null)
            __tx.close();
      }catch(SQLException se){
      }

      // With both fields null, the next getConnectionContext call goes through getConnection and
      // opens a fresh connection from the data source.
      __onn = null;
      __tx = null;
    }
  }

  /**
   * Holds the three attribute values by index: 0 primary key, 1 foreign key, 2 foreign key type,
   * matching the casts in the getters.
   */
  protected MutableStruct _struct;
  
  /**
   * One JDBC type per attribute, in the same index order as _struct; it is shared by every
   * instance and by create.
   */
  protected static int[] _sqlType =  { 12,12,2 };
  /**
   * Three null slots, one per attribute; no attribute has a custom factory registered here.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[3];
  /**
   * Built with the no-argument constructor, so the shared factory instance itself holds the
   * default connection context.
   */
  protected static final XsKeyType _XsKeyTypeFactory = new XsKeyType();
  
  public static ORADataFactory getORADataFactory()
  { return _XsKeyTypeFactory; }
  
  /**
   * With false, _struct is left unchanged; each constructor shown passes true to start with three
   * null attributes.
   */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory); }
  
  public XsKeyType()
  {
    _init_struct(true);
    // Picks up the default context at construction, so database calls on an object made this way
    // use it unless another context or connection is set.
    __tx = sqlj.runtime.ref.DefaultContext.getDefaultContext ();
  }
  
  public XsKeyType(DefaultContext c)
  { _init_struct(true); __tx = c; }
  
  /**
   * Only the connection is stored; getConnectionContext wraps it in a new context on first use.
   */
  public XsKeyType(java.sql.Connection c)
  { _init_struct(true); __onn = c; }
  
  /**
   * Sets no context or connection, so a database call on this object later falls back through
   * getConnection to the default context.
   */
  public XsKeyType(String primaryKey, String foreignKey, BigDecimal foreignKeyType) throws SQLException
  { _init_struct(true); setPrimaryKey(primaryKey);  setForeignKey(foreignKey);  setForeignKeyType(foreignKeyType); }
  
  /**
   * Converts the struct into a database object of type _SQL_NAME on connection c, and keeps c as
   * this object's connection for later calls.
   */
  public Datum toDatum(Connection c) throws SQLException
  {
    // drop a context bound to a different connection
    if (__tx != null && __onn != c ){
      // For example, an object built with the no-argument constructor has __tx set and __onn null,
      // so any c differs: release drops the context (without closing it, since __onn is null) and
      // also clears __dataSource.
      release();
    }

    __onn = c;
    return _struct.toDatum(c, _SQL_NAME);
  }
  
  /**
   * The factory entry point always builds a new object, because o is null, and sqlType is ignored.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  
  /**
   * Order matters: setContextFrom releases this object's old context before taking the other
   * object's, and then the struct is taken over.
   */
  public void setFrom(XsKeyType o) throws SQLException
  {
    setContextFrom(o);
    setValueFrom(o);
  }

  protected void setContextFrom(XsKeyType o) throws SQLException
  {
    // __dataSource is not copied, so after setFrom this object has no data source and its database
    // calls will not retry on failure.
    release();
    __tx = o.__tx;
    __onn = o.__onn;
  }

  protected void setValueFrom(XsKeyType o)
  {
    // Shares the same struct reference rather than copying it, so later attribute changes on
    // either object show up in both.
    _struct = o._struct;
  }

  /**
   * Returns null for a null datum and releases o if one was given. Otherwise the object (new when
   * o is null) wraps the STRUCT's attributes directly.
   */
  protected ORAData create(XsKeyType o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) { 
      if (o != null) o.release();
      return null; 
    }
    // A new object carries the default context from the no-argument constructor, but getConnection
    // checks __onn first, so the connection set below takes precedence.
    if (o == null) o = new XsKeyType();
     
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    // keep the connection the struct came from
    o.__onn = ((STRUCT) d).getJavaSqlConnection();
    return o;
  }
  
  /**
   * Local getters and setters read and write _struct only and make no database round trip; the
   * casts rely on the attribute order in _sqlType.
   */
  public String getPrimaryKey() throws SQLException
  { return (String) _struct.getAttribute(0); }
  
  public void setPrimaryKey(String primaryKey) throws SQLException
  { _struct.setAttribute(0, primaryKey); }
  
  public String getForeignKey() throws SQLException
  { return (String) _struct.getAttribute(1); }
  
  public void setForeignKey(String foreignKey) throws SQLException
  { _struct.setAttribute(1, foreignKey); }
  
  public BigDecimal getForeignKeyType() throws SQLException
  { return (BigDecimal) _struct.getAttribute(2); }
  
  public void setForeignKeyType(BigDecimal foreignKeyType) throws SQLException
  { _struct.setAttribute(2, foreignKeyType); }
  
  /**
   * Runs the object's GET_FOREIGN_KEY member function on the server with this object bound as :2
   * and returns the VARCHAR result bound as :1, instead of reading the local attribute.
   */
  public String getForeignKeyS() throws SQLException
  {
    final XsKeyType __JPub_obj= this;
    String __JPub_result= null;
    try{
      Object __JPub_jdbc_temp= null;
      // May open a connection from the data source when no context or connection is cached yet.
      sqlj.runtime.ref.DefaultContext __JPub_ctx= getConnectionContext();
      if (__JPub_ctx == null)
        sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      // raiseNullExecCtx throws, so a context without an execution context never reaches
      // prepareOracleCall.
      sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx = 
        __JPub_ctx.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx.getExecutionContext().getOracleContext();
      try{
        // The leading string passed to prepareOracleCall differs for every call site in this class
        // ("0XsKeyType" through "13XsKeyType"), including the retry copies.
        OracleCallableStatement __JPub_jdbc_tmp_stmt=__JPub_jdbcCtx.prepareOracleCall(__JPub_ctx,"0XsKeyType","BEGIN\n       :1   :=  :2  .GET_FOREIGN_KEY();\n      END;");
        // bind out parameters
        if (__JPub_jdbcCtx.isNew()) __JPub_jdbc_tmp_stmt.registerOutParameter(1,java.sql.Types.VARCHAR);
        // bind IN parameters
        if(__JPub_obj == null)
          __JPub_jdbc_tmp_stmt.setNull(2,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt.setORAData(2,__JPub_obj);                
        // execute and fetch
        __JPub_jdbcCtx.oracleExecuteUpdate();
        __JPub_result= (String) (__JPub_jdbc_tmp_stmt.getString(1));   
      }finally{
        // Runs on both success and failure, before the outer catch starts its recovery.
        __JPub_jdbcCtx.oracleClose();
      }  
    }catch(java.sql.SQLException __JPub_ex){
      try{
        // If closing here throws, control jumps to the inner catch below, which tries once more to
        // close and then rethrows the original error.
        getConnectionContext().getExecutionContext().close();
        closeConnection();

        // try getting a new connection, which only a data source can supply
        if(__dataSource == null)
          throw(__JPub_ex);

        // a new statement and execution context should be used
        Object __JPub_jdbc_temp= null;
        // closeConnection has just nulled __tx and __onn, so this resolves through getConnection
        // to a new connection opened from the data source.
        sqlj.runtime.ref.DefaultContext __JPub_ctx_0= getConnectionContext();
        if (__JPub_ctx_0 == null)
          sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx_0 = 
          __JPub_ctx_0.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx_0.getExecutionContext().getOracleContext();
        try{
          OracleCallableStatement __JPub_jdbc_tmp_stmt_0=__JPub_jdbcCtx_0.prepareOracleCall(__JPub_ctx_0,"1XsKeyType","BEGIN\n       :1   :=  :2  .GET_FOREIGN_KEY();\n      END;");
          // bind out parameters
          if (__JPub_jdbcCtx_0.isNew()) __JPub_jdbc_tmp_stmt_0.registerOutParameter(1,java.sql.Types.VARCHAR);
          // bind IN parameters
          if(__JPub_obj == null)
            __JPub_jdbc_tmp_stmt_0.setNull(2,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt_0.setORAData(2,__JPub_obj);                
          // execute and fetch
          __JPub_jdbcCtx_0.oracleExecuteUpdate();
          __JPub_result= (String) (__JPub_jdbc_tmp_stmt_0.getString(1));   
        }finally{
          __JPub_jdbcCtx_0.oracleClose();
        }  
      }catch(java.sql.SQLException __JPub_ex_0){
        // close the execution context and report the first error
        try{
          getConnectionContext().getExecutionContext().close();
        }catch(java.sql.SQLException __JPub_ex_1){}
        // The second failure is discarded; callers always see the exception from the first
        // attempt.
        throw __JPub_ex;
      }
    }
    
    return __JPub_result;
  }
  
  /**
   * Same call-and-retry pattern as getForeignKeyS, but it calls GET_FOREIGN_KEY_TYPE and reads a
   * NUMERIC out parameter as BigDecimal.
   */
  public BigDecimal getForeignKeyTypeB() throws SQLException
  {
    final XsKeyType __JPub_obj= this;
    BigDecimal __JPub_result= null;
    try{
      Object __JPub_jdbc_temp= null;
      sqlj.runtime.ref.DefaultContext __JPub_ctx= getConnectionContext();
      if (__JPub_ctx == null)
        sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx = 
        __JPub_ctx.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx.getExecutionContext().getOracleContext();
      try{
        OracleCallableStatement __JPub_jdbc_tmp_stmt=__JPub_jdbcCtx.prepareOracleCall(__JPub_ctx,"2XsKeyType","BEGIN\n       :1   :=  :2  .GET_FOREIGN_KEY_TYPE();\n      END;");
        // bind out parameters
        if (__JPub_jdbcCtx.isNew()) __JPub_jdbc_tmp_stmt.registerOutParameter(1,java.sql.Types.NUMERIC);
        // bind IN parameters
        if(__JPub_obj == null)
          __JPub_jdbc_tmp_stmt.setNull(2,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt.setORAData(2,__JPub_obj);                
        // execute and fetch
        __JPub_jdbcCtx.oracleExecuteUpdate();
        __JPub_result= (BigDecimal) (__JPub_jdbc_tmp_stmt.getBigDecimal(1));   
      }finally{
        __JPub_jdbcCtx.oracleClose();
      }  
    }catch(java.sql.SQLException __JPub_ex){
      try{
        // A failure while closing the execution context skips the reconnection and goes straight
        // to the inner catch, which rethrows the first error.
        getConnectionContext().getExecutionContext().close();
        closeConnection();

        // try getting a new connection, which only a data source can supply
        if(__dataSource == null)
          throw(__JPub_ex);

        // a new statement and execution context should be used
        Object __JPub_jdbc_temp= null;
        // Reaches a new connection only because closeConnection cleared the cached context and
        // connection while a data source was set.
        sqlj.runtime.ref.DefaultContext __JPub_ctx_0= getConnectionContext();
        if (__JPub_ctx_0 == null)
          sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx_0 = 
          __JPub_ctx_0.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx_0.getExecutionContext().getOracleContext();
        try{
          OracleCallableStatement __JPub_jdbc_tmp_stmt_0=__JPub_jdbcCtx_0.prepareOracleCall(__JPub_ctx_0,"3XsKeyType","BEGIN\n       :1   :=  :2  .GET_FOREIGN_KEY_TYPE();\n      END;");
          // bind out parameters
          if (__JPub_jdbcCtx_0.isNew()) __JPub_jdbc_tmp_stmt_0.registerOutParameter(1,java.sql.Types.NUMERIC);
          // bind IN parameters
          if(__JPub_obj == null)
            __JPub_jdbc_tmp_stmt_0.setNull(2,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt_0.setORAData(2,__JPub_obj);                
          // execute and fetch
          __JPub_jdbcCtx_0.oracleExecuteUpdate();
          __JPub_result= (BigDecimal) (__JPub_jdbc_tmp_stmt_0.getBigDecimal(1));   
        }finally{
          __JPub_jdbcCtx_0.oracleClose();
        }  
      }catch(java.sql.SQLException __JPub_ex_0){
        // close the execution context and report the first error
        try{
          getConnectionContext().getExecutionContext().close();
        }catch(java.sql.SQLException __JPub_ex_1){}
        // Only the first exception reaches the caller, whichever step of the retry failed.
        throw __JPub_ex;
      }
    }
    
    return __JPub_result;
  }
  
  /**
   * Reads the primary key through the server-side GET_PRIMARY_KEY member function rather than the
   * local attribute at index 0, using the same retry rules as the other server calls.
   */
  public String getPrimaryKeyS() throws SQLException
  {
    final XsKeyType __JPub_obj= this;
    String __JPub_result= null;
    try{
      Object __JPub_jdbc_temp= null;
      sqlj.runtime.ref.DefaultContext __JPub_ctx= getConnectionContext();
      if (__JPub_ctx == null)
        sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx = 
        __JPub_ctx.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx.getExecutionContext().getOracleContext();
      try{
        OracleCallableStatement __JPub_jdbc_tmp_stmt=__JPub_jdbcCtx.prepareOracleCall(__JPub_ctx,"4XsKeyType","BEGIN\n       :1   :=  :2  .GET_PRIMARY_KEY();\n      END;");
        // bind out parameters
        if (__JPub_jdbcCtx.isNew()) __JPub_jdbc_tmp_stmt.registerOutParameter(1,java.sql.Types.VARCHAR);
        // bind IN parameters
        if(__JPub_obj == null)
          __JPub_jdbc_tmp_stmt.setNull(2,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt.setORAData(2,__JPub_obj);                
        // execute and fetch
        __JPub_jdbcCtx.oracleExecuteUpdate();
        __JPub_result= (String) (__JPub_jdbc_tmp_stmt.getString(1));   
      }finally{
        __JPub_jdbcCtx.oracleClose();
      }  
    }catch(java.sql.SQLException __JPub_ex){
      try{
        // Closing the execution context before reconnecting releases the statement state of the
        // failed attempt.
        getConnectionContext().getExecutionContext().close();
        closeConnection();

        // try getting a new connection, which only a data source can supply
        if(__dataSource == null)
          throw(__JPub_ex);

        // a new statement and execution context should be used
        Object __JPub_jdbc_temp= null;
        sqlj.runtime.ref.DefaultContext __JPub_ctx_0= getConnectionContext();
        if (__JPub_ctx_0 == null)
          sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx_0 = 
          __JPub_ctx_0.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx_0.getExecutionContext().getOracleContext();
        try{
          OracleCallableStatement __JPub_jdbc_tmp_stmt_0=__JPub_jdbcCtx_0.prepareOracleCall(__JPub_ctx_0,"5XsKeyType","BEGIN\n       :1   :=  :2  .GET_PRIMARY_KEY();\n      END;");
          // bind out parameters
          if (__JPub_jdbcCtx_0.isNew()) __JPub_jdbc_tmp_stmt_0.registerOutParameter(1,java.sql.Types.VARCHAR);
          // bind IN parameters
          if(__JPub_obj == null)
            __JPub_jdbc_tmp_stmt_0.setNull(2,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt_0.setORAData(2,__JPub_obj);                
          // execute and fetch
          __JPub_jdbcCtx_0.oracleExecuteUpdate();
          __JPub_result= (String) (__JPub_jdbc_tmp_stmt_0.getString(1));   
        }finally{
          __JPub_jdbcCtx_0.oracleClose();
        }  
      }catch(java.sql.SQLException __JPub_ex_0){
        // close the execution context and report the first error
        try{
          getConnectionContext().getExecutionContext().close();
        }catch(java.sql.SQLException __JPub_ex_1){}
        // Rethrows the first attempt's error, not the retry's.
        throw __JPub_ex;
      }
    }
    
    return __JPub_result;
  }
  
  /**
   * Calls SET_FOREIGN_KEY on the server with :1 acting as both input and output: this object is
   * bound into it and the changed object is read back from it. The result is a new XsKeyType,
   * while this object's own struct keeps the old value.
   */
  public XsKeyType setForeignKeyXS(String foreignKey) throws SQLException
  {
    final XsKeyType __JPub_obj= this;
    try{
      Object __JPub_jdbc_temp= null;
      sqlj.runtime.ref.DefaultContext __JPub_ctx= getConnectionContext();
      if (__JPub_ctx == null)
        sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx = 
        __JPub_ctx.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx.getExecutionContext().getOracleContext();
      try{
        OracleCallableStatement __JPub_jdbc_tmp_stmt=__JPub_jdbcCtx.prepareOracleCall(__JPub_ctx,"6XsKeyType","BEGIN\n       :1  .SET_FOREIGN_KEY(\n      FOREIGN_KEY =>  :2  );\n      END;");
        // bind out parameters
        if (__JPub_jdbcCtx.isNew()) __JPub_jdbc_tmp_stmt.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
        // bind IN parameters
        if(__JPub_obj == null)
          __JPub_jdbc_tmp_stmt.setNull(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt.setORAData(1,__JPub_obj);                
        // The new value goes to the named FOREIGN_KEY parameter.
        __JPub_jdbc_tmp_stmt.setString(2,foreignKey); 
        // execute and fetch
        __JPub_jdbcCtx.oracleExecuteUpdate();
        // Returning inside the try still runs the finally block, so the statement context is
        // closed before the caller receives the new object.
        return (XsKeyType) (__JPub_jdbc_tmp_stmt.getORAData(1,XsKeyType.getORADataFactory()));   
      }finally{
        __JPub_jdbcCtx.oracleClose();
      }  
    }catch(java.sql.SQLException __JPub_ex){
      try{
        getConnectionContext().getExecutionContext().close();
        // Clears the context and connection only when a data source is set; without one, the next
        // line rethrows.
        closeConnection();

        // try getting a new connection, which only a data source can supply
        if(__dataSource == null)
          throw(__JPub_ex);

        // a new statement and execution context should be used
        Object __JPub_jdbc_temp= null;
        sqlj.runtime.ref.DefaultContext __JPub_ctx_0= getConnectionContext();
        if (__JPub_ctx_0 == null)
          sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx_0 = 
          __JPub_ctx_0.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx_0.getExecutionContext().getOracleContext();
        try{
          OracleCallableStatement __JPub_jdbc_tmp_stmt_0=__JPub_jdbcCtx_0.prepareOracleCall(__JPub_ctx_0,"7XsKeyType","BEGIN\n       :1  .SET_FOREIGN_KEY(\n      FOREIGN_KEY =>  :2  );\n      END;");
          // bind out parameters
          if (__JPub_jdbcCtx_0.isNew()) __JPub_jdbc_tmp_stmt_0.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
          // bind IN parameters
          if(__JPub_obj == null)
            __JPub_jdbc_tmp_stmt_0.setNull(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt_0.setORAData(1,__JPub_obj);                
          __JPub_jdbc_tmp_stmt_0.setString(2,foreignKey); 
          // execute and fetch
          __JPub_jdbcCtx_0.oracleExecuteUpdate();
          // The retry returns directly, so on success the first exception is dropped.
          return (XsKeyType) (__JPub_jdbc_tmp_stmt_0.getORAData(1,XsKeyType.getORADataFactory()));   
        }finally{
          __JPub_jdbcCtx_0.oracleClose();
        }  
      }catch(java.sql.SQLException __JPub_ex_0){
        // close the execution context and report the first error
        try{
          getConnectionContext().getExecutionContext().close();
        }catch(java.sql.SQLException __JPub_ex_1){}
        throw __JPub_ex;
      }
    }
  }
  
  /**
   * Same pattern as setForeignKeyXS, but it calls SET_FOREIGN_KEY_TYPE with a numeric value and
   * returns the updated copy from the server.
   */
  public XsKeyType setForeignKeyTypeXB(BigDecimal foreignKeyType) throws SQLException
  {
    final XsKeyType __JPub_obj= this;
    try{
      Object __JPub_jdbc_temp= null;
      sqlj.runtime.ref.DefaultContext __JPub_ctx= getConnectionContext();
      if (__JPub_ctx == null)
        sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx = 
        __JPub_ctx.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx.getExecutionContext().getOracleContext();
      try{
        OracleCallableStatement __JPub_jdbc_tmp_stmt=__JPub_jdbcCtx.prepareOracleCall(__JPub_ctx,"8XsKeyType","BEGIN\n       :1  .SET_FOREIGN_KEY_TYPE(\n      FOREIGN_KEY_TYPE =>  :2  );\n      END;");
        // bind out parameters
        if (__JPub_jdbcCtx.isNew()) __JPub_jdbc_tmp_stmt.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
        // bind IN parameters
        if(__JPub_obj == null)
          __JPub_jdbc_tmp_stmt.setNull(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt.setORAData(1,__JPub_obj);                
        // A null BigDecimal is passed to setBigDecimal as given.
        __JPub_jdbc_tmp_stmt.setBigDecimal(2,foreignKeyType); 
        // execute and fetch
        __JPub_jdbcCtx.oracleExecuteUpdate();
        // The factory builds a fresh object that holds the connection the returned STRUCT came
        // from.
        return (XsKeyType) (__JPub_jdbc_tmp_stmt.getORAData(1,XsKeyType.getORADataFactory()));   
      }finally{
        __JPub_jdbcCtx.oracleClose();
      }  
    }catch(java.sql.SQLException __JPub_ex){
      try{
        getConnectionContext().getExecutionContext().close();
        closeConnection();

        // try getting a new connection, which only a data source can supply
        if(__dataSource == null)
          throw(__JPub_ex);

        // a new statement and execution context should be used
        Object __JPub_jdbc_temp= null;
        sqlj.runtime.ref.DefaultContext __JPub_ctx_0= getConnectionContext();
        if (__JPub_ctx_0 == null)
          sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx_0 = 
          __JPub_ctx_0.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx_0.getExecutionContext().getOracleContext();
        try{
          OracleCallableStatement __JPub_jdbc_tmp_stmt_0=__JPub_jdbcCtx_0.prepareOracleCall(__JPub_ctx_0,"9XsKeyType","BEGIN\n       :1  .SET_FOREIGN_KEY_TYPE(\n      FOREIGN_KEY_TYPE =>  :2  );\n      END;");
          // bind out parameters
          if (__JPub_jdbcCtx_0.isNew()) __JPub_jdbc_tmp_stmt_0.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
          // bind IN parameters
          if(__JPub_obj == null)
            __JPub_jdbc_tmp_stmt_0.setNull(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt_0.setORAData(1,__JPub_obj);                
          __JPub_jdbc_tmp_stmt_0.setBigDecimal(2,foreignKeyType); 
          // execute and fetch
          __JPub_jdbcCtx_0.oracleExecuteUpdate();
          return (XsKeyType) (__JPub_jdbc_tmp_stmt_0.getORAData(1,XsKeyType.getORADataFactory()));   
        }finally{
          __JPub_jdbcCtx_0.oracleClose();
        }  
      }catch(java.sql.SQLException __JPub_ex_0){
        // close the execution context and report the first error
        try{
          getConnectionContext().getExecutionContext().close();
        }catch(java.sql.SQLException __JPub_ex_1){}
        throw __JPub_ex;
      }
    }
  }
  
  /**
   * Sets the primary key on the server through SET_PRIMARY_KEY and returns the modified object
   * read back from :1; the local _struct of this object is not changed.
   */
  public XsKeyType setPrimaryKeyXS(String primaryKey) throws SQLException
  {
    final XsKeyType __JPub_obj= this;
    try{
      Object __JPub_jdbc_temp= null;
      sqlj.runtime.ref.DefaultContext __JPub_ctx= getConnectionContext();
      if (__JPub_ctx == null)
        sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx = 
        __JPub_ctx.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx.getExecutionContext().getOracleContext();
      try{
        OracleCallableStatement __JPub_jdbc_tmp_stmt=__JPub_jdbcCtx.prepareOracleCall(__JPub_ctx,"10XsKeyType","BEGIN\n       :1  .SET_PRIMARY_KEY(\n      PRIMARY_KEY =>  :2  );\n      END;");
        // bind out parameters
        if (__JPub_jdbcCtx.isNew()) __JPub_jdbc_tmp_stmt.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
        // bind IN parameters
        if(__JPub_obj == null)
          __JPub_jdbc_tmp_stmt.setNull(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt.setORAData(1,__JPub_obj);                
        __JPub_jdbc_tmp_stmt.setString(2,primaryKey); 
        // execute and fetch
        __JPub_jdbcCtx.oracleExecuteUpdate();
        // The returned object is separate from this one; callers that want the change must use the
        // returned value.
        return (XsKeyType) (__JPub_jdbc_tmp_stmt.getORAData(1,XsKeyType.getORADataFactory()));   
      }finally{
        __JPub_jdbcCtx.oracleClose();
      }  
    }catch(java.sql.SQLException __JPub_ex){
      try{
        getConnectionContext().getExecutionContext().close();
        closeConnection();

        // try getting a new connection, which only a data source can supply
        if(__dataSource == null)
          throw(__JPub_ex);

        // a new statement and execution context should be used
        Object __JPub_jdbc_temp= null;
        sqlj.runtime.ref.DefaultContext __JPub_ctx_0= getConnectionContext();
        if (__JPub_ctx_0 == null)
          sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx_0 = 
          __JPub_ctx_0.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx_0.getExecutionContext().getOracleContext();
        try{
          OracleCallableStatement __JPub_jdbc_tmp_stmt_0=__JPub_jdbcCtx_0.prepareOracleCall(__JPub_ctx_0,"11XsKeyType","BEGIN\n       :1  .SET_PRIMARY_KEY(\n      PRIMARY_KEY =>  :2  );\n      END;");
          // bind out parameters
          if (__JPub_jdbcCtx_0.isNew()) __JPub_jdbc_tmp_stmt_0.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
          // bind IN parameters
          if(__JPub_obj == null)
            __JPub_jdbc_tmp_stmt_0.setNull(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");  else __JPub_jdbc_tmp_stmt_0.setORAData(1,__JPub_obj);                
          __JPub_jdbc_tmp_stmt_0.setString(2,primaryKey); 
          // execute and fetch
          __JPub_jdbcCtx_0.oracleExecuteUpdate();
          return (XsKeyType) (__JPub_jdbc_tmp_stmt_0.getORAData(1,XsKeyType.getORADataFactory()));   
        }finally{
          __JPub_jdbcCtx_0.oracleClose();
        }  
      }catch(java.sql.SQLException __JPub_ex_0){
        // close the execution context and report the first error
        try{
          getConnectionContext().getExecutionContext().close();
        }catch(java.sql.SQLException __JPub_ex_1){}
        throw __JPub_ex;
      }
    }
  }
  
  /**
   * Calls the XS$KEY_TYPE constructor on the server with the three values and returns the object
   * it builds. This object's attributes are not sent, but this object's connection context is
   * used.
   */
  public XsKeyType xsKeyType(String primaryKey, String foreignKey, BigDecimal foreignKeyType, XsKeyType[] xsKeyType_x) throws SQLException
  {
    final XsKeyType __JPub_obj= this;
    XsKeyType __JPub_result= null;
    try{
      Object __JPub_jdbc_temp= null;
      sqlj.runtime.ref.DefaultContext __JPub_ctx= getConnectionContext();
      if (__JPub_ctx == null)
        sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx = 
        __JPub_ctx.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx.getExecutionContext().getOracleContext();
      try{
        // Only :1 is an object parameter here, registered as an out parameter; :2 to :4 are plain
        // values, so no object is bound for input.
        OracleCallableStatement __JPub_jdbc_tmp_stmt=__JPub_jdbcCtx.prepareOracleCall(__JPub_ctx,"12XsKeyType","BEGIN\n       :1   := XS$KEY_TYPE(\n       :2  ,\n       :3  ,\n       :4  );\n      END;");
        // bind out parameters
        if (__JPub_jdbcCtx.isNew()) __JPub_jdbc_tmp_stmt.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
        // bind IN parameters
        __JPub_jdbc_tmp_stmt.setString(2,primaryKey); 
        __JPub_jdbc_tmp_stmt.setString(3,foreignKey); 
        __JPub_jdbc_tmp_stmt.setBigDecimal(4,foreignKeyType); 
        // execute and fetch
        __JPub_jdbcCtx.oracleExecuteUpdate();
        __JPub_result= (XsKeyType) (__JPub_jdbc_tmp_stmt.getORAData(1,XsKeyType.getORADataFactory()));   
      }finally{
        __JPub_jdbcCtx.oracleClose();
      }  
      // Runs after the database call succeeds and stores this object, not the constructed result.
      // A null or empty array throws a runtime exception that the SQLException handler does not
      // catch, so no retry happens.
      xsKeyType_x[0]= __JPub_obj;
    }catch(java.sql.SQLException __JPub_ex){
      try{
        getConnectionContext().getExecutionContext().close();
        closeConnection();

        // try getting a new connection, which only a data source can supply
        if(__dataSource == null)
          throw(__JPub_ex);

        // a new statement and execution context should be used
        Object __JPub_jdbc_temp= null;
        // Retry resolution is the same as in the other methods: it works only when closeConnection
        // left a data source to open a fresh connection from.
        sqlj.runtime.ref.DefaultContext __JPub_ctx_0= getConnectionContext();
        if (__JPub_ctx_0 == null)
          sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
        sqlj.runtime.ExecutionContext.OracleContext __JPub_jdbcCtx_0 = 
          __JPub_ctx_0.getExecutionContext() == null? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __JPub_ctx_0.getExecutionContext().getOracleContext();
        try{
          OracleCallableStatement __JPub_jdbc_tmp_stmt_0=__JPub_jdbcCtx_0.prepareOracleCall(__JPub_ctx_0,"13XsKeyType","BEGIN\n       :1   := XS$KEY_TYPE(\n       :2  ,\n       :3  ,\n       :4  );\n      END;");
          // bind out parameters
          if (__JPub_jdbcCtx_0.isNew()) __JPub_jdbc_tmp_stmt_0.registerOutParameter(1,_SQL_TYPECODE, "SYS.XS$KEY_TYPE");
          // bind IN parameters
          __JPub_jdbc_tmp_stmt_0.setString(2,primaryKey); 
          __JPub_jdbc_tmp_stmt_0.setString(3,foreignKey); 
          __JPub_jdbc_tmp_stmt_0.setBigDecimal(4,foreignKeyType); 
          // execute and fetch
          __JPub_jdbcCtx_0.oracleExecuteUpdate();
          __JPub_result= (XsKeyType) (__JPub_jdbc_tmp_stmt_0.getORAData(1,XsKeyType.getORADataFactory()));   
        }finally{
          __JPub_jdbcCtx_0.oracleClose();
        }  
        // The out slot is filled again on the retry path, after the second call succeeds.
        xsKeyType_x[0]= __JPub_obj;
      }catch(java.sql.SQLException __JPub_ex_0){
        // close the execution context and report the first error
        try{
          getConnectionContext().getExecutionContext().close();
        }catch(java.sql.SQLException __JPub_ex_1){}
        throw __JPub_ex;
      }
    }
    // On success this returns the server-built object, which is distinct from the value stored in
    // xsKeyType_x[0].
    return __JPub_result;
  }
}
