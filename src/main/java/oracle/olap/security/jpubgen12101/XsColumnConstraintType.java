/*
 * Maps the database object type SYS.XS$COLUMN_CONSTRAINT_TYPE to a Java object and calls that
 * type's member functions and constructor through SQLJ and Oracle JDBC. Its two attributes, a
 * column list and a privilege string, live in a local MutableStruct that the plain getters and
 * setters read and write without going to the database. The remaining methods bind the object into
 * an anonymous PL/SQL block, run it on a connection context resolved from an explicit context, a
 * connection or a DataSource, and build a new Java object from what the database returns. Each
 * database call retries once on a fresh connection, and only when a DataSource is configured.
 */
package oracle.olap.security.jpubgen12101;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.error.RuntimeRefErrors;
import sqlj.runtime.ref.DefaultContext;

/**
 * Serves as the Java value of the object type (ORAData) and, through one shared static instance,
 * as the factory that turns database STRUCT values back into instances (ORADataFactory).
 */
public class XsColumnConstraintType implements ORAData, ORADataFactory
{
  /**
   * Type name used by toDatum to build the STRUCT; the PL/SQL calls below spell the same name out
   * again as a literal when they register or null-bind parameters.
   */
  public static final String _SQL_NAME = "SYS.XS$COLUMN_CONSTRAINT_TYPE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  /**
   * Connection this object is bound to, or null; getConnection returns it before looking at the
   * context or the DataSource.
   */
  protected Connection __onn= null;
  /**
   * Source of fresh connections; closeConnection leaves it set, so the retry paths can open a new
   * connection from it after a failure.
   */
  protected DataSource __dataSource= null;

  /**
   * release runs first, so any context or connection from an earlier setup is dropped before the
   * new source is stored.
   */
  public void setDataSource(DataSource ds) throws SQLException
  {
    release();
    __dataSource= ds;
  }

  public void setDataSourceLocation(String s) throws SQLException
  {
    try
    {
      // InitialContext is loaded and invoked by reflection, so the class compiles and loads
      // without a direct JNDI reference; any reflection failure lands in the catch below.
      Class c= Class.forName("javax.naming.InitialContext");
      Object o= c.newInstance();
      Method m= c.getMethod("lookup",new Class[]{String.class});
      // The name is resolved under the component environment, so "jdbc/db" is looked up as
      // "java:comp/env/jdbc/db".
      DataSource ds= (DataSource)m.invoke(o,new Object[]{"java:comp/env/"+s});
      setDataSource(ds);
    } catch (Exception e)
    {
      // Any lookup, cast or reflection error is rethrown as a SQLException that keeps only the
      // message text, not the original exception as cause.
      throw new SQLException("Error initializing DataSource"+
                             " at "+s+": "+e.getMessage());
    }
  }
  /**
   * Resolution order is cached connection, then the context's connection, then a new DataSource
   * connection; it returns null when none of the three is set.
   */
  public Connection getConnection() throws SQLException
  {
    if (__onn != null)
      return __onn;
    // The context's connection is returned without being cached in __onn, so a later release does
    // not see it as this object's own connection.
    if (__tx != null)
      return __tx.getConnection();
    else if (__dataSource != null)
    __onn = __dataSource.getConnection();
    return __onn;
  }

  /**
   * Clears all three connection sources; after this, getConnectionContext falls back to the global
   * default context unless a new source is set.
   */
  public void release() throws SQLException
  {
    // The false argument tells the SQLJ context to close without closing its underlying JDBC
    // connection, so a connection owned elsewhere stays open.
    if(__tx!=null && __onn!=null)
      __tx.close(false);
    __onn = null;
    __tx = null;
    __dataSource = null;
  }

  /**
   * Actually closes the connection and context, but only for objects fed by a DataSource; close
   * errors are swallowed so both resources are always attempted.
   */
  public void closeConnection()
  {
    // Without a DataSource the connection was handed in by a caller, so it is left open and the
    // fields keep their values.
    if (__dataSource!= null)
    {
      try
      {
        if (__onn!= null)
          __onn.close();
      } catch (SQLException ex)
      {
      }
      try
      {
        if (__tx!=null)
          __tx.close();
      } catch (SQLException ex)
      {
      }
      __onn = null;
      __tx = null;
    }
  }
  /**
   * SQLJ connection context used for every database call; created on demand by
   * getConnectionContext when null.
   */
  protected DefaultContext  __tx = null;

  /**
   * Holds the two attribute values in slot order: 0 for the column list, 1 for the privilege.
   */
  protected MutableStruct _struct;
  /**
   * Drops earlier connection state first, so the given context becomes the only source for later
   * calls.
   */
  public void setConnectionContext(DefaultContext ctx) throws SQLException
  {
    release();
    __tx = ctx;
  }

  /**
   * When no context is set, it wraps the resolved connection in a new DefaultContext, or uses the
   * global default context if no connection can be found; the result is cached in __tx.
   */
  public DefaultContext getConnectionContext() throws SQLException
  {
    if (__tx == null)
      __tx= getConnection() == null ? DefaultContext.getDefaultContext(): new DefaultContext(getConnection());
    return __tx;
  }

  /**
   * One type code per struct slot, in the same order as the attribute indexes used by the getters
   * and setters.
   */
  protected static int[] _sqlType = { 2003,12 };
  /**
   * Slot 0 gets the list factory in the static block; slot 1 stays null because the privilege slot
   * holds a plain string.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[2];
  protected static final XsColumnConstraintType _XsColumnConstraintTypeFactory;
  /**
   * _factory must be filled before the shared instance is built, because its constructor creates a
   * MutableStruct from _sqlType and _factory.
   */
  static
  {
    _factory[0] = XsList.getORADataFactory();
    _XsColumnConstraintTypeFactory = new XsColumnConstraintType();
  }
  public static ORADataFactory getORADataFactory()
  { 
    return _XsColumnConstraintTypeFactory; 
  }

  /**
   * With false the struct is left unset; every constructor here passes true, giving an empty
   * two-slot struct.
   */
  protected void _init_struct(boolean init)
  {
    if(init)
    {
      _struct = new MutableStruct(new Object[2],_sqlType,_factory);
    }
  }

  /**
   * Binds the new object to the global default SQLJ context; this constructor also builds the
   * shared factory instance and the objects made by create.
   */
  public XsColumnConstraintType()
  {
    _init_struct(true);
    __tx = DefaultContext.getDefaultContext();
  }

  /**
   * Uses the given context for all later database calls instead of resolving one.
   */
  public XsColumnConstraintType(DefaultContext tx)
  {
    _init_struct(true);
    __tx = tx;
  }
  /**
   * Uses the given connection; getConnectionContext will wrap it in a DefaultContext on first
   * database call.
   */
  public XsColumnConstraintType(Connection conn)
  {
    _init_struct(true);
    __onn= conn;
  }

  /**
   * Fills both attributes locally; no connection source is stored, so database calls later resolve
   * the global default context.
   */
  public XsColumnConstraintType(XsList package$member$column_list, String package$member$privilege) throws SQLException
  { 
    _init_struct(true);
    setColumnList(package$member$column_list);
    setPrivilege(package$member$privilege);
  }

  /**
   * A context bound to a different connection is released (which also drops any DataSource) before
   * the object adopts c, so the context and __onn do not point at different connections.
   */
  public Datum toDatum(Connection c) throws SQLException
  {
    if (__tx != null && __onn != c)
      release();
    __onn = c;
    return _struct.toDatum(c, _SQL_NAME);
  }

  /**
   * Factory entry point used by the driver; passing null makes create build a fresh instance
   * rather than overwrite this one.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    return create(null, d, sqlType);
  }

  /**
   * Copies the connection state first and then the values; the value step shares the struct rather
   * than copying it.
   */
  public void setFrom(XsColumnConstraintType o) throws SQLException
  {
    setContextFrom(o);
    setValueFrom(o);
  }

  protected void setContextFrom(XsColumnConstraintType o) throws SQLException
  {
    release();
    __tx      = o.__tx;
    __onn     = o.__onn;
  }

  /**
   * Both objects end up holding the same MutableStruct, so a setter called on either one changes
   * the other.
   */
  protected void setValueFrom(XsColumnConstraintType o)
  {
    _struct = o._struct;
  }

  /**
   * Builds or refills an instance from a database STRUCT and binds it to the connection that
   * produced the value.
   */
  protected ORAData create(XsColumnConstraintType o, Datum d, int sqlType)
        throws SQLException 
  {
    // A SQL NULL maps to a Java null; a target object passed in is released so it keeps no stale
    // connection.
    if(d==null)
    {
      if(o!=null)
        o.release();
      return null;
    }
    if(o==null)
      o = new XsColumnConstraintType();
    // The struct is built from the database value using the same type codes and factories, so slot
    // 0 comes back as a list object.
    o._struct = new MutableStruct((STRUCT)d, _sqlType, _factory);
    // Recording the STRUCT's connection lets the new object make its own database calls without
    // further setup.
    o.__onn     = ((STRUCT)d).getJavaSqlConnection();
    return o;
  }

  /**
   * Reads the local struct only; to get the column list through the database type's member
   * function, use getColumns.
   */
  public XsList getColumnList() throws SQLException
  { 
    return (XsList) _struct.getAttribute(0);
  }

  public void setColumnList(XsList package$member$column_list) throws SQLException
  { 
    _struct.setAttribute(0, package$member$column_list);
  }

  /**
   * Local read of slot 1; getPrivilegeS asks the database instead.
   */
  public String getPrivilege() throws SQLException
  { 
    return (String) _struct.getAttribute(1);
  }

  public void setPrivilege(String package$member$privilege) throws SQLException
  { 
    _struct.setAttribute(1, package$member$privilege);
  }

  /**
   * Runs the type's ADD_COLUMNS member procedure with this object as the IN OUT instance and
   * returns the updated value as a new object; this object's own struct is not changed.
   */
  public XsColumnConstraintType addColumns(String column_name) throws SQLException  
  {
    try
    {
      // _tx_conn is always null here, so the context is always resolved, and a null context is
      // raised as a SQLJ runtime error.
      XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
      if (_tx_conn == null)
      if ((_tx_conn = getConnectionContext()) == null )
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      // The Oracle execution context supplies the statement cache used by prepareOracleCall, and a
      // missing execution context is raised as an error rather than used.
      ExecutionContext.OracleContext _tx_oracle_ctx = 
        (_tx_conn.getExecutionContext() == null)? 
            ExecutionContext.raiseNullExecCtx():
              _tx_conn.getExecutionContext().getOracleContext();
      try
      {
        // The key string identifies this call site in the statement cache; each call site,
        // including every retry, uses its own key so cached statements are never mixed up.
        OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
          _tx_oracle_ctx.prepareOracleCall(_tx_conn,"0XsColumnConstraintType", "BEGIN\n"+
        "       :1  .ADD_COLUMNS(\n"+
        "       :2  );\n"+
        "      END;");
        // Out parameters are registered only when the statement is newly prepared, since a
        // statement reused from the cache keeps its registration.
        if (_tx_oracle_ctx.isNew())
        {
          _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
          "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        }
        // Parameter 1 is both input and output: this object is sent as the instance and the
        // modified instance is read back from the same slot.
        if (_srv_val == null)
          _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        else
          _tx_cstmt.setORAData(1, _srv_val);
        _tx_cstmt.setString(2, column_name);       
        _tx_oracle_ctx.oracleExecuteUpdate();
        // The shared factory builds a new instance from the returned STRUCT, so the caller must
        // use the return value to see the added column.
        return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
      } finally
      {
        // Returns the statement to the execution context whether the call succeeded or failed.
        _tx_oracle_ctx.oracleClose();
      }
    } catch (SQLException _SQLERR)
    {
      // Recovery closes the execution context and, for DataSource objects only, the connection;
      // without a DataSource the original error is rethrown at once.
      try
      {
        this.getConnectionContext().getExecutionContext().close();
        this.closeConnection();
        // This throw is caught by the catch just below, which closes the execution context once
        // more and then rethrows the same original error.
        if (this.__dataSource == null)
          throw _SQLERR;
        // retry once on a fresh connection from the data source
        XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
        if (_tx_conn == null)
        if ((_tx_conn = getConnectionContext()) == null )
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        ExecutionContext.OracleContext _tx_oracle_ctx = 
          (_tx_conn.getExecutionContext() == null)? 
              ExecutionContext.raiseNullExecCtx():
                _tx_conn.getExecutionContext().getOracleContext();
        try
        {
          // Same call as above on the connection newly taken from the DataSource by
          // getConnectionContext; only this one retry is made.
          OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
            _tx_oracle_ctx.prepareOracleCall(_tx_conn,"1XsColumnConstraintType", "BEGIN\n"+
          "       :1  .ADD_COLUMNS(\n"+
          "       :2  );\n"+
          "      END;");
          if (_tx_oracle_ctx.isNew())
          {
            _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
            "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          }
          if (_srv_val == null)
            _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          else
            _tx_cstmt.setORAData(1, _srv_val);
          _tx_cstmt.setString(2, column_name);       
          _tx_oracle_ctx.oracleExecuteUpdate();
          return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
        } finally
        {
          _tx_oracle_ctx.oracleClose();
        }
      } catch (SQLException e)
      {
        // A failed retry is reported as the first error, so the retry's own exception is dropped.
        try
        {
          this.getConnectionContext().getExecutionContext().close();
        } catch (SQLException e2){}
        throw _SQLERR;
      }
    }    
  }

  /**
   * Same ADD_COLUMNS call as the string overload, but the second argument is a list bound as an
   * ARRAY.
   */
  public XsColumnConstraintType addColumns(XsList column_list) throws SQLException  
  {
    try
    {
      XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
      if (_tx_conn == null)
      if ((_tx_conn = getConnectionContext()) == null )
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      ExecutionContext.OracleContext _tx_oracle_ctx = 
        (_tx_conn.getExecutionContext() == null)? 
            ExecutionContext.raiseNullExecCtx():
              _tx_conn.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
          _tx_oracle_ctx.prepareOracleCall(_tx_conn,"2XsColumnConstraintType", "BEGIN\n"+
        "       :1  .ADD_COLUMNS(\n"+
        "       :2  );\n"+
        "      END;");
        if (_tx_oracle_ctx.isNew())
        {
          _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
          "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        }
        if (_srv_val == null)
          _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        else
          _tx_cstmt.setORAData(1, _srv_val);
        // A null list is sent as a typed SQL NULL, because the driver needs the collection type
        // name to bind a null array.
        if (column_list == null)
          _tx_cstmt.setNull(2, OracleTypes.ARRAY, "SYS.XS$LIST");
        else
          _tx_cstmt.setORAData(2, column_list);
        _tx_oracle_ctx.oracleExecuteUpdate();
        return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
      } finally
      {
        _tx_oracle_ctx.oracleClose();
      }
    } catch (SQLException _SQLERR)
    {
      // Same recovery as above: the error is rethrown unless a DataSource can supply a new
      // connection for one retry.
      try
      {
        this.getConnectionContext().getExecutionContext().close();
        this.closeConnection();
        if (this.__dataSource == null)
          throw _SQLERR;
        // retry once on a fresh connection from the data source
        XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
        if (_tx_conn == null)
        if ((_tx_conn = getConnectionContext()) == null )
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        ExecutionContext.OracleContext _tx_oracle_ctx = 
          (_tx_conn.getExecutionContext() == null)? 
              ExecutionContext.raiseNullExecCtx():
                _tx_conn.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
            _tx_oracle_ctx.prepareOracleCall(_tx_conn,"3XsColumnConstraintType", "BEGIN\n"+
          "       :1  .ADD_COLUMNS(\n"+
          "       :2  );\n"+
          "      END;");
          if (_tx_oracle_ctx.isNew())
          {
            _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
            "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          }
          if (_srv_val == null)
            _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          else
            _tx_cstmt.setORAData(1, _srv_val);
          if (column_list == null)
            _tx_cstmt.setNull(2, OracleTypes.ARRAY, "SYS.XS$LIST");
          else
            _tx_cstmt.setORAData(2, column_list);
          _tx_oracle_ctx.oracleExecuteUpdate();
          return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
        } finally
        {
          _tx_oracle_ctx.oracleClose();
        }
      } catch (SQLException e)
      {
        try
        {
          this.getConnectionContext().getExecutionContext().close();
        } catch (SQLException e2){}
        throw _SQLERR;
      }
    }    
  }

  /**
   * Calls the database type's GET_COLUMNS function on a copy of this object, which is bound as
   * parameter 2; unlike getColumnList it needs a working connection.
   */
  public XsList getColumns() throws SQLException  
  {
    XsColumnConstraintType _srv_val = this; 
    XsList _result;
    try
    {
      DefaultContext _tx_conn = null ;
      if (_tx_conn == null)
      if ((_tx_conn = getConnectionContext()) == null )
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      ExecutionContext.OracleContext _tx_oracle_ctx = 
        (_tx_conn.getExecutionContext() == null)? 
            ExecutionContext.raiseNullExecCtx():
              _tx_conn.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
          _tx_oracle_ctx.prepareOracleCall(_tx_conn,"4XsColumnConstraintType", "BEGIN\n"+
        "       :1   :=  :2  .GET_COLUMNS();\n"+
        "      END;");
        // Parameter 1 is registered as an ARRAY of SYS.XS$LIST, because the function result is a
        // collection.
        if (_tx_oracle_ctx.isNew())
        {
          _tx_cstmt.registerOutParameter(1, OracleTypes.ARRAY,
          "SYS.XS$LIST");
        }
        if (_srv_val == null)
          _tx_cstmt.setNull(2, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        else
          _tx_cstmt.setORAData(2, _srv_val);
        _tx_oracle_ctx.oracleExecuteUpdate();
        // The list factory turns the returned ARRAY into an XsList; a SQL NULL result gives null.
        _result= (XsList) _tx_cstmt.getORAData(1, XsList.getORADataFactory());
      } finally
      {
        _tx_oracle_ctx.oracleClose();
      }
    } catch (SQLException _SQLERR)
    {
      // Recovery mirrors the other methods; _result is assigned only on the success or retry path,
      // so every path that reaches the return has set it.
      try
      {
        this.getConnectionContext().getExecutionContext().close();
        this.closeConnection();
        if (this.__dataSource == null)
          throw _SQLERR;
        // retry once on a fresh connection from the data source
        DefaultContext _tx_conn = null ;
        if (_tx_conn == null)
        if ((_tx_conn = getConnectionContext()) == null )
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        ExecutionContext.OracleContext _tx_oracle_ctx = 
          (_tx_conn.getExecutionContext() == null)? 
              ExecutionContext.raiseNullExecCtx():
                _tx_conn.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
            _tx_oracle_ctx.prepareOracleCall(_tx_conn,"5XsColumnConstraintType", "BEGIN\n"+
          "       :1   :=  :2  .GET_COLUMNS();\n"+
          "      END;");
          if (_tx_oracle_ctx.isNew())
          {
            _tx_cstmt.registerOutParameter(1, OracleTypes.ARRAY,
            "SYS.XS$LIST");
          }
          if (_srv_val == null)
            _tx_cstmt.setNull(2, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          else
            _tx_cstmt.setORAData(2, _srv_val);
          _tx_oracle_ctx.oracleExecuteUpdate();
          _result= (XsList) _tx_cstmt.getORAData(1, XsList.getORADataFactory());
        } finally
        {
          _tx_oracle_ctx.oracleClose();
        }
      } catch (SQLException e)
      {
        try
        {
          this.getConnectionContext().getExecutionContext().close();
        } catch (SQLException e2){}
        throw _SQLERR;
      }
    }    
   
    // Reached only after the first call or its one retry has succeeded.
    return _result;
  }

  /**
   * Database-side twin of getPrivilege: runs GET_PRIVILEGE on this object and returns the string,
   * so it reflects what the database function computes rather than the local slot.
   */
  public String getPrivilegeS() throws SQLException  
  {
    XsColumnConstraintType _srv_val = this; 
    String _result;
    try
    {
      DefaultContext _tx_conn = null ;
      if (_tx_conn == null)
      if ((_tx_conn = getConnectionContext()) == null )
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      ExecutionContext.OracleContext _tx_oracle_ctx = 
        (_tx_conn.getExecutionContext() == null)? 
            ExecutionContext.raiseNullExecCtx():
              _tx_conn.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
          _tx_oracle_ctx.prepareOracleCall(_tx_conn,"6XsColumnConstraintType", "BEGIN\n"+
        "       :1   :=  :2  .GET_PRIVILEGE();\n"+
        "      END;");
        if (_tx_oracle_ctx.isNew())
        {
          // A plain VARCHAR out parameter needs no type name, unlike the object and array results
          // elsewhere.
          _tx_cstmt.registerOutParameter(1, OracleTypes.VARCHAR);
        }
        if (_srv_val == null)
          _tx_cstmt.setNull(2, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        else
          _tx_cstmt.setORAData(2, _srv_val);
        _tx_oracle_ctx.oracleExecuteUpdate();
        // Returns null when the function result is SQL NULL.
        _result= (String) _tx_cstmt.getString(1);
      } finally
      {
        _tx_oracle_ctx.oracleClose();
      }
    } catch (SQLException _SQLERR)
    {
      // The retry path uses its own statement cache key but otherwise repeats the same call.
      try
      {
        this.getConnectionContext().getExecutionContext().close();
        this.closeConnection();
        if (this.__dataSource == null)
          throw _SQLERR;
        // retry once on a fresh connection from the data source
        DefaultContext _tx_conn = null ;
        if (_tx_conn == null)
        if ((_tx_conn = getConnectionContext()) == null )
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        ExecutionContext.OracleContext _tx_oracle_ctx = 
          (_tx_conn.getExecutionContext() == null)? 
              ExecutionContext.raiseNullExecCtx():
                _tx_conn.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
            _tx_oracle_ctx.prepareOracleCall(_tx_conn,"7XsColumnConstraintType", "BEGIN\n"+
          "       :1   :=  :2  .GET_PRIVILEGE();\n"+
          "      END;");
          if (_tx_oracle_ctx.isNew())
          {
            _tx_cstmt.registerOutParameter(1, OracleTypes.VARCHAR);
          }
          if (_srv_val == null)
            _tx_cstmt.setNull(2, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          else
            _tx_cstmt.setORAData(2, _srv_val);
          _tx_oracle_ctx.oracleExecuteUpdate();
          _result= (String) _tx_cstmt.getString(1);
        } finally
        {
          _tx_oracle_ctx.oracleClose();
        }
      } catch (SQLException e)
      {
        try
        {
          this.getConnectionContext().getExecutionContext().close();
        } catch (SQLException e2){}
        throw _SQLERR;
      }
    }    
   
    return _result;
  }

  /**
   * Runs SET_COLUMNS with this object as the IN OUT instance and returns the updated value as a
   * new object, leaving this object's struct unchanged.
   */
  public XsColumnConstraintType setColumns(XsList column_list) throws SQLException  
  {
    try
    {
      XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
      if (_tx_conn == null)
      if ((_tx_conn = getConnectionContext()) == null )
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      ExecutionContext.OracleContext _tx_oracle_ctx = 
        (_tx_conn.getExecutionContext() == null)? 
            ExecutionContext.raiseNullExecCtx():
              _tx_conn.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
          _tx_oracle_ctx.prepareOracleCall(_tx_conn,"8XsColumnConstraintType", "BEGIN\n"+
        "       :1  .SET_COLUMNS(\n"+
        "       :2  );\n"+
        "      END;");
        if (_tx_oracle_ctx.isNew())
        {
          _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
          "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        }
        if (_srv_val == null)
          _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        else
          _tx_cstmt.setORAData(1, _srv_val);
        // A null list is bound as a typed SQL NULL of SYS.XS$LIST, so the procedure receives NULL
        // rather than an empty list.
        if (column_list == null)
          _tx_cstmt.setNull(2, OracleTypes.ARRAY, "SYS.XS$LIST");
        else
          _tx_cstmt.setORAData(2, column_list);
        _tx_oracle_ctx.oracleExecuteUpdate();
        return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
      } finally
      {
        _tx_oracle_ctx.oracleClose();
      }
    } catch (SQLException _SQLERR)
    {
      try
      {
        // Without a DataSource the first failure is final; with one, the call is repeated once on
        // a new connection.
        this.getConnectionContext().getExecutionContext().close();
        this.closeConnection();
        if (this.__dataSource == null)
          throw _SQLERR;
        // retry once on a fresh connection from the data source
        XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
        if (_tx_conn == null)
        if ((_tx_conn = getConnectionContext()) == null )
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        ExecutionContext.OracleContext _tx_oracle_ctx = 
          (_tx_conn.getExecutionContext() == null)? 
              ExecutionContext.raiseNullExecCtx():
                _tx_conn.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
            _tx_oracle_ctx.prepareOracleCall(_tx_conn,"9XsColumnConstraintType", "BEGIN\n"+
          "       :1  .SET_COLUMNS(\n"+
          "       :2  );\n"+
          "      END;");
          if (_tx_oracle_ctx.isNew())
          {
            _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
            "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          }
          if (_srv_val == null)
            _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          else
            _tx_cstmt.setORAData(1, _srv_val);
          if (column_list == null)
            _tx_cstmt.setNull(2, OracleTypes.ARRAY, "SYS.XS$LIST");
          else
            _tx_cstmt.setORAData(2, column_list);
          _tx_oracle_ctx.oracleExecuteUpdate();
          return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
        } finally
        {
          _tx_oracle_ctx.oracleClose();
        }
      } catch (SQLException e)
      {
        try
        {
          this.getConnectionContext().getExecutionContext().close();
        } catch (SQLException e2){}
        throw _SQLERR;
      }
    }    
  }

  /**
   * Runs SET_PRIVILEGE on this object; the returned object carries the new privilege, while this
   * object's local privilege slot keeps its old value.
   */
  public XsColumnConstraintType setPrivilegeXS(String privilege) throws SQLException  
  {
    try
    {
      XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
      if (_tx_conn == null)
      if ((_tx_conn = getConnectionContext()) == null )
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      ExecutionContext.OracleContext _tx_oracle_ctx = 
        (_tx_conn.getExecutionContext() == null)? 
            ExecutionContext.raiseNullExecCtx():
              _tx_conn.getExecutionContext().getOracleContext();
      try
      {
        // The argument is passed by name (PRIVILEGE =>), so the call depends on the parameter name
        // in the database type, not on its position.
        OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
          _tx_oracle_ctx.prepareOracleCall(_tx_conn,"10XsColumnConstraintType", "BEGIN\n"+
        "       :1  .SET_PRIVILEGE(\n"+
        "      PRIVILEGE =>  :2  );\n"+
        "      END;");
        if (_tx_oracle_ctx.isNew())
        {
          _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
          "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        }
        if (_srv_val == null)
          _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        else
          _tx_cstmt.setORAData(1, _srv_val);
        _tx_cstmt.setString(2, privilege);       
        _tx_oracle_ctx.oracleExecuteUpdate();
        return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
      } finally
      {
        _tx_oracle_ctx.oracleClose();
      }
    } catch (SQLException _SQLERR)
    {
      try
      {
        // Same recovery rule as the other calls: one retry, only with a DataSource, and the first
        // error is the one reported.
        this.getConnectionContext().getExecutionContext().close();
        this.closeConnection();
        if (this.__dataSource == null)
          throw _SQLERR;
        // retry once on a fresh connection from the data source
        XsColumnConstraintType _srv_val = this; DefaultContext _tx_conn = null ;
        if (_tx_conn == null)
        if ((_tx_conn = getConnectionContext()) == null )
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        ExecutionContext.OracleContext _tx_oracle_ctx = 
          (_tx_conn.getExecutionContext() == null)? 
              ExecutionContext.raiseNullExecCtx():
                _tx_conn.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
            _tx_oracle_ctx.prepareOracleCall(_tx_conn,"11XsColumnConstraintType", "BEGIN\n"+
          "       :1  .SET_PRIVILEGE(\n"+
          "      PRIVILEGE =>  :2  );\n"+
          "      END;");
          if (_tx_oracle_ctx.isNew())
          {
            _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
            "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          }
          if (_srv_val == null)
            _tx_cstmt.setNull(1, OracleTypes.STRUCT, "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          else
            _tx_cstmt.setORAData(1, _srv_val);
          _tx_cstmt.setString(2, privilege);       
          _tx_oracle_ctx.oracleExecuteUpdate();
          return (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
        } finally
        {
          _tx_oracle_ctx.oracleClose();
        }
      } catch (SQLException e)
      {
        try
        {
          this.getConnectionContext().getExecutionContext().close();
        } catch (SQLException e2){}
        throw _SQLERR;
      }
    }    
  }

  /**
   * Builds a new value by calling the type's constructor in the database with the two given
   * attributes, and returns it as a new object; this object is not bound to the call, but after
   * each successful call it is written into the first element of the array passed in.
   */
  public XsColumnConstraintType xsColumnConstraintType(XsList package$member$column_list, String package$member$privilege, XsColumnConstraintType[] package$member) throws SQLException  
  {
    XsColumnConstraintType _srv_val = this; 
    XsColumnConstraintType _result;
    try
    {
      DefaultContext _tx_conn = null ;
      if (_tx_conn == null)
      if ((_tx_conn = getConnectionContext()) == null )
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      ExecutionContext.OracleContext _tx_oracle_ctx = 
        (_tx_conn.getExecutionContext() == null)? 
            ExecutionContext.raiseNullExecCtx():
              _tx_conn.getExecutionContext().getOracleContext();
      try
      {
        // The instance is not bound; only the result, parameter 1, and the two attribute arguments
        // take part in the call.
        OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
          _tx_oracle_ctx.prepareOracleCall(_tx_conn,"12XsColumnConstraintType", "BEGIN\n"+
        "       :1   := XS$COLUMN_CONSTRAINT_TYPE(\n"+
        "       :2  ,\n"+
        "       :3  );\n"+
        "      END;");
        if (_tx_oracle_ctx.isNew())
        {
          _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
          "SYS.XS$COLUMN_CONSTRAINT_TYPE");
        }
        // A null list is sent as a typed SQL NULL so the constructor gets a NULL column list.
        if (package$member$column_list == null)
          _tx_cstmt.setNull(2, OracleTypes.ARRAY, "SYS.XS$LIST");
        else
          _tx_cstmt.setORAData(2, package$member$column_list);
        _tx_cstmt.setString(3, package$member$privilege);       
        _tx_oracle_ctx.oracleExecuteUpdate();
        _result= (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
      } finally
      {
        _tx_oracle_ctx.oracleClose();
      }
      package$member[0] = _srv_val;
    } catch (SQLException _SQLERR)
    {
      try
      {
        // The retry also repeats the write into the caller's array once its call succeeds.
        this.getConnectionContext().getExecutionContext().close();
        this.closeConnection();
        if (this.__dataSource == null)
          throw _SQLERR;
        // retry once on a fresh connection from the data source
        DefaultContext _tx_conn = null ;
        if (_tx_conn == null)
        if ((_tx_conn = getConnectionContext()) == null )
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        ExecutionContext.OracleContext _tx_oracle_ctx = 
          (_tx_conn.getExecutionContext() == null)? 
              ExecutionContext.raiseNullExecCtx():
                _tx_conn.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement _tx_cstmt = (OracleCallableStatement)
            _tx_oracle_ctx.prepareOracleCall(_tx_conn,"13XsColumnConstraintType", "BEGIN\n"+
          "       :1   := XS$COLUMN_CONSTRAINT_TYPE(\n"+
          "       :2  ,\n"+
          "       :3  );\n"+
          "      END;");
          if (_tx_oracle_ctx.isNew())
          {
            _tx_cstmt.registerOutParameter(1, OracleTypes.STRUCT,
            "SYS.XS$COLUMN_CONSTRAINT_TYPE");
          }
          if (package$member$column_list == null)
            _tx_cstmt.setNull(2, OracleTypes.ARRAY, "SYS.XS$LIST");
          else
            _tx_cstmt.setORAData(2, package$member$column_list);
          _tx_cstmt.setString(3, package$member$privilege);       
          _tx_oracle_ctx.oracleExecuteUpdate();
          _result= (XsColumnConstraintType) _tx_cstmt.getORAData(1, XsColumnConstraintType.getORADataFactory());
        } finally
        {
          _tx_oracle_ctx.oracleClose();
        }
        package$member[0] = _srv_val;
      } catch (SQLException e)
      {
        try
        {
          this.getConnectionContext().getExecutionContext().close();
        } catch (SQLException e2){}
        throw _SQLERR;
      }
    }    
    // Holds the object built by the database constructor, from either the first call or the retry.
    return _result;
  }
}
