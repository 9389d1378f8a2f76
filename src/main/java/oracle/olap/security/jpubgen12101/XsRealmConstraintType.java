/*
 * Represents one instance of the database object type named in _SQL_NAME as a Java value. Its nine
 * attributes sit by position in a MutableStruct; the plain getters and setters read and write them
 * locally, and the ORAData and ORADataFactory methods convert them to and from database datums.
 * The remaining public methods run the type's member procedures, member functions and constructor
 * functions as anonymous PL/SQL blocks on a SQLJ connection context. They bind a copy of this
 * object and read back a new instance or a scalar. All of them share the connection state in
 * __onn, __tx and __dataSource, and each makes one attempt that is retried once on SQLException
 * only when a DataSource is set.
 */
package oracle.olap.security.jpubgen12101;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.DataSource;

import oracle.jdbc.OracleCallableStatement;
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

/**
 * Implements both ORAData and ORADataFactory, so one class is both the value and its own factory.
 * The shared instance from getORADataFactory is what the SQL methods below pass to getORAData to
 * rebuild results into new objects.
 */
public class XsRealmConstraintType implements ORAData, ORADataFactory
{
  /**
   * toDatum passes this name to MutableStruct. The SQL methods spell the same type name as string
   * literals in registerOutParameter and setNull, so both places name one database type and must
   * change together.
   */
  public static final String _SQL_NAME = "SYS.XS$REALM_CONSTRAINT_TYPE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
    
  /**
   * The JDBC connection this object works with. getConnection returns it ahead of __tx. It is
   * filled by the Connection constructor, by toDatum from the binding statement, by create from
   * the datum's connection, or lazily from __dataSource.
   */
  protected Connection __onn = null;
  /**
   * When non-null, getConnection draws __onn from it, closeConnection actually closes connections,
   * and every SQL method may retry once after a failure. setDataSource and setDataSourceLocation
   * set it; release clears it.
   */
  protected DataSource __dataSource = null;
    
  /**
   * Calls release first, which nulls all three connection fields, so the new source is never
   * combined with a context or connection taken earlier. No connection is opened here; the first
   * getConnection call opens one.
   */
  public void setDataSource(DataSource dataSource) throws SQLException 
  {
    release();
    __dataSource = dataSource;
  }
    
  public void setDataSourceLocation(String jndiContext) throws SQLException 
  {
    try
    {
      // Loads and invokes InitialContext by reflection, so the class names javax.naming only as a
      // string. A failure in loading, instantiating, looking up or casting the result to
      // DataSource ends in the catch below.
      Class jndiCls = Class.forName("javax.naming.InitialContext");
      Object ctx = jndiCls.newInstance();
      Method lookup = jndiCls.getMethod("lookup",new Class[]{String.class});
      // Resolves the name under the component environment. For example, jndiContext "jdbc/app"
      // becomes the lookup name "java:comp/env/jdbc/app", and a name that already carries the
      // prefix gets it a second time.
      String location = "java:comp/env/" + jndiContext;
      setDataSource((DataSource)lookup.invoke(ctx,new Object[]{location}));
    } 
    catch (Exception e)
    {
      // Only the message of the underlying exception is carried into the new SQLException; the
      // exception itself is not attached as its cause.
      throw new SQLException("Error initializing DataSource at " + jndiContext + ": " + e.getMessage());
    }
  } 
    
  /**
   * Resolves the connection in a fixed order: a cached __onn, then the connection behind __tx,
   * then a new one from __dataSource. A connection from __dataSource is stored in __onn so later
   * calls reuse it, while the __tx branch stores nothing. Returns null when none of the three
   * fields is set.
   */
  public Connection getConnection() throws SQLException {
    if (__onn != null) return __onn;
    else if (__tx != null) return __tx.getConnection();
    else if (__dataSource != null) __onn = __dataSource.getConnection();
    return __onn;
  } 
    
  /**
   * Detaches this object from all connection state without closing a connection it holds.
   * setDataSource, setConnectionContext, setContextFrom, toDatum and create (for a null datum)
   * call it before they install new state.
   */
  public void release() throws SQLException 
  {
    // Closes the context with close(false), which under SQLJ ends the context but leaves the JDBC
    // connection open. This happens only when both a context and a connection are held; a context
    // held alone is simply dropped.
    if ((__tx != null) && (__onn != null)) __tx.close(false);
    __onn = null;
    __tx = null;
    __dataSource = null;
  } 
    
  /**
   * Closes and forgets the connection and context only when __dataSource is set; with a connection
   * or context supplied by the caller it does nothing. __dataSource itself is kept, which is what
   * lets the retry path in the SQL methods fetch a fresh connection.
   */
  public void closeConnection() 
  {
    if (__dataSource != null) 
    {
      try 
      {
        // Swallows close failures so that the context close below is still attempted and both
        // fields are still reset.
        if (__onn != null) __onn.close();
      } 
      catch (SQLException e) 
      {
      } 
      try 
      {
        if (__tx != null) __tx.close();
      } 
      catch (SQLException e) 
      {
      } 
      // With __onn and __tx both null, the next getConnectionContext builds a new DefaultContext
      // around a new connection taken from __dataSource.
      __onn = null;
      __tx = null;
    }
  } 
    

  // Connection context:
  protected DefaultContext __tx = null;
    
  /**
   * Installs a context owned by the caller after release. __onn is then null, so getConnection
   * asks the context for its connection on every call instead of caching it.
   */
  public void setConnectionContext(DefaultContext ctx) throws SQLException 
  {
    release();
    __tx = ctx;
  } 
    
  /**
   * Lazily creates the context that all SQL methods run on. An existing __tx wins; otherwise a
   * connection from getConnection is wrapped in a new DefaultContext, and with no connection at
   * all the default SQLJ context is used. The result is stored in __tx.
   */
  public DefaultContext getConnectionContext()
  throws SQLException
  {
    // Example: after the nine-argument constructor no field is set, so getConnection returns null
    // and the default context is used. With __dataSource set, the first getConnection call opens
    // and caches the connection and the second returns the same cached __onn, so only one
    // connection is taken.
    if (__tx == null)
     __tx = getConnection() == null ? DefaultContext.getDefaultContext() : new DefaultContext(getConnection());

    return __tx;
  }
    

  /**
   * Holds the nine attribute values by position, from 0 (realmType) to 8 (whenCondition). The
   * accessors read and write it directly, and binding through setORAData reads it via toDatum.
   */
  protected MutableStruct _struct;
    
  /**
   * SQL type codes for attributes 0 to 8, in the same order as _struct. A change here must match
   * the cast in the accessor at the same index and the attribute order of the database type.
   */
  protected static int[] _sqlType =  { 2,12,2003,4,4,12,12,2003,12 };
  /**
   * Per-attribute factories, with nine slots that line up with _sqlType. A slot left null means
   * the attribute is converted without a custom factory.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[9];
  /**
   * Gives factories only to the two collection-valued attributes, index 2 (aclList) and index 7
   * (keyList), so MutableStruct can produce the XsNameList and XsKeyList objects that getAclList
   * and getKeyList cast to.
   */
  static
  {
    _factory[2] = XsNameList.getORADataFactory();
    _factory[7] = XsKeyList.getORADataFactory();
  }
  /**
   * Static initialisers run in textual order, so this instance is built only after _sqlType and
   * _factory exist; its constructor passes both arrays to MutableStruct. Its own connection fields
   * play no part in create, which builds new objects.
   */
  protected static final XsRealmConstraintType _XsRealmConstraintTypeFactory = new XsRealmConstraintType();
    
  /**
   * Returns the single shared factory. Every getORAData call in this class passes it, so each
   * fetched object value becomes a new XsRealmConstraintType through create.
   */
  public static ORADataFactory getORADataFactory()
  { return _XsRealmConstraintTypeFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[9], _sqlType, _factory); }
  /**
   * Uses the default SQLJ context. The shared factory instance is built this way, and so is every
   * object that create makes before its __onn is overwritten with the datum's connection.
   */
  public XsRealmConstraintType()
  { _init_struct(true); __tx = DefaultContext.getDefaultContext(); }
  /**
   * Runs SQL on the given context. __onn stays null, so getConnection returns that context's
   * connection.
   */
  public XsRealmConstraintType(DefaultContext __ctx)
  { _init_struct(true); __tx = __ctx; }
  /**
   * Keeps the given connection. Because __tx is null, getConnectionContext wraps the connection in
   * a new DefaultContext on first use.
   */
  public XsRealmConstraintType(Connection __conn)
  { _init_struct(true); __onn = __conn; }
  /**
   * Builds the value locally without a database round trip and without setting any connection
   * field. Later SQL methods therefore fall back to the default SQLJ context unless a context or
   * connection is supplied. The arguments go to attribute indexes 0 to 8 in parameter order.
   */
  public XsRealmConstraintType(BigDecimal realmType, String realm, XsNameList aclList, Integer isStatic, Integer parameterized, String parentSchema, String parentObject, XsKeyList keyList, String whenCondition) throws SQLException
  { 
    // The struct must exist before the setters run, because each setter writes straight into it;
    // without it the first setter would fail with a NullPointerException.
    _init_struct(true); 
    setRealmType(realmType);
    setRealm(realm);
    setAclList(aclList);
    setIsStatic(isStatic);
    setParameterized(parameterized);
    setParentSchema(parentSchema);
    setParentObject(parentObject);
    setKeyList(keyList);
    setWhenCondition(whenCondition);
  }
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    // setORAData calls toDatum with the statement's connection c. If this object holds a context
    // and its __onn differs from c, release drops the context and clears __dataSource, and the
    // object then follows c. Example: a default-constructed object (__tx set, __onn null) bound on
    // c ends with __tx null and __onn equal to c.
    if ((__tx != null) && (__onn != c)) release();
    __onn = c;
    // Converts the positional attributes into a STRUCT of the type named by _SQL_NAME on
    // connection c.
    return _struct.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
    
  /**
   * Makes this object share the other's connection state and also its struct, because setValueFrom
   * copies only the reference. A later setAttribute call through either object is therefore seen
   * by both.
   */
  public void setFrom(XsRealmConstraintType toObject) throws SQLException
  {
    setContextFrom(toObject);
    setValueFrom(toObject);
  }
    
    
  /**
   * Runs release first, so this object's own context is closed or dropped before it adopts the
   * other object's __tx and __onn. __dataSource is not copied and stays null, so calls made
   * through this object get no retry.
   */
  protected void setContextFrom(XsRealmConstraintType fromObject) throws SQLException
  {
    release();
        
    // Both objects now hold the same context. A release on either of them closes it with
    // close(false) for both, provided a connection is also held.
    this.__tx = fromObject.__tx;
    this.__onn = fromObject.__onn;
  }
    
    
  protected void setValueFrom(XsRealmConstraintType fromObject)
  {
    this._struct = fromObject._struct;
  }
    
  /**
   * Builds or refills an object from a database datum. A null datum stands for SQL NULL and yields
   * null; otherwise the STRUCT becomes the struct of o, or of a fresh object when o is null. The
   * two-argument create always passes null, so JDBC callers get a new instance each time.
   */
  protected ORAData create(XsRealmConstraintType o, Datum d, int sqlType) throws SQLException
  {
    // When an existing object is refilled with NULL, release clears its context, connection and
    // data source before null is returned.
    if (d == null) 
    {
      if (o != null) 
      {
        o.release();
      }
            
      return null;
    } 
    if (o == null) 
    {
      // A fresh object starts with the default context in __tx; the struct built by its
      // constructor is replaced on the next line.
      o = new XsRealmConstraintType();
    }
        
    // Wraps the fetched STRUCT with the same type and factory tables that _init_struct uses,
    // replacing any struct o had before.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
        
    // Records the connection the value was read on. For a fresh object __tx still holds the
    // default context, and getConnectionContext returns that context ahead of __onn.
    o.__onn = ((STRUCT) d).getJavaSqlConnection();
        
    return o;
  } 
    
  /* accessor methods */
  public BigDecimal getRealmType() throws SQLException
  { return (BigDecimal)_struct.getAttribute(0);}
    
  /**
   * These setters write into the local struct only. Nothing reaches the database until the object
   * is bound, for example as :1 or :2 of the SQL methods below.
   */
  public void setRealmType(BigDecimal realmType) throws SQLException
  {_struct.setAttribute(0, realmType);}
    
  public String getRealm() throws SQLException
  { return (String)_struct.getAttribute(1);}
    
  public void setRealm(String realm) throws SQLException
  {_struct.setAttribute(1, realm);}
    
  /**
   * Index 2 is one of the two factory-backed slots, which is why the XsNameList cast holds for
   * values read from the database.
   */
  public XsNameList getAclList() throws SQLException
  { return (XsNameList)_struct.getAttribute(2);}
    
  public void setAclList(XsNameList aclList) throws SQLException
  {_struct.setAttribute(2, aclList);}
    
  /**
   * Reads local attribute 3 as a boxed Integer with no database call, unlike isStaticRealm, which
   * asks the database.
   */
  public Integer getIsStatic() throws SQLException
  { return (Integer)_struct.getAttribute(3);}
    
  public void setIsStatic(Integer isStatic) throws SQLException
  {_struct.setAttribute(3, isStatic);}
    
  public Integer getParameterized() throws SQLException
  { return (Integer)_struct.getAttribute(4);}
    
  public void setParameterized(Integer parameterized) throws SQLException
  {_struct.setAttribute(4, parameterized);}
    
  public String getParentSchema() throws SQLException
  { return (String)_struct.getAttribute(5);}
    
  public void setParentSchema(String parentSchema) throws SQLException
  {_struct.setAttribute(5, parentSchema);}
    
  public String getParentObject() throws SQLException
  { return (String)_struct.getAttribute(6);}
    
  public void setParentObject(String parentObject) throws SQLException
  {_struct.setAttribute(6, parentObject);}
    
  /**
   * Index 7 is the other factory-backed slot and comes back as an XsKeyList. getKeys, by contrast,
   * asks the database through GET_KEYS.
   */
  public XsKeyList getKeyList() throws SQLException
  { return (XsKeyList)_struct.getAttribute(7);}
    
  public void setKeyList(XsKeyList keyList) throws SQLException
  {_struct.setAttribute(7, keyList);}
    
  /**
   * Reads the last attribute, index 8, locally. getWhenConditionS is the counterpart that calls
   * the database.
   */
  public String getWhenCondition() throws SQLException
  { return (String)_struct.getAttribute(8);}
    
  public void setWhenCondition(String whenCondition) throws SQLException
  {_struct.setAttribute(8, whenCondition);}
    
  /* transform methods */
  public XsRealmConstraintType addAcls(XsNameList a1) throws SQLException
  {
    // Runs the member procedure ADD_ACLS on a database copy of this object and returns the
    // modified copy as a new instance. This object's own struct does not change, so callers must
    // use the return value. :1 is an IN OUT bind that carries the object in and out; :2 is the
    // name list.
    try
    {
      // _self_ is bound as :1. Since this can never be null, the setNull branch below is never
      // taken from here.
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      // The same block text is written out again for the retry below, so any edit must be made in
      // both copies.
      final String stmt_name = "BEGIN\n       :1  .ADD_ACLS(\n       :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      // A null here can only come from DefaultContext.getDefaultContext() inside
      // getConnectionContext. The runtime error helper reports it before any statement is
      // prepared.
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      // Takes the Oracle view of the context's execution context, which prepares, executes and
      // closes the call. A missing execution context goes to raiseNullExecCtx instead.
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        // The key names this call site. It is "0XsRealmConstraintType" here and
        // "1XsRealmConstraintType" on the retry, and each later method takes the next even and odd
        // pair, up to 44 to 49 for the constructor calls.
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "0XsRealmConstraintType", stmt_name);
        // Registers the out parameter only when isNew() reports a freshly prepared statement. A
        // statement reused under the same key keeps the registration it received the first time.
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        // A null list is bound as a typed SQL NULL of the collection type rather than passed to
        // setORAData.
        if (a1 == null) 
        {
          s.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
        } 
        else 
        {
          s.setORAData(2, a1);
        } 
        // A database error here raises SQLException. The finally block closes the statement first,
        // and then the retry handler below takes over.
        __ec.oracleExecuteUpdate();
        // Reads the IN OUT value back through this class's shared factory, which calls
        // create(null, ...). The result is therefore a new XsRealmConstraintType whose __onn is
        // the statement's connection, or null if the database returned NULL.
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        // Ends this attempt's statement work on every path, so the retry starts from a closed
        // execution context.
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        // Cleanup comes before the retry decision: the execution context is closed, and a
        // connection from a data source is dropped with its context. If this close throws, the
        // inner handler rethrows the original _ex and no retry happens.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        // The retry binds the same local state again, since the failed attempt cannot have changed
        // this object's struct.
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .ADD_ACLS(\n       :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          // Retry key "1XsRealmConstraintType". __ctx is now a new DefaultContext around a fresh
          // connection from __dataSource, because closeConnection cleared __onn and __tx.
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "1XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          if (a1 == null) 
          {
            s.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
          } 
          else 
          {
            s.setORAData(2, a1);
          } 
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        // Only the execution context is closed here. The fresh connection from __dataSource stays
        // in __onn for the next call.
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        // Whatever fails during cleanup or the retry, the exception from the first attempt is the
        // one thrown; _ex1 is discarded.
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls ADD_ACLS like the list overload but binds :2 as a single string. The copy changed in the
   * database comes back as a new instance and this object stays as it was. It uses keys 2 and 3.
   */
  public XsRealmConstraintType addAcls(String a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .ADD_ACLS(\n       :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "2XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        // Unlike the list overload there is no null branch; a1 goes straight to setString.
        s.setString(2, a1);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        // Same cleanup as the list overload. closeConnection does nothing unless the connection
        // came from __dataSource, in which case the following check lets the retry with key 3 go
        // ahead.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .ADD_ACLS(\n       :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "3XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          s.setString(2, a1);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls ADD_KEYS with a single key object as :2 and returns the modified database copy as a new
   * instance, using keys 4 and 5.
   */
  public XsRealmConstraintType addKeys(XsKeyType a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .ADD_KEYS(\n       :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "4XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        if (a1 == null) 
        {
          // A null key is bound as a NULL of object type (STRUCT), not as a collection NULL as in
          // the list overload of addKeys.
          s.setNull(2, OracleTypes.STRUCT, "SYS.XS$KEY_TYPE");
        } 
        else 
        {
          s.setORAData(2, a1);
        } 
        __ec.oracleExecuteUpdate();
        // The result comes from create(null, ...), so other references to this object still see
        // its value without the effect of ADD_KEYS.
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .ADD_KEYS(\n       :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "5XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          if (a1 == null) 
          {
            s.setNull(2, OracleTypes.STRUCT, "SYS.XS$KEY_TYPE");
          } 
          else 
          {
            s.setORAData(2, a1);
          } 
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * List form of ADD_KEYS. :2 is the XsKeyList collection, bound as a typed ARRAY NULL when
   * absent, with keys 6 and 7. The returned instance reflects what ADD_KEYS did, while attribute 7
   * of this object is unchanged.
   */
  public XsRealmConstraintType addKeys(XsKeyList a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .ADD_KEYS(\n       :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "6XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        if (a1 == null) 
        {
          s.setNull(2, OracleTypes.ARRAY, "SYS.XS$KEY_LIST");
        } 
        else 
        {
          s.setORAData(2, a1);
        } 
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        // As in the other methods, the connection is dropped here only when it came from
        // __dataSource; with a connection supplied by the caller, the rethrow below follows.
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .ADD_KEYS(\n       :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "7XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          if (a1 == null) 
          {
            s.setNull(2, OracleTypes.ARRAY, "SYS.XS$KEY_LIST");
          } 
          else 
          {
            s.setORAData(2, a1);
          } 
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls the member function GET_ACLS. Here :1 is only the result, an XS$NAME_LIST registered as
   * ARRAY, and the object goes in as :2, so the bind positions are the reverse of the procedure
   * calls above. It uses keys 8 and 9.
   */
  public XsNameList getAcls() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsNameList __result = null;
      final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_ACLS();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "8XsRealmConstraintType", stmt_name);
        // Registers the out parameter with the collection's SQL type name so the array can be
        // handed to XsNameList's factory.
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
        // Parameter 2 is input only: the object is sent to the database and never read back, so
        // this object is not replaced.
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        // The collection is turned into an XsNameList by that class's own factory, not by the
        // shared factory of this class.
        __result = (XsNameList) s.getORAData(1, XsNameList.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsNameList __result = null;
        final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_ACLS();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "9XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = (XsNameList) s.getORAData(1, XsNameList.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls GET_KEYS, shaped like getAcls but returning XS$KEY_LIST as an XsKeyList, with keys 10
   * and 11. getKeyList reads local attribute 7 without a round trip; this method asks the
   * database.
   */
  public XsKeyList getKeys() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsKeyList __result = null;
      final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_KEYS();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "10XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.ARRAY, "SYS.XS$KEY_LIST");
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        // The cast to XsKeyList holds because XsKeyList's factory built the value.
        __result = (XsKeyList) s.getORAData(1, XsKeyList.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsKeyList __result = null;
        final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_KEYS();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "11XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.ARRAY, "SYS.XS$KEY_LIST");
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = (XsKeyList) s.getORAData(1, XsKeyList.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Unlike getParentObject, which reads attribute 6 locally, this sends the object to the database
   * and returns the VARCHAR result of GET_PARENT_OBJECT. It uses keys 12 and 13.
   */
  public String getParentObjectS() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      String __result = null;
      final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_PARENT_OBJECT();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "12XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        // Under JDBC, getString returns null for a SQL NULL, so no wasNull check is needed for
        // this reference type.
        __result = s.getString(1);
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        String __result = null;
        final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_PARENT_OBJECT();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "13XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.VARCHAR);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getString(1);
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Database counterpart of getParentSchema (attribute 5). It binds the object as :2 and reads the
   * VARCHAR result of GET_PARENT_SCHEMA, using keys 14 and 15.
   */
  public String getParentSchemaS() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      String __result = null;
      final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_PARENT_SCHEMA();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "14XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        __result = s.getString(1);
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        String __result = null;
        final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_PARENT_SCHEMA();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "15XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.VARCHAR);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getString(1);
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Database counterpart of getRealm (attribute 1). It reads GET_REALM as a VARCHAR through keys
   * 16 and 17. Binding the object calls toDatum, which can switch this object's connection as
   * described there.
   */
  public String getRealmS() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      String __result = null;
      final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_REALM();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "16XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        __result = s.getString(1);
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        String __result = null;
        final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_REALM();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "17XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.VARCHAR);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getString(1);
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls GET_TYPE and returns the NUMBER as a BigDecimal, which is null for SQL NULL under JDBC.
   * getRealmType reads attribute 0 locally instead. It uses keys 18 and 19.
   */
  public BigDecimal getType() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      BigDecimal __result = null;
      final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_TYPE();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "18XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.NUMBER);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        __result = s.getBigDecimal(1);
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        BigDecimal __result = null;
        final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_TYPE();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "19XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.NUMBER);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getBigDecimal(1);
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Database form of getWhenCondition: the VARCHAR result of GET_WHEN_CONDITION, read through keys
   * 20 and 21.
   */
  public String getWhenConditionS() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      String __result = null;
      final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_WHEN_CONDITION();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "20XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.VARCHAR);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        __result = s.getString(1);
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        String __result = null;
        final String stmt_name = "BEGIN\n       :1   :=  :2  .GET_WHEN_CONDITION();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "21XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.VARCHAR);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getString(1);
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Asks the database whether the realm is dynamic. The block wraps the function result in
   * SYS.SQLJUTL.BOOL2INT and registers :1 as BIT, and getBoolean reads it below. It uses keys 22
   * and 23.
   */
  public boolean isDynamicRealm() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      boolean __result;
      final String stmt_name = "BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_DYNAMIC_REALM());\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "22XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.BIT);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        __result = s.getBoolean(1);
        // A primitive boolean cannot hold SQL NULL, so a NULL result raises SQLNullException. That
        // exception is a SQLException, so it also enters the retry path when a data source is set.
        if (s.wasNull()) {
          throw new SQLNullException();
        }
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        // Reached both for database errors and for the NULL check above. With a data source the
        // whole call is repeated on a new connection using key 23.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        boolean __result;
        final String stmt_name = "BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_DYNAMIC_REALM());\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "23XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.BIT);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getBoolean(1);
          if (s.wasNull()) {
            throw new SQLNullException();
          }
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Same pattern as isDynamicRealm, for IS_PARAMETERIZED_REALM, with keys 24 and 25.
   * getParameterized, by contrast, reads attribute 4 locally as an Integer.
   */
  public boolean isParameterizedRealm() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      boolean __result;
      final String stmt_name = "BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_PARAMETERIZED_REALM());\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "24XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.BIT);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        __result = s.getBoolean(1);
        // A NULL result raises SQLNullException instead of defaulting to false.
        if (s.wasNull()) {
          throw new SQLNullException();
        }
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        boolean __result;
        final String stmt_name = "BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_PARAMETERIZED_REALM());\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "25XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.BIT);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getBoolean(1);
          if (s.wasNull()) {
            throw new SQLNullException();
          }
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * IS_STATIC_REALM through BOOL2INT, with keys 26 and 27. Unlike getIsStatic, this needs a usable
   * connection context.
   */
  public boolean isStaticRealm() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      boolean __result;
      final String stmt_name = "BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_STATIC_REALM());\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "26XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.BIT);
        if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(2, _self_);
        __ec.oracleExecuteUpdate();
        __result = s.getBoolean(1);
        // As in the other boolean calls, the NULL check runs before return, so callers never
        // receive a false that stands for NULL.
        if (s.wasNull()) {
          throw new SQLNullException();
        }
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        boolean __result;
        final String stmt_name = "BEGIN\n       :1   := SYS.SQLJUTL.BOOL2INT( :2  .IS_STATIC_REALM());\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "27XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.BIT);
          if (_self_ == null) s.setNull(2, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(2, _self_);
          __ec.oracleExecuteUpdate();
          __result = s.getBoolean(1);
          if (s.wasNull()) {
            throw new SQLNullException();
          }
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Runs the member procedure SET_ACLS with the list as :2 and returns the modified database copy
   * as a new instance, using keys 28 and 29. This object keeps its old attribute 2 until the
   * caller adopts the result, for example through setFrom.
   */
  public XsRealmConstraintType setAcls(XsNameList a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_ACLS(\n       :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "28XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        if (a1 == null) 
        {
          // A null list becomes a typed ARRAY NULL, as in addAcls.
          s.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
        } 
        else 
        {
          s.setORAData(2, a1);
        } 
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_ACLS(\n       :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "29XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          if (a1 == null) 
          {
            s.setNull(2, OracleTypes.ARRAY, "SYS.XS$NAME_LIST");
          } 
          else 
          {
            s.setORAData(2, a1);
          } 
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * SET_DYNAMIC takes no argument, so the only bind is the object itself as IN OUT :1. It uses
   * keys 30 and 31.
   */
  public XsRealmConstraintType setDynamic() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_DYNAMIC();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "30XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        __ec.oracleExecuteUpdate();
        // The returned instance is the one to use afterwards; this object is not updated.
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_DYNAMIC();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "31XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Runs SET_KEYS with an XsKeyList, bound as a typed ARRAY NULL when a1 is null, and returns the
   * modified database copy, using keys 32 and 33. The local setKeyList instead changes attribute 7
   * in place and returns nothing.
   */
  public XsRealmConstraintType setKeys(XsKeyList a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_KEYS(\n       :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "32XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        if (a1 == null) 
        {
          s.setNull(2, OracleTypes.ARRAY, "SYS.XS$KEY_LIST");
        } 
        else 
        {
          s.setORAData(2, a1);
        } 
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_KEYS(\n       :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "33XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          if (a1 == null) 
          {
            s.setNull(2, OracleTypes.ARRAY, "SYS.XS$KEY_LIST");
          } 
          else 
          {
            s.setORAData(2, a1);
          } 
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls SET_PARENT_OBJECT with the argument passed by name, PARENT_OBJECT => :2, so the block
   * relies on the PL/SQL parameter name rather than its position. It uses keys 34 and 35.
   */
  public XsRealmConstraintType setParentObjectXS(String a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_PARENT_OBJECT(\n      PARENT_OBJECT =>  :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "34XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        // No null check; a1 goes straight to setString.
        s.setString(2, a1);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_PARENT_OBJECT(\n      PARENT_OBJECT =>  :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "35XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          s.setString(2, a1);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls SET_PARENT_SCHEMA, again with named notation PARENT_SCHEMA => :2, and returns a new
   * instance, using keys 36 and 37. setParentSchema changes attribute 5 locally instead.
   */
  public XsRealmConstraintType setParentSchemaXS(String a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_PARENT_SCHEMA(\n      PARENT_SCHEMA =>  :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "36XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        s.setString(2, a1);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_PARENT_SCHEMA(\n      PARENT_SCHEMA =>  :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "37XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          s.setString(2, a1);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls SET_REALM with REALM => :2 on a database copy. It returns a new instance and leaves
   * attribute 1 of this object unchanged, using keys 38 and 39.
   */
  public XsRealmConstraintType setRealmXS(String a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_REALM(\n      REALM =>  :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "38XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        s.setString(2, a1);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_REALM(\n      REALM =>  :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "39XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          s.setString(2, a1);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * SET_STATIC mirrors setDynamic: there is no argument, only the IN OUT object, and it uses keys
   * 40 and 41.
   */
  public XsRealmConstraintType setStatic() throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_STATIC();\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "40XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_STATIC();\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "41XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls SET_WHEN_CONDITION with WHEN_CONDITION => :2, using keys 42 and 43, the last
   * member-procedure pair.
   */
  public XsRealmConstraintType setWhenConditionXS(String a1) throws SQLException
  {
    try
    {
      XsRealmConstraintType _self_ = this;
      XsRealmConstraintType __result = null;
      final String stmt_name = "BEGIN\n       :1  .SET_WHEN_CONDITION(\n      WHEN_CONDITION =>  :2  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "42XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        else s.setORAData(1, _self_);
        s.setString(2, a1);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        return __result;
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        XsRealmConstraintType _self_ = this;
        XsRealmConstraintType __result = null;
        final String stmt_name = "BEGIN\n       :1  .SET_WHEN_CONDITION(\n      WHEN_CONDITION =>  :2  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "43XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          if (_self_ == null) s.setNull(1, OracleTypes.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          else s.setORAData(1, _self_);
          s.setString(2, a1);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
          return __result;
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }
  } 
    
  /**
   * Calls the type's constructor function with four positional arguments and returns the object it
   * builds. This object's attributes are never bound; it only supplies the connection context. On
   * success _sx_[0] is set to this, so _sx_ needs at least one slot. It uses keys 44 and 45.
   */
  public XsRealmConstraintType xsRealmConstraintType(String a1, String a2, XsKeyList a3, String a4, XsRealmConstraintType[] _sx_) throws SQLException
  {
    XsRealmConstraintType _self_ = this;
    XsRealmConstraintType __result = null;
    try
    {
      final String stmt_name = "BEGIN\n       :1   := XS$REALM_CONSTRAINT_TYPE(\n       :2  ,\n       :3  ,\n       :4  ,\n       :5  );\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "44XsRealmConstraintType", stmt_name);
        // The constructor calls register and null-bind with java.sql.Types codes, while the member
        // calls use OracleTypes.
        if (__ec.isNew())
          s.registerOutParameter(1, Types.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        s.setString(2, a1);
        s.setString(3, a2);
        // A null key list becomes a typed ARRAY NULL; the three strings are bound with setString
        // without null checks.
        if (a3 == null) 
        {
          s.setNull(4, Types.ARRAY, "SYS.XS$KEY_LIST");
        } 
        else 
        {
          s.setORAData(4, a3);
        } 
        s.setString(5, a4);
        __ec.oracleExecuteUpdate();
        // __result is declared outside the try, so the single return at the end serves both the
        // first attempt and the retry.
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }

      // Reached only after a successful call. An empty or null _sx_ throws here, after the
      // database call has already run. That exception is not a SQLException, so it skips the retry
      // handler.
      _sx_[0] = _self_;
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        // When the first attempt fails, _sx_[0] has not been written yet; the cleanup and retry
        // decision match the member methods.
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        final String stmt_name = "BEGIN\n       :1   := XS$REALM_CONSTRAINT_TYPE(\n       :2  ,\n       :3  ,\n       :4  ,\n       :5  );\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "45XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, Types.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          s.setString(2, a1);
          s.setString(3, a2);
          if (a3 == null) 
          {
            s.setNull(4, Types.ARRAY, "SYS.XS$KEY_LIST");
          } 
          else 
          {
            s.setORAData(4, a3);
          } 
          s.setString(5, a4);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }

        // Same write to _sx_ on the retry path, reached only when the retry succeeds.
        _sx_[0] = _self_;
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }

    // Returns the instance from whichever attempt succeeded; every failing path ends in a throw
    // before this line.
    return __result; 
  } 
    
  /**
   * Two-argument constructor call: the string goes in as :2 and the boolean as :3. The boolean is
   * bound with setBoolean and passed through SYS.SQLJUTL.INT2BOOL inside the block. It uses keys
   * 46 and 47, and _sx_[0] receives this after success.
   */
  public XsRealmConstraintType xsRealmConstraintType(String a1, boolean a2, XsRealmConstraintType[] _sx_) throws SQLException
  {
    XsRealmConstraintType _self_ = this;
    XsRealmConstraintType __result = null;
    try
    {
      final String stmt_name = "BEGIN\n       :1   := XS$REALM_CONSTRAINT_TYPE(\n       :2  ,\n      SYS.SQLJUTL.INT2BOOL( :3  ));\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "46XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, Types.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        s.setString(2, a1);
        s.setBoolean(3, a2);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }

      // Written only once the call and the close have both completed without error.
      _sx_[0] = _self_;
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        final String stmt_name = "BEGIN\n       :1   := XS$REALM_CONSTRAINT_TYPE(\n       :2  ,\n      SYS.SQLJUTL.INT2BOOL( :3  ));\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "47XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, Types.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          s.setString(2, a1);
          s.setBoolean(3, a2);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }

        _sx_[0] = _self_;
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }

    return __result; 
  } 
    
  /**
   * Three-argument constructor call: the string as :2, the name list as :3 (a typed ARRAY NULL
   * when null) and the boolean as :4 through INT2BOOL. It uses keys 48 and 49, the last pair in
   * the class.
   */
  public XsRealmConstraintType xsRealmConstraintType(String a1, XsNameList a2, boolean a3, XsRealmConstraintType[] _sx_) throws SQLException
  {
    XsRealmConstraintType _self_ = this;
    XsRealmConstraintType __result = null;
    try
    {
      final String stmt_name = "BEGIN\n       :1   := XS$REALM_CONSTRAINT_TYPE(\n       :2  ,\n       :3  ,\n      SYS.SQLJUTL.INT2BOOL( :4  ));\n      END;";
      // enter connection context
      DefaultContext __ctx = getConnectionContext();
      if (__ctx == null) 
      {
        RuntimeRefErrors.raise_NULL_CONN_CTX();
      } 
      ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
      try
      {
        OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "48XsRealmConstraintType", stmt_name);
        if (__ec.isNew())
          s.registerOutParameter(1, Types.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
        s.setString(2, a1);
        if (a2 == null) 
        {
          s.setNull(3, Types.ARRAY, "SYS.XS$NAME_LIST");
        } 
        else 
        {
          s.setORAData(3, a2);
        } 
        s.setBoolean(4, a3);
        __ec.oracleExecuteUpdate();
        __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
      }        /* Handle execution context release */ 
      finally 
      {
        __ec.oracleClose();
      }

      // Same write to _sx_ as the other constructor forms, again after the statement work is
      // closed.
      _sx_[0] = _self_;
    }
    /* Clean up connection context */
    catch (SQLException _ex) 
    {
      try 
      {
        getConnectionContext().getExecutionContext().close();
        closeConnection();
        // retry once only when a data source can supply a new connection
        if (__dataSource == null) 
        {
          throw _ex;
        }
        final String stmt_name = "BEGIN\n       :1   := XS$REALM_CONSTRAINT_TYPE(\n       :2  ,\n       :3  ,\n      SYS.SQLJUTL.INT2BOOL( :4  ));\n      END;";
        // enter connection context
        DefaultContext __ctx = getConnectionContext();
        if (__ctx == null) 
        {
          RuntimeRefErrors.raise_NULL_CONN_CTX();
        } 
        ExecutionContext.OracleContext __ec = __ctx.getExecutionContext() == null ? ExecutionContext.raiseNullExecCtx() : __ctx.getExecutionContext().getOracleContext();
        try
        {
          OracleCallableStatement s = __ec.prepareOracleCall(__ctx, "49XsRealmConstraintType", stmt_name);
          if (__ec.isNew())
            s.registerOutParameter(1, Types.STRUCT, "SYS.XS$REALM_CONSTRAINT_TYPE");
          s.setString(2, a1);
          if (a2 == null) 
          {
            s.setNull(3, Types.ARRAY, "SYS.XS$NAME_LIST");
          } 
          else 
          {
            s.setORAData(3, a2);
          } 
          s.setBoolean(4, a3);
          __ec.oracleExecuteUpdate();
          __result = (XsRealmConstraintType) s.getORAData(1, XsRealmConstraintType.getORADataFactory());
        }          /* Handle execution context release */ 
        finally 
        {
          __ec.oracleClose();
        }

        _sx_[0] = _self_;
      }
      /* Clean up connection context */
      catch (SQLException _ex1) 
      {
        try 
        {
          getConnectionContext().getExecutionContext().close();
        }catch(SQLException __e) { }
        throw _ex;
      }
    }

    // Returns the object built by the constructor function; none of the three constructor forms
    // changes this object's struct.
    return __result; 
  } 
}
