/*
 * Wraps the database's SYS.XS_ACL stored procedures as Java methods, each running one anonymous
 * PL/SQL block through the SQLJ runtime. Connection state lives in three shared fields: an
 * explicit Connection, a DataSource, and a DefaultContext. getConnectionContext resolves them
 * lazily, and every procedure method starts by calling it. Each procedure method prepares its
 * block, binds arguments by position, executes it and closes the statement in a finally block. On
 * an SQLException it closes the execution context and the connection. If a DataSource is set it
 * then runs the same call once more on a fresh connection; otherwise, or if that retry fails, the
 * first exception is rethrown.
 */
package oracle.olap.security.jpubgen12101;

import java.math.BigDecimal;
import java.sql.Connection;

import oracle.jdbc.OraclePreparedStatement;

import sqlj.runtime.ExecutionContext;
import sqlj.runtime.ref.DefaultContext;

/**
 * One instance holds one connection source at a time. setDataSource and setConnectionContext call
 * release first, and setDataSourceLocation goes through setDataSource, so switching sources drops
 * the previous context and DataSource together.
 */
public class Xs_acl {
    /**
     * Set by the Connection constructor, or cached by the first getConnection on a DataSource.
     * When non-null it takes priority over both other fields.
     */
    protected Connection __onn = null;
    /**
     * The only source from which closeConnection and the retry path can obtain a different
     * connection. While it is null, failed calls are not retried.
     */
    protected javax.sql.DataSource __dataSource = null;
    
    /**
     *  Sets the DataSource to be used. Convenient in JNDI contexts.
     *  Any connection context in use is released first.
     *  @param newDataSource the DataSource that will be used for creating the connection.
     */
    public void setDataSource(javax.sql.DataSource newDataSource) throws java.sql.SQLException {
      // release nulls __dataSource, so the assignment has to come after it; in the reverse order
      // the new DataSource would be wiped at once.
      release();
      __dataSource = newDataSource;
    }
    
    /**
     *  Sets the DataSource to be used, looked up in JNDI under "java:comp/env/".
     *  Any connection context in use is released first.
     *  @param datasourceLocation the location of the DataSource in JNDI.
     */
    public void setDataSourceLocation(String datasourceLocation) throws java.sql.SQLException {
      try
      {
      	// InitialContext is loaded and instantiated by reflection with its no-arg constructor, so
      	// a missing class or a failed construction lands in the catch below as well.
      	Class ictx = java.lang.Class.forName("javax.naming.InitialContext");
      	Object m = ictx.newInstance();
      	Class[] _p = new Class[1];
      	_p[0] = java.lang.Class.forName("java.lang.String");
      	// Invokes lookup(String) with the location prefixed; for example, a location of jdbc/olap
      	// is looked up as java:comp/env/jdbc/olap.
      	Object ds = ictx.getMethod( "lookup" , _p ).invoke( m , new Object[] { "java:comp/env/" + datasourceLocation } );
      	// An object bound under that name that is not a DataSource fails this cast, and the
      	// ClassCastException is caught and reported like any other lookup failure.
      	setDataSource( (javax.sql.DataSource) ds );
      }
      catch (Exception e)
      {
      	// Every failure is turned into an SQLException carrying only the location and the message
      	// text; the original exception is not attached as a cause.
      	throw new java.sql.SQLException("Error initializing DataSource at " + datasourceLocation + ": " + e.getMessage());
      }
    }
    
    /**
      * Retrieves the connection set for this context. Opens a connection if necessary.
      * @return the connection for this context object.
      */
    public Connection getConnection() throws java.sql.SQLException {
      // Resolution order is __onn, then the context's own connection, then a new one from the
      // DataSource. For example, an instance built from a DataSource returns the cached __onn on
      // its second call, without opening again.
      if (__onn != null) return __onn;
      // This connection is not copied into __onn. As a result, release skips close(false) for a
      // context supplied through the constructor or setConnectionContext, and only drops the
      // reference.
      if (__tx != null) return __tx.getConnection();
      if (__dataSource != null) {
        // Only reached when neither __onn nor __tx is set. Caching the result in __onn means
        // getConnectionContext's two calls to this method open just one connection.
        __onn = __dataSource.getConnection(); // The connection is effectively open at this point
      }
      // Returns null when no source is set, which getConnectionContext treats as the signal to
      // fall back to the default context.
      return __onn;
    }
    
    /**
     * Closes the connection context without closing the underlying connection,
     * and resets the values of the <<datasource>>, <<onn>>, and <<tx>> attributes
     * to null. Call this method after all operations involving this context object
     * are completed.
     */
    public void release() throws java.sql.SQLException {
      // The context is closed only when both fields are set, which happens after the Connection
      // constructor or after a DataSource connection has been wrapped. With only __tx set, the
      // context is simply forgotten.
      if ((__tx != null) && (__onn != null)) ((DefaultContext) __tx).close(false);
      __onn = null;
      __tx = null;
      // Clearing the DataSource also turns off the retry path of every procedure method until a
      // new DataSource is set.
      __dataSource = null;
    }
    
    /**
     * Closes any connection that may have been open and resets the values of the
     * <<onn>> and <<tx>> attributes to null. Only done when a DataSource is set.
     */
    public void closeConnection() {
      // Without a DataSource nothing is closed, so a Connection or context handed in by the caller
      // stays open. The procedure methods rely on this, since they call this method before
      // checking __dataSource.
      if (__dataSource != null) {
        // Close failures are swallowed, and each close is attempted on its own so an error on
        // __onn does not skip closing __tx.
        try { if (__onn != null) __onn.close(); } catch (java.sql.SQLException e) {}
        // The no-argument SQLJ close also closes the connection behind the context, unlike the
        // close(false) used in release.
        try { if (__tx != null) ((DefaultContext) __tx).close();  } catch (java.sql.SQLException e) {}
        // Nulling both fields while keeping the DataSource forces the next getConnectionContext to
        // open and wrap a brand-new connection.
        __onn = null;
        __tx = null;
        // keep datasource
      }
    }
    
    // this is the DefaultContext associated with this SQLJ context
    protected DefaultContext __tx = null;
    
    /**
      * Sets the instance of the <<DefaultContext>> that will be used by the connection.
      * This is a basic setter method that is used by overloaded constructors and custom setters.
      * Programs may find that they have to use this method directly as well. It should not
      * be assumed that the newly set context will be connect to the database after this method.
      * An additional call to <<getConnection>> may be necessary.
      * @param newTx the <<DefaultContext>> that will be used to store the connection.
      */
    public void setConnectionContext(DefaultContext newTx) throws java.sql.SQLException {
      // release also nulls any DataSource, so after this setter the instance depends only on the
      // supplied context.
      release();
      // __onn stays null, so getConnection will hand back this context's own connection and
      // release will not close the context.
      __tx = newTx;
    }
    
    /**
      * Retrieves the <<DefaultContext>> used to store the connection. If this context has not been
      * previously created, it will be created from the connection, or the default context is used
      * when no connection is available.
      * @return the transaction context for this context object.
      */
    public DefaultContext getConnectionContext( ) throws java.sql.SQLException {
      // Traced for a DataSource-only instance: the first getConnection opens and caches __onn, and
      // the second returns that same cached connection to wrap. If both calls return null, the
      // shared default context is used instead.
      if (__tx == null)
        __tx = ((this.getConnection( ) == null) ? DefaultContext.getDefaultContext() :
          new DefaultContext( this.getConnection( ) ) ) ;
      return __tx;
    }
    
    
    /**
      * Creates a <<Xs_acl>> instance that uses the default connection context.
      */
    public Xs_acl( ) throws java.sql.SQLException
    {
      // If no default context has been installed this stores null, and getConnectionContext later
      // tries the default again. A null result there is reported by raise_NULL_CONN_CTX in each
      // procedure method.
      __tx = DefaultContext.getDefaultContext();
      
    }
    
    /**
      * Creates a <<Xs_acl>> instance that uses the supplied <<DefaultContext>>.
      * @param ctx the <<DefaultContext>> object that will be used by the connection
      */
    public Xs_acl( DefaultContext ctx ) throws java.sql.SQLException
    {
      // __onn is left null, so release will not close this caller-owned context and
      // closeConnection will not touch it, because no DataSource is set.
      __tx = ctx;
      
    }
    
    /**
      * Creates a <<Xs_acl>> object from a <<java.sql.Connection>> instance.
      * @param onn the <<java.sql.Connection>> object that will be used by the connection
      */
    public Xs_acl(Connection onn) throws java.sql.SQLException
    {
      // Both fields are set. release will therefore close the wrapping context with close(false)
      // and leave the caller's connection open, while closeConnection does nothing here for lack
      // of a DataSource.
      __onn = onn;
      __tx = new DefaultContext( onn ) ;
      
    }
    
    /**
      * Creates a <<Xs_acl>> instance with a new connection context based on the DataSource specified
      * @param datasource the datasource to be used by the connection 
      */
    public Xs_acl(javax.sql.DataSource datasource) throws java.sql.SQLException
    {
      // Nothing is opened yet; the first procedure call opens the connection through
      // getConnectionContext, and a failed call can be retried on a fresh one.
      __dataSource = datasource;
      
    }
    /**
     * Runs SYS.XS_ACL.SET_DESCRIPTION with aclName at :1 and description at :2, returning nothing.
     * The sequence here (resolve context, prepare, bind, execute, close, retry once on failure) is
     * repeated by every later method, which differ only in the block and the bindings.
     */
    public void setDescription(String aclName, String description) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 // On a DataSource-only instance this is where the connection is actually opened on first
      	 // use.
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 // A null context arises only when no source is set and no default context exists. It is
      	 // reported through raise_NULL_CONN_CTX before anything dereferences it.
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 // The Oracle runtime context comes from the connection context's ExecutionContext, and a
      	 // missing ExecutionContext is routed to raiseNullExecCtx rather than dereferenced.
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 // This inner try exists so that oracleClose runs whether execution succeeds or throws,
      	 // before control reaches the outer catch.
      	 try {
      	
      // The procedure is wrapped in an anonymous BEGIN ... END block whose positional placeholders
      // :1 and :2 are filled by the bindings below.
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "0oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.SET_DESCRIPTION(\n       :1  ,\n       :2  ) \n"
      + "; END;");
      	 // Positions are this zero offset plus one, so aclName goes to position 0+1 = 1 (:1) and
      	 // description to 0+2 = 2 (:2).
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 _sjt_sCtx.setString( _sjt_index+2,description) ;
      	
      	// Executed as an update; the block produces no result set and nothing is read back.
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   // Releases the statement on success and on failure, so a failed first attempt does not
      	   // leave it open while the retry prepares its own.
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	// Any SQLException from resolving, preparing, binding or executing arrives here, and the
      	// first failure is kept in sqlEx for reporting.
      	try {
      	    // The current execution context is closed first, while the context that owns it is
      	    // still reachable; closeConnection below nulls __tx.
      	    getConnectionContext().getExecutionContext().close();
      	    // With a DataSource this closes and nulls __onn and __tx; without one it changes
      	    // nothing.
      	    closeConnection();
      	    // Without a DataSource a retry would reuse the same connection, so the first exception
      	    // is thrown. Because this throw sits inside the try, the handler below catches it,
      	    // closes the execution context once more and rethrows the same sqlEx.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 // Since __onn and __tx were nulled, this call opens a new connection from the DataSource
      	 // and wraps it in a new DefaultContext.
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      // The retry rebuilds the same block and rebinds every argument from the method parameters,
      // since the first statement has already been closed.
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "1oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.SET_DESCRIPTION(\n       :1  ,\n       :2  ) \n"
      + "; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 _sjt_sCtx1.setString( _sjt_index1+2,description) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   // The retry's statement is closed the same way before any failure reaches the handler
      	   // below.
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  // A failure while closing here is ignored so it cannot replace the exception being
      	  // reported.
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // The caller sees the first attempt's exception; the retry's own exception e is
      	  // discarded.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs SYS.XS_ACL.CREATE_ACL with six arguments bound in parameter order. The list and the
     * integer flag get explicit null branches so that a Java null reaches the procedure as a typed
     * SQL NULL.
     */
    public void createAcl(String aclName, XsAceList aces, String parentAcl, String secClass, Integer evaluationFlags, String description) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "2oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.CREATE_ACL(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ,\n  "
      + "     :5  ,\n       :6  ) \n; END;");
      	 // Example: with the offset 0, parentAcl is bound at 0+3 = 3 and description at 0+6 = 6,
      	 // matching :3 and :6 in the block.
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 // A null ACE list is bound with JDBC type 2003 (java.sql.Types.ARRAY) and the SQL type
      	 // name SYS.XS$ACE_LIST. Otherwise the XsAceList object is bound as ORAData.
      	 if (aces == null) _sjt_sCtx.setNull( _sjt_index+2, 2003, "SYS.XS$ACE_LIST") ;
      	else _sjt_sCtx.setORAData( _sjt_index+2,aces) ;
      	 _sjt_sCtx.setString( _sjt_index+3,parentAcl) ;
      	 _sjt_sCtx.setString( _sjt_index+4,secClass) ;
      	 // A null flag is bound as SQL NULL of type 4 (java.sql.Types.INTEGER). The check must
      	 // come first, because intValue on a null Integer would throw NullPointerException, which
      	 // the SQLException handler does not catch.
      	 if (evaluationFlags == null) _sjt_sCtx.setNull( _sjt_index+5, 4) ;
      	else _sjt_sCtx.setInt( _sjt_index+5,evaluationFlags.intValue()) ;
      	 _sjt_sCtx.setString( _sjt_index+6,description) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    // As in the other methods, the retry below happens only when the instance was given a
      	    // DataSource.
      	    closeConnection();
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 // The retry's context is independent of the failed one, because closeConnection cleared
      	 // both cached fields.
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "3oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.CREATE_ACL(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ,\n  "
      + "     :5  ,\n       :6  ) \n; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 // The retry repeats the same null handling for the list, so a null list is sent as a
      	 // typed NULL on both attempts.
      	 if (aces == null) _sjt_sCtx1.setNull( _sjt_index1+2, 2003, "SYS.XS$ACE_LIST") ;
      	else _sjt_sCtx1.setORAData( _sjt_index1+2,aces) ;
      	 _sjt_sCtx1.setString( _sjt_index1+3,parentAcl) ;
      	 _sjt_sCtx1.setString( _sjt_index1+4,secClass) ;
      	 // Same INTEGER-typed NULL rule for the flag on the retry.
      	 if (evaluationFlags == null) _sjt_sCtx1.setNull( _sjt_index1+5, 4) ;
      	else _sjt_sCtx1.setInt( _sjt_index1+5,evaluationFlags.intValue()) ;
      	 _sjt_sCtx1.setString( _sjt_index1+6,description) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // Whatever went wrong during the retry, the reported error is the first attempt's sqlEx.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs SYS.XS_ACL.SET_SECURITY_CLASS with aclName at :1 and securityClass at :2, both bound as
     * strings, with the same single-retry handling as setDescription.
     */
    public void setSecurityClass(String aclName, String securityClass) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "4oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.SET_SECURITY_CLASS(\n       :1  ,\n       :2  ) \n"
      + "; END;");
      	 // Offsets place aclName at 1 and securityClass at 2.
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 _sjt_sCtx.setString( _sjt_index+2,securityClass) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   // The statement is closed before the outer catch decides whether to retry.
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // With no DataSource the first exception is rethrown through the inner handler.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 // Opens a fresh connection from the DataSource for the second attempt.
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "5oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.SET_SECURITY_CLASS(\n       :1  ,\n       :2  ) \n"
      + "; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 _sjt_sCtx1.setString( _sjt_index1+2,securityClass) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // Only the first failure is reported to the caller.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs SYS.XS_ACL.ADD_ACL_PARAMETER with four string arguments. This overload binds the value
     * as a string, while the BigDecimal overload binds it as a number; Java picks between them by
     * the static type of paramValue.
     */
    public void addAclParameter(String aclName, String paramIdentifier, String paramType, String paramValue) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "6oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.ADD_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n"
      + "; END;");
      	 // With the offset 0 the four strings land at positions 1 to 4 in parameter order: name,
      	 // identifier, type, value.
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 _sjt_sCtx.setString( _sjt_index+2,paramIdentifier) ;
      	 _sjt_sCtx.setString( _sjt_index+3,paramType) ;
      	 _sjt_sCtx.setString( _sjt_index+4,paramValue) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // Without a DataSource the first exception goes straight to the inner handler.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 // Opens the new connection for the single retry.
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "7oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.ADD_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n"
      + "; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 _sjt_sCtx1.setString( _sjt_index1+2,paramIdentifier) ;
      	 _sjt_sCtx1.setString( _sjt_index1+3,paramType) ;
      	 _sjt_sCtx1.setString( _sjt_index1+4,paramValue) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // The retry's exception, if any, is dropped in favour of sqlEx.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs the two-argument form of SYS.XS_ACL.REMOVE_ACL_PARAMETERS, passing paramIdentifier as
     * :2. The one-argument overload further down sends only aclName.
     */
    public void removeAclParameters(String aclName, String paramIdentifier) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "8oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.REMOVE_ACL_PARAMETERS(\n       :1  ,\n       :2  ) \n"
      + "; END;");
      	 // aclName is bound at position 1 and paramIdentifier at position 2.
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 _sjt_sCtx.setString( _sjt_index+2,paramIdentifier) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // The retry path requires a DataSource, as everywhere else in the class.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "9oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.REMOVE_ACL_PARAMETERS(\n       :1  ,\n       :2  ) \n"
      + "; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 _sjt_sCtx1.setString( _sjt_index1+2,paramIdentifier) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // The caller receives the original failure, not the retry's.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * The same block as the string overload, except that :4 is bound with setBigDecimal. Unlike
     * the Integer parameters elsewhere, paramValue has no separate setNull branch.
     */
    public void addAclParameter(String aclName, String paramIdentifier, String paramType, BigDecimal paramValue) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "10oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.ADD_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n"
      + "; END;");
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 _sjt_sCtx.setString( _sjt_index+2,paramIdentifier) ;
      	 _sjt_sCtx.setString( _sjt_index+3,paramType) ;
      	 // The numeric value goes to position 0+4 = 4, the last placeholder.
      	 _sjt_sCtx.setBigDecimal( _sjt_index+4,paramValue) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // With no DataSource, no retry takes place.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 // The retry runs on a newly opened connection and context.
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "11oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.ADD_ACL_PARAMETER(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n"
      + "; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 _sjt_sCtx1.setString( _sjt_index1+2,paramIdentifier) ;
      	 _sjt_sCtx1.setString( _sjt_index1+3,paramType) ;
      	 // The retry binds the same BigDecimal again at position 4.
      	 _sjt_sCtx1.setBigDecimal( _sjt_index1+4,paramValue) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // Reports the first attempt's exception.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs REMOVE_ACL_PARAMETERS with a single placeholder. The block text itself differs from the
     * two-argument overload, not only the bindings.
     */
    public void removeAclParameters(String aclName) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "12oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.REMOVE_ACL_PARAMETERS(\n       :1  ) \n; END;");
      	 // Only one binding: aclName at position 1.
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // A retry happens only when a DataSource can supply a new connection.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 // Opens the replacement connection for the retry.
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "13oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.REMOVE_ACL_PARAMETERS(\n       :1  ) \n; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // The first failure is what the caller sees.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs SYS.XS_ACL.REMOVE_ACES for aclName; no ACE data is bound.
     */
    public void removeAces(String aclName) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "14oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.REMOVE_ACES(\n       :1  ) \n; END;");
      	 // aclName is the only binding, at position 1.
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // Without a DataSource the retry is skipped.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 // The retry obtains a newly opened connection through the DataSource.
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "15oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.REMOVE_ACES(\n       :1  ) \n; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // Rethrows the original failure.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs SYS.XS_ACL.APPEND_ACES with a whole XsAceList as :2. Its null case uses the same ARRAY
     * type code and SYS.XS$ACE_LIST name as createAcl.
     */
    public void appendAces(String aclName, XsAceList aces) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "16oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.APPEND_ACES(\n       :1  ,\n       :2  ) \n; END;");
      	 // aclName is bound at 1 and the list at 2.
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 if (aces == null) _sjt_sCtx.setNull( _sjt_index+2, 2003, "SYS.XS$ACE_LIST") ;
      	else _sjt_sCtx.setORAData( _sjt_index+2,aces) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // The retry happens only with a DataSource.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "17oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.APPEND_ACES(\n       :1  ,\n       :2  ) \n; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 // On the retry the list is bound again, with the same null handling.
      	 if (aces == null) _sjt_sCtx1.setNull( _sjt_index1+2, 2003, "SYS.XS$ACE_LIST") ;
      	else _sjt_sCtx1.setORAData( _sjt_index1+2,aces) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // The caller sees the first attempt's exception.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Sends a single XsAceType to the same APPEND_ACES block, so the database side receives one
     * object rather than a collection. Java selects this overload by the static type of the second
     * argument.
     */
    public void appendAces(String aclName, XsAceType ace) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "18oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.APPEND_ACES(\n       :1  ,\n       :2  ) \n; END;");
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 // A null ace is bound with type 2002 (java.sql.Types.STRUCT) and the name
      	 // SYS.XS$ACE_TYPE, an object type rather than the ARRAY used for lists.
      	 if (ace == null) _sjt_sCtx.setNull( _sjt_index+2, 2002, "SYS.XS$ACE_TYPE") ;
      	else _sjt_sCtx.setORAData( _sjt_index+2,ace) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // The single retry is skipped when no DataSource is set.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "19oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.APPEND_ACES(\n       :1  ,\n       :2  ) \n; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 // The retry repeats the STRUCT-typed null handling.
      	 if (ace == null) _sjt_sCtx1.setNull( _sjt_index1+2, 2002, "SYS.XS$ACE_TYPE") ;
      	else _sjt_sCtx1.setORAData( _sjt_index1+2,ace) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // The first failure is reported.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs SYS.XS_ACL.SET_PARENT_ACL with the ACL name at :1, the parent's name at :2 and a
     * nullable integer id at :3.
     */
    public void setParentAcl(String aclName, String parentAcl, Integer parentAclId) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "20oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.SET_PARENT_ACL(\n       :1  ,\n       :2  ,\n       :3  ) \n"
      + "; END;");
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 _sjt_sCtx.setString( _sjt_index+2,parentAcl) ;
      	 // A null parentAclId becomes an INTEGER-typed SQL NULL, so a caller can pass only a
      	 // parent name; otherwise the boxed value is unboxed.
      	 if (parentAclId == null) _sjt_sCtx.setNull( _sjt_index+3, 4) ;
      	else _sjt_sCtx.setInt( _sjt_index+3,parentAclId.intValue()) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // Without a DataSource the original exception is rethrown.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "21oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.SET_PARENT_ACL(\n       :1  ,\n       :2  ,\n       :3  ) \n"
      + "; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 _sjt_sCtx1.setString( _sjt_index1+2,parentAcl) ;
      	 // The retry binds the id again with the same null rule.
      	 if (parentAclId == null) _sjt_sCtx1.setNull( _sjt_index1+3, 4) ;
      	else _sjt_sCtx1.setInt( _sjt_index1+3,parentAclId.intValue()) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // Reports the first attempt's exception.
      	  throw sqlEx;
      	}
      }
      
    }
    /**
     * Runs SYS.XS_ACL.DELETE_ACL with the name at :1 and a nullable integer id at :2. When the
     * DataSource retry runs, the delete block is executed a second time on the new connection.
     */
    public void deleteAcl(String aclName, Integer aclId) throws java.sql.SQLException {
      try 
      {
      	 Object _sjt_conn = null;
      	
      	 DefaultContext _sjt_ctx = getConnectionContext();
      	 if ( _sjt_ctx == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt = (_sjt_ctx.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx = _sjt_rt.prepareOracleStatement(_sjt_ctx,
      	 "22oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.DELETE_ACL(\n       :1  ,\n       :2  ) \n; END;");
      	 int _sjt_index = 0;
      	_sjt_sCtx.setString( _sjt_index+1,aclName) ;
      	 // For example, deleteAcl("A", null) binds "A" to position 1 and an INTEGER-typed NULL to
      	 // position 2.
      	 if (aclId == null) _sjt_sCtx.setNull( _sjt_index+2, 4) ;
      	else _sjt_sCtx.setInt( _sjt_index+2,aclId.intValue()) ;
      	
      	_sjt_rt.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt.oracleClose();
      	    }
      	
      } 
      catch (java.sql.SQLException sqlEx) 
      {
      	try {
      	    getConnectionContext().getExecutionContext().close();
      	    closeConnection();
      	    // The retry requires a DataSource; otherwise the first error propagates.
      	    if (__dataSource == null) 
      	      throw sqlEx;
      	 // retry once on a fresh connection from the DataSource
      	 Object _sjt_conn1 = null;
      	
      	 DefaultContext _sjt_ctx1 = getConnectionContext();
      	 if ( _sjt_ctx1 == null ) {
      	   sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
      	 }
      	 ExecutionContext.OracleContext _sjt_rt1 = (_sjt_ctx1.getExecutionContext() == null) ?
        	sqlj.runtime.ExecutionContext.raiseNullExecCtx() : 
      	  _sjt_ctx1.getExecutionContext().getOracleContext();
      	 
      	 try {
      	
      OraclePreparedStatement _sjt_sCtx1 = _sjt_rt1.prepareOracleStatement(_sjt_ctx1,
      	 "23oracle.olap.app.security.jpubgen12101.Xs_acl",
      "BEGIN SYS.XS_ACL.DELETE_ACL(\n       :1  ,\n       :2  ) \n; END;");
      	 int _sjt_index1 = 0;
      	_sjt_sCtx1.setString( _sjt_index1+1,aclName) ;
      	 // The retry repeats the same id binding, including the null case.
      	 if (aclId == null) _sjt_sCtx1.setNull( _sjt_index1+2, 4) ;
      	else _sjt_sCtx1.setInt( _sjt_index1+2,aclId.intValue()) ;
      	
      	_sjt_rt1.oracleExecuteUpdate();
      	
      	    }
      	 finally
      	    {
      	   _sjt_rt1.oracleClose();
      	    }
      	
      	} catch ( java.sql.SQLException e) {
      	  try {
      	    getConnectionContext().getExecutionContext().close();
      	  } catch ( java.sql.SQLException closeEx) { // failed close - give up
      	  }
      	  // The caller receives the first attempt's exception, even when the retry failed for a
      	  // different reason.
      	  throw sqlEx;
      	}
      }
      
    }
}
