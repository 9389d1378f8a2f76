/*
 * Calls the stored procedures of the database package SYS.XS_SECURITY_CLASS from Java, each public
 * wrapper running one anonymous PL/SQL block whose numbered placeholders receive the Java
 * arguments. Three shared fields hold the connection state: a JDBC connection, an SQLJ connection
 * context and a DataSource, and getConnectionContext resolves them lazily. Every wrapper gets the
 * context, prepares the block, binds, executes, and closes the statement in a finally block. On
 * SQLException it closes the execution context; with a DataSource set, it drops the connection and
 * runs the block once more on a new one, and otherwise rethrows the first exception.
 */
package oracle.olap.security.jpubgen12101;

/**
 * Wrapper for the SQL package SYS.XS_SECURITY_CLASS.
 * <p>When the wrapper is backed by a DataSource, a failed call is retried once on a fresh connection.</p>
 */
public class Xs_security_class {

	/**
	 * JDBC connection either handed to the constructor or opened from the DataSource and cached by
	 * getConnection; while it is set, getConnection returns it without looking at the context or
	 * the DataSource.
	 */
	protected java.sql.Connection __onn = null;
	/**
	 * A non-null value is what lets closeConnection act and lets each wrapper make its second
	 * attempt; release clears it, so after setConnectionContext no retry happens.
	 */
	protected javax.sql.DataSource __dataSource = null;

	public void setDataSource(javax.sql.DataSource	ds) throws java.sql.SQLException
	{
		// release runs first so any context or connection from an earlier setup is forgotten
		// before the new DataSource takes over; the assignment must come after it, because release
		// also nulls this field.
		release();
		this.__dataSource = ds;
	}

	public void setDataSourceLocation(String location) throws java.sql.SQLException
	{
		try
		{
			// InitialContext is loaded and invoked by reflection, so this class has no
			// compile-time reference to javax.naming; any failure on this path lands in the catch
			// below.
			Class	cl = Class.forName("javax.naming.InitialContext");
			Object	ic = cl.newInstance();
			java.lang.reflect.Method	lu = cl.getMethod("lookup", new Class[] {String.class});
			// The location is looked up under the component environment prefix, so a location of
			// jdbc/Sec becomes java:comp/env/jdbc/Sec; a bound object that is not a DataSource
			// fails the cast here and is reported like any other lookup error.
			javax.sql.DataSource	ds = (javax.sql.DataSource) lu.invoke(ic, new Object[] {"java:comp/env/" + location});
			setDataSource(ds);
		}
		catch (Exception e)
		{
			// A missing class, a naming error and a wrong type all surface as one SQLException
			// whose message joins the location and the original message; only that text is carried
			// over.
			throw new java.sql.SQLException("Error initializing DataSource at " + location + ": " + e.getMessage());
		}
	}

	/**
	 * Resolves the JDBC connection in a fixed order: the cached field, then the connection under
	 * the current context, then a new one from the DataSource, which is cached so later calls
	 * reuse it. With none of the three it returns null. Only the DataSource branch stores into the
	 * field, so a connection reached through the context is fetched from it again on every call.
	 */
	public java.sql.Connection getConnection() throws java.sql.SQLException
	{
		if (this.__onn != null)
		{
			return this.__onn;
		}
		if (this.__tx != null)
		{
			return this.__tx.getConnection();
		}
		if (this.__dataSource != null)
		{
			this.__onn = this.__dataSource.getConnection();
		}
		return this.__onn;
	}

	/**
	 * Forgets the connection, context and DataSource without closing the JDBC connection, so a
	 * connection owned by the caller stays usable. The context is closed only when both a context
	 * and a connection are held, and close(false) is the SQLJ form that leaves the underlying
	 * connection open.
	 */
	public void release() throws java.sql.SQLException
	{
		if( (this.__tx != null) && (this.__onn != null) )
		{
			this.__tx.close(false);
		}
		this.__onn = null;
		this.__tx = null;
		this.__dataSource = null;
	}

	/**
	 * Closes and forgets the connection and context only when a DataSource is set, since only then
	 * can getConnection open a replacement; the DataSource itself is kept. Without a DataSource
	 * the call does nothing, which is how connections supplied by the caller survive a failed
	 * wrapper call.
	 */
	public void closeConnection()
	{
		if( this.__dataSource != null )
		{
			// SQLExceptions from either close are swallowed, so the context close is still
			// attempted after a failed connection close and both fields are cleared afterwards.
			try{if( this.__onn != null ){ this.__onn.close(); } }catch( java.sql.SQLException e ){};
			try{if( this.__tx != null ) { this.__tx.close(); } }catch( java.sql.SQLException e ){};
			this.__onn = null;
			this.__tx = null;
		}
	}

	/**
	 * SQLJ connection context on which every statement is prepared; three of the constructors and
	 * setConnectionContext set it directly, and getConnectionContext builds it lazily when it is
	 * null.
	 */
	protected sqlj.runtime.ref.DefaultContext __tx = null;

	/**
	 * Installs a caller-supplied context after release; because release also clears the
	 * DataSource, failures under this context are rethrown without a second attempt.
	 */
	public void setConnectionContext( sqlj.runtime.ref.DefaultContext tx ) throws java.sql.SQLException
	{
		release();
		this.__tx = tx;
	}

	/**
	 * Returns the held context, creating and caching one on first use: it wraps the connection
	 * from getConnection, or falls back to the process default context when there is no
	 * connection. With only a DataSource set, the first getConnection call opens and caches the
	 * connection, so the second call in the conditional returns that same connection rather than
	 * opening another.
	 */
	public sqlj.runtime.ref.DefaultContext getConnectionContext() throws java.sql.SQLException
	{
		if( this.__tx == null )
		{
			this.__tx = (this.getConnection() == null)
				? sqlj.runtime.ref.DefaultContext.getDefaultContext()
				: new sqlj.runtime.ref.DefaultContext( this.getConnection() );
		}
		return this.__tx;
	}

    /**
     * Construct an Xs_security_class on the default connection context.
     */
    public Xs_security_class() throws java.sql.SQLException
    {
		// If the default context is null, getConnectionContext falls back to it again and each
		// wrapper then raises the null connection context error before preparing anything.
		this.__tx = sqlj.runtime.ref.DefaultContext.getDefaultContext();
    }

    public Xs_security_class( sqlj.runtime.ref.DefaultContext tx ) throws java.sql.SQLException
    {
		// The given context is used as is; no connection or DataSource is recorded, so
		// closeConnection leaves it alone and failures are not retried.
		this.__tx = tx;
	}

    public Xs_security_class( java.sql.Connection conn ) throws java.sql.SQLException
    {
		// Keeping the raw connection lets getConnection return it directly, while the new context
		// wrapping it is what statements run on; with no DataSource, closeConnection leaves both
		// in place after a failure.
		this.__onn = conn;
		this.__tx = new sqlj.runtime.ref.DefaultContext(conn);
	}

    public Xs_security_class( javax.sql.DataSource ds ) throws java.sql.SQLException
    {
		// No connection is opened here; the first wrapper call opens one through
		// getConnectionContext, and this is the only constructor that enables the second attempt.
		this.__dataSource = ds;
    }

/**
 * The addParents method is used to add parent security classes to a security class.
 *
 *
 * @param secCls
 * - Name of the security class to which you are adding parent security classes.
 * @param parents
 * - List of security classes to be added as parents of the security class.
 */
	public void addParents( String secCls, XsNameList parents ) throws java.sql.SQLException
	{
		// Binds secCls to :1 and the name list to :2 of ADD_PARENTS and executes it once, with a
		// second attempt on a fresh DataSource connection if that raises an SQLException.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			// getConnectionContext returns null only when there is no connection and no default
			// context; the runtime raises its null connection context error here instead of
			// failing later on a null reference.
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			// The Oracle context that prepares and executes the statement comes from the
			// connection context's execution context; a missing execution context is reported
			// through the runtime's null execution context error.
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				// The key string passed with the SQL text differs at each call site in this class,
				// numbered 0 to 35, and the second-attempt copy of each block uses the next
				// number.
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"0oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				// A null list is bound with the three-argument setNull, which names the SQL
				// collection type SYS.XS$NAME_LIST as JDBC requires for ARRAY and other
				// user-defined types; a non-null list is passed as ORAData.
				if (parents == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,parents);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				// oracleClose runs whether or not the execute succeeded, releasing the statement
				// before an exception leaves the block, so the recovery path starts with no open
				// statement.
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				// The execution context is closed first so state from the failed statement is not
				// carried into the second attempt; if this close itself throws, control passes to
				// the inner catch and the original exception is rethrown.
				this.getConnectionContext().getExecutionContext().close();
				// closeConnection closes and clears the connection and context only when a
				// DataSource is set, so the getConnectionContext call below opens a new connection
				// from it.
				this.closeConnection();
				// Without a DataSource there is nothing new to connect to; this throw lands in the
				// inner catch, which closes the execution context again and rethrows the same
				// original exception.
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			// With the fields cleared, this builds a new context over a newly opened DataSource
			// connection, and the block below repeats the first attempt with the same bindings.
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"1oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (parents == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,parents);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				// The first failure is rethrown rather than the second, so callers see the error
				// from the original attempt; a failure while closing the execution context is
				// ignored so it cannot replace it.
				throw __wrEx;
			}
		}
	}

    /**
     * The addParents method is used to add a parent security class to a security class.
     *
     *
     * @param secCls
     * - Name of the security class to which you are adding a parent security class.
     * @param parent
     * - Name of the security class to be added as a parent of the security class.
     */
	public void addParents( String secCls, String parent) throws java.sql.SQLException
	{
		// Same ADD_PARENTS block and recovery steps as the list overload, but :2 receives a single
		// name through setString instead of a collection.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"2oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				// There is no null branch here: a null parent goes straight to setString, unlike
				// the collection overloads, which bind a typed SQL NULL.
				__sJT_stmt.setString(2,parent);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				// Only an instance backed by a DataSource gets past this check to the second
				// attempt under key 3.
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"3oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,parent);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The addPrivileges method is used to add privileges to a security class.
     *
     *
     * @param secCls
     * - Name of the security class to which you are adding privileges.
     * @param privileges
     * - List of privileges that you are adding to the security class.
     */
	public void addPrivileges( String secCls, XsPrivilegeList privileges ) throws java.sql.SQLException
	{
		// Passes a privilege list, not a name list, as :2 of ADD_PRIVILEGES; preparation,
		// execution and recovery follow the same steps as addParents.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"4oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (privileges == null)
				{
					// The NULL is typed as SYS.XS$PRIVILEGE_LIST, matching the collection bound in
					// the non-null branch; naming XS$NAME_LIST here would bind a NULL of a
					// different collection type.
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$PRIVILEGE_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,privileges);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"5oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (privileges == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$PRIVILEGE_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,privileges);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				// As in every wrapper, the exception from the first attempt is the one thrown.
				throw __wrEx;
			}
		}
	}

    /**
     * The removeImpliedPrivileges method is used to remove implied privileges from a privilege.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing the implied privileges.
     * @param prvName
     * - Name of the privilege from which you are removing the implied privileges.
     */
	public void removeImpliedPrivileges( String secCls, String prvName) throws java.sql.SQLException
	{
		// Two-argument form of REMOVE_IMPLIED_PRIVILEGES: only the class and privilege names are
		// bound, so no implied-privilege list reaches the procedure.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"6oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				// On an instance built from a connection or a context, the first failure is
				// rethrown through this check after the execution context has been closed twice.
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"7oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The addPrivileges method is used to add a privilege with parents to a security class.
     *
     *
     * @param secCls
     * - Name of the security class to which you are adding the privilege.
     * @param prvName
     * - Name of the privilege that you are adding to the security class.
     * @param parents
     * - List of privileges that you are adding as parents of the privilege.
     * @param desc
     * - Description that is associated with the privilege.
     */
	public void addPrivileges( String secCls, String prvName, XsNameList parents, String desc) throws java.sql.SQLException
	{
		// The setter indices must match :1 to :4 in the SQL text, class name, privilege name,
		// parent list, description; reordering the setter calls without changing their indices
		// would send values to the wrong placeholders.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"8oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				if (parents == null)
				{
					// A null parent list becomes a typed NULL of SYS.XS$NAME_LIST at :3, while
					// desc goes to setString whether or not it is null.
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,parents);
				}
				__sJT_stmt.setString(4,desc);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				// The second attempt prepares the same four-placeholder text under the next key
				// and rebinds every argument from the parameters, since the first statement was
				// closed in its finally block.
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"9oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				if (parents == null)
				{
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,parents);
				}
				__sJT_stmt.setString(4,desc);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removeImpliedPrivileges method is used to remove implied privileges from a privilege.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing the implied privileges.
     * @param prvName
     * - Name of the privilege from which you are removing the implied privileges.
     * @param implPrv
     * - List of the implied privileges to remove.
     */
	public void removeImpliedPrivileges( String secCls, String prvName, XsNameList implPrv) throws java.sql.SQLException
	{
		// Three-argument REMOVE_IMPLIED_PRIVILEGES that takes the implied privilege names as a
		// collection at :3.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"10oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				if (implPrv == null)
				{
					// Null handling matches the other XS$NAME_LIST parameters: a typed SQL NULL is
					// bound, not an empty collection.
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,implPrv);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"11oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				if (implPrv == null)
				{
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,implPrv);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					// Errors from this close are discarded so the original exception is the one
					// that propagates.
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removePrivileges method is used to remove privileges from a security class.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing privileges.
     * @param privileges
     * - List of privileges you are removing.
     */
	public void removePrivileges( String secCls, XsNameList privileges ) throws java.sql.SQLException
	{
		// Removes the named privileges by passing them as an XS$NAME_LIST at :2 of
		// REMOVE_PRIVILEGES.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"12oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (privileges == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,privileges);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				// closeConnection has already run here; with no DataSource it changed nothing, so
				// the instance keeps its original connection and context for later calls.
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"13oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (privileges == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,privileges);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removePrivileges method is used to remove a privilege from a security class.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing a privilege.
     * @param prvName
     * - Name of the privilege you are removing.
     */
	public void removePrivileges( String secCls, String prvName) throws java.sql.SQLException
	{
		// Single-privilege form of REMOVE_PRIVILEGES, binding both names with setString.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"14oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				// The execution context is closed before closeConnection touches the connection,
				// the same order every wrapper uses.
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"15oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PRIVILEGES(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The setDescription method is used to set the description of a security class.
     *
     *
     * @param secCls
     * - Name of the security class.
     * @param desc
     * - New description of the security class.
     */
	public void setDescription( String secCls, String desc) throws java.sql.SQLException
	{
		// Sets the description of an existing class through SET_DESCRIPTION, binding the class
		// name to :1 and the text to :2.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"16oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.SET_DESCRIPTION(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,desc);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				// Key 17 belongs to this second-attempt copy; the first attempt used 16.
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"17oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.SET_DESCRIPTION(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,desc);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removeImpliedPrivileges method is used to remove an implied privilege from a privilege.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing the implied privilege.
     * @param prvName
     * - Name of the privilege from which you are removing the implied privilege.
     * @param implPrv
     * - Name of the implied privilege to remove.
     */
	public void removeImpliedPrivileges( String secCls, String prvName, String implPrv) throws java.sql.SQLException
	{
		// Single-name form of the three-argument REMOVE_IMPLIED_PRIVILEGES: :3 carries one implied
		// privilege name as a string.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"18oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				// Here :3 is bound with setString, whereas the list overload binds the same
				// placeholder as an ARRAY.
				__sJT_stmt.setString(3,implPrv);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"19oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				__sJT_stmt.setString(3,implPrv);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removePrivileges method is used to remove the privileges of a security class.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing privileges.
     */
	public void removePrivileges( String secCls ) throws java.sql.SQLException
	{
		// One-argument REMOVE_PRIVILEGES: only the class name is bound, so the block has a single
		// placeholder.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"20oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PRIVILEGES(\n       :1  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				// Same recovery rule: the second attempt happens only with a DataSource.
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"21oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PRIVILEGES(\n       :1  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The createSecurityClass method is used to create a security class.
     *
     *
     * @param secCls
     * - Name of the security class that you are creating.
     * @param prvs
     * - List of privileges of the security class.
     * @param parents
     * - List of parent security classes of the new security class; may be null.
     * @param desc
     * - A description for the new security class.
     */
	public void createSecurityClass( String secCls, XsPrivilegeList prvs, XsNameList parents, String desc) throws java.sql.SQLException
	{
		// Creates a class through CREATE_SECURITY_CLASS with four placeholders: name, privilege
		// list, parent list and description.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"22oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.CREATE_SECURITY_CLASS(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				// Each collection argument is checked on its own, so a call with privileges but no
				// parents binds a privilege list at :2 and a typed NULL of SYS.XS$NAME_LIST at :3.
				if (prvs == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$PRIVILEGE_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,prvs);
				}
				if (parents == null)
				{
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,parents);
				}
				__sJT_stmt.setString(4,desc);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				// On an instance backed by a DataSource, the same CREATE_SECURITY_CLASS block then
				// runs again with identical arguments, and whatever that second run raises is
				// discarded in favour of the first exception.
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"23oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.CREATE_SECURITY_CLASS(\n       :1  ,\n       :2  ,\n       :3  ,\n       :4  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (prvs == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$PRIVILEGE_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,prvs);
				}
				if (parents == null)
				{
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,parents);
				}
				__sJT_stmt.setString(4,desc);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removeParents method is used to remove parent security classes from a security class.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing parent security classes.
     * @param parents
     * - List of parent security classes to be removed from the security class.
     */
	public void removeParents( String secCls, XsNameList parents ) throws java.sql.SQLException
	{
		// Removes the listed parents by binding an XS$NAME_LIST at :2 of REMOVE_PARENTS.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"24oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (parents == null)
				{
					// A null list is sent as a typed SQL NULL, the same as in addParents.
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,parents);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"25oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (parents == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(2,parents);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removeParents method is used to remove a parent security class from a security class.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing a parent security class.
     * @param parent
     * - Name of the parent security class to be removed from the security class.
     */
	public void removeParents( String secCls, String parent) throws java.sql.SQLException
	{
		// Single-parent form of REMOVE_PARENTS, with the parent name bound as a string at :2.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"26oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,parent);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"27oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PARENTS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,parent);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The removeParents method is used to remove the parent security classes of a security class.
     *
     *
     * @param secCls
     * - Name of the security class from which you are removing parent security classes.
     */
	public void removeParents( String secCls ) throws java.sql.SQLException
	{
		// One-argument REMOVE_PARENTS: only the class name is bound.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();
			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"28oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PARENTS(\n       :1  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"29oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.REMOVE_PARENTS(\n       :1  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The deleteSecurityClass method is used to delete a security class.
     *
     *
     * @param secCls
     * - Name of the security class that you are deleting.
     * @param clsId
     * - ID of the security class that you are deleting; may be null.
     */
	public void deleteSecurityClass( String secCls, Integer clsId) throws java.sql.SQLException
	{
		// Deletes a class through DELETE_SECURITY_CLASS, binding the name at :1 and an optional
		// numeric id at :2.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"30oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.DELETE_SECURITY_CLASS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				// A null clsId is bound as SQL NULL of type INTEGER; otherwise the Integer is
				// unboxed, so a clsId of 42 is sent as the int 42.
				if (clsId == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.INTEGER);
				}
				else
				{
					__sJT_stmt.setInt(2,clsId.intValue());
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"31oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.DELETE_SECURITY_CLASS(\n       :1  ,\n       :2  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				if (clsId == null)
				{
					__sJT_stmt.setNull(2,java.sql.Types.INTEGER);
				}
				else
				{
					__sJT_stmt.setInt(2,clsId.intValue());
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The addImpliedPrivileges method is used to add implied privileges to a privilege of a security class.
     *
     *
     * @param secCls
     * - Name of the security class to which you are adding the implied privileges.
     * @param prvName
     * - Name of the privilege to which you are adding the implied privileges.
     * @param implPrv
     * - List of the privileges that are implied.
     */
	public void addImpliedPrivileges( String secCls, String prvName, XsNameList implPrv) throws java.sql.SQLException
	{
		// Adds implied privileges to one privilege of a class by binding a name list at :3 of
		// ADD_IMPLIED_PRIVILEGES.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"32oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				// As in the other list parameters, a null list is sent as a typed NULL of
				// SYS.XS$NAME_LIST.
				if (implPrv == null)
				{
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,implPrv);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"33oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				if (implPrv == null)
				{
					__sJT_stmt.setNull(3,java.sql.Types.ARRAY,"SYS.XS$NAME_LIST");
				}
				else
				{
					__sJT_stmt.setORAData(3,implPrv);
				}
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				throw __wrEx;
			}
		}
	}

    /**
     * The addImpliedPrivileges method is used to add an implied privilege to a privilege of a security class.
     *
     *
     * @param secCls
     * - Name of the security class to which you are adding the implied privilege.
     * @param prvName
     * - Name of the privilege to which you are adding the implied privilege.
     * @param implPrv
     * - Name of the privilege that is implied by the specified privilege.
     */
	public void addImpliedPrivileges( String secCls, String prvName, String implPrv) throws java.sql.SQLException
	{
		// Single-name form of ADD_IMPLIED_PRIVILEGES, binding all three arguments with setString.
		try
		{
			sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"34oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				__sJT_stmt.setString(3,implPrv);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
		}
		catch( java.sql.SQLException __wrEx )
		{
			try
			{
				this.getConnectionContext().getExecutionContext().close();
				this.closeConnection();
				// Without a DataSource this throw is caught just below and the original exception
				// is rethrown.
				if ( __dataSource == null ) throw __wrEx;
				sqlj.runtime.ref.DefaultContext __tx = null;
			__tx = this.getConnectionContext();
			if (__tx == null) sqlj.runtime.error.RuntimeRefErrors.raise_NULL_CONN_CTX();

			oracle.jdbc.OraclePreparedStatement __sJT_stmt=null;
			sqlj.runtime.ExecutionContext.OracleContext __sJT_ctx=null;
			__sJT_ctx = __tx.getExecutionContext() == null ? sqlj.runtime.ExecutionContext.raiseNullExecCtx() : __tx.getExecutionContext().getOracleContext();
			try
			{
				__sJT_stmt= __sJT_ctx.prepareOracleStatement(__tx,"35oracle.olap.app.security.jpubgen12101.Xs_security_class","BEGIN SYS.XS_SECURITY_CLASS.ADD_IMPLIED_PRIVILEGES(\n       :1  ,\n       :2  ,\n       :3  ) \n; END;");
				__sJT_stmt.setString(1,secCls);
				__sJT_stmt.setString(2,prvName);
				__sJT_stmt.setString(3,implPrv);
				__sJT_ctx.oracleExecuteUpdate();
			}
			finally
			{
				__sJT_ctx.oracleClose();
			}
			}
			catch( java.sql.SQLException __wrEx2 )
			{
				try
				{
					this.getConnectionContext().getExecutionContext().close();
				}
				catch( java.sql.SQLException __ignore )
				{
				}
				// The caller receives the exception from the first attempt, as in every other
				// wrapper.
				throw __wrEx;
			}
		}
	}
} //Xs_security_class
