/*
 * Navigator node for one calculated measure of an OLAP cube: it opens the measure's stored
 * expression in a code editor and writes edits back to the database. setURL splits the node URL
 * into connection, schema, cube and measure, and getProperty serves these values. createReader
 * uses them to query the expression, format it and queue the default template on the event thread.
 * On save, commit persists the source with a measure type derived from the parsed expression, then
 * the compile action runs and the cached schema is fetched again. Save and the logging methods
 * share the compile state held in isCompiled, isCompiledWithErrors, sqlError and
 * lastCompileErrorsList, and the logging methods write to the calculated measure compiler log
 * page.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.db.DBNavigatorWindow;
import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.compiler.Diagnostic;
import oracle.ide.controller.IdeAction;
import oracle.ide.log.LogPage;
import oracle.ideimpl.db.ceditor.PlSqlFeatures;
import oracle.javatools.db.DBException;
import oracle.jdeveloper.compiler.IdeLog;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.ojc.interfaces.Storage;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseException;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.db.CubeCalcPersist;
import oracle.olap.db.CubeCalcPersistSQL;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.OLAPExceptionHandler;
import oracle.olap.ddl.CubeDDLSupport;
import oracle.olap.navigator.OLAPNavigatorResource;
import oracle.olap.syntaxbuilder.editor.CalculatedMeasureCompilerPage;
import oracle.olap.syntaxbuilder.editor.EditorActions;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;
import oracle.olap.syntaxbuilder.shuttle.TemplateHandler;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;
import oracle.olapi.syntax.SyntaxException;
import oracle.olapi.syntax.SyntaxObject;

/*
 *   Calculated Measure node in the db navigator
 *
 */


public class CalculatedMeasureNode
    extends DatabaseSourceNode
    implements Comparable
{
	private static Logger LOG = Logger.getLogger(CalculatedMeasureNode.class.getName());

	/**
	 * Value returned for the TYPE property and by getObjectType.
	 */
	public static final String TYPE_CALC_MEASURE_EXPRESSION = "CALCMEASURE";
	public final static String MEASURE_NAME_KEY = "MEASURE_NAME";
	public final static String CUBE_NAME_KEY = "CUBE_NAME";

	/**
	 * Map keys filled by getCompileErrorLocation and read back by logError.
	 */
	public final static String COMPILE_ERROR_LINE_NUMBER_KEY = "COMPILE_ERROR_LINE_NUMBER";
	public final static String COMPILE_ERROR_COLUMN_NUMBER_KEY = "COMPILE_ERROR_COLUMN_NUMBER";

	/**
	 * Cached on first read from PlSqlFeatures; null means not read yet.
	 */
	private Boolean isBreadcrumbsOn;
	private Boolean isGutterNavOn;

	private String connectionName;
	private String measure;
	private String cube;
	private String schema;
	private String fullName;
	private TemplateHandler templateHandler;
	private ObjectFolder folderNode;
	
	// Metadata fields
	private String description;
	private String longLabel;
	private String shortLabel;
	
	/**
	 * Set by a successful commit; logMessage writes its message only while this is true.
	 */
	private boolean isCompiled = false;
	private boolean isCompiledWithErrors = false;
	/**
	 * Errors that logError reports after a failed save; setLastCompileErrorsList appends sqlError
	 * to it when one is set.
	 */
	private List<Throwable> lastCompileErrorsList = null;
	/**
	 * Exception from the last failed save, cleared again by a successful commit.
	 */
	private Throwable sqlError;

	private static final Pattern errorPattern 
		= Pattern.compile("^Lexical error at line (\\d+), column (\\d+)\\..*");

	/**
	 * Matches LF or CRLF, so line counting works for both line endings.
	 */
	private static final Pattern newLinePattern 
		= Pattern.compile("\r?\n");

	@Override
	public void openImpl() throws IOException
	{
		// The flags are read and cached before they are switched off, so isBreadcrumbsOn and
		// isGutterNavOn keep reporting the state from before the first open.
		if(isBreadcrumbsOn())
			PlSqlFeatures.setSupportedBreadcrumbs(false);
		if(isGutterNavOn())
			PlSqlFeatures.setSupportedGutterNavigation(false);
		super.openImpl();
	}

	public boolean isBreadcrumbsOn()
	{
		if(isBreadcrumbsOn == null)
			isBreadcrumbsOn = PlSqlFeatures.isSupportedBreadcrumbs();
		return isBreadcrumbsOn;
	}

	public boolean isGutterNavOn() 
	{
		if(isGutterNavOn == null)
			isGutterNavOn = PlSqlFeatures.isSupportedGutterNavigation();
		return isGutterNavOn;
	}

	/**
	 * Goes through getProperty, which maps CUBE_NAME_KEY to the cube parsed by setURL.
	 */
	public String getCubeName()
	{
		return (String)this.getProperty(CUBE_NAME_KEY);
	}
	
	public String getMeasureName()
	{
		return (String)this.getProperty(MEASURE_NAME_KEY);
	}
	
	@Override
	public Icon getIcon()
	{
		return OLAPNavigatorResource.getIcon("OLAPCALCMEASURE_ICON");
	}

    /**
     * Loads the measure's stored expression as editor text. If the expression parses, the
     * formatted syntax is returned; otherwise the unformatted text is returned. If no row is found
     * the reader is empty; if the query fails, an IOException is thrown.
     */
    @Override
    protected Reader createReader(URL url)
        throws IOException
    {
    	HashMap<String,String>map = new HashMap<String, String>(3);
    	// setURL fills measure, cube and schema from the URL, so it has to run before the bind map
    	// is built.
    	setURL(url);
        map.put("MEASURE", measure);
        map.put("CUBE", cube);
        map.put("SCHEMA", schema);
        
        try
        {
        	// The bind names SCHEMA, CUBE and MEASURE match the map keys above.
        	String QUERY_STRING = "select EXPRESSION from ALL_CUBE_MEASURES " + 
				"where OWNER = :SCHEMA and CUBE_NAME =:CUBE and MEASURE_NAME = :MEASURE";
            Connection conn = Connections.getInstance().getConnection(getConnectionName());
            DBUtil dbUtil = DBUtil.getInstance(conn);
            // Null when no row matches, which leads to the empty reader at the end.
            String s = dbUtil.executeOracleReturnOneCol(QUERY_STRING, map);
            String DB_VERSION = CubeDDLSupport.getDatabaseCompatibleLevel(getProvider());
            if (s != null )
            {
                 Properties properties = new Properties();
                 SyntaxParser parser = new OLAPISyntaxParser( null, properties );
                 String syntax = null;
				 boolean ok;
				 if(!DB_VERSION.startsWith("12.2"))
				 {
	                 // The stored expression becomes a SyntaxObject and is written back out
	                 // relative to the node's schema before formatting.
	                 SyntaxObject syntaxObject = SyntaxObject.fromSyntax(s,null);
	                 s = syntaxObject.toSyntax(schema);
	                 syntax = parser.formatSyntax( s );
				 }
				 else
				 {
	                 SyntaxObject syntaxObject = SyntaxObject.fromSyntax(s,null);
	                 s = syntaxObject.toSyntax(schema);
	                 syntax = parser.formatSyntax( s );
				 }
                 // The formatted text is parsed again; if that fails, the editor gets the
                 // unformatted syntax in s instead.
                 ok = parser.parseSyntax(syntax, null);
                 // Queued whatever the parse result, so templateHandler must be set before the
                 // reader is created.
                 this.callDefaultTemplate();
                 if(ok)
                     return new StringReader(syntax);
                 else
                 {
                     return new StringReader(s);
                 }
            }
            else
              LOG.severe("Could not fetch measure expression for measure,cube,shema = "+measure+","+cube+","+schema);
         } 
         catch (DBException ex)
         {
             // Wraps database failures so callers of the reader see an IOException.
             throw new IOException(ex);
         }
             // Reached when no expression came back, so the editor opens empty.
             return new StringReader("");
       }
		
	/**
	 * Runs the handler's default template later on the event thread. templateHandler is read when
	 * the task runs, not when it is queued.
	 */
	private void callDefaultTemplate()
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
	        public void run() {
				CalculatedMeasureNode.this.templateHandler.callDefaultTemplate();
			}
		});
		
	}

	/**
	 * Answers this node's own keys from the fields set by setURL or setProperty. RUNNABLE is
	 * always the string "true", and any other key goes to the node instance, or returns null when
	 * there is none. For example, getProperty(CUBE_NAME_KEY) returns the cube parsed from the URL.
	 */
	@Override
	public Object getProperty(String name)
	{
		Object property = null;
		if ("TYPE".equals(name))
		{
			property = TYPE_CALC_MEASURE_EXPRESSION;
		}
		else
			if ("NAME".equals(name))
			{
				property = fullName;
			}
			else
				if ("SCHEMA".equals(name))
				{
					property = schema;
				}
				else
					if(MEASURE_NAME_KEY.equals(name))
						property = measure;
					else
						if(CUBE_NAME_KEY.equals(name))
							property = cube;
						else
							if ("ConnectionName".equals(name))
							{
								property = connectionName;
							}
							else
								if ("RUNNABLE".equals(name))
								{
									property = Boolean.TRUE.toString();
								}
								else
									property = getNodeInstance() == null ? null : getNodeInstance().getProperty(name);

		return property;
	}
	
	@Override
	public void setURL(URL url)
	{
		super.setURL(url);
		if(url != null)
		{
			// The URL name is a two-part identifier: its first part becomes the cube and its
			// second the measure. Connection and schema come from the URL itself.
			fullName = DBURLFormatHelper.getName(url);
			IdentifierElement iden = new IdentifierElement(fullName);
			connectionName = DBURLFormatHelper.getConnectionName(url);
			cube = iden.getFirst();
			measure = iden.getSecond();
			schema = DBURLFormatHelper.getSchema(url);
		}
	}

	@Override
	public String getConnectionName()
	{
		return (String)(this.getProperty("ConnectionName"));
	}

	@Override
	public void setProperty(String s, Object o)
	{
		// Null values are ignored and TYPE cannot be set. Only NAME, SCHEMA and ConnectionName are
		// stored here; the measure and cube keys pass to the node instance, so they do not change
		// what getProperty returns for them.
		if (o == null)
		{
			return;
		}
		if (!"TYPE".equals(s))
		{
			if ("NAME".equals(s))
				fullName = o.toString();
			else
				if ("SCHEMA".equals(s))
					schema = o.toString();
				else
					if ("ConnectionName".equals(s))
						connectionName = o.toString();
					else
						if (getNodeInstance() != null)
							getNodeInstance().setProperty(s, o);
		}
	}

	public String getObjectType()
	{
		return TYPE_CALC_MEASURE_EXPRESSION;
	}

	public String getSchemaName()
	{
		return schema;
	}

	public Object getProviderIdentifier()
	{
		return connectionName;
	}

	public String getObjectName()
	{
		return fullName;
	}
	
	/**
	 * Orders nodes by measure name. If either name is null, or the other object is not a
	 * calculated measure node, the result is 0.
	 */
	public int compareTo(Object other)
	{
		if(other instanceof CalculatedMeasureNode)
		{
			String name= getMeasureName();
			if(name!= null)
			{
				name = ((CalculatedMeasureNode)other).getMeasureName();
				if(name != null)
					return getMeasureName().compareTo(name);
			}
		}
		return 0;
	}

	@Override
	protected void saveImpl() throws IOException
	{
		// Persists first, then runs the registered compile action on a context for this node. A
		// failure there is only logged, so the save still completes.
		commit(getConnectionName(), getSchemaName(), 
				getCubeName(),getMeasureName(), 
				description, shortLabel, longLabel, getSource());
		
		IdeAction action = IdeAction.find(EditorActions.Type.COMPILE.getCommandId());
		if ( action != null)
		    try
		    {
		    action.performAction(Context.newIdeContext(this));
		    }
		    catch(Exception ex)
		    {
		    	LOG.warning(String.format("Error compiling %s after save.", getMeasureName()));
		    }
		
		// Drops the folder reference set by setFolderNode once the save is done.
		if (folderNode != null) 
			{
			folderNode = null;
			}
		
		// refresh the cached schema metadata
		try {
			// Failures in the cache update are logged and not rethrown, so they never fail the
			// save.
			OLAPMetadataCache.getUpdatedSchema(getConnectionName(), getSchemaName());
		} catch (Exception e) {
			LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	protected void closeImpl() throws IOException
	{
	    // Closes the compiler log page view before the editor itself closes.
	    CalculatedMeasureCompilerPage.getErrorLog().getLogPageView().close();
	    super.closeImpl();
	}

	
	/**
	 * Looks up the schema in the cache and populates it from the database when it is missing. On
	 * success, clears sqlError and marks the node compiled. Any failure while persisting sets the
	 * error state and reports it on the event thread. A DBException from the outer steps is
	 * logged and sets the error state in the same way.
	 */
	private void commit(String connectionName, String schemaName, String cubeName,
			String measureName, String description, String shortLabel,
			String longLabel, String source)
	{
		try {
			Connection connection = Connections.getInstance().getConnection(connectionName);
			DatabaseImpl database = new DatabaseImpl(connection);
			// The cache may hold no entry for this schema; in that case it is populated from the
			// database below.
			Schema schema = OLAPMetadataCache.getSchema(connectionName, schemaName);
			
			// If schema is null
			if(schema == null) {
				Properties properties = new Properties();
				properties.setProperty("SCHEMA", schemaName);
				schema = SyntaxBuilderLauncher.populateSchema(null, properties, null, database);
			}
			Cube cube = (Cube) schema.getNamedObject(cubeName);
			// An empty editor (null source) is stored as the expression 0.
			if(source == null) source = "0";
			// Cube model carrying only the name, schema and analytic workspace that the persist
			// layer is given.
			oracle.olap.cube.model.Cube model = getCube(schemaName, cube.getAWName(), cubeName);

			// Getting measure type, based on the expression
			String type = "FREE_FORM";
			try {
				// Single quotes are doubled, for example it's becomes it''s. The escaped text is
				// what gets parsed; the source is persisted, and the persist layer doubles its quotes.
				String expression = source.replace("'", "''");
				
				// With no spec for this cube, the type stays FREE_FORM.
				Spec spec = DockableSpecTree.getInstance().getSpec(connectionName, schemaName, cubeName);
				if(spec != null) {
					OLAPISyntaxParser parser = new OLAPISyntaxParser(schema, new Properties());
					ParseNode node = new ParseNode();
					// An expression with two top-level nodes, or one that fails to parse, keeps
					// FREE_FORM.
					if (parser.parseSyntax(expression, node) == true && node.getChildCount() == 1) {

						SpecTreeNode ctype = spec.findMatchingNode((ParseNode) node.getChildren().get(0));
						if (ctype != null && !"QDRMEASURE".equals(ctype.getType()))
							type = ctype.getType();
					}
				}
				
				CubeCalcPersist cubeCalcPersist = new CubeCalcPersistSQL(database,cube,model);
				
				//Nullifying strings with just whitespace
				if(description != null && description.trim().isEmpty())
					description = null;
				if(shortLabel != null && shortLabel.trim().isEmpty())
					shortLabel = null;
				if(longLabel != null && longLabel.trim().isEmpty())
					longLabel = null;
				// The compile flags below change only after both the staging call and commit
				// succeed.
				cubeCalcPersist.addUpdateMeasure(measureName, source, type, description, shortLabel, longLabel);
				cubeCalcPersist.commit();
				
				sqlError = null;
				isCompiled = true;
				isCompiledWithErrors = false;
			}
			catch ( Exception ex ) {
				// Any exception from classification or persisting goes to saveFailed instead of
				// propagating, so saveImpl carries on to compile.
				saveFailed(ex, measureName);
			}
		} catch(DBException dbException) {
			LOG.log(Level.SEVERE, dbException.getLocalizedMessage(), dbException);
			saveFailed(dbException, measureName);
		}
	}

	/** Sets the error state and reports the failed save of measureName on the event thread. */
	private void saveFailed(Exception ex, final String measureName) {
		// Marks the node failed so that logError will write the error list.
		isCompiledWithErrors = true;
		sqlError = ex;
		
		// add the SQL error to the error list before it is logged
		setLastCompileErrorsList(lastCompileErrorsList);
						
		// The dialog and the log write run on the event thread. lastCompileErrorsList is read when
		// the task runs, not when it is queued.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				OLAPExceptionHandler.handleException(null,
					OLAPArb.format("EXPRESSION_EDITOR_SAVE_CALC_MEASURE_ERROR", measureName) );
				
				logError(lastCompileErrorsList);
			}
		});
	}
	
	private static oracle.olap.cube.model.Cube getCube (String schemaName, String awName, String cubeName)
	{
		oracle.olap.cube.model.Cube cube = new oracle.olap.cube.model.Cube();
		cube.setName(cubeName);
		cube.setSchema(new oracle.javatools.db.Schema(schemaName));
		cube.setAnalyticWorkspace(awName);
		return cube;
	}
	
    public void setTemplateHandler(TemplateHandler templateHandler) {
    	this.templateHandler = templateHandler;
    }
    
    public TemplateHandler getTemplateHandler() {
    	return templateHandler;
    }
    public void setFolderNode(ObjectFolder folderNode) {
    	this.folderNode = folderNode;
    }

	/**
	 * The next save passes these values to commit. Note the parameter order: description, then
	 * long label, then short label.
	 */
	public void setDescriptions(String description, String longLabel, String shortLabel)
	{
		this.description = description;
		this.longLabel = longLabel;
		this.shortLabel = shortLabel;
	}
	
    /**
     * Log a message to the central IDE compiler message log pane.  This will
     * also clear the compile error log pane.
     * @param message message to log to the compile console
     */
    public void logMessage(String message) {
        Storage storage = new IdeStorage(this);
        // Tags the storage with this node's URL under the compiler page's key.
        storage.setProperty("CalculatedMeasureCompilerPage.URL", getURL());

        IdeLog compilerLog = new IdeLog();
        LogPage logPage = CalculatedMeasureCompilerPage.getErrorLog();
        logPage.clearAll();
        // The page is registered only for this call and is unregistered after completed().
        compilerLog.registerAsynchronousLogPage(logPage);

        compilerLog.setProject(DBNavigatorWindow.getProject(getConnectionName()));
        compilerLog.setWorkspace(DBNavigatorWindow.getWorkspace());
        compilerLog.clear(storage);

        // The log is always cleared, but the message is written only after a successful save.
        if (isCompiled()) {
            Diagnostic diagnostic = new Diagnostic(Diagnostic.Kind.INFO);
            diagnostic.setStorage(storage);
            diagnostic.setLine(1);
            diagnostic.setColumn(1);
            diagnostic.setNumber(0);  // this is just a message, not an error (yet), so use 0.
            diagnostic.setMessage(message);
            compilerLog.diagnostic(diagnostic);
        }

        compilerLog.completed();
        compilerLog.unregisterAsynchronousLogPage(logPage);
    }
	
    /**
     * Log compilation errors to the central IDE compiler message log pane.  This will
     * also clear the compile error log pane.
     * @param errors one or more compilation errors
     */
    public void logError(List<Throwable> errors) {
        Storage storage = new IdeStorage(this);
        storage.setProperty("CalculatedMeasureCompilerPage.URL", getURL());

        IdeLog compilerLog = new IdeLog();
        LogPage logPage = CalculatedMeasureCompilerPage.getErrorLog();
        logPage.clearAll();
        compilerLog.registerAsynchronousLogPage(logPage);

        compilerLog.setProject(DBNavigatorWindow.getProject(getConnectionName()));
        compilerLog.setWorkspace(DBNavigatorWindow.getWorkspace());
        compilerLog.clear(storage);

        // A null list only clears the log and finishes it.
        if(errors == null) {
        	compilerLog.completed();
        	compilerLog.unregisterAsynchronousLogPage(logPage);
        	return;
        }
        
        // Errors are written only while the node is flagged as compiled with errors; otherwise the
        // log stays cleared.
        if (isCompiledWithErrors()) {

            int lineNumber = 0;
            int column = 0;
            // Every error is logged with number 0; line and column come from
            // getCompileErrorLocation.
            int number = 0;
            
            Map<String, Integer> errorLocation = null;
            for(Throwable error: errors) {
            	errorLocation = getCompileErrorLocation(error);
            	lineNumber = errorLocation.get(COMPILE_ERROR_LINE_NUMBER_KEY);
            	column = errorLocation.get(COMPILE_ERROR_COLUMN_NUMBER_KEY);
                compilerLog.error(storage, lineNumber, column, number, error.getLocalizedMessage());	
            }

        }

        compilerLog.completed();
        compilerLog.unregisterAsynchronousLogPage(logPage);
    }

    /**
     * Finds the line and column of an error, defaulting to 1 and 1. For a SyntaxException with
     * exactly four parameters, they come from the second and third parameters. A ParseException
     * offset is turned into a line and column within the current source. If the result is still
     * 1,1, the message is matched against errorPattern.
     */
    public Map<String, Integer> getCompileErrorLocation(Throwable exp) {
    	Map<String, Integer> compileErrorLocation = new HashMap<String, Integer>();

    	int lineNumber = 1, column = 1;
    	try {
			if (exp instanceof SyntaxException) {
	    		SyntaxException syntaxException = (SyntaxException)exp;
	    		if(syntaxException.getParameters().length == 4){
	    			lineNumber = Integer.parseInt(syntaxException.getParameters()[1]);
	    			column = Integer.parseInt(syntaxException.getParameters()[2]);
	    		}
			}
			else if(exp instanceof ParseException) {
				// For the source "a\nbc" and offset 3, one newline starts at index 1, which is at
				// most 3, so the line is 2. The last LF at or before 3 is at index 1, so the
				// column is 3 - 1 = 2. With no LF, lastIndexOf gives -1 and the column is offset +
				// 1.
				ParseException parseException = (ParseException) exp;
				int lineCount = 1;
				String source = getSource();
				Matcher matcher = newLinePattern.matcher(source);
				while(matcher.find() && matcher.start() <= parseException.getOffset())
					lineCount++;
				lineNumber = lineCount == 0 ? 1 : lineCount;
				int indexOfNewLine = source.lastIndexOf("\n", parseException.getOffset());
				column = parseException.getOffset() - indexOfNewLine;
			}
			
			String errorMessage = exp.getMessage();
			if(lineNumber == 1 && column == 1 && errorMessage != null) {
				Matcher matcher = errorPattern.matcher(errorMessage);
				if(matcher.matches() && matcher.groupCount() == 2) {
					lineNumber = Integer.parseInt(matcher.group(1));
					column = Integer.parseInt(matcher.group(2));
				}
			}
		} catch (NumberFormatException e) {
			lineNumber = 1;
			column = 1;
		}

		compileErrorLocation.put(COMPILE_ERROR_LINE_NUMBER_KEY, lineNumber);
		compileErrorLocation.put(COMPILE_ERROR_COLUMN_NUMBER_KEY, column);
		
		return compileErrorLocation;
    }

    /**
     * Clears the central IDE compiler message log pane.
     */
    public void clearCompileLog() {
        LogPage logPage = CalculatedMeasureCompilerPage.getErrorLog();
        logPage.clearAll();
    }
    
    public boolean isCompiled() {
		return isCompiled;
	}

	public void setCompiled(boolean isCompiled) {
		this.isCompiled = isCompiled;
	}

	public boolean isCompiledWithErrors() {
		return isCompiledWithErrors;
	}

	public void setCompiledWithErrors(boolean isCompiledWithErrors) {
		this.isCompiledWithErrors = isCompiledWithErrors;
	}

	public List<Throwable> getLastCompileErrorsList() {
		return lastCompileErrorsList;
	}

	/**
	 * Stores the given list itself and changes it in place. When a save error is pending, the
	 * first SQLException in the list is removed and sqlError is appended; a null list is replaced
	 * by a new list holding only sqlError.
	 */
	public void setLastCompileErrorsList(List<Throwable> lastCompileErrorsList) {
    	this.lastCompileErrorsList = lastCompileErrorsList;
		if(sqlError != null) {
			// Replace the first SQL error in the list with the current one
			if(this.lastCompileErrorsList != null) {
				for(Throwable e: this.lastCompileErrorsList) {
					if( e instanceof SQLException) {
						this.lastCompileErrorsList.remove(e);
						break;
					}
				}
			}
			else {
				this.lastCompileErrorsList = new ArrayList<Throwable>();
			}
			this.lastCompileErrorsList.add(sqlError);	
		}
    }
}
