/*
 * Maps one nine-attribute SQL object to Java and back through a MutableStruct. The constructors or
 * the shared factory's create fill the struct, the accessors read and write its attributes by
 * position 0 to 8, and toDatum converts it into a database value on a given connection. The fields
 * __onn, __tx and __dataSource record where a connection comes from. getConnection,
 * getConnectionContext, release and closeConnection read and reset them, and setDataSource and
 * setConnectionContext call release first so the old source is dropped.
 */
package oracle.olap.security.jpubgen12102;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.olap.security.jpubgen12101.XsKeyList;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import sqlj.runtime.ref.DefaultContext;

/**
 * SYS.XS$REALM_CONSTRAINT_TYPE for databases from 12.1.0.2 on: the attributes and their accessors,
 * with the ACL list held in this package's XsNameList. The key list type is the same in both versions.
 */
public class XsRealmConstraintType implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "SYS.XS$REALM_CONSTRAINT_TYPE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
    
  protected Connection __onn = null;
  protected DataSource __dataSource = null;
    
  public void setDataSource(DataSource dataSource) throws SQLException 
  {
    // Clearing first drops any held connection and context, so the next getConnection draws from
    // the new data source.
    release();
    __dataSource = dataSource;
  }
    
  public void setDataSourceLocation(String jndiContext) throws SQLException 
  {
    try
    {
      Class jndiCls = Class.forName("javax.naming.InitialContext");
      Object ctx = jndiCls.newInstance();
      Method lookup = jndiCls.getMethod("lookup",new Class[]{String.class});
      // The name is looked up under the component environment prefix, so "jdbc/x" becomes
      // "java:comp/env/jdbc/x". Any failure, including a missing JNDI class or a result that is
      // not a DataSource, is rethrown as an SQLException carrying only the message.
      String location = "java:comp/env/" + jndiContext;
      setDataSource((DataSource)lookup.invoke(ctx,new Object[]{location}));
    } 
    catch (Exception e)
    {
      throw new SQLException("Error initializing DataSource at " + jndiContext + ": " + e.getMessage());
    }
  } 
    
  public Connection getConnection() throws SQLException {
    // Tries the cached connection first, then the context's connection, which is returned but not
    // cached. Last it opens one from the data source and caches it; with none of the three set it
    // returns null.
    if (__onn != null) return __onn;
    else if (__tx != null) return __tx.getConnection();
    else if (__dataSource != null) __onn = __dataSource.getConnection();
    return __onn;
  } 
    
  public void release() throws SQLException 
  {
    // close(false) ends the context but leaves the underlying connection open, and it runs only
    // when both are held. All three sources are then cleared, so getConnection returns null until
    // a new source is set.
    if ((__tx != null) && (__onn != null)) __tx.close(false);
    __onn = null;
    __tx = null;
    __dataSource = null;
  } 
    
  public void closeConnection() 
  {
    // Acts only when a data source is set: it closes the connection and the context and ignores
    // close errors. The data source is kept, so the next getConnection opens a fresh connection.
    if (__dataSource != null) 
    {
      try 
      {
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
      __onn = null;
      __tx = null;
    }
  } 

  protected DefaultContext __tx = null;
    
  public void setConnectionContext(DefaultContext ctx) throws SQLException 
  {
    release();
    __tx = ctx;
  } 
    
  public DefaultContext getConnectionContext()
  throws SQLException
  {
    if (__tx == null)
     __tx = getConnection() == null ? DefaultContext.getDefaultContext() : new DefaultContext(getConnection());

    return __tx;
  }

  protected MutableStruct _struct;
    
  /**
   * java.sql.Types code of each attribute by position: NUMERIC for the realm type, VARCHAR for
   * text, ARRAY for the ACL and key lists, and INTEGER for the two flags. The order must match the
   * accessors' indices.
   */
  protected static int[] _sqlType =  { 2,12,2003,4,4,12,12,2003,12 };
  /**
   * Only the collection positions 2 and 7 get a factory, which lets the struct build XsNameList
   * and XsKeyList objects; the other slots stay null and hold plain values.
   */
  protected static ORADataFactory[] _factory = new ORADataFactory[9];
  static
  {
    _factory[2] = XsNameList.getORADataFactory();
    _factory[7] = XsKeyList.getORADataFactory();
  }
  protected static final XsRealmConstraintType _XsRealmConstraintTypeFactory = new XsRealmConstraintType();
    
  public static ORADataFactory getORADataFactory()
  { return _XsRealmConstraintTypeFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[9], _sqlType, _factory); }
  public XsRealmConstraintType()
  { _init_struct(true); __tx = DefaultContext.getDefaultContext(); }
  public XsRealmConstraintType(DefaultContext __ctx)
  { _init_struct(true); __tx = __ctx; }
  public XsRealmConstraintType(Connection __conn)
  { _init_struct(true); __onn = __conn; }
  public XsRealmConstraintType(BigDecimal realmType, String realm, XsNameList aclList, Integer isStatic, Integer parameterized, String parentSchema, String parentObject, XsKeyList keyList, String whenCondition) throws SQLException
  { 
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
    // When a context is held and a different connection is given, release clears context,
    // connection and data source first. c is then recorded, so getConnection returns it
    // afterwards.
    if ((__tx != null) && (__onn != c)) release();
    __onn = c;
    return _struct.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
    
  /**
   * Copies the context and connection first, then takes the other object's struct reference itself
   * rather than a copy, so later setters on either object change both.
   */
  public void setFrom(XsRealmConstraintType toObject) throws SQLException
  {
    setContextFrom(toObject);
    setValueFrom(toObject);
  }

  protected void setContextFrom(XsRealmConstraintType fromObject) throws SQLException
  {
    release();
        
    this.__tx = fromObject.__tx;
    this.__onn = fromObject.__onn;
  }

  protected void setValueFrom(XsRealmConstraintType fromObject)
  {
    this._struct = fromObject._struct;
  }
    
  protected ORAData create(XsRealmConstraintType o, Datum d, int sqlType) throws SQLException
  {
    // A null datum yields null, and the object passed in, if there is one, has its connection
    // state released.
    if (d == null) 
    {
      if (o != null) 
      {
        o.release();
      }
            
      return null;
    } 
    // Through the factory o is null, so each datum gets a new instance, which starts with the
    // default context set by the no-argument constructor.
    if (o == null) 
    {
      o = new XsRealmConstraintType();
    }
        
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
        
    o.__onn = ((STRUCT) d).getJavaSqlConnection();
        
    return o;
  } 
    
  /* accessor methods */
  public BigDecimal getRealmType() throws SQLException
  { return (BigDecimal)_struct.getAttribute(0);}
    
  /**
   * Each attribute has a fixed position, 0 for the realm type through 8 for the when condition,
   * matching _sqlType and _factory; the getters cast to the type that position holds.
   */
  public void setRealmType(BigDecimal realmType) throws SQLException
  {_struct.setAttribute(0, realmType);}
    
  public String getRealm() throws SQLException
  { return (String)_struct.getAttribute(1);}
    
  public void setRealm(String realm) throws SQLException
  {_struct.setAttribute(1, realm);}
    
  public XsNameList getAclList() throws SQLException
  { return (XsNameList)_struct.getAttribute(2);}
    
  public void setAclList(XsNameList aclList) throws SQLException
  {_struct.setAttribute(2, aclList);}
    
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
    
  public XsKeyList getKeyList() throws SQLException
  { return (XsKeyList)_struct.getAttribute(7);}
    
  public void setKeyList(XsKeyList keyList) throws SQLException
  {_struct.setAttribute(7, keyList);}
    
  public String getWhenCondition() throws SQLException
  { return (String)_struct.getAttribute(8);}
    
  public void setWhenCondition(String whenCondition) throws SQLException
  {_struct.setAttribute(8, whenCondition);}
}
