/*
 * Provides an abstract editor page that maps the elements of an edited schema object to columns of
 * chosen source tables and shows the SQL query those mappings produce. Sources reach the page
 * through the source text field or the selection dialog. Either path fetches their columns,
 * rewrites the field, rebuilds the completion editor of the expression column, auto-fills empty
 * rows by name and regenerates the query. Each edit of an expression cell flows through
 * tableChanged into the shared MapDefinition, refreshes the required-count label and rebuilds the
 * query text. Subclasses supply the mapping definition, the generated query and the commit step.
 * initialisePanel must run after construction, once a provider and edited object exist, before
 * syntax checks or projections are used.
 */
package oracle.olap.map.panels;

import com.adbs.querybuilder.QueryBuilderException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.editors.RaptorEditorPlugin;
import oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry;
import oracle.dbtools.raptor.insight.CompletionInsight;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.worksheet.folding.WorksheetFoldingPlugin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.EditorStatusBar;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controls.Toolbar;
import oracle.ide.db.controls.ReadOnlyScrollPane;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceFilter;
import oracle.javatools.db.diff.UpdateProcessorPropertiesFilter;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.db.sql.AliasInUseException;
import oracle.javatools.db.sql.SQLParseException;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryClauseException;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.SQLQueryOwner;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.CodeFoldingMargin;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import oracle.javatools.editor.plugins.DragDropPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;
import oracle.javatools.ui.SuperLabel;
import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.util.Pair;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPImagesArb;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.context.ContextUtil;
import oracle.olap.cube.model.SideEffects;
import oracle.olap.cubexml.BaseCubeXML;
import oracle.olap.db.IdentifierElement;
import oracle.olap.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.olap.ddl.Identifier;
import oracle.olap.map.ColumnListRunnable;
import oracle.olap.map.Projection;
import oracle.olap.map.SQLExtractor;
import oracle.olap.map.TableMetadata;
import oracle.olap.sql.QueryPanel;
import oracle.olap.syntax.SyntaxTree;
import oracle.olap.syntax.SyntaxVisitor;
import oracle.olap.util.ColumnSelectionDialog;
import oracle.olap.util.CompletionCellEditor;
import oracle.olap.util.OLAPHelpProvider;
import oracle.olap.util.SourceMetadata;
import oracle.olapi.syntax.ColumnExpression;
import oracle.olapi.syntax.Query;
import oracle.olapi.syntax.SyntaxException;
import oracle.olapi.syntax.SyntaxObject;

/**
 * Splits the page into three tabs: a map table with source and filter fields, a read-only query
 * editor with a syntax check, and an optional query builder. The table model holds one row per map
 * element, with columns indexed by the MAP_*_COLUMN constants, and is where expressions are
 * edited. The MapDefinition loaded by loadMappings is kept in step with it through tableChanged.
 * The panel listens to its own table model and to the Check Syntax button, and passes itself to
 * the source text field.
 */
public abstract class  MapPanel<T extends AbstractMappableSchemaObjectWithDesc>  extends  BaseEditorPanel<T> implements ActionListener, TableModelListener, SourceValidator
{
    /**
     * Key that links the Delete keystroke in the table's input map to the clearing action in its
     * action map.
     */
    private final static String CLEAR_ACTION = "clearAction";
    /**
     * Placeholder shown in empty expression cells; the expression renderer compares a cell's value
     * against it to decide the disabled look.
     */
    private static final String MAP_PANEL_SELECT_MAPPING =
    OLAPArb.get("MAP_PANEL_SELECT_MAPPING");
    /**
     * Tab indices follow the order in which layoutComponents adds the tabs; the builder tab exists
     * only when showQueryBuilder is set while the layout is built.
     */
    private static final int MAP_TAB = 0;
    private static final int QUERY_TAB = 1;
    private static final int QUERY_BUILDER_TAB = 2;
    /**
     * Source objects currently chosen, shared by the select-button, text-field and auto-map paths;
     * null until first filled.
     */
    private List<DatabaseObject> sources;

    /**
     * Editor for the expression column on the combo-box path of setMapTableColumns; selecting an
     * item runs the sourceColumnSelected hook.
     */
    private JComboBox sourceColumnComboBox;
    /**
     * Completion source for the expression cell editor, rebuilt by setMapTableColumns and emptied
     * by clearMapTable.
     */
    private CompletionColumnMatchProvider sourceCompletionProvider;

    private JTabbedPane mapTab;
    private Toolbar mapToolbar;
    private JLabel mapLabel;
    private QueryPanel queryBuilderPanel;
    private DefaultTableModel mapTableModel;
    private JTable mapTable;
    /**
     * Shown in place of the tabs when getUnmappableMessage returns a message.
     */
    private SuperLabel mapErrorMessage;

    /**
     * Holds the generated query; setQuery makes it editable only for the moment of writing.
     */
    private BasicEditorPane queryEditor;
    private JLabel feedbackLabel;
    private ReadOnlyScrollPane feedback;
    private JButton checkSyntaxButton;
    /**
     * Set by testQuery on a parse failure, or on another failure while a traversal context is
     * given.
     */
    private boolean invalidChangeCommitted;

    /**
     * Worksheet editor plugins installed in the query editor; initialisePanel hands each of them
     * the connection name.
     */
    private List<RaptorEditorPlugin> installedPlugins;
    private CompletionInsight insightPlugin;
    private WorksheetFoldingPlugin foldingPlugin;


    /**
     * The factory, provider and default schema are set by initialisePanel and used by testQuery
     * and getProjections, so those need it to have run; defaultSchema stays null if reading it
     * failed.
     */
    private SQLQueryBuilderFactory sqlQueryBuilderFactory;
    private DBObjectProvider prov;
    private Schema defaultSchema;
    /**
     * Read by layoutComponents while the constructor runs, so its value at that point decides
     * whether the builder tab and panel are built.
     */
    private boolean showQueryBuilder;
    
    private SourceTextField sourceTextField;
    private JTextField filterTextField;
    /**
     * Definition last loaded by loadAndDisplayMappings; tableChanged writes expressions into it
     * and updateRequiredMapCount counts from it.
     */
    private MapDefinition mapDefn;
    private SourceMetadata sourceMetaData;
    private ColumnSelectionDialog columnSelectiondialog;

    /**
     * Column indices of the table model; the key column holds the map-source key of each row and
     * is hidden by giving it zero width.
     */
    public static final int MAP_EXPR_COLUMN = 0;
    public static final int MAP_DISPLAY_COLUMN = 1;
    public static final int MAP_AT_COLUMN = 2;
    public static final int MAP_KEY_COLUMN = 3;

    /**
     * Value written into expression cells to mark a row as unmapped.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Name passed to SourceMetadata when it is built in the constructor.
     */
    private final String SOURCE_QUERY_XML_FILE = "sourcequeries.xml";

    /**
     * Column types kept out of the completion list by isColumnValidDataType.
     */
    private static final String CLOB_TYPE = "CLOB";
    private static final String BLOB_TYPE = "BLOB";

    /**
     * sourceName and extractedSource are fields rather than locals because the anonymous visitors
     * assign them, and Java does not let an inner class reassign a captured local.
     */
    private String sourceName;
    /**
     * Qualified identifiers of the columns offered for mapping; getColumn and the expression
     * renderer search this list.
     */
    private List<ColumnIdentifier> sourceColumns;
    private String extractedSource;

    /**
     * The plugin list and table model are created before layoutComponents, which adds plugins to
     * the list and builds the table over the model. The panel has no parent yet, so
     * windowForComponent gives a null owner for the column selection dialog.
     */
    public MapPanel()
    {
        installedPlugins = new ArrayList<RaptorEditorPlugin>();

        mapTableModel = new DefaultTableModel();
        mapTableModel.setColumnIdentifiers(getMapObjectColumnNames());

        sourceColumnComboBox = new JComboBox();
        // Only SELECTED events reach the hook, so the deselection event that Swing also sends on a
        // change is ignored.
        sourceColumnComboBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if(e.getStateChange() == ItemEvent.SELECTED)
                {
                    sourceColumnSelected();
                }
            }
        });

        sourceMetaData = new SourceMetadata(SOURCE_QUERY_XML_FILE);
        OLAPHelpProvider helpProvider = new OLAPHelpProvider();
        Window newWindow =
        SwingUtilities.windowForComponent(this);
        columnSelectiondialog = new ColumnSelectionDialog(newWindow, sourceMetaData, helpProvider);
        layoutComponents();
    }

    /**
     * Checks each comma-separated source name against the selection dialog and returns a message
     * naming those it cannot find, or null when all are found or the dialog is not loading its
     * default table. Unquoted names are upper-cased and quoted ones lose their quotes before the
     * lookup. For example, sales, "MyTab" is checked as SALES and MyTab; if only MyTab is missing,
     * the message is formatted with MyTab.
     */
    public String validateSource(String source)
    {
       if(!columnSelectiondialog.defaultTableLoading())
       {
            return null;
       }
       List<String> list  = Arrays.asList(source.split("\\,"));
       List<String> lcase = new ArrayList<String>();
       for(String s : list)
       {
            s = s.trim();
            if(!s.startsWith("\""))
            {
                s     = s.toUpperCase();
            }
            else
            {
                s =  s.replace("\"", "");
            }
            lcase.add(s);
       }
       List<String> missingList = columnSelectiondialog.findMissingSources(lcase);
       StringBuffer missingTables = new StringBuffer();
       for(String tableName : missingList)
       {
            missingTables.append(tableName + ",");
       }
       // Drops the comma the loop leaves after the last name, so missing tables A and B are
       // reported as A,B.
       if(missingTables.length() > 0)
       {
           missingTables.deleteCharAt(missingTables.length()-1);
       }
       String errorMsg = null;
       if(missingTables.length() > 0)
       {
           errorMsg = OLAPArb.format("MAP_PANEL_MAP_SOURCE_NOT_FOUND_MSG", missingTables.toString());
       }
       return errorMsg;
    }

    /**
     * Hook run when an item is selected in the source column combo box; empty in this class.
     */
    public void sourceColumnSelected()
    {
    }

    /**
     * Hook run by tableChanged after an expression cell changes, with the row's display name and
     * new expression; empty in this class. SQL, syntax and database failures it throws are logged
     * by tableChanged rather than passed on.
     */
    public void sourceExpressionChange(String sourceExpression, String expression)
        throws SQLException, DBException
    {
    }

    /**
     * Returns an array of column names which should be used for the
     * map table.
     */

    public String[] getMapObjectColumnNames()
    {
        // The order must match the MAP_*_COLUMN indices, since rows are built and read by those
        // indices.
        return new String[]{OLAPArb.get("MAP_PANEL_TABLE_SOURCE_COLUMN"),
                    OLAPArb.get("MAP_PANEL_TABLE_MAP_OBJECT_COLUMN"),
                    OLAPArb.get("MAP_PANEL_TABLE_MAP_AT_COLUMN"),
                    OLAPArb.get("MAP_PANEL_TABLE_MAP_KEY_COLUMN")};
     }



    /**
     * Parses expr in the edited object's schema and adds to the given set the source of every
     * column expression it contains; the same set is returned, so a caller can collect sources
     * across several expressions. A two-part source whose first part is the edited object's schema
     * is stored by its second part alone: for schema SH, SH.SALES is added as SALES while
     * OTHER.SALES stays whole.
     */
    public Set<String> parseSources(final Set<String> sources,  String expr)
         throws SQLException
    {
        SyntaxVisitor visitor = new SyntaxVisitor()
        {
             /**
             * Visit a syntax object.
             */
             public void visit(SyntaxObject obj) throws SQLException
             {
                if( obj instanceof ColumnExpression)
                {
                    ColumnExpression columnExpression = (ColumnExpression) obj;
                    Query query = columnExpression.getQuery();
                    String expressionSource = query.toSyntax();
                    IdentifierElement ie = new IdentifierElement(expressionSource);

                    if ( ie.getCount() == 2 &&
                         ie.getFirst().equals( getUpdatedObject().getSchema().getName()))
                    {
                        expressionSource = ie.getSecond();
                    }
                    sources.add(expressionSource);
                }
             }
        };
        SyntaxObject syn = SyntaxObject.fromSyntax(expr,null,
        getUpdatedObject().getSchema().getName());
        SyntaxTree.Traverse(syn, visitor);
        return sources;
    }


     /**
      * Returns the source name of the last column expression visited in expression, with a leading
      * prefix of the edited object's schema name and a dot removed, or null when the expression is
      * empty or holds no column expression. For schema SH, a column of SH.SALES yields SALES.
      */
     public String extractSourceFromExpression(String expression)
        throws SQLException
     {
        // Reset first because the field outlives each call, so a name from an earlier expression
        // must not be returned when nothing matches.
        sourceName = null;
        if(expression.isEmpty())
        {
            return sourceName;
        }

        SyntaxVisitor visitor = new SyntaxVisitor()
        {
             /**
             * Visit a syntax object.
             */
             public void visit(SyntaxObject obj) throws SQLException
             {
                if( obj instanceof ColumnExpression)
                {
                    ColumnExpression columnExpression = (ColumnExpression) obj;
                    Query query = columnExpression.getQuery();
                    String tempSource = query.toSyntax();
                    String source = query.getName();
                    String schemaName = getUpdatedObject().getSchema().getName();

                    if(source.startsWith(schemaName + "."))
                    {
                        source = source.substring(schemaName.length() + 1,
                        source.length());
                    }
                    sourceName = source;
                }
             }
        };
        SyntaxObject syn = SyntaxObject.fromSyntax(expression,null,
        getUpdatedObject().getSchema().getName());
        SyntaxTree.Traverse(syn, visitor);
        return sourceName;
    }

     /**
      * Linear search by identifier, returning null when none matches; sourceColumns is filled only
      * by setMapTableColumns.
      */
     public Column getColumn(String columnID)
     {
         for(ColumnIdentifier col : sourceColumns)
         {
             if(col.getIdentifier().equals(columnID))
             {
                 return col.getColumn();
             }
         }
         return null;
     }



    /**
     * Icon shown beside the display name of the given row, or null for none.
     */
    public abstract Icon getMapObjectIcon(int row);

    /**
     * Only the Check Syntax button is registered with this listener. With a null traversal
     * context, testQuery shows parse failures in the feedback pane instead of throwing them.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == checkSyntaxButton)
        {
            try {
                testQuery(null);
            }
            catch (TraversalException e)
            {
            }
        }
    }

    /**
     * Callers must keep the MAP_*_COLUMN order in the new headers, since every row access uses
     * those indices.
     */
    public void setColumns(String[] mapListColumns)
    {
         mapTableModel.setColumnIdentifiers(mapListColumns);
    }

    public DefaultTableModel getMapTableModel()
    {
        return mapTableModel;
    }



    public MapDefinition getMapDefinition()
    {
        return mapDefn;
    }



    /**
     * Collects the non-empty display names in row order; null and empty cells are skipped.
     */
    public List<String> getMapObjects()
    {
        DefaultTableModel model = getMapTableModel();
        List<String> mapObjects = new ArrayList<String>();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String mapObject = (String) model.getValueAt(i, MAP_DISPLAY_COLUMN);
            if ((mapObject != null) && !mapObject.isEmpty())
            {
                mapObjects.add(mapObject);
            }
        }
        return mapObjects;
    }



    /**
     * Returns null in this class.
     */
    public Map<String, List<String>> getMapObjectElements()
    {
        return null;
    }



    public JTable getMapTable()
    {
        return mapTable;
    }



    /**
     * Sets width, minimum and maximum together so the column cannot be resized away from it; a
     * width of 0 hides the column. An index at or beyond the table's column count is ignored.
     */
    public void setColumnWidth(int colIndex, int width)
    {
        if (colIndex < mapTable.getColumnCount())
        {
            TableColumn tableColumn =
            mapTable.getColumnModel().getColumn(colIndex);
            if (tableColumn != null)
            {
                tableColumn.setWidth(width);
                tableColumn.setMinWidth(width);
                tableColumn.setMaxWidth(width);
            }
        }
    }



    /**
     * Hook called by initialisePanel after the rows are cleared, for table setup of its own; empty
     * in this class.
     */
    public void setMapTableProperties(JTable mapTable)
    {
    }



    /**
     * The order matters: the text is set first because getAllColumnsForSources reads it, then
     * columns are fetched and the completion editor rebuilt before the change hook runs. When
     * sources already holds entries, the fetched list is not taken and the existing sources are
     * kept, and the field is rewritten from them.
     */
    public void setSource(String source)
        throws SQLException, DBException
    {
        sourceTextField.setText(source);
        getAllColumnsForSources();
        setMapTableColumns(sources);
        sourceValueChanged();
    }



    public String getSource()
    {
        return sourceTextField.getText();
    }



    public void setFilter(String filter)
    {
        filterTextField.setText(filter);
    }



    public String getFilter()
    {
        return filterTextField.getText();
    }



    /**
     * Parses expression without a schema and, when the parse yields a column expression at the
     * top, returns its regenerated syntax; any other expression comes back unchanged.
     */
    public String processExpression(String source, String expression)
    {
        String schema = getUpdatedObject().getSchema().getName();
        SyntaxObject obj = SyntaxObject.fromSyntax(expression, null, null);
        if(obj instanceof ColumnExpression)
        {
            ColumnExpression columnExpression = (ColumnExpression) obj;
            expression = columnExpression.toSyntax();
        }
        return expression;
    }


    /**
     * Delegates the rewrite to BaseCubeXML.processExpression.
     */
    protected String processExpression2(String source)
    {
        return BaseCubeXML.processExpression(source);
    }



    /**
     * Drops the default schema from a two-part name: SH.SALES becomes SALES when SH is the default
     * schema, while OTHER.SALES and single names come back unchanged. If the default schema cannot
     * be read, the error is logged and the name returned as given.
     */
    public String processSource(String source)
    {
        IdentifierElement ie = new IdentifierElement(source);
        try
        {
            String schema = getProvider().getDefaultSchema().getName();
            if((ie.getCount() != 2) ||
               !ie.getFirst().equals(schema))
            {
                return  source;
            }
            source = ie.getSecond();
        }
        catch (DBException dbe)
        {
            String errorMessage  = dbe.getStackTrace()[0].toString();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, dbe);
        }
        return source;
    }



    /**
     * Splits on the dot and keeps the second part only when there are exactly two parts and the
     * first is the edited object's schema; SH.SALES gives SALES for schema SH, while A.B.C comes
     * back whole.
     */
    public String extractSource(String source) throws DBException
    {
        String schema = getUpdatedObject().getSchema().getName();
        String[] elements = source.split("\\.");
        if ((elements.length == 2) && schema.equals(elements[0]))
        {
            source = elements[1];
        }
        return source;
    }

    /**
     * Qualifies a dot-free name with the provider's default schema through Identifier; null and
     * already qualified names pass through unchanged.
     */
    public String getQualifiedSource (String source) throws DBException
    {
         if (source != null)
         {
             if (source.indexOf(".") == -1)
             {
                  String schema = getProvider().getDefaultSchema().getName();
                  source = new Identifier(schema, source).toString();
             }
         }
         return source;
    }

    /**
     * Fetches the source objects for the names in the source text field and adopts them only when
     * sources is null or empty; sourceChanged clears sources first so that a new fetch takes
     * effect. updateSourceColumns then rewrites the field and rebuilds the column editor from
     * sources.
     */
    private void getAllColumnsForSources()
    {
        String sourcesWithLiterals = sourceTextField.getText();
        List<DatabaseObject> columns = getColumns((OracleDatabaseImpl) getProvider(), sourcesWithLiterals);
        if (sources == null || (sources.size() < 1))
        {
            sources = (columns != null) ? columns : new ArrayList<DatabaseObject>();
        }
        updateSourceColumns(sources);
    }

    /**
     * If an identifier has no quotes, and it has upper case, then it's automatically
     * upper case. Hence, the generated syntax should not have quotes. If the identifier
     * is lower case, or has quotes, then quotes must be used to preserve the case.
     * 
     * @param identifier the input identifier
     * @return the modified identifier
     */
     private static String getQuotedIdentifier(String identifier)
     {
        // A dot-free upper-case name is kept as is, and anything else is wrapped in double quotes:
        // SALES stays SALES, while Sales becomes "Sales" and SH.SALES becomes "SH.SALES".
        if (identifier.indexOf(".") == -1)
        {
            boolean isUpperCase = identifier.toUpperCase().equals(identifier);
            if (isUpperCase)
            {
                return identifier;
            }
        }
        return "\"" + identifier + "\"";
     }



    /**
     * Rewrites the source text field as a comma list, quoting names through getQuotedIdentifier
     * and adding the schema only for sources outside the edited object's schema. With schema SH
     * and sources SH.SALES and OTHER.TIMES, the field reads SALES,OTHER.TIMES. An empty list
     * leaves the field untouched, but the column editor is rebuilt either way.
     */
    private void updateSourceColumns(List<DatabaseObject> sources)
    {
        String schema = getUpdatedObject().getSchema().getName();
        StringBuffer columnsList = new StringBuffer();
        for (DatabaseObject obj : sources)
        {
            String identifier = obj.getName();
            identifier = getQuotedIdentifier(identifier);
            if (obj.getSchemaName().equals(schema))
            {
                columnsList.append(identifier);
            }
            else
            {
                columnsList.append("" + String.format("%s.%s", obj.getSchemaName(),identifier));
            }
            columnsList.append(",");
        }
        if(columnsList.length() > 0)
        {
            // Removes the trailing comma added after the last source.
            columnsList.delete(columnsList.length() - 1, columnsList.length());
            sourceTextField.setText(columnsList.toString());
        }
        setMapTableColumns(sources);
    }



    /**
     * Builds sourceColumns from every column whose type is not CLOB or BLOB, named source.column,
     * or schema.source.column when the source lies outside the edited object's schema; for schema
     * SH the column AMOUNT of SH.SALES becomes SALES.AMOUNT. It then installs the expression
     * column's renderer and editor over that list, so completion offers exactly these identifiers.
     */
    private void setMapTableColumns(List<DatabaseObject> sources)
    {
        String schema = getUpdatedObject().getSchema().getName();
        boolean doCompletion = true;
        sourceColumns = new ArrayList<ColumnIdentifier>();
        if (sources != null)
        {
            for (DatabaseObject curr : sources)
            {
                for (Column col : curr.getColumns())
                {
                    if(isColumnValidDataType(col.getDataType().trim()))
                    {
                        String sourceSchemaID = curr.getSchemaName();
                        String sourceID = curr.getName();
                        String columnID = col.getName();
                        sourceSchemaID = getQuotedIdentifier(sourceSchemaID);
                        sourceID = getQuotedIdentifier(sourceID);
                        columnID = getQuotedIdentifier(columnID);
                        String columnName = String.format("%s.%s", sourceID, columnID);
                        if (!sourceSchemaID.equals(schema))
                        {
                            columnName = String.format("%s.%s.%s", sourceSchemaID, sourceID, columnID);
                        }
                        sourceColumns.add(new ColumnIdentifier(columnName, col));
                    }
                }
            }
        }
        // A null sources list still resets sourceColumns to empty and rebuilds the editor.
        TableColumn col = mapTable.getColumnModel().getColumn(MAP_EXPR_COLUMN);
        if (!doCompletion)
        {
            sourceColumnComboBox.removeAllItems();
            sourceColumnComboBox.addItem("");
            for (ColumnIdentifier ci : sourceColumns)
            {
                sourceColumnComboBox.addItem(ci.getIdentifier());
            }
            sourceColumnComboBox.setEditable(true);
            col.setCellEditor(new DefaultCellEditor(sourceColumnComboBox));
        }
        else
        {
            // The completion provider and cell editor share one text field, so suggestions appear
            // while typing in the cell.
            CompletionTextField tf = new CompletionTextField();
            sourceCompletionProvider = new CompletionColumnMatchProvider((JComponent) tf.getPopupHandler().getInsightList(),
                                                                         (Collection) sourceColumns);
            tf.getPopupHandler().registerInsightProvider(sourceCompletionProvider);
            TableCellRenderer defaultCellRenderer = new MapExpressionCellRenderer();
            col.setCellRenderer(defaultCellRenderer);
            TableCellEditor cellEditor = new CompletionCellEditor(tf, sourceCompletionProvider);

            col.setCellEditor(cellEditor);
        }
    }


    /**
     * Renders expression cells: empty cells show the disabled placeholder, and cells naming a
     * known source column get a data-type icon and a tooltip with the identifier and its data
     * type. Date, numeric and string are checked in that order, so a later match replaces an
     * earlier icon.
     */
    class MapExpressionCellRenderer extends DefaultTableCellRenderer
    {
        public MapExpressionCellRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object colValue,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column)
        {
            // Null and empty values both count as unmapped and show the placeholder.
            Object value = (colValue == null || colValue.toString().length() == 0) ?
              MAP_PANEL_SELECT_MAPPING :
              colValue;
            Component renderer =
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                    row, column);
            if (renderer instanceof JLabel)
            {
               JLabel c = (JLabel)renderer;
               c.setToolTipText(c.getText());
               if(value.equals(MAP_PANEL_SELECT_MAPPING))
               {
                   c.setEnabled(false);
               }
               else
               {
                   c.setEnabled(true);
               }

               // The icon is cleared for every cell because the same renderer component is reused
               // across cells.
               c.setIcon(null);
               if (value instanceof String)
               {
                    String columnID = (String) value;
                    Column column1 =  getColumn(columnID);
                    if(column1 != null)
                    {
                        if(column1.isDate())
                        {
                            c.setIcon(OLAPImagesArb.getIcon("DATATYPE_DATE"));
                        }

                        if(column1.isNumeric())
                        {
                            c.setIcon(OLAPImagesArb.getIcon("DATATYPE_NUMBER"));
                        }

                        if(column1.isString())
                        {
                            c.setIcon(OLAPImagesArb.getIcon("DATATYPE_STRING"));
                        }
                        c.setToolTipText(columnID + " " + column1.getDataType());
                    }

               }
            }
            return renderer;
        }
    }

    /**
     * Renders display names with the icon that getMapObjectIcon gives for the row; a null icon
     * leaves the icon as it is.
     */
    class MapObjectCellRenderer extends DefaultTableCellRenderer
    {

        public MapObjectCellRenderer()
        {
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column)
        {
            Component renderer =
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                    row, column);
            if (renderer instanceof JLabel)
            {
                JLabel c = (JLabel)renderer;
                c.setToolTipText(c.getText());

                if (value instanceof String)
                {
                    Icon icon = getMapObjectIcon(row);
                    if (icon != null)
                    {
                        c.setIcon(icon);
                    }
                }
            }
            return renderer;
        }
    }

    /**
     * Returns the shared list itself, so changes made through it affect the panel.
     */
    public List<DatabaseObject> getSources()
    {
        return sources;
    }

    /**
     * Splits a two-part name into schema and source; any other name is paired, whole, with the
     * provider's default schema.
     */
    private Pair<String, String> getSchemaAndSource(String sourceName)
         throws DBException
    {
         String defaultSchema = getProvider().getDefaultSchema().getName();
         IdentifierElement ie = new IdentifierElement(sourceName);
         if(ie.getCount() == 2)
         { // qualified: schema and source
             return new Pair<String, String>(ie.getFirst(), ie.getSecond());
         }
         return new Pair<String, String>(defaultSchema, sourceName);//since we have a single unqualified source
    }

    /**
     * Returns the columns of a source, from the cached sources list when it holds that source and
     * otherwise by querying the connection; a null name gives an empty list. A name that starts
     * with a quote has its first and last characters stripped, and a one-part name is then
     * qualified with the default schema through Identifier before both lookups.
     */
    public List<Column> getSourceColumns(String sourceName)
        throws SQLException, DBException
    {
        if(sourceName == null)
        {
            return new ArrayList<Column>();
        }

        if(sources == null)
        {
            sources = new ArrayList<DatabaseObject>();
        }

        OracleDatabaseImpl db = (OracleDatabaseImpl) getProvider();
        String defaultSchema = getProvider().getDefaultSchema().getName();
        String strippedName = sourceName;
        // Removes the first and last characters, relying on a name that starts with a quote also
        // ending with one.
        if(strippedName.startsWith("\""))
        {
            strippedName = strippedName.substring(1, strippedName.length() - 1);
        }
        IdentifierElement ie = new IdentifierElement(strippedName);
        if(ie.getCount() == 1)
        {
            Identifier uqualifiedId = new Identifier(defaultSchema, strippedName);
            sourceName = uqualifiedId.toString();
        }
        // Both sides are rendered through Identifier, so the cached entry and the requested name
        // compare in the same form.
        for(DatabaseObject object : sources)
        {
            Identifier identifier = new Identifier(object.getSchemaName(), object.getName());
            String source = identifier.toString();
            if(source.equals(sourceName))
            {
               return object.getColumns();//returns the columns cached in the source, for that schema and table
            }
        }
        Pair<String, String> tableAndSchema = getSchemaAndSource(sourceName);
        return  DatabaseUtils.GetTableColumns(db.getConnection(),
                                              tableAndSchema.getFirst(),
                                              tableAndSchema.getSecond());
    }

    /**
     * Lists the tables owned by the connection's user through DatabaseUtils.GetTables.
     */
    public List<String> getAllSources(String tableName)
        throws SQLException, DBException
    {
       OracleDatabaseImpl db = (OracleDatabaseImpl) getProvider();
       return DatabaseUtils.GetTables(db.getConnection(), db.getUserName());

    }




    /**
     * Applies the list returned by the selection dialog: it replaces sources, ends any open cell
     * edit, blanks expressions whose source is no longer chosen, rewrites the source field and
     * column editor, auto-fills empty rows, regenerates and commits the query, and finally runs
     * the change hook. Blanking runs before auto-fill so rows freed by a removed source can be
     * refilled from the new ones.
     */
    private void sourceSelected(List<DatabaseObject> sources)
        throws SQLException, DBException, TraversalException
    {
        this.sources = sources;
        if (mapTable.isEditing())
        {
            int row = mapTable.getEditingRow();
            int col = mapTable.getEditingColumn();
            CellEditor cellEditor = mapTable.getCellEditor(row, col);
            cellEditor.stopCellEditing();
        }
        clearSourcesNotReferenced(sources);
        updateSourceColumns(sources);
        updateMappings(sources);
        String query = getPseudoBuildQuery();
        setQuery(query);
        commitPanel();
        sourceValueChanged();
    }



    /**
     * Answers whether the source used by a mapped expression is among sources. A null or empty
     * expression counts as referenced, so unmapped rows are never touched, and an empty sources
     * list makes every mapped row unreferenced. The extracted name is qualified with the edited
     * object's schema and compared with each source's Identifier string; the first match ends the
     * search.
     */
    public boolean isSourceReferenced(List<DatabaseObject> sources,
                                      String mapSource) throws SQLException
    {
        boolean foundSource = false;
        String mapSourceName = null;
        if (mapSource == null || mapSource.isEmpty())
        {
            return true;
        }
        else
        {
            mapSourceName = extractSourceFromExpression(mapSource);
            String schema = getUpdatedObject().getSchema().getName();
            mapSourceName = new Identifier(schema, mapSourceName).toString();
            for (DatabaseObject obj : sources)
            {
                Identifier id = new Identifier(obj.getSchemaName(), obj.getName());
                String filteredSource = id.toString();
                if (filteredSource.equals(mapSourceName))
                {
                    foundSource = true;
                    break;
                }
                else
                {
                    foundSource = false;
                }
            }
        }
        return foundSource;
    }



    /**
     * Blanks the expression of each row whose source is not referenced; every blanked cell fires
     * tableChanged, which updates the map element and the query.
     */
    public void clearSourcesNotReferenced(List<DatabaseObject> sources)
        throws SQLException
    {
        for (int i = 0; i < mapTableModel.getRowCount(); i++)
        {
            if (!(isSourceReferenced(sources,(String)mapTableModel.getValueAt(i,
                                                                             MAP_EXPR_COLUMN))))
            {
                mapTableModel.setValueAt(EMPTY_STRING, i, MAP_EXPR_COLUMN);
            }
        }
    }

    /**
     * Stops any open cell edit so the editor's value reaches the model before the caller reads or
     * overwrites rows.
     */
    protected void commitMapTableEdits()
    {
        if ( mapTable.isEditing())
        {
            int row = mapTable.getEditingRow();
            int col = mapTable.getEditingColumn();
            CellEditor cellEditor = mapTable.getCellEditor(row, col);
            cellEditor.stopCellEditing();
        }
    }

    /**
     * Regenerates the query from the current filter and then runs the filterUpdated hook.
     */
    private void filterChanged()
    {
        String query = getPseudoBuildQuery();
        setQuery(query);
        filterUpdated();
    }



    /**
     * Runs when the source text field fires its action. Clearing sources before
     * getAllColumnsForSources forces the typed names to be fetched again; the remaining steps
     * follow the same order as sourceSelected.
     */
    private void sourceChanged()
        throws SQLException, DBException, TraversalException
    {
        commitMapTableEdits();
        if (sources != null)
        {
            sources.clear();
        }
        getAllColumnsForSources();
        clearSourcesNotReferenced(sources);
        updateMappings(sources);
        String query = getPseudoBuildQuery();
        setQuery(query);
        commitPanel();
        sourceValueChanged();
    }

    /**
     * Hook run after each filter change; empty in this class.
     */
    protected void filterUpdated()
    {
    }

    /**
     * Hook run after the sources change; empty in this class.
     */
    public void sourceValueChanged()
        throws SQLException, DBException
    {
    }

    /**
     * Fills each row whose expression is null or empty with the first source column matching the
     * row's key by name, passed through processColumn; rows already mapped keep their expression.
     * Each write fires tableChanged.
     */
    public void updateMappings(List<DatabaseObject> sources)
    {
        for (int i = 0; i < mapTableModel.getRowCount(); i++)
        {
            String objectName =(String) mapTableModel.getValueAt(i,
                                                            MAP_KEY_COLUMN);
            String expression = (String)mapTableModel.getValueAt(i,
                                                            MAP_EXPR_COLUMN);

            if(expression == null || expression.isEmpty())
            {
                String sourceColumn = findMatchingColumn(objectName,
                                                          sources);
                if(!sourceColumn.isEmpty())
                {
                    sourceColumn = processColumn(objectName, sourceColumn);
                    mapTableModel.setValueAt(sourceColumn, i, MAP_EXPR_COLUMN);
                }
            }
        }
    }

    /**
     * Returns source.column for the first column, in source and column order, whose name equals
     * text, text_ID, or text with up to two trailing digits removed plus _ID, ignoring case; an
     * empty string means no match. For text GEOG2 or GEOG12 a column GEOG_ID matches by the last
     * rule, while GEOG123 is tried as GEOG1_ID. text must be non-empty, since the digit loop reads
     * its last character.
     */
    public String findMatchingColumn(String text, List<DatabaseObject> sources)
    {
        for (DatabaseObject source : sources)
        {
            for (Column col : source.getColumns())
            {
                // The identifier pairs the source name, without its schema, with the column name.
                Identifier id = new Identifier(source.getName(), col.getName());

                String dbColumnName = col.getName();
                if(dbColumnName.equalsIgnoreCase(text) || dbColumnName.equalsIgnoreCase(text + "_ID"))
                {
                    return id.toString();
                }

                StringBuffer nonNumeric = new StringBuffer(text);
                int count = 2;
                while (count > 0 && Character.isDigit(nonNumeric.charAt(nonNumeric.length()-1)) )
                {
                        nonNumeric.deleteCharAt(nonNumeric.length()-1); //remove the last character
                         count--;
                }


                if(dbColumnName.equalsIgnoreCase(nonNumeric.toString()+ "_ID"))
                {
                    return id.toString();
                }
            }
        }
       return "";
    }


    /**
     * Matches the last part of a two-part text against each element name, as name, name_ID, or
     * name with up to two trailing digits dropped plus _ID, ignoring case, and returns the first
     * such name. With names [GEOG2], the text SALES.GEOG_ID returns GEOG2; an empty string means
     * no match. Element names must be non-empty, since the digit loop reads their last character.
     */
    public String findMatchingMapElement(List<String> existingMapElements, String text)
    {
        IdentifierElement ie = new IdentifierElement(text);
        if(ie.getCount() == 2)
        {
            text = ie.getSecond();
        }

        for(String name : existingMapElements)
        {
            if(text.equalsIgnoreCase(name))
            {
              return name;
            }
            if(text.equalsIgnoreCase(name + "_ID"))
            {
              return name;
            }

            StringBuffer nonNumeric = new StringBuffer(name);
            int count = 2;
            while (count > 0 && Character.isDigit(nonNumeric.charAt(nonNumeric.length()-1)) )
            {
                    nonNumeric.deleteCharAt(nonNumeric.length()-1); //remove the last character
                     count--;
            }

            if(text.equalsIgnoreCase(nonNumeric.toString() + "_ID"))
            {
                return  name;
            }
        }

        return  "";
    }

    /**
     * Hook for reshaping an auto-mapped column for the named element; returns the column unchanged
     * in this class.
     */
    public String processColumn(String name, String sourceColumn)
    {
        return sourceColumn;
    }



    /**
     * Builds the query text shown in the query tab from the current mappings and filter.
     */
    public abstract String getPseudoBuildQuery();



    public String getQuery()
    {
        return queryEditor.getText();
    }

    /**
     * The editor is read-only, so it is made editable just for setText and locked again; the query
     * is then passed to the builder tab when it exists. If the builder rejects the query, the
     * editor is emptied.
     */
    public void setQuery(String query)
    {
        queryEditor.setEditable(true);
        queryEditor.setText(query);
        queryEditor.setEditable(false);
        try
        {
            if(queryBuilderPanel != null)
            {
                queryBuilderPanel.setSQL(query);
            }
        }
        catch (QueryBuilderException e)
        {
            queryEditor.setText(null);
        }
    }

    /**
     * Returns a reason why the object cannot be mapped, or null when it can; null in this class.
     */
    protected String getUnmappableMessage()
        throws Exception
    {
        return null;
    }



    /**
     * Binds the page to the provider and edited object and refills it; refreshMappings runs it
     * again. When getUnmappableMessage gives a message, the error label replaces the tabs and the
     * method returns before the table is set up; a failure there is logged and setup goes on.
     * Otherwise widths and renderers are set, rows cleared, the connection name from the last
     * active navigator's context is passed to the plugins, insight and builder, and the mappings
     * are loaded.
     */
    protected void initialisePanel()
    {
        OracleDatabaseImpl db = (OracleDatabaseImpl) getProvider();
        sourceMetaData.setConnection(db.getConnection());
        // Check Syntax parses the query with a builder of this provider, in its default schema.
        prov = db;
        sqlQueryBuilderFactory = SQLQueryBuilderFactory.getInstance();
        try
        {
            // A failure leaves defaultSchema unset; testQuery falls back to it only when the
            // edited object has no schema.
            defaultSchema = db.getDefaultSchema();
        }
        catch (DBException e)
        {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
        }
        columnSelectiondialog.setDefaultSchema(getUpdatedObject().getSchema().getName());
        columnSelectiondialog.setObjectName(getUpdatedObject().getName());
        columnSelectiondialog.setObjectType(getUpdatedObject().getType());
        columnSelectiondialog.init(getSources());
        // Columns reported invisible by isColumnVisible are hidden through a zero width.
        for (int i = 0; i < mapTable.getColumnCount(); i++)
        {
            if ( !isColumnVisible(i) )
            {
                setColumnWidth(i, 0);
            }
        }
        String message = null;
        try
       {
            message = getUnmappableMessage();
            mapErrorMessage.setText("");
            setMapVisible(message == null);
            if( message != null)
            {
                mapErrorMessage.setText(message);
                return;
            }
       }
       catch (Exception e)
       {
               String errorMessage  = e.getStackTrace()[0].toString();
               Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, e);
       }
       mapTable.getColumnModel().getColumn(MAP_EXPR_COLUMN).setPreferredWidth(220);
       mapTable.getColumnModel().getColumn(MAP_DISPLAY_COLUMN).setPreferredWidth(175);
       mapTable.getColumnModel().getColumn(MAP_AT_COLUMN).setPreferredWidth(100);
       mapTable.getColumnModel().getColumn(MAP_DISPLAY_COLUMN).setCellRenderer(new  MapObjectCellRenderer());
       // Rows are cleared before the subclass hook runs and before loadAndDisplayMappings refills
       // them.
       mapTableModel.setRowCount(0);
       setMapTableProperties(mapTable);
       DBObjectProvider provider = getProvider();
       Context context = null;
       if(Ide.getLastActiveNavigator() != null)
       {
            context = Ide.getLastActiveNavigator().getContext();
       }
       String connectionName = null;
       if(context != null)
       {
           connectionName = ContextUtil.getConnectionName(context);
           // The provider's own connection name is the fallback when the context names none.
           if(connectionName == null)
           {
               connectionName = db.getConnectionName();
           }
           context.setProperty("Connections" + ".db_name", connectionName);
           for(RaptorEditorPlugin plugin : installedPlugins)
           {
                plugin.setConnection(connectionName);
           }

           // Insight is installed only while the editor is still editable; setQuery and the end of
           // this method leave it read-only.
           if(queryEditor.isEditable())
           {
                invokeInsight(connectionName);
           }

           // Builder metadata is loaded only while the builder has no connection; commitPanel
           // clears it again after a commit.
           if(queryBuilderPanel != null && queryBuilderPanel.getConnection() == null)
           {
                queryBuilderPanel.loadMetadata(db.getConnection());
           }
       }

        try
        {
            // Failures while loading mappings go to ExceptionHandler rather than to the caller,
            // and the key column is hidden again afterwards.
            loadAndDisplayMappings(true);
            queryEditor.setEditable(false);
            setColumnWidth(MAP_KEY_COLUMN , 0);
       }
       catch (Exception e)
       {
           ExceptionHandler.handleException(e);
       }
    }



    /**
     * The mappings made in the table are committed to the edited object first, then the rows are
     * loaded again from it.
     */
    protected void refreshMappings()
    {
        try
        {
            commitPanel();
        }
        catch (TraversalException e)
        {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getMessage(), e);
        }
        initialisePanel();
    }

    /**
     * Rebuilds the table from loadMappings, one row per map-source key in that map's iteration
     * order. Row values follow the MAP_*_COLUMN order, with the key last in the hidden column so
     * tableChanged can find the element again. A null map-at or expression shows as "", the empty
     * source that the checks of the page expect of an unmapped row. Each addRow fires
     * tableChanged, which regenerates the query. The label counts required elements and how many
     * of them have an expression; 3 required with 2 filled is formatted with (2, 3). A null
     * definition leaves the table empty and shows 0 of 0.
     */
    public void loadAndDisplayMappings(boolean refresh)
        throws SQLException, DBException
    {
        mapDefn = loadMappings(refresh);
        mapTableModel.setRowCount(0);
        int requiredCount = 0;
        int requiredFilledCount = 0;
        if (mapDefn != null)
        {
            for (String key : mapDefn.getMapSource().keySet())
            {
                MapElement curr =
                    mapDefn.getMapSource().get(key);
                String mapSource = curr.getMapDisplay();
                String mapAt = "";
                if (curr.getMapAt() != null)
                {
                    mapAt = curr.getMapAt();
                }
                String mapExpression = curr.getExpression() == null ? EMPTY_STRING : curr.getExpression();
                String[] mapRow = { mapExpression, mapSource, mapAt, key };

                mapTableModel.addRow(mapRow);

                if (curr.isRequired())
                {
                    requiredCount++;
                    if ((mapExpression != null) && !mapExpression.isEmpty())
                    {
                        requiredFilledCount++;
                    }
                }
            }
         }
         mapLabel.setText(OLAPArb.format("MAP_PANEL_MAP_OBJECTS",
                                         requiredFilledCount,
                                         requiredCount));
     }





    public abstract MapDefinition loadMappings(boolean refresh)
        throws SQLException, DBException;


    /**
     * Fetches the source objects for the names in sourceNames through ColumnListRunnable inside a
     * non-cancelable progress dialog, and returns them. Any failure, including one the runnable
     * stored, is shown in an error dialog with its localized message, or its class when it has
     * none, and null is returned.
     */
    private List<DatabaseObject> getColumns(OracleDatabaseImpl schemaProvider, String sourceNames)
     {
        Schema schema = getUpdatedObject().getSchema();
        List<DatabaseObject> columns = null;
        try
        {
            ColumnListRunnable columnListRunnable =
                new ColumnListRunnable(schemaProvider, schema, sourceNames);
            String message = "Fetching list of columns for %s";
            message = String.format(message, sourceNames);
             message = MessageFormat.format(message, EMPTY_STRING);
            ProgressBar progressBar =
                new ProgressBar(Ide.getMainWindow(), message, columnListRunnable,
                                true);
            progressBar.setCancelable(false);
            columnListRunnable.setProgressBar(progressBar);

            progressBar.start("Column List",
                              null /* HelpID, can be null */);
            // The runnable keeps its own failure, so it is rethrown here to reach the shared error
            // dialog in the catch.
            Exception e = columnListRunnable.getException();

            if (e != null)
            {
                throw columnListRunnable.getException();
            }
            else
            {
             columns = columnListRunnable.getSources();
            }
        }
        catch (Exception e)
        {
            String detailedMessage = null;
            String message = e.getLocalizedMessage();
            if (message == null || message.length() == 0)
            {
                message = e.getClass().toString();
            }
            String title = OLAPArb.get("NEWCUBE_ERROR_TITLE");
            MessageDialog.error(Ide.getMainWindow(), message, title,
                                detailedMessage);
        }
        return columns;
    }



    /**
     * Replaces any installed completion insight with a new one for connName that shares the
     * folding plugin's parser; nothing happens while the editor is read-only.
     */
    void invokeInsight(String connName)
    {

        Connections connCache = Connections.getInstance();
        boolean isOracleConn = connCache.isOracle(connName);
        if(queryEditor.isEditable())
        {
            if(insightPlugin != null)
            {
                queryEditor.deinstallPlugin(insightPlugin);
            }
            insightPlugin = new CompletionInsight(connName,foldingPlugin.parser);
            queryEditor.installPlugin(insightPlugin);
        }
    }


    /**
     * Hides the source field's popup and ends any open cell edit so pending input reaches the
     * model.
     */
    protected void commitEdits()
    {
        sourceTextField.hidePopup();
        commitMapTableEdits();
    }



    /**
     * Commits pending edits, copies the editor query into the builder when the map tab is active,
     * then clears and rewrites the object's mapping through clearMap and commitMap. Builder
     * metadata is cleared only after commitMap succeeds; failures are logged, not thrown.
     */
    protected void commitPanel() throws TraversalException
    {
        commitEdits();
        if (mapTab.getSelectedIndex() == MAP_TAB)
        {
            String query = queryEditor.getText();
            if (queryBuilderPanel != null)
            {
                queryBuilderPanel.setSQL(query);
            }
        }
        clearMap();
        try
        {
            commitMap();
            if (queryBuilderPanel != null)
            {
                queryBuilderPanel.clearMetadata();
            }
        }
        catch(Exception e)
        {
            String errorMessage  = e.getStackTrace()[0].toString();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, e);
        }
    }



    /**
     * Unmaps every row and empties the filter and source fields; sources and the map definition
     * keep their entries. Emptying the filter field also regenerates the query through its
     * document listener.
     */
    protected void clearMapView()
    {
        commitMapTableEdits();
        clearMapTable();
        filterTextField.setText("");
        sourceTextField.setText("");
    }



    /**
     * Each blanked cell fires tableChanged, which updates the element and the query. The label
     * then shows 0 of the total row count rather than of the required count, and completion
     * suggestions are emptied.
     */
    private void clearMapTable()
    {
        for (int i = 0; i < getMapTableModel().getRowCount(); i++)
        {
            getMapTableModel().setValueAt("", i, MAP_EXPR_COLUMN);
        }
        mapLabel.setText(OLAPArb.format("MAP_PANEL_MAP_OBJECTS",
                                        0,
                                        mapTableModel.getRowCount()));
        if(sourceCompletionProvider != null)
        {
            sourceCompletionProvider.setStrings(new ArrayList<ColumnIdentifier>());
        }
    }



    /**
     * Removes the existing mapping from the edited object; commitPanel calls it right before
     * commitMap.
     */
    protected abstract void clearMap();

    /**
     * Auto-fills empty rows from the current sources; does nothing before any source is chosen.
     */
    protected void autoMap()
    {
        if (sources != null)
        {
            updateMappings(sources);
        }
    }




    /**
     * Writes the mappings held by the table and definition into the edited object.
     */
    protected abstract void commitMap() throws SQLException, DBException;



    /**
     * Parses the query text with SQLExtractor and returns one table-qualified string per
     * projection that names columns. Column names are upper-cased and comma-joined; the table is
     * the first query table found in the upper-cased token, else a table whose columns include the
     * joined name, the last such one winning, else the first query table. With table SALES, a
     * projection on amount whose token lacks SALES, and AMOUNT among SALES's columns, the result
     * is SALES.AMOUNT.
     */
    public List<String> getProjections()
    {
        List<String> projections = new ArrayList<String>();
        String query = getQuery();
        String schema = getUpdatedObject().getSchema().getName();
        Database db = (prov instanceof Database) ?
            (Database) prov : null;
        // TableMetadata gets null when the provider is not a Database.
        TableMetadata metaData = new TableMetadata(db);
        Collection<String> tableNames = new ArrayList<String>();
        SQLExtractor sqlExtractor = new SQLExtractor(query);
        tableNames = sqlExtractor.getTableNames();
        Map<String, List<String>> columnsByTableMap = new HashMap<String, List<String>>();
        // Column lists are read once per query table, in the edited object's schema.
        for(String tableName : tableNames)
        {
            List<String> tableColumns  = metaData.getColumns(schema, tableName);
            columnsByTableMap.put(tableName, tableColumns);
        }

        List<Projection> allProjections  = sqlExtractor.getProjections(true);
        for (Projection currProjection : allProjections)
        {
             String token = sqlExtractor.getTokenForColumn(currProjection);
             String columnExpr =  "";
             List<String> columns = sqlExtractor.getColumns(currProjection.getColExpr());
             for(String columnName : columns)
             {
                 columnExpr = columnExpr + columnName.toUpperCase() + ",";
             }

             if(columnExpr.endsWith(","))
             {
                 columnExpr = columnExpr.substring(0, columnExpr.length() - 1);
             }
             String tableName = null;
             for (String name : tableNames)
             {
                  if (token.toUpperCase().indexOf(name) != -1)
                  {
                    tableName = name;
                    break;
                  }
             }

             if(tableName == null)
             {
                 Set<String> tables = columnsByTableMap.keySet();
                 for(String key : tables)
                 {
                     List<String> columnNamesForTable  = columnsByTableMap.get(key);
                     if(columnNamesForTable.contains(columnExpr.toUpperCase()))
                     {
                         tableName = key.toUpperCase();
                     }

                     if(columnNamesForTable.contains(columnExpr))
                     {
                         tableName = key.toUpperCase();
                     }
                 }
             }

             if(tableName == null && tableNames.size() > 0)
             {
                 tableName = (String)tableNames.toArray()[0];//we will pick up the first table found in the table names
             }

             String projection = columnExpr;
             if(columnExpr.length() > 0)
             {
                 if(tableName != null)
                 {
                    // A table name already present in the expression is not added a second time.
                    if(columnExpr.indexOf(tableName) == -1)
                    {
                        projection = String.format("%s.%s", tableName, columnExpr);
                    }
                 }
                 projections.add(projection);
             }
        }

        return projections;
    }


    /**
     * Needs the builder panel, which exists only when showQueryBuilder was set while the layout
     * was built.
     */
    public List<String> getQueryBuilderProjections()
    {
        return queryBuilderPanel.getProjections();
    }

    /**
     * Returns the query text of the source of the last column expression in expression, parsed
     * without a schema, or an empty string for an empty expression or one without column
     * expressions.
     */
    public String getMapQueryExpression(String expression)
     throws DBException, SQLException
    {
        extractedSource = "" ;
        if(expression.isEmpty())
        {
         return extractedSource ;
        }

        SyntaxVisitor visitor = new SyntaxVisitor()
        {
             public void visit(SyntaxObject obj) throws SQLException
             {
                if( obj instanceof ColumnExpression)
                {
                    ColumnExpression columnExpression = (ColumnExpression) obj;
                    Query query = columnExpression.getQuery();
                    extractedSource = query.toSyntax();
                }
             }
        };
        SyntaxObject syn = SyntaxObject.fromSyntax(expression,null,
                                                   null);
        SyntaxTree.Traverse(syn, visitor);
        return extractedSource;
    }

    /**
     * Returns an empty string when the builder tab does not exist.
     */
    public String getMapQueryExpression()
    {
        if(queryBuilderPanel != null)
        {
            return queryBuilderPanel.getMapQueryExpression();
        }
        return "" ;
    }

    /**
     * Prefixes a bare column name with its source: when expression equals a column of sourceName
     * ignoring case, does not start with a quote and does not already start with sourceName, it
     * becomes sourceName.expression. For SALES with a column AMOUNT, amount gives SALES.amount. An
     * empty expression is returned as given, with no column lookup.
     */
    protected String getExpression(String sourceName, String expression)
        throws SQLException, DBException
    {
        if(!expression.isEmpty())
        {
            List<Column> columns =  getSourceColumns(sourceName);
            for(Column column : columns)
            {
                if(expression.equalsIgnoreCase(column.getName()) &&
                   !expression.startsWith("'") &&
                   !expression.startsWith(sourceName))
               {
                 expression = String.format("%s.%s",  sourceName, expression);
               }
            }
        }
        return expression;
    }

    /**
     * After the base checks, parses every non-empty expression without a schema and stops at the
     * first failure with a TraversalException naming the message, the expression and the
     * zero-based row index. When the failure carries no message, its stack trace text is used
     * instead.
     */
    protected void validateObject()
    throws TraversalException
    {
        super.validateObject();
        for (int i = 0; i < this.getMapTableModel().getRowCount(); i++)
        {
            String mapElement = (String)this.getMapTableModel().getValueAt(i,
                                                            MAP_KEY_COLUMN);

            String expression = (String)this.getMapTableModel().getValueAt(i,
                                                            MAP_EXPR_COLUMN);
            if(!expression.isEmpty())
            {
                try
                {
                    SyntaxObject obj = SyntaxObject.fromSyntax(expression,null,
                         null);
                }
                catch (Exception pe)
                {
                    String msg = pe.getLocalizedMessage();
                    String fullMessage = OLAPArb.format("MAP_EXPRESSION_INVALID_MSG", msg, expression,i);
                    if(msg == null || msg.isEmpty())
                    {
                        StringWriter result = new StringWriter();
                        PrintWriter printWriter = new PrintWriter(result);
                        pe.printStackTrace(printWriter);
                        fullMessage = result.toString();
                    }
                    throw new TraversalException(fullMessage);
                }
            }
        }
    }
    
    /**
     * Parses the editor text with a query builder for the edited object's schema, or the default
     * schema when it has none, and reports the outcome in the feedback pane. A given traversal
     * context receives the builder, makes parse failures throw, and has its NewObject updated with
     * the built query. Without a context, as from the Check Syntax button, failures are only
     * shown.
     */
    private boolean testQuery(TraversableContext context)
        throws TraversalException
    {
        
        boolean success = false;
        DBObject dbObject = getUpdatedObject();
        Schema schema = null;
        SchemaObject schObj = dbObject instanceof SchemaObject ?
            (SchemaObject) dbObject : null;
        if (schObj != null && schObj.getSchema() != null)
        {
            schema = schObj.getSchema();
        }
        else
        {
            schema = defaultSchema;
        }
        SQLQueryBuilder builder =
            sqlQueryBuilderFactory.createSQLQueryBuilder(prov, schema);
        if (context != null)
            context.put(SQLQueryBuilder.class.getName(), builder);

        Object newObj = (context == null) ? null : context.get("NewObject");
        String sqlStmt = queryEditor.getText().trim();
        try
        {
            // The edited object is passed as query owner only when it is one.
            builder.buildQuery(sqlStmt, (schObj instanceof SQLQueryOwner) ?
                (SQLQueryOwner)schObj : null);
            builder.getSQLQuery().getOrderByObjects();
            feedback.setText(UIBundle.get("QUERY_SUCCESS"), true);
            success = true;
        }
        catch (SQLParseException spe)
        {
            // A parse failure marks the change invalid and is thrown only when a context is given.
            invalidChangeCommitted = true;
            feedback.setText(spe.getMessage(), true);
            if (context != null)
                throw new TraversalException(spe.getMessage());
        }
        catch (SQLQueryClauseException sqce)
        {
            // A clause failure is only shown, and the method returns false.
            feedback.setText(sqce.getMessage(), true);
        }
        catch (SQLQueryException sqe)
        {
            // A query the builder cannot model is shown with the QUERY_TOO_CLEVER text above the
            // builder's own message.
            StringBuilder sb = new StringBuilder();
            sb.append(UIBundle.get("QUERY_TOO_CLEVER"));
            sb.append("\n\n").append(sqe.getMessage());
            feedback.setText(sb.toString(), true);
        }
        catch (Exception e)
        {
            // Other failures are logged; with a context they also mark the change invalid and
            // throw without a message.
            DBLog.getLogger(this).log(Level.SEVERE,
                "Error parsing sql query", e);
            if(context != null)
            {
                invalidChangeCommitted = true;
                throw new TraversalException(null);
            }
        }
        // Runs after caught failures too, so the context receives whatever query the builder
        // holds.
        SQLQuery query = builder.getSQLQuery();
        
        if (newObj instanceof SQLQueryOwner)
        {
            ((SQLQueryOwner)newObj).setSQLQuery(query);
            try
            {
                // An alias clash is thrown only for a declarative query or a provider that is not
                // a Database; otherwise it is ignored.
                builder.syncViewColumns();
            }
            catch (AliasInUseException aeu)
            {
              if(query.isDeclarative() || !(prov instanceof Database))
              {
                  throw new TraversalException(aeu.getMessage());
              }
            }
        }
        else if (newObj instanceof SQLQuery)
            {
                context.put("NewObject", query);
            }
        validate();
        return success;
    }


    /**
     * Builds source.column through Identifier after dropping the default schema from a qualified
     * source; with default schema SH, the pair SH.SALES and AMOUNT is built from SALES and AMOUNT,
     * while OTHER.SALES keeps its schema.
     */
    public String getSourceColumnID(String sourceName,
                                     String columnName) throws DBException
     {
           String defaultSchema= getProvider().getDefaultSchema().getName();
           IdentifierElement ie = new IdentifierElement(sourceName);
           if(ie.getCount() > 1)
           {
               //strip the default schema, since we don't need it
               if(ie.getFirst().equals(defaultSchema))
               {
                   sourceName = ie.getSecond();
               }
           }
           Identifier id = new Identifier(sourceName,columnName);
           return id.toString();
    }

    /**
     * Only the expression column accepts edits; the table's isCellEditable asks this method.
     */
    protected boolean isColumnEditable(int col)
    {
        if (col == MAP_EXPR_COLUMN)
        {
            return true;
        }
        return false;
    }



    /**
     * Columns reported invisible here are given zero width by initialisePanel.
     */
    protected boolean isColumnVisible(int col)
    {
        return true;
    }



    /**
     * Optional panel placed under the map table; null adds nothing. It is called while the
     * constructor runs, before the fields of a subclass are initialised.
     */
    public Component getJoinMapComponent()
    {
        return null;
    }



    /**
     * Optional component placed to the right of the map label; it is called during construction,
     * like getJoinMapComponent.
     */
    public Component getFunctionComponent()
    {
        return null;
    }



    /**
     * Builds the map toolbar with clear, refresh and auto-map buttons, passes it to addToolbar and
     * wires each button to clearMapView, refreshMappings or autoMap; layoutComponents then puts
     * the toolbar at the top of the map tab.
     */
    protected void initToolbar()
    {
        mapToolbar = new Toolbar();
        mapToolbar.setName("mapToolbar");
        mapToolbar.setBorderPainted(true);
        JButton autoMapButton = new JButton(OLAPImagesArb.getIcon("AUTO_MAP_ICON"));

        autoMapButton.setToolTipText(OLAPArb.get("MAP_AUTO_TOOL_TIP"));
        autoMapButton.setName("autoMapButton");

        JButton clearButton = new JButton(OLAPImagesArb.getIcon("CLEAR_MAP_ICON"));
        clearButton.setToolTipText(OLAPArb.get("MAP_CLEAR_TOOL_TIP"));
        clearButton.setName("clearMapButton");

        JButton refreshButton = new JButton(OLAPImagesArb.getIcon("REFRESH_ICON"));

        refreshButton.setToolTipText(OLAPArb.get("MAP_REFRESH_TOOL_TIP"));
        refreshButton.setName("refreshMapButton");

        mapToolbar.add(clearButton);
        mapToolbar.add(refreshButton);
        mapToolbar.add(autoMapButton);
        mapToolbar.addFiller();
        addToolbar(mapToolbar);
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                clearMapView();
            }
        });

        autoMapButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                 autoMap();
            }
        });
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                refreshMappings();
            }
        });
        Border raised = BorderFactory.createRaisedBevelBorder();
        mapToolbar.setBorder(raised);

    }



    /**
     * Builds every component of the tabs and wires their listeners; it runs once, from the
     * constructor. The query editor gets line highlighting, a gutter, folding, brace matching and
     * the worksheet plugins registered for the last active navigator context. Listeners that
     * rebuild the query are attached after all components exist, since they reach the editor,
     * table and fields.
     */
    private void layoutComponents()
    {
        mapErrorMessage =  new SuperLabel();
        initToolbar();
        JLabel targetLabel = new JLabel(OLAPArb.get("MAP_PANEL_SOURCES"));
        // Action fired by the source text field; any failure of sourceChanged is logged so the
        // field stays usable.
        AbstractAction action = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        sourceChanged();
                    }
                    catch (Throwable t)
                    {
                        String errorMessage  = t.getStackTrace()[0].toString();
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, t);
                    }
                }
            };
        sourceTextField = new SourceTextField(this, action);
        sourceTextField.setName("sourceTextField");
        JLabel filterLabel = new JLabel(OLAPArb.get("MAP_PANEL_FILTER"));
        filterTextField = new JTextField();
        filterTextField.setName("filterTextField");
        filterTextField.setPreferredSize(new Dimension(25, 15));
        feedbackLabel = new JLabel(OLAPArb.get("MAP_PANEL_PARSE_RESULTS"));
        feedback = new ReadOnlyScrollPane(this);
        checkSyntaxButton = new JButton(OLAPArb.get("MAP_PANEL_CHECK_SYNTAX"));
        checkSyntaxButton.addActionListener(this);
        JButton selectButton = new JButton(OLAPArb.get("MAP_PANEL_SELECT_SOURCES"));
        selectButton.setName("sourcesButton");
        mapLabel = new JLabel(OLAPArb.format("MAP_PANEL_MAP_OBJECTS", 0, 0));
        JLabel queryLabel = new JLabel(OLAPArb.get("MAP_PANEL_QUERY"));
        JComponent queryScrollPane;
        // Keystroke contexts are looked up by id in the IDE registry and given to the editor pane.
        String[] KEY_CONTEXT_IDS =  new String[]
        {
            "oracle/dbtools/worksheet/editor/accelerators.xml"
        };
        KeyStrokeContext[] keyContexts = new KeyStrokeContext[KEY_CONTEXT_IDS.length];
        for(int i=0; i < keyContexts.length; i++)
            keyContexts[i] = Ide.getKeyStrokeContextRegistry().getContext(KEY_CONTEXT_IDS[i]);
        LineGutterPlugin gutter = new LineGutterPlugin();
        EditorStatusBar sb = new EditorStatusBar();
        boolean allowHighlighting = true;
        JPanel gutterPanel = null;
        if(allowHighlighting)
        {
            queryEditor = EditorFactory.createIdeEditorPane(keyContexts);
            queryEditor.setName("queryEditor");
            queryEditor.setEditable(allowHighlighting);
            if(queryEditor.isEditable())
            {
                BasicDocument doc = new BasicDocument("foo.plsql");
                queryEditor.setDocument(doc);
            }
            LineHighlightPlugin highlighter = new LineHighlightPlugin();
            queryEditor.installPlugin(highlighter);
            queryEditor.installPlugin(gutter);
            if(queryEditor.isEditable())
            {
                BraceMatchingPlugin braceMatcher = new BraceMatchingPlugin();
                queryEditor.installPlugin(braceMatcher);
                queryEditor.installPlugin(sb);
            }
            CodeFoldingMargin foldingMargin = null;
            // The folding plugin is created even when it is not installed, because invokeInsight
            // reads its parser.
            foldingPlugin = new WorksheetFoldingPlugin();
            if(queryEditor.isEditable())
            {
               queryEditor.installPlugin(foldingPlugin);
               foldingMargin = foldingPlugin.getCodeFoldingMargin();
            }

            Context context = null;
            if(Ide.getLastActiveNavigator() != null)
            {
                context = Ide.getLastActiveNavigator().getContext();
            }

            if(queryEditor.isEditable() && context != null)
            {
                // Registered plugins of the worksheet type share the line gutter and are kept so
                // initialisePanel can give them a connection.
                List<EditorPlugin> plugins = (List<EditorPlugin>) (List) WorksheetEditorPluginRegistry.getPlugins(context);
                for(EditorPlugin plugin : plugins)
                {
                    queryEditor.installPlugin(plugin);
                    if(plugin instanceof RaptorEditorPlugin)
                    {
                        ((RaptorEditorPlugin)plugin).setLineGutter(gutter);
                        installedPlugins.add((RaptorEditorPlugin) plugin);
                    }
                }
                DragDropPlugin dndPlugin = new DragDropPlugin()
                                                {
                                                        // do not remove the selected text, because no copy
                                                        // was done at all.
                                                        protected void removeSelectedText()
                                                        {
                                                         // no-op
                                                        }

                                                }
                ;
                queryEditor.installPlugin(dndPlugin);
            }
            if(queryEditor.isEditable())
            {
              gutterPanel = new JPanel(new BorderLayout());
              gutterPanel.add(foldingMargin, BorderLayout.EAST);
              gutterPanel.add(gutter, BorderLayout.CENTER);
            }
        }
        else
        {
          queryEditor = new BasicEditorPane();
          queryEditor.setEditable(allowHighlighting);
        }
        queryScrollPane = new JScrollPane(queryEditor);
        if(gutterPanel != null)
        {
            // set it if we have it
            ((JScrollPane)queryScrollPane).setRowHeaderView(gutterPanel);
        }
        // changeSelection starts editing the chosen cell at once, so selecting a cell opens its
        // editor; editCellAt refuses columns that isCellEditable rejects.
        mapTable =
                new JTable(mapTableModel)
                    {

                        public boolean isCellEditable(int i, int j)
                        {
                            return isColumnEditable(j);
                        }
                        public void changeSelection(int i, int j, boolean flag, boolean flag1){
                           super.changeSelection(i, j, flag, flag1);
                           mapTable.editCellAt(i, j);
                           mapTable.transferFocus();
                        }
                    };

        mapTable.setName("mapTable");
        mapTable.setCellSelectionEnabled(true);
        mapTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Bound in the focused-window map, so Delete works anywhere in the window, not only while
        // the table has focus.
        InputMap im = mapTable.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = mapTable.getActionMap();
        AbstractAction action2 = new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Each selected row's expression is blanked after ending any open edit, so the
                    // editor cannot write its value back over the blank.
                    int[] rows = mapTable.getSelectedRows();
                    for(int row : rows)
                    {
                        commitMapTableEdits();
                        mapTableModel.setValueAt(EMPTY_STRING, row, 0);
                    }

                }
            };

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), CLEAR_ACTION);
        am.put(CLEAR_ACTION, action2);

        JPanel queryPanel = new JPanel();
        queryPanel.setName("queryPanel");
        queryPanel.setLayout(new GridBagLayout());
        int panelrow = 0;
        // MAP_EXPR_COLUMN is 0 and serves in these constraints only as the first grid column.
        queryPanel.add(queryLabel, new GridBagConstraints(MAP_EXPR_COLUMN, panelrow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
        panelrow++;
        queryPanel.add(queryScrollPane, new GridBagConstraints(MAP_EXPR_COLUMN, panelrow, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 15), 0, 0));
        // Check Syntax below the query, its outcome under the results label.
        panelrow++;
        queryPanel.add(checkSyntaxButton, new GridBagConstraints(MAP_EXPR_COLUMN, panelrow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 15), 0, 0));
        panelrow++;
        queryPanel.add(feedbackLabel, new GridBagConstraints(MAP_EXPR_COLUMN, panelrow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 15), 0, 0));
        panelrow++;
        queryPanel.add(feedback, new GridBagConstraints(MAP_EXPR_COLUMN, panelrow, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 15), 0, 0));
        JScrollPane tableScrollPanel = new JScrollPane();
        tableScrollPanel.getViewport().add(mapTable);
        JPanel mapPanel = new JPanel();
        mapPanel.setName("mapPanel");
        if(showQueryBuilder)
        {
            queryBuilderPanel = new QueryPanel();
            queryBuilderPanel.init();
        }
        mapTab = new JTabbedPane();
        mapTab.setName("mapTab");
        mapTab.add(OLAPArb.get("MAP_PANEL_MAP_TAB"), mapPanel);
        mapTab.add(OLAPArb.get("MAP_PANEL_QUERY_TAB"), queryPanel);
        if(showQueryBuilder)
        {
            mapTab.add(OLAPArb.get("MAP_PANEL_ACTIVE_QUERY_BUILDER_TAB"), queryBuilderPanel);
        }
        // The table is a focus cycle root; Ctrl+Up and Ctrl+Down are set as up-cycle keys on the
        // map panel for components within it that set none of their own.
        mapTable.setFocusCycleRoot(true);

        Set<KeyStroke> keystrokes = new HashSet<KeyStroke>(1);
        keystrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP,KeyEvent.CTRL_DOWN_MASK));
        keystrokes.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,KeyEvent.CTRL_DOWN_MASK));
        mapPanel.setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
        keystrokes);
        mapPanel.setLayout(new GridBagLayout());
        int row = 0;
        mapPanel.add(mapToolbar, new GridBagConstraints(MAP_EXPR_COLUMN, row, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        row++;
        mapPanel.add(targetLabel, new GridBagConstraints(MAP_EXPR_COLUMN, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 15), 0, 0));
        mapPanel.add(sourceTextField, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 15), 0, 0));
        mapPanel.add(selectButton, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        row++;
        mapPanel.add(mapLabel, new GridBagConstraints(MAP_EXPR_COLUMN, row, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 15), 0, 0));
        Component functionPanel = getFunctionComponent();
        if(functionPanel != null)
            mapPanel.add(functionPanel, new GridBagConstraints(1, row, 2, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        row++;
        mapPanel.add(tableScrollPanel, new GridBagConstraints(MAP_EXPR_COLUMN, row, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        Component joinPanel = getJoinMapComponent();
        if(joinPanel != null)
        {
            row++;
            mapPanel.add(joinPanel, new GridBagConstraints(MAP_EXPR_COLUMN, row, 3, 1, 1.0, 0.80, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        }
        row++;
        mapPanel.add(filterLabel, new GridBagConstraints(MAP_EXPR_COLUMN, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 15), 0, 0));
        mapPanel.add(filterTextField, new GridBagConstraints(1, row, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        setLayout(new GridBagLayout());
        row = 0;
        add(mapTab, new GridBagConstraints(MAP_EXPR_COLUMN, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 15), 0, 0));
        row++;
        add(mapErrorMessage, new GridBagConstraints(MAP_EXPR_COLUMN, row, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 15), 0, 0));



        // Each tab switch first ends any open cell edit. Switching to the map tab copies the
        // builder's SQL into the editor, the query tab regenerates the query from the mappings,
        // and the builder tab receives the editor text.
        mapTab.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                commitMapTableEdits();
                switch (mapTab.getSelectedIndex())
                {
                    case MAP_TAB:
                        if(showQueryBuilder)
                        {
                            String queryText = queryBuilderPanel.getSQL();
                             queryEditor.setText(queryText);
                         }
                        break;
                    case QUERY_TAB:
                        {
                            String query = getPseudoBuildQuery();
                            setQuery(query);
                            break;
                        }
                     case QUERY_BUILDER_TAB:
                        {
                            String query = queryEditor.getText();
                            queryBuilderPanel.setSQL(query);
                            break;
                        }
                    default:
                }
            }
        });
        // Every key press in the filter field regenerates the query; Enter is consumed so the
        // event goes no further.
        filterTextField.addKeyListener(new KeyAdapter()
        {
             public void keyPressed(KeyEvent ke)
             {
                if(ke.getKeyCode() ==  KeyEvent.VK_ENTER)
                {
                     ke.consume();
                }
                filterChanged();
             }
        }
        );


        // Edits that do not come from key presses, such as setText or pasting, also regenerate the
        // query.
        filterTextField.getDocument().addDocumentListener(new DocumentListener()
        {

                public void common()
                { // update the string selected by the user
                    filterChanged();

                }

                public void insertUpdate(DocumentEvent e)
                {
                    common();
                }

                public void removeUpdate(DocumentEvent e)
                {
                    common();
                }

                public void changedUpdate(DocumentEvent e)
                {

                    common();
                }

        }
        );


        // tableChanged reads mapDefn on expression updates, so rows must come from
        // loadAndDisplayMappings, which sets it before adding them.
        mapTableModel.addTableModelListener(this);
        // Opens the selection dialog seeded with the current sources and, when it returns a list,
        // applies it through sourceSelected; any other result changes nothing, and failures are
        // logged.
        selectButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                Window newWindow =
                    SwingUtilities.windowForComponent(MapPanel.this);

                columnSelectiondialog.init(getSources());
                columnSelectiondialog.setLocationRelativeTo(newWindow);
                columnSelectiondialog.setVisible(true);
                Object obj = columnSelectiondialog.getValue();
                if (obj instanceof List)
                {

                    try
                    {
                        sourceSelected((List)obj);
                    }
                    catch(Exception e)
                    {
                        String errorMessage  = e.getStackTrace()[0].toString();
                        Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, e);
                    }

                }
            }
        });
    }


    /**
     * Shows either the tabs and table or the error message, never both.
     */
    public void setMapVisible(boolean visible)
    {
        mapTab.setVisible(visible);
        mapTable.setVisible(visible);
        mapErrorMessage.setVisible(!visible);
    }

    /**
     * Receives the map toolbar from initToolbar; empty in this class, and called during
     * construction.
     */
    public void addToolbar(Toolbar toolBar)
    {

    }


    /**
     * Recounts, in mapDefn, the required elements and those with a non-empty expression and shows
     * filled of required in the label; mapDefn must be loaded.
     */
    private void updateRequiredMapCount()
    {
        int requiredCount = 0;
        int requiredFilledCount = 0;

        for (String key : mapDefn.getMapSource().keySet())
        {
            MapElement curr =
                mapDefn.getMapSource().get(key);
            String mapExpression = curr.getExpression();

            if (curr.isRequired())
            {
                requiredCount++;
                if ((mapExpression != null) && !mapExpression.isEmpty())
                {
                    requiredFilledCount++;
                }
            }
        }
        mapLabel.setText(OLAPArb.format("MAP_PANEL_MAP_OBJECTS",
                                        requiredFilledCount,
                                        requiredCount));
    }

    /**
     * For an update of the expression column, copies the new value into the map element found by
     * the row's hidden key, recounts the label and runs the sourceExpressionChange hook, logging
     * its failures. Only the first row of the event is read. Every event, including inserts and
     * deletes, then rebuilds the query.
     */
    public void tableChanged(TableModelEvent evt)
    {
        if (evt.getType() == TableModelEvent.UPDATE)
        {
            if (evt.getColumn() == MAP_EXPR_COLUMN)
            {
                String expression =
                    (String)mapTableModel.getValueAt(evt.getFirstRow(),
                                                     MAP_EXPR_COLUMN);

                String source =
                    (String)mapTableModel.getValueAt(evt.getFirstRow(),
                                                     MAP_DISPLAY_COLUMN);
                String objectName =
                    (String)mapTableModel.getValueAt(evt.getFirstRow(),
                                                     MAP_KEY_COLUMN);

                MapElement me =
                    mapDefn.getMapSource().get(objectName);
                me.setExpression(expression);

                updateRequiredMapCount();
                try
                {
                    sourceExpressionChange(source, expression);
                }
                catch (SQLException | SyntaxException sqle)
                {
                   String errorMessage  = sqle.getStackTrace()[0].toString();
                   Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, sqle);
                }
                catch (DBException dbe)
                {
                  String errorMessage  = dbe.getStackTrace()[0].toString();
                  Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, dbe);
                }
            }
        }
        setQuery(getPseudoBuildQuery());
    }


    /**
     * Computes the difference between the original object and a copy of the updated one, with the
     * SideEffects affected objects paired by position, and prints it. Pairing stops at the end of
     * the shorter list, so extra affected objects are left out. Failures while computing the
     * difference are logged.
     */
    protected void printDiff()
    {
        DBObjectProvider objectProvider = getProvider();
        Difference diff = null;
        DDLDatabase ddlProvider =
            null;
        if (objectProvider instanceof DDLDatabase)
        {
            ddlProvider = (DDLDatabase)objectProvider;
        }
        SystemObject updated = (SystemObject)getUpdatedObject();
        SystemObject original = (SystemObject)getOriginalObject();
        DDLOptions options = new DDLOptions(false, false);
        SystemObject originalObject = getOriginalObjectForDDL();
        DBObjectTransaction transaction = null;
        SystemObject updatedClone = null;
        SystemObject originalClone = null;
        updatedClone = (SystemObject)DBUtil.makeClonedCopy(updated);
        originalClone = originalObject;
        transaction = new DBObjectTransaction(objectProvider);
        transaction.includeUpdate(originalClone, updatedClone);
        if (updated instanceof SideEffects)
        {
            List<SystemObject> auo =
                ((SideEffects)updated).getAffectedObjectNew();
            List<SystemObject> po =
                ((SideEffects)updated).getAffectedObjectOld();
            Iterator<SystemObject> updatedObjects = auo.iterator();
            Iterator<SystemObject> originalObjects = po.iterator();

            // pair the affected objects in order
            while (updatedObjects.hasNext() && originalObjects.hasNext())
            {
                SystemObject updatedObj = updatedObjects.next();
                SystemObject originalObj = originalObjects.next();
                transaction.includeUpdate(originalObj,
                                          (SystemObject)DBUtil.makeClonedCopy(updatedObj));
            }
        }
        // Replace and cascade are set before the difference is computed.
        transaction.setReplace(true);
        transaction.setCascade(true);
        {
            try
            {
                diff =
                        transaction.getTransactionDifference().getFilteredDifference(new DifferenceFilter [] {
                                                                                           new UpdateProcessorPropertiesFilter(objectProvider) });
                print(diff);
            }
            catch (DBException dbe)
            {
                String errorMessage  = dbe.getStackTrace()[0].toString();
                Logger.getLogger(getClass().getName()).log(Level.SEVERE, errorMessage, dbe);
            }

        }
    }

    /**
     * Returns the original object.<P>
     * Override when the original object is accessed through another method
     * (e.g. editorContext.getOriginalObject()).
     */

    protected SystemObject getOriginalObjectForDDL()
    {
        // An original whose ID is null is treated as absent, so null is returned.
        SystemObject originalObject = getEditorConfig().getOriginalObject();
        if (originalObject != null)
        {
            if (originalObject.getID() == null)
            {
                originalObject = null;
            }
        }
        return originalObject;
    }

    /**
     * Removes one surrounding pair of double quotes: "Sales" gives Sales, while Sales or a name
     * quoted on one side only comes back unchanged.
     */
    public static final String stripQuotes(String str)
    {
      if (str.startsWith("\"") &&
          str.endsWith("\""))
      {
          String temp = str.substring(1, str.length());
          str = temp.substring(0, temp.length() - 1);
      }
      return str;
    }
     

    /**
     * CLOB and BLOB, in any case, are refused and any other type passes, so such columns never
     * reach the completion list.
     */
    public static final boolean isColumnValidDataType(String columnDataType)
    {
        if(columnDataType.equalsIgnoreCase(CLOB_TYPE) ||
           columnDataType.equalsIgnoreCase(BLOB_TYPE))
        {
            return false;
        }
        return true;
    }
    

    private void print(Difference diff)
    {
        // Yes this is for debugging only....
        StringBuilder sb = new StringBuilder("\n");
        toString(diff, sb, "");
        System.out.println(sb.toString());

    }

    /**
     * Appends one line per node in depth-first order, indenting each level by two more spaces.
     */
    private void toString(Difference diff, StringBuilder sb, String indent)
    {
        sb.append(indent).append(toString(diff)).append("\n");
        indent = indent + "  ";
        Collection<Difference> leaves = (Collection<Difference>) (Collection) diff.getChildren();
        for (Difference leaf : leaves)
        {
            toString(leaf, sb, indent);
        }
    }

    /**
     * Returns an individual string
     */

    public String toString(Difference diff)
    {
        // Yes this is for debugging....
        StringBuilder sb = new StringBuilder();
        // Each line starts with SAME or XXXX by whether the node is unchanged.
        sb.append((diff.isSame() ? "SAME " : "XXXX ")).append("  ");
        String name = diff.getPropertyName();
        // Marker lines go straight to standard output when the levels or attributes property is
        // reached.
        if (name != null && name.equals("levels"))
        {
            System.out.println("################ levels##############");
        }
        if (name != null && name.equals("attributes"))
        {
            System.out.println("################ attributes##############");
        }
            
        sb.append(name);
        // Leaves also show their values as (original : updated).
        if (diff.isLeaf())
        {
            sb.append("  ").append("(").append(String.valueOf((Object) diff.getOriginalObject())).append(" : ").append(String.valueOf((Object) diff.getUpdatedObject())).append(")");
        }
        int indexOfOriginalObject = diff.getIndexOfOriginalObject();
        int indexOfUpdatedObject = diff.getIndexOfUpdatedObject();
        // Positions are added when either side has an index of 0 or more.
        if (indexOfOriginalObject >= 0 || indexOfUpdatedObject >= 0)
        {
            sb.append("  ").append(indexOfOriginalObject + " " + indexOfUpdatedObject);
        }
        return sb.toString();
    }
}
