/*
 * Serves as the IDE editor node for an OLAP DML program that lives in an analytic workspace (AW)
 * of a database schema, or in a local file. Opening an existing program attaches its AW read-only
 * when the session has not attached it, compiles the source through the translator, and detaches
 * again. Saving a database program sends the source back as DML, updates and commits the AW,
 * recompiles, and refreshes overlays and observers. A cached AW attach mode decides whether each
 * step does its own attach and detach. A background parser drives the outline: each parse empties
 * the members, and they are rebuilt from do...doend blocks on demand.
 */
package oracle.olap.navigator.olapdml;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.ViewerOpener;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.db.DBNavigatorWindow;
import oracle.dbtools.raptor.navigator.db.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.Member;
import oracle.dbtools.raptor.plsql.EquippedWithParser;
import oracle.dbtools.raptor.runner.ArgusHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.log.LogPage;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.Debugger;
import oracle.ideimpl.db.ceditor.PlSqlFeatures;
import oracle.ideri.util.Product;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.compiler.IdeLog;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.ojc.interfaces.Storage;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.olapmetadata.MetadataChange;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.dml.DMLObject;
import oracle.olap.dml.DMLProgram;
import oracle.olap.dml.NewDMLProgram;
import oracle.olap.dml.editor.OLAPDMLCompilerPage;
import oracle.olap.dml.editor.OLAPDMLErrorInfo;
import oracle.olap.dml.editor.OLAPDMLTranslator;
import oracle.olap.dml.editor.OLAPFormatHelper;
import oracle.olap.dml.editor.OLAPURLFileSystemHelper;
import oracle.olap.dml.editor.OLAPURLStreamHandlerFactory;
import oracle.olap.dml.parser.OLAPDMLBackgroundParser;
import oracle.olap.dml.parser.OLAPDMLLazyNode;
import oracle.olap.dml.parser.OLAPDMLLexerToken;
import oracle.olap.dml.parser.OLAPDMLStackParser;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

/**
 * Nodes order by their URL strings (see compareTo), and the node supplies its own background
 * parser to the editor.
 */
public class OLAPDMLNode
  extends RunnableSourceNode
  implements Comparable<OLAPDMLNode>,
             EquippedWithParser
{
  /**
   * Outline entries, one per do...doend block. The parser listener empties this list, and
   * initMembers, buildTree and addMembersTo refill it when they find it empty.
   */
  private List<Member> members;
  private OLAPDMLBackgroundParser parser;
  /**
   * Turns true once both a URL and a node instance are present, and is never reset.
   */
  private boolean isAWInURL;
  /**
   * Set through setNewProgram. While non-null, openImpl skips compiling, and _saveImpl uses it
   * when there is no node instance.
   */
  private DMLProgram newDMLProgram;
  /**
   * Result of the last translate in compile; stays an empty list until then.
   */
  private List<OLAPDMLErrorInfo> errWarnings;
  /**
   * Lets displayCompileErrors write errWarnings to the log only after a compile has run.
   */
  private boolean isCompiled;
  /**
   * Cached result of the session attach-mode lookup. A null result means not attached and is not
   * kept, so the next call asks the database again. A value of "RO" makes saves fail.
   */
  private String previousAWAttachModeInSession;
  /**
   * Boolean rather than boolean so that null means the editor setting has not been read yet.
   */
  private Boolean isBreadcrumbsOn;
  private Boolean isGutterNavOn;
  
  
  public OLAPDMLNode() {
    super();
    members = new LinkedList<Member>();
    parser              = new OLAPDMLBackgroundParser();
    // Each parse of the edited text drops the outline members, so they are parsed again when next asked for.
    parser.addParserEventListener(p -> members = new LinkedList<Member>());
    isAWInURL           = false;
    newDMLProgram       = null;
    errWarnings         = new ArrayList<OLAPDMLErrorInfo>();
    isCompiled          = false;
    previousAWAttachModeInSession = null;
    // Change properties for this node type
    Attributes attrs = getAttributes();
    attrs.unset(ElementAttributes.RENAMEABLE);      // disable rename
    attrs.set(ElementAttributes.SAVEABLE_AS);       // enable save as
  }
  
  /**
   * Adds the AW flag when a URL and a non-null instance are both present.
   */
  @Override
  public void setNodeInstance( DBObjectInstance nodeInstance ) {
    super.setNodeInstance(nodeInstance);
    if ( getURL() != null && ! isAWInURL && nodeInstance != null ) {
      // Mark the AW name as being in the URL
      isAWInURL = true;
    }
  }
  
  @Override
  protected void openImpl() throws java.io.IOException {
    // The wait cursor is put back to the default in the outer finally, even when open throws.
    Ide.getMainWindow().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try {

    // need to turn off breadcrumbs and gutter navigation
    if (isBreadcrumbsOn()) {
      // isBreadcrumbsOn caches the setting read before this switch-off, so later calls still
      // report the earlier value.
      PlSqlFeatures.setSupportedBreadcrumbs(false);
    }
    if (isGutterNavOn()) {
      PlSqlFeatures.setSupportedGutterNavigation(false);
    }

    String awp      = null;
    parseURL();
    super.openImpl();
    // Read again on every open, so this replaces any earlier toggleReadOnly.
    readOnly = DBConfig.getInstance().getBoolean("READONLYSQLEDITORS");
    // Only programs that already exist are compiled on open. A new program is compiled when it is
    // first saved.
    if ( newDMLProgram == null ) {
      String conn   = getConnectionName();
      Connection c  = null;
      String owner  = getOwner();
      String awn    = (String) getProperty("AW_NAME");
      // Full AW name as owner.aw; for example, owner SCOTT and AW SALES give "SCOTT.SALES".
      String awfn   = String.format( "%s.%s", owner, awn );
      try {
        c = Connections.getInstance().getConnection ( conn, true );
        // note null would indicate AW is not attached
        awp = getPreviousAWAttachModeInSession( c, awfn );
        if ( awp == null ) {
          // AW is not attached so attach it for reading
          DMLObject.runDML( c, "ATTACH_AW_RO_FIRST", awfn );
        }
        // An exception from connecting, attaching or compiling is caught below, so the editor
        // still opens.
        compile();
      } catch ( Exception e ) { }
      finally {
        try {
          // awp is still null if the mode lookup itself failed, and a detach is then tried as
          // well.
          if ( awp == null ) {
            // We attached it, so detach
            DMLObject.runDML( c, "DETACH_AW", awfn );
          }
        } catch ( Exception e ) { }
      }
    }
    } finally {
      Ide.getMainWindow().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Reads the global breadcrumbs setting once, on first call, and returns that value afterwards.
   */
  public boolean isBreadcrumbsOn() {
    if (isBreadcrumbsOn == null) {
      isBreadcrumbsOn = PlSqlFeatures.isSupportedBreadcrumbs();
    }
    return isBreadcrumbsOn;
  }

  /**
   * Same lazy read-once rule as isBreadcrumbsOn, for gutter navigation.
   */
  public boolean isGutterNavOn() {
    if (isGutterNavOn == null) {
      isGutterNavOn = PlSqlFeatures.isSupportedGutterNavigation();
    }
    return isGutterNavOn;
  }

  @Override
  protected void closeImpl() throws java.io.IOException {
    // An expired text buffer on close is ignored, so the compiler error log below is still
    // cleared.
    try {
      super.closeImpl();
    } catch ( ExpiredTextBufferException e ) { }
    OLAPDMLCompilerPage.getErrorLog().clearAll();
  }

  /** @see RunnableSourceNode#createReader(URL) 
   */
  @Override
  protected java.io.Reader createReader( URL url )
                             throws java.io.IOException 
  {
    // Oracle and TimesTen source URLs are read from fetched characters. Any other URL, or a fetch
    // that returns null, goes to the superclass reader.
    OLAPURLFileSystemHelper.CharBufferReader reader = null;
    if ( OLAPURLStreamHandlerFactory.isOracleSource(url)
    ||   OLAPURLStreamHandlerFactory.isOracleTimesTenSource(url) )
    {
      char [] source = OLAPURLStreamHandlerFactory.fetchSource(url);
      if ( source != null ) reader = new OLAPURLFileSystemHelper.CharBufferReader( source );
    }
    return reader != null ? reader : super.createReader( url );
  }

  public boolean mayHaveChildren() {
    // Only database-backed programs can show children in the navigator.
    return DBURLFormatHelper.isDBURL(getURL());
  }

  public Icon getIcon(  ) {
    // The icon comes from the connection type when the node chain has an object factory. Otherwise
    // a database URL that is not a BLOCK uses its descriptor's icon. Otherwise the superclass icon
    // is used.
    Icon icon = null;
    if ( m_node != null) { // if there is a connection and OLAPDML is part of chain
      if ( m_node.getObjectFactory() != null) { // if the chain is not broken
        icon = m_node.getObjectFactory().getConnectionTypeDescriptor().getImpl().getIcon(m_node);
      }
    }
    if ( icon == null
    &&   DBURLFormatHelper.isDBURL(getURL()) 
    &&   getNodeInstance() != null 
    &&   !"BLOCK".equals( m_type )
    &&   getNodeInstance().getDescriptor() != null ) 
    {
      icon = getNodeInstance().getDescriptor().getIcon();
    }
    else if (icon == null) {
      // This is the case where the DMLNode does not have a connection - just open
      icon = super.getIcon();
    }
    return icon;
  }

  /**
   * Builds "$Oracle.AW.<owner>"; for example, owner SCOTT gives "$Oracle.AW.SCOTT". The owner
   * comes from the URL schema first, then getOwner, then the project's database URL or the
   * connection schema. Any exception during the lookup returns null.
   */
  public String getPackage( Project p ) {
    URL url = getURL();

    String type = DBURLFormatHelper.getBaseType( url );
    if ( type == null ) type = getType();
    ArgusHelper.getArgusNameForType( type );

    String owner = DBURLFormatHelper.getSchema( url );
    if ( owner == null ) owner = getOwner();
    if ( owner == null ) {
      try {
        if ( getConnectionName() == null ) {
          Set<String> cons = 
            oracle.dbtools.raptor.navigator.plsql.Project.getInstance().
            getDbURL( url.toString() );
          // The owner is taken from the project only when exactly one database URL matches. With
          // none or several, it stays unset.
          if ( cons.size() == 1 ) {
            for ( String c : cons ) {
              URL u = new URL( c );
              owner = DBURLFormatHelper.getSchema( u );
            }
          }
        } else {
          owner = getSchemaName();
        }
      } catch (Exception e) {
        return null;
      }
    }

    OLAPFormatHelper.getAWName( url );

    StringBuilder sb = new StringBuilder();
    sb.append("$");
    sb.append("Oracle");
    sb.append(".");
    sb.append("AW");
    sb.append(".");
    sb.append(owner);
    
    return sb.toString();
  }

  /**
   * Keeps the text before the first dot and appends ".dml"; for example, "CALC.v2.txt" gives
   * "CALC.dml".
   */
  public String getSourceFile() {
    // Uses the NAME property, or else the file name of the URL
    String name = (String) getProperty( "NAME" );
    String file = ( ModelUtil.hasLength( name ) ) ? name : URLFileSystem.getFileName( getURL() );
    if ( file.indexOf( '.' ) >= 0 ) {
      file = file.substring( 0, file.indexOf( '.' ) );
    }
    file += ".dml";
    return file;
  }
  
  // These fields allow the node to keep a reference to the values that were
  // parsed from the URL.
  private String m_parsedOwner = null;
  private String m_parsedType = null;
  private String m_parsedName = null;
  
  /**
   * Copies m_type on the first call and returns that copy afterwards, so later changes to m_type
   * are not seen.
   */
  public String getType () {
    if ( m_parsedType == null ) {
      m_parsedType = m_type;
    }
    return m_parsedType;
  }
  
  /**
   * Returns null when there is no parsed name, no node instance and no new program.
   */
  public String getName () {
    // Take the name from the node instance, or else from the new program
    DBObjectInstance ni = null;
    String name = null;
    if ( m_parsedName == null ) {
      ni = getNodeInstance();
      if ( ni != null ) {
        name = (String) ni.getProperty( "NAME" );
      } else if ( newDMLProgram != null ) {
        name = newDMLProgram.getName();
      }
    } else {
      name = m_parsedName;
    }
    return name;
  }
  
  /**
   * Formats owner.aw!name; for example, SCOTT, SALES, CALC give "SCOTT.SALES!CALC". Returns null
   * if any of the three is missing. The compile log messages use this name.
   */
  public String getFullyQualifiedName() {
    String res  = null;
    String awn  = null;
    String name = getName();
    String ownr = getOwner();
    DBObjectInstance ni = getNodeInstance();
    if ( ni != null ) {
      awn = (String) ni.getProperty( "AW_NAME" );
    } else if ( newDMLProgram != null ) {
      awn = newDMLProgram.getAWName();
    }
    if ( ownr != null && awn != null && name != null ) {
      res = String.format( "%s.%s!%s", ownr, awn, name );
    }
    return res;
  }
  
  public String getOwner() {
    // Prefer the schema property of the node over m_parsedOwner
    Object fromProps = getProperty("SCHEMA");
    if (fromProps != null)
      return (String) fromProps;
    return m_parsedOwner;
  }

  /**
   * Creates a db url (for this connection) from the selected object
   * @return db url for this connection
   */
  public java.net.URL matchingDbUrl() {
    String name = getName();
    String type = getType();
    String owner = getOwner();
    if (owner == null) {
      owner = getSchemaName();
    }
    String awn = OLAPFormatHelper.getAWName(getURL());
    // The program URL as the navigator builds it: .../owner/OLAPAW/aw/TYPE/name.
    return NewDMLProgram.buildProgramURL(getConnectionName(), owner, awn, name);
  }
  
  /**
   * A file-backed node also saves to the database only when this is true. Each save that goes past
   * the file stage resets it to false.
   */
  public boolean invokedFromToolbar = false;
  
  /**
   * The write lock is held for the whole save and released in finally. On any failure the error is
   * logged, shown with its message (or its class name when the message is empty), and the node is
   * marked dirty again.
   */
  @Override
  protected void saveImpl() {
    try {
      writeLock();
      _saveImpl();
    } catch ( Exception ee ) {
      Logger.getLogger(this.getClass().getName())
        .log( Level.SEVERE, ee.getStackTrace()[0].toString(), ee );
      // Notify user of save problem
      String title = OLAPArb.get( "SAVE_PROGRAM_ERROR_TITLE" );
      String tip   = null;

      String msg;
      msg = ee.getLocalizedMessage();
      if (msg == null || msg.length() == 0) {
        msg = ee.getClass().toString();
      }
      
      MessageDialog.error( Ide.getMainWindow(), msg, title, tip );
      markDirty( true );
      return;
    } finally {
      writeUnlock();
    }
  }
  
  private void _saveImpl() throws Exception {
    URL url    = getURL();
    String awn = null;
    // If this node was loaded from a file, then save it as a file
    if ( ! DBURLFormatHelper.isDBURL( url ) ){
      // If the file no longer exists on disk, nothing is saved. The user may close the node
      // instead.
      if (!validated(url)) {
        if (MessageDialog.confirm(null,
                                  "File pathname has changed, reload?",
                "",
                null)) {
          close();
        }
        return;
      }
      super.saveImpl();
      if (!invokedFromToolbar) {
        // if invoked from file>save, return;
        return;
      }
    }
    invokedFromToolbar = false;
    
    String conn = getConnectionName();
    if ( conn == null ) { // perhaps user simply did save... ask for conn
      String msg = DatabaseNavigatorResources.getString("PLSQLNODE_CONN_SELECT_PROMPT");
      MessageDialog.error( Ide.getMainWindow(), msg, null, null );
      return; 
    }
    // The owner is resolved once, then stored in SCHEMA so that getOwner returns the same value
    // later.
    if ( m_parsedOwner == null ) {
      if ( getOwner() != null ) {
        m_parsedOwner = getOwner();
      } else {
        m_parsedOwner = getSchemaName();
      }
    }
    setProperty( "SCHEMA", m_parsedOwner );
    if ( Debugger.getDebugger().isDebugging() ) {
      // Thrown while a debug session runs; saveImpl catches it and shows the message.
      throw new IOException( ConnectionArb.getString( "ERROR_SAVING_WHILE_DEBUGGING" ) );
    }
    TextBuffer tb = getTextBufferDirectly();
    // The modified flag is cleared before the database write. If the write fails, saveImpl marks
    // the node dirty again.
    if ( tb != null) tb.clearModified();
    String src = getSource();

    DBObjectInstance ni = getNodeInstance();

    // Clears the mode cached during open so that this save sees the session's current attach
    // state.
    previousAWAttachModeInSession  = null;
    // if this is not a new program
    if ( ni != null ) {
      awn = (String) ni.getProperty( "AW_NAME" );
      String pn = (String) ni.getProperty( "NAME" );
      saveProgram( conn, m_parsedOwner, awn, pn, src );
    } else if ( newDMLProgram != null ) {        
      Connection c = Connections.getInstance().getConnection ( conn, true );
      awn = newDMLProgram.getAWName();
      String awfn = String.format( "%s.%s", m_parsedOwner, awn );
      newDMLProgram.setBody( src );
      String awp = null;
      awp = getPreviousAWAttachModeInSession( c, awfn );
      if ( awp == null ) {
        // Because a null mode is not cached, the helpers called next query it again after this
        // attach. They then leave attaching and detaching to this method.
        DMLObject.runDML( c, "ATTACH_AW", awfn );
      }
      try {
        // does program exist? (asked on this save's connection: the program's own one may have been closed since)
        if ( !new DMLObject( c, awn, newDMLProgram.getName() ).isExists() ) {
          createProgram( c, m_parsedOwner, awn, newDMLProgram );
        } else {
          saveProgram ( conn, m_parsedOwner, awn, newDMLProgram.getName(), src );
        }
        // Records the change so the metadata cache knows about the program. The finally block then
        // refreshes the cached schema after detaching.
        OLAPMetadataCache.recordMetadataChange( conn, m_parsedOwner, new MetadataChange( awn, newDMLProgram.getName(), Type.DMLPROGRAM ) );
      } catch ( Exception e ) {
        throw e;
      } finally {
        try {
          if ( awp == null ) {
            DMLObject.runDML( c, "DETACH_AW", awfn );
          }
          OLAPMetadataCache.getUpdatedSchema( conn, m_parsedOwner );
        } catch ( Exception e ) { }
      }
    }
    
    // The navigator refresh and observer updates run only in the Raptor product. The overlay
    // update always runs.
    DatabaseOverlayClient.updateOverlay( this );
    if ( Product.isRaptor() ) {
      updateNavigator();
      updateListeners();
    }
  }

  /**
   * Creates a new program by running its create commands followed by "ld <description>;" as one
   * SPL string. For example, description "Sales calc" appends "ld Sales calc;". It then compiles,
   * updates and commits the AW.
   */
  private void createProgram( Connection c,
                              String owner, 
                              String awn, 
                              DMLProgram dmlPO )
  throws Exception {
    String create = dmlPO.getObjectSpecificCreateCommands();
    String ld     = dmlPO.getDescription();
    String awfn   = String.format( "%s.%s", owner, awn );

    String awp = getPreviousAWAttachModeInSession( c, awfn );
    // Built ahead of time but thrown only when the AW is attached read-only, since a read-only AW
    // cannot take the change.
    Exception e = new Exception( 
      OLAPArb.format( "SAVE_PROGRAM_ERROR_AW_ATTACHED_RO",
                      awfn ) );
    try {
      if ( awp != null && awp.equalsIgnoreCase( "RO" ) ) {
        throw e;
      }
      if ( awp == null ) {
        DMLObject.runDML( c, "ATTACH_AW", awfn );
      }
      StringBuffer sb = new StringBuffer();
      sb.append( create );
      sb.append( String.format( "ld %s;", ld ) );
      DatabaseUtils.ExecuteSPL( c, sb.toString() );
      // isCompiled is set in compile
      // Update the AW before compiling and again afterwards
      DMLObject.runDML( c, "UPDATE_AW", awfn );
      compile();
      DMLObject.runDML( c, "UPDATE_AW", awfn );
      c.commit();
    } catch ( Exception ex ) {
       throw ex;
    } finally {
      try {
        // Detaches only when this method did the attach; an AW attached earlier is left as it was.
        if ( awp == null ) {
          DMLObject.runDML( c, "DETACH_AW", awfn );
        }
      } catch ( Exception ee ) { }
    }
  }
  
  /**
   * Saves existing DML Program
   * @param conn  Connection name
   * @param owner schema Name
   * @param awn   AW name
   * @param pn    Program name
   * @param src   Program source code
   * @throws Exception
   */  
  private void saveProgram( String conn, 
                            String owner,
                            String awn,
                            String pn,
                            String src )
  throws Exception {
    // The connection is looked up by name here and passed to each DML call that follows.
    Connection c  = Connections.getInstance().getConnection ( conn, true );
    String awfn   = String.format( "%s.%s", owner, awn );
    String awp    = getPreviousAWAttachModeInSession( c, awfn );
    String Q = "";
    Exception e = new Exception( 
      OLAPArb.format( "SAVE_PROGRAM_ERROR_AW_ATTACHED_RO",
                      awfn ) );
    StringBuffer sbq = new StringBuffer();
    sbq.append( String.format( "consider %s!%s;", awn, pn ) );
    sbq.append( "program;" );
    sbq.append( src );
    sbq.append( ";end;" );
    Q = sbq.toString();
    try {
      if ( awp != null && awp.equalsIgnoreCase( "RO" ) ) {
        throw e;
      }
      if ( awp == null ) {
        DMLObject.runDML( c, "ATTACH_AW", awfn );
      }
      DatabaseUtils.ExecuteSPL( c, Q );
      // isCompiled is set in compile
      // Update the AW before compiling and again afterwards
      DMLObject.runDML( c, "UPDATE_AW", awfn );
      compile();
      DMLObject.runDML( c, "UPDATE_AW", awfn );
      c.commit();
    } catch ( Exception ex ) {
      throw ex;
    } finally {
      try {
        if ( awp == null ) {
          DMLObject.runDML( c, "DETACH_AW", awfn );
        }
      } catch ( Exception ee ) { }
    }
  }

  /**
   * Takes the full owner.aw name. Only a non-null mode is reused; a null one is looked up again on
   * each call.
   */
  private String getPreviousAWAttachModeInSession ( Connection c,
                                                    String awn ) 
  throws SQLException
       , IOException {
    if ( previousAWAttachModeInSession == null ) {
      previousAWAttachModeInSession = DMLObject.getAWAttachModeInSession( c, awn );
    }
    return previousAWAttachModeInSession;
  }
  
  /**
   * Calls update(this, null) on each observer registered through addListener.
   */
  public void updateListeners() {
    Iterator<Observer> iter = listeners.iterator();
    while ( iter.hasNext() ) {
      Observer observer = iter.next();
      observer.update( this, null );
    }
  }
  
  /**
   * Translates the current source, sends messages to the OLAP DML compiler page, sets INVALID and
   * PLSQL_DEBUG, writes a summary line to the compiler output log, and refreshes the overlay. A
   * missing connection shows a prompt and compiles nothing.
   */
  private void compile() {
    URL url = getURL();
    String conn = getConnectionName();

    if ( conn == null ) { // perhaps user simply did save... ask for conn
      String msg = DatabaseNavigatorResources.getString("PLSQLNODE_CONN_SELECT_PROMPT");
      MessageDialog.error( Ide.getMainWindow(), msg, null, null );
      return; 
    }

    oracle.ide.compiler.Compiler comp = oracle.ide.compiler.Compiler.getCompiler();
    OLAPDMLTranslator t = new OLAPDMLTranslator();
    Storage     s    = new IdeStorage( this );
    s.setProperty( "OLAPDMLCompilerPage.URL", url );
    IdeLog log = new IdeLog();
    LogPage lp = OLAPDMLCompilerPage.getErrorLog();
    // The error page is cleared before each compile, so it shows only this run's messages.
    lp.clearAll();
    log.registerAsynchronousLogPage(lp);
    log.setProject( DBNavigatorWindow.getProject(conn) );
    log.setWorkspace( DBNavigatorWindow.getWorkspace() );
    log.clear( s );
    t.setLog(log);
    errWarnings = t.translate( this );
    // Reset first, so a fatal error from an earlier compile does not keep the program invalid.
    setProperty( "INVALID", "false" );
    boolean erf = false;
    boolean wrn = false;
    boolean ff = false;
    Iterator<OLAPDMLErrorInfo> it =  errWarnings.iterator();
      // A fatal entry marks the program invalid and stops the scan. Warnings set wrn, and other
      // entries set erf. For example, [warning, error] gives ERRORS_AND_WARNINGS, and [warning,
      // fatal, error] stops at the fatal entry.
      for (; it.hasNext();) {
        OLAPDMLErrorInfo error = it.next();
        if ( error.isWarning() || error.isFatal() ) {
          if ( error.isFatal() ) {
            setProperty( "INVALID", "true" );
            ff=true;
            break;
          }
          wrn = true;
        } else
          erf = true;
      }
      // Optimization level 0 or 1 gives "true"; level 2 or higher gives "false".
      setProperty( "PLSQL_DEBUG",
        DBConfig.getInstance().getInt( "PLSQLOPTIMLEVEL" ) < 2 ? 
          "true" : "false" );
    t.setLog( null );
    log.completed();
    log.unregisterAsynchronousLogPage(lp);
    String logString = null;
    String msg       = null;
    // Picks the summary key from the flags. If nothing was flagged, the key is OLAPDML_COMPILED,
    // and a fatal entry replaces all of these with the unable-to-compile message.
    if (ff == false) {
      if ( erf && wrn ) msg = "OLAPDML_ERRORS_AND_WARNINGS";
      else if ( erf ) msg = "OLAPDML_ERRORS";
      else if ( wrn ) msg = "OLAPDML_WARNINGS";
      else msg = "OLAPDML_COMPILED";
      logString = OLAPArb.format( msg, getFullyQualifiedName() );
      } 
      else { 
        logString = OLAPArb.format("OLAPDML_UNABLE_TO_COMPILE_MESSAGE", getFullyQualifiedName());
      }
    comp.getOutputLog().log( logString );
    // Set even after a fatal error, so displayCompileErrors shows whatever messages were found.
    isCompiled = true;
    
    DatabaseOverlayClient.updateOverlay( this );
  }
  
  
  public List<OLAPDMLErrorInfo> getCompileErrors() {
    return errWarnings;
  }
  
  /**
   * Writes the stored errWarnings to the error page again without translating. Before any compile,
   * the page is just cleared.
   */
  public void displayCompileErrors() throws Exception {
    URL url = getURL();
    String conn = getConnectionName();

    if ( conn == null ) { // perhaps user simply did save... ask for conn
      String msg = DatabaseNavigatorResources.getString("PLSQLNODE_CONN_SELECT_PROMPT");
      MessageDialog.error( Ide.getMainWindow(), msg, null, null );
      return; 
    }

    getNodeInstance();

    OLAPDMLTranslator t = new OLAPDMLTranslator();
    Storage     s    = new IdeStorage( this );
    s.setProperty( "OLAPDMLCompilerPage.URL", url );
    IdeLog log = new IdeLog();
    LogPage lp = OLAPDMLCompilerPage.getErrorLog();
    lp.clearAll();
    log.registerAsynchronousLogPage(lp);
    log.setProject( DBNavigatorWindow.getProject(conn) );
    log.setWorkspace( DBNavigatorWindow.getWorkspace() );
    log.clear( s );
    if ( isCompiled ) {
      t.setLog(log);
      t.writeCompileLog( this, errWarnings );
      t.setLog( null );
      log.completed();
    }

    log.unregisterAsynchronousLogPage(lp);

  }

  /**
   * Tells structure observers about the change and revalidates and repaints this node's overlay
   * when a tracker exists.
   */
  private void updateNavigator() {
    UpdateMessage.fireStructureChanged( this );
    IconOverlayTracker t = DatabaseOverlayClient.getTracker();
    if (t != null) {
      t.validateOverlay( this );
      t.repaintOverlays(); // ensures affected overlays update
    }
  }

  // update listeners
  private LinkedList<Observer> listeners = new LinkedList<Observer>();
  public void addListener( Observer o ) { 
    if ( ! listeners.contains( o ) )
      listeners.add( o ); 
  }
  public void removeListener( Observer o ) { 
    listeners.remove(o); 
  }


  /**
   * Parses only when the outline is empty, for example after the background parser has run.
   */
  public void initMembers () {
    if ( members.size() == 0 ) {
      parseMembers();
    }
  }

  /**
   * Reads the whole buffer between acquire and release, lexes it, and refills the members list in
   * place. It returns that same list rather than a copy.
   */
  public List<Member> parseMembers () {
    String src;
    TextBuffer tb = acquireTextBuffer();
    src = tb.getString( 0, tb.getLength() );
    releaseTextBuffer();
    List<LexerToken> tokens = oracle.olap.dml.parser.OLAPDMLLexerToken.parse(src, false);
    members.clear();
    members.addAll( parseMembers( src, tokens ) );
    return members;
  }

  /**
   * One member per do...doend block, outer ones first, named by the line the block starts on.
   */
  private List<Member> parseMembers(String src, List<LexerToken> tokens) {
    LinkedList<Member> mems = new LinkedList<Member>();
    OLAPDMLLazyNode root = OLAPDMLStackParser.parse(tokens);
    for (OLAPDMLLazyNode block : root.shallowDescendants()) {
      if (block == root)
        continue;
      // begin is the character offset of the block's first token. lastIndexOf returns -1 when
      // there is no earlier newline, which makes lineStart 0.
      int begin = tokens.get(block.from).begin;
      int lineStart = src.lastIndexOf('\n', begin - 1) + 1;
      int lineEnd = src.indexOf('\n', begin);
      String line = src.substring(lineStart, lineEnd < 0 ? src.length() : lineEnd).trim();
      int first = src.substring(0, begin).split("\n", -1).length - 1;
      // block.to is treated as exclusive, so the last token is at to - 1, and its end gives the
      // closing line.
      int last = src.substring(0, tokens.get(block.to - 1).end).split("\n", -1).length - 1;
      mems.add(new Member(line, block.startToken, first, last, line));
    }
    return mems;
  }

  /**
   * Adds one child tree node per member, parsing first if the outline is empty.
   */
  public void buildTree(DefaultMutableTreeNode aRoot) {

    if ( members.size() == 0 ) {
      parseMembers();
    }
    for (Member aMember : members) {
      aRoot.add(new DefaultMutableTreeNode( aMember ));
    }
  }

  public void addMembersTo(Collection<Member> res) {

    if ( members.size() == 0 ) {
      parseMembers();
    }
    for (Member aMember : members) {
      res.add( aMember );
    }

  }

  /**
   * Searches the current list without parsing, so it returns null after a parse has emptied the
   * list, as well as when no name matches.
   */
  public Member getMember(String memberName) {
    Iterator<Member> memberIt = members.iterator();

    while (memberIt.hasNext())
    {
      Member aMember = memberIt.next();
      if (aMember.name.equals(memberName) )
    	return aMember;
    }
    return null;
  }
  
  private boolean readOnly = false;
  
  public boolean isReadOnly() {
    return readOnly;
  }
  
  /**
   * Flips the flag until the next openImpl reads the config value again.
   */
  public void toggleReadOnly() {
    readOnly = !readOnly;
  }

  /**
   * Source from a database URL is only trimmed. Source from a file also has its script wrapper
   * lines removed.
   */
  public final String getSource() {
    String src = super.getSource().trim();
    if ( ! DBURLFormatHelper.isDBURL( getURL() ) ) {
      src = trimRemErrorsSlash( src );
    }
    return src;
  }

  private String trimRemErrorsSlash(String src) {
    final String sTRAILER  = "show errors";
    // nTRAILER is 13, the 11 characters of "show errors" plus 2. Any source shorter than that is
    // returned unchanged, so "rem x" stays as it is.
    final int    nTRAILER  = sTRAILER.length() + 2; // +2 for '\n/';

    String prefix  =null;
    String suffix  = null;
    
    if (src.length() < nTRAILER)
      return src;

    // Lowercased, so "REM" and "Show Errors" match too.
    prefix = src.substring(0,nTRAILER).toLowerCase();
      
    suffix = src.substring(src.length() - nTRAILER, src.length()).toLowerCase();
    // Drops one leading "rem" line per call, then a trailing "show errors", then a final "/"
    // line, repeating until none applies. Example: "rem x\nprogram p;\n/" becomes "program
    // p;\n".
    if (prefix.startsWith("rem")) {
      return src.indexOf("\n") < 0 ? src : trimRemErrorsSlash(src.substring(src.indexOf("\n")+1));
    }
    else if (suffix.indexOf(sTRAILER) > 0) {
      // For example, source ending ";\nshow errors" has that 13-character suffix with the trailer
      // at index 2. The cut at length - 13 + 2 removes exactly the 11 trailer characters.
      return trimRemErrorsSlash(src.substring(0, src.length() - nTRAILER + suffix.indexOf(sTRAILER)));
      }
    else if (src.trim().endsWith("\n/")) {
      // Cuts at the last "/", keeping the newline before it.
      return trimRemErrorsSlash(src.substring(0, src.lastIndexOf("/")));
      
      }
    
    return src;
  }
  
  public boolean dictionarySupported() {
    return true;
  }
  
  public boolean hasBody() {
    return false;
  }
  
  public boolean canHaveBody() {
    return false;
  }
  
  /** Determines the number of lines before the first "program" token
   * of the text.
   * @param text   Current text buffer contents.
   * @param source Source code text.
   * @return Number of new lines before the "program" token, or 0 if there is none
   */
  public static int offset( String text, String source ) {
    if (text == null)
      return 0;
    
    List<LexerToken> tokens = OLAPDMLLexerToken.parse(text, true);
    int sourceStart = -1;
    for ( LexerToken t :  tokens ) {
      if ("program".equalsIgnoreCase(t.content)) {
        sourceStart = t.begin;
        break;
      }
    }
    // The text does not contain "program".
    if ( sourceStart == -1 ) {
      return 0;
    }
    int offset = 0;
    for (int i = 0; i < sourceStart; i++)
      if ('\n' == text.charAt(i)) ++offset;
    return offset;
  }
  
  /** offset()
   * Returns the lines offset from the relevant source code start in the 
   * text of the parser.
   * @param source Source code.
   * @return Calculated offset.
   */
  public int offset( String source ) {
    return offset( parser.text,                                                  
                   source );
  }
    
  /**
   * TYPE always reads as OLAPDMLPROGRAM, whatever is stored.
   */
  public Object getProperty(String name) {
   if ("TYPE".equals(name))
     return "OLAPDMLPROGRAM";
      return super.getProperty(name); 
  }
  
  /**
   * Uses getName when the superclass label is null or empty.
   */
  public String getShortLabel() {
    String id = super.getShortLabel();
    if (id == null || ( id != null && id.length() == 0) )
      id = getName();
    return id;
  }
  
  public int compareTo( OLAPDMLNode n ) {
    return getURL().toString().compareTo( n.getURL().toString() );
  }
  
  public OLAPDMLBackgroundParser getParser() {
    return this.parser;
  }

  private static ViewerOpener viewerOpener;

  static {
    CodeEditor.registerNodeType(OLAPDMLNode.class, "olapdml");
  }

  /**
   * Stores one opener shared by every node, replacing any earlier one.
   */
  public static void registerViewerOpener(ViewerOpener viewerOpener) {
    OLAPDMLNode.viewerOpener = viewerOpener;

  }

  /**
   * True only when the URL's path exists as a file.
   */
  private boolean validated(URL url) {
    String path = URLFileSystem.getPath(url);
    File file = new File(path);
    return file.exists();
  }

  public void notifyObservers(Object observerArg, UpdateMessage updateMessageArg)
  {
    // object-closed messages are not passed on
    if (updateMessageArg.getMessageID() != UpdateMessage.OBJECT_CLOSED)
    {
      super.notifyObservers(observerArg, updateMessageArg);
    }
  }

  /**
   * Set before opening so that open skips compiling and the first save takes the create-or-update
   * path.
   */
  public void setNewProgram(DMLProgram prg) {
    newDMLProgram = prg;
  }
  
  public DMLProgram getNewDMLProgram() {
    return newDMLProgram;
  }
}
