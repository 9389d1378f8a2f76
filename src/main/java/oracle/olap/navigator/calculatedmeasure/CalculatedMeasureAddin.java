/*
 * Sets up IDE support for editing calculated measures when initialize runs. It registers the
 * expression language module, a code editor type for CalculatedMeasureNode, highlight styles,
 * extra editor tabs and several listeners. Three inner listeners keep the OLAP metadata cache in
 * step. Opening or activating a calculated-measure editor reloads its schema if that schema is not
 * cached. A view refresh evicts a schema; for a measure shown in a code editor it also reloads the
 * schema and may rewrite the text. Closing a connection drops that connection's cached schemas and
 * specs. Reloading goes through doUpdate, which fetches on a background task and hands any text
 * change to the Swing thread.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.awt.Color;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.navigator.impl.ChildFolder;
import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.util.MenuSpec;
import oracle.ideimpl.db.ceditor.PlSqlFeatures;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateData;
import oracle.olap.diagram.measure.MeasureDependenciesEditor;
import oracle.olap.syntaxbuilder.details.CalculatedMeasureDependencies;
import oracle.olap.syntaxbuilder.details.CalculatedMeasureReferences;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.language.OLAPILanguageModule;
import oracle.olapi.syntax.SyntaxObject;

public class CalculatedMeasureAddin implements Addin {

    public static final String VIEW_TYPE = "CALC_MEASURE_VIEW_TYPE";
    /**
     * Used for finest-level traces of cache hits and misses, and severe-level reports of refresh
     * failures.
     */
    private static Logger LOG = Logger.getLogger(CalculatedMeasureAddin.class.getName());

    //when opening a derived measure (editor), a refresh on activate
    //to see if schema is loaded into cache
    private EditorListener refreshOnActivate = new EditorListener() {

        // Acts only when the editor's context node is a CalculatedMeasureNode and passes other
        // editors through. The node's breadcrumb and gutter settings are pushed into the shared
        // PlSqlFeatures switches on every open and activation, so the calculated-measure editor
        // that was opened or activated last decides them.
        private void checkSchema(Editor editor, String eventTag) {
            if (editor.getContext() != null && editor.getContext().getNode() != null &&
                editor.getContext().getNode() instanceof CalculatedMeasureNode) {
                CalculatedMeasureNode node = (CalculatedMeasureNode)editor.getContext().getNode();
                //adjust plsql editor features
                PlSqlFeatures.setSupportedBreadcrumbs(node.isBreadcrumbsOn());
                PlSqlFeatures.setSupportedGutterNavigation(node.isGutterNavOn());
                //refresh schema if it is not in the cache
                if (!OLAPMetadataCache.hasForConnection(node.getConnectionName(),
                                                    node.getSchemaName())) {
                    LOG.finest(String.format("editor for calc %s %s withOUT a valid cache",
                                             eventTag, node.getMeasureName()));
                    // A null editor makes doUpdate refresh only the cache and leave the editor
                    // text alone.
                    doUpdate(node, null);
                } else {
                    LOG.finest(String.format("editor for calc %s %s WITH a valid cache", 
                                             eventTag, node.getMeasureName()));
                }
            }
        }

        public void editorOpened(Editor editor) {
            checkSchema(editor, "opened");
        }

        public void editorActivated(Editor editor) {
            checkSchema(editor, "activated");
        }

        // Deactivation and closing need no work, because cache entries outlive the editor and are
        // dropped only on refresh or disconnect.
        public void editorDeactivated(Editor editor) {
        }

        public void editorClosed(Editor editor) {
        }
    };

    //when user does a refresh directly on a calculated measure
    private Controller refreshController = new Controller() {

        // Handles two cases. For a calculated measure shown in a CodeEditor, the schema is evicted
        // and reloaded, and true reports the event as handled. For any other OLAP navigator
        // element, the schema named by its URL is evicted, but false is returned, so the event
        // counts as not handled.
        public boolean handleEvent(IdeAction ideAction, Context context) {
            if (context.getNode() instanceof CalculatedMeasureNode &&
                context.getView() instanceof CodeEditor) {
                //Refresh the measure for the text in the editor
                CalculatedMeasureNode node = (CalculatedMeasureNode)context.getNode();
                // The schema is removed first so that it is not served from the cache when
                // doUpdate fetches it.
                OLAPMetadataCache.removeSchema(node.getConnectionName(), node.getSchemaName());
                doUpdate(node, (CodeEditor)context.getView());
                return true;
            }

            if(isOlap(context.getElement())) {
                URL url; 
                // Starts empty so the log message below still has values if getting or parsing the
                // URL fails before they are set.
                String schema = "";
                String conn = "";
                try {
                    // Any Throwable from getting the URL, parsing it or evicting the schema is
                    // logged and swallowed, so a failure here does not break the refresh action.
                    url = ((DatabaseElement)context.getElement()).getURL();
                    schema = DBURLFormatHelper.getCatalogSchema(url);
                    conn  = DBURLFormatHelper.getConnectionName(url); 
                    OLAPMetadataCache.removeSchema(conn, schema);
                } catch (Throwable t) {
                    LOG.log(Level.SEVERE,
                            String.format("Error removing schema %s for connection %s", 
                                          schema, conn),t);
                }
            } 

            return false;
        }

        // Returns false for every action and context.
        public boolean update(IdeAction ideAction, Context context) {
            return false;
        }
    };

    //when user disconnects from database
    private ConnectionListener discardOnDisconnect =
        new ConnectionListener() {
            public void connectionAdded(ConnectionEvent connectionEvent) {
            }

            public void connectionRemoved(ConnectionEvent connectionEvent) {
            }

            public void connectionRenamed(ConnectionEvent connectionEvent) {
            }

            public void connectionModified(ConnectionEvent connectionEvent) {
            }

            public void connectionOpened(ConnectionEvent connectionEvent) {
            }

            // Drops every cached schema and every dockable spec for the closed connection, so a
            // later reconnect starts from fresh metadata; the other connection events are ignored.
            public void connectionClosed(ConnectionEvent connectionEvent) {
              String connectionName = connectionEvent.getConnectionName(); 
              OLAPMetadataCache.removeSchemas(connectionName);
              DockableSpecTree.getInstance().removeSpecs(connectionName);
            }
        };
        
    /**
     * Runs when the addin loads and attaches every listener and controller this class defines,
     * along with the pinning and compile-page helpers.
     */
    public void initialize() {
        // The instance is not kept; creating it is the only thing done here.
        new OLAPILanguageModule();
        // Maps CalculatedMeasureNode to the olapexp type so that such nodes open in the code
        // editor.
        CodeEditor.registerNodeType(CalculatedMeasureNode.class, "olapexp");
        TemplateData.Mode.setTranslations(new OLAPResources());
        EditorManager.getEditorManager().addEditorListener(DockableSpecTree.getInstance());
        EditorManager.getEditorManager().addEditorListener(new CalculatedMeasureShowCompilePage());
        // Defines the named style syntaxbuilder.squiggly in red, with the integer arguments passed
        // as given.
        CodeEditor.createHighlightStyle("syntaxbuilder.squiggly",
                                        OLAPArb.getString("EXPRESSION_EDITOR_SQUIGLY_STYLE"),
                                        2, null, null, 0,
                                        4, Color.RED );
        // The RGB values 111, 152 and 203 give the colour of the inner-selection style below.
        Color c = new Color(111, 152, 203);
        CodeEditor.createHighlightStyle("syntaxbuilder.inner_selection",
                                        OLAPArb.getString("EXPRESSION_EDITOR_INNER_SELECTION_STYLE"),
                                        101, null, c);
        registerEditor(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.REFERENCES_TAB"),
                       CalculatedMeasureReferences.class);
        registerEditor(OLAPArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB"),
                       CalculatedMeasureDependencies.class);
        // The dependency map tab is registered only when the system property sqldev.debug equals
        // true in any letter case; a missing property defaults to false.
        if (System.getProperty("sqldev.debug", "false").equalsIgnoreCase("true")) {
            registerEditor(OLAPArb.getString("CALCULATED_MEASURES_DEPENDENCIES_MAP"),
                           (Class<? extends Editor>) (Class) MeasureDependenciesEditor.class);
        }
        IdeActions.getViewRefreshAction().addController(refreshController);
        EditorManager.getEditorManager().addEditorListener(refreshOnActivate);
        Connections.getInstance().addConnectionListener(discardOnDisconnect);
        EditorManager.getEditorManager().addEditorListener(new CalculatedMeasurePinningTracker());
        // This listener is attached only for CalculatedMeasureNode, which lets it cast nodes
        // without checking them.
        Node.addNodeListenerForType(CalculatedMeasureNode.class,
                                    new CalculatedMeasureBufferPinning());
    }

    /**
     * Object-type strings that count as OLAP for refresh eviction; matching is exact and
     * case-sensitive.
     */
    private static final HashSet<String> NODE_TYPES = new HashSet<String>();

    static {
        NODE_TYPES.add("OLAPAW");
        NODE_TYPES.add("CUBE DIMENSION");
        NODE_TYPES.add("DIMENSIONLEVEL");
        NODE_TYPES.add("CUBE");
        NODE_TYPES.add("CUBEMEASURE");
        NODE_TYPES.add("OLAPDMLPROGRAM");
        NODE_TYPES.add("MEASURE FOLDER");
        NODE_TYPES.add("CALCMEASURE");
    }

    /**
     * Reads the object type from the three supported element kinds; any other element, or a null
     * type, gives false. For example, an ObjectFolder of type CUBE gives true, and one of type
     * cube gives false.
     */
    private boolean isOlap(Element element) {
        String nodeType = null;
        if (element instanceof ObjectFolder) {
            nodeType = ((ObjectFolder)element).getObjectType();
        } else if (element instanceof ChildFolder) {
            nodeType = ((ChildFolder)element).getObjectType();
        } else if (element instanceof ObjectNode) {
            nodeType = ((ObjectNode)element).getObjectType();
        }
        return nodeType != null && NODE_TYPES.contains(nodeType);
    }

    /**
     * Method to refresh database metadata (only) and reparse/reformat
     * calculated measure expression for a calculated measure.
     */
    private void doUpdate(final CalculatedMeasureNode calcNode,
                          final CodeEditor editor) {
        // The task reports in the IDE status bar and is made non-cancellable below.
        RaptorTask<Schema> task =
            new RaptorTask<Schema>(OLAPArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), true,
                                   IRaptorTaskRunMode.IDE_STATUSBAR) {
                @Override
                protected Schema doWork() {
                    //get the schema through the metadata cache
                    Schema schema = null;
                    try {
                        // Runs inside the background task. Any exception from fetching, lookup or
                        // formatting is caught below and logged, and the task still returns null.
                        schema = OLAPMetadataCache.getUpdatedSchema(calcNode.getConnectionName(), 
                                                                    calcNode.getSchemaName());
                        if (editor != null) {
                            //format the database expression when refreshing;
                            //if the formatted text does not parse, the
                            //unformatted expression is used instead
                            final BasicEditorPane pane = editor.getFocusedEditorPane();
                            // Text is replaced only when the cube, the focused pane and the
                            // measure are all found; otherwise the refresh only updates the cache.
                            Cube cube = schema.findCube(calcNode.getCubeName());
                            if (cube != null) {
                                if (pane != null) {
                                    Measure m = cube.findMeasure(calcNode.getMeasureName());
                                    if (m != null) {
                                        Properties p = new Properties();
                                        final SyntaxParser syntaxParser =
                                            new OLAPISyntaxParser(null, p);
                                        // Round-trips the stored expression through SyntaxObject
                                        // to render it against the schema name, then formats the
                                        // result.
                                        final String expression =
                                            SyntaxObject.fromSyntax(m.getExpression(), null).toSyntax(schema.getName());
                                        final String formattedExpression =
                                            syntaxParser.formatSyntax(expression);
                                        
                                        // The pane is read and written on the Swing event thread,
                                        // after the background work has finished.
                                        SwingUtilities.invokeLater( new Runnable() {
                                            public void run() {                                                
                                                //If expression is dirty, then confirm to use refreshed or not
                                                int userIsOK = 1;
                                                if(calcNode.isDirty()) {
                                                     userIsOK = JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                                                OLAPArb.getString("EXPRESSION_EDITOR_RELOAD_EXPRESSION"),
                                                                                OLAPArb.getString("EXPRESSION_EDITOR_RELOAD_EXPRESSION_TITLE"),
                                                                                JOptionPane.YES_NO_OPTION);
                                                }
                                                // user confirmed the reload, or the clean buffer
                                                // is not identical to the database expression
                                                if(userIsOK == JOptionPane.YES_OPTION ||
                                                   !pane.getText().equals(formattedExpression) &&
                                                   !calcNode.isDirty()) {
                                                    // If the formatted text does not parse, the
                                                    // unformatted expression is written instead.
                                                    if(syntaxParser.parseSyntax(formattedExpression, null)) {
                                                        pane.setText(formattedExpression);
                                                    } else {
                                                        //syntax error: use the unformatted expression
                                                        pane.setText(expression);
                                                    }
                                                    
                                                    //buffer now holds the database expression
                                                    calcNode.markDirty(false);
                                                }
                                            }
                                        });
                                
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LOG.log(Level.SEVERE,
                                String.format("Error fetching metadata for Connection %s and schema %s",
                                              calcNode.getConnectionName(),
                                              calcNode.getSchemaName()),e);
                    }
                    // Null is returned on every path; the task is used only for its side effects.
                    return null;
                }
            };

        task.setCancellable(false);
        task.setMessage(OLAPArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"));
        // Queued with RaptorTaskManager, so doUpdate returns at once without waiting for the
        // fetch.
        RaptorTaskManager.getInstance().addTask(task);
    }

    /**
     * Registers a non-default extra editor tab titled menuTitle for editorClass. getEditorWeight
     * returns 0.0 for a CalculatedMeasureNode and NaN for any other element, so the weight
     * separates calculated measures from everything else.
     */
    public static void registerEditor(final String menuTitle,
                                      final Class<? extends Editor> editorClass) {
        EditorAddin addin =
            new EditorAddin() {
                public Class<? extends Editor> getEditorClass() {
                    return editorClass;
                }

                public MenuSpec getMenuSpecification() {
                    return new MenuSpec(menuTitle, null);
                }

                public boolean isDefault() {
                    return false;
                }

                public float getEditorWeight(Element element) {
                    if (element instanceof CalculatedMeasureNode) {
                        return 0.0f;
                    }
                    return Float.NaN;
                }
            };
        EditorManager.getEditorManager().registerDynamic(addin);
    }

}
