/*
 * Builds the editor plugins for a calculated measure node, returning an empty list for any other
 * node or when the connection or expression spec cannot be obtained. It takes the schema from the
 * metadata cache and reuses a spec already held by the dockable spec tree under a
 * connection/schema/cube key; otherwise it parses a new spec from bundled XML resources. The
 * insertion handler, selection plugin, template handler and editor actions are all built around
 * the same spec and parser. Whether the schema was cached decides if a metadata refresh is
 * launched or a newly built spec is initialized and registered.
 */
package oracle.olap.navigator.calculatedmeasure;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.syntaxbuilder.MetadataCache;
import oracle.olap.syntaxbuilder.Spec;
import oracle.olap.syntaxbuilder.editor.EditorActions;
import oracle.olap.syntaxbuilder.editor.InsertionHandlerEditorPlugin;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPSpec;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;

@SuppressWarnings("unchecked")
public class CalculatedMeasurePluginsFactory implements EditorPluginsFactory
{
  /**
   * Used for finest-level timing traces between setup stages.
   */
  Logger LOG = Logger.getLogger(CalculatedMeasurePluginsFactory.class.getName());
  /**
   * Same text that buildProperties stores under the CONTEXT property.
   */
  public static final String CONTEXT = "MEASURE_EXPRESSION";

  public List<?> createPlugins(Context ctx)
  {
    Node node = ctx.getNode();

    // Start time for the timing traces; each later stage logs its elapsed milliseconds and resets
    // doNotInit.
    long initCal = System.currentTimeMillis();
    LOG.finest("creating plugins?" + node.getClass().getName());
    if (!(node instanceof CalculatedMeasureNode))
    {
      return Collections.emptyList();
    }

    CalculatedMeasureNode calculatedMeasureNode = (CalculatedMeasureNode)node;
    LOG.finest(String.format("creating plugins for: %s.%s", new Object[] { calculatedMeasureNode.getCubeName(), calculatedMeasureNode.getMeasureName() }));

    List plugins = new ArrayList(3);
    Spec spec;
    // Shared spec tree, used both to reuse specs by key and to receive the template handler.
    DockableSpecTree instance = DockableSpecTree.getInstance();
    Properties properties = buildProperties(calculatedMeasureNode);

    Connection connection = null;
    try
    {
      // If the connection cannot be fetched the error is logged and no plugins are returned.
      connection = Connections.getInstance().getConnection(calculatedMeasureNode.getConnectionName());
    }
    catch (DBException e)
    {
      LOG.log(Level.SEVERE, "Error fetching connection for calculated measure plugins.", e);
      return Collections.emptyList();
    }
    DatabaseImpl databaseImpl = new DatabaseImpl(connection);

    // The cache is looked up by connection name and the SCHEMA property.
    Schema schema = MetadataCache.getSchema(calculatedMeasureNode.getConnectionName(), properties.getProperty("SCHEMA"));
    boolean isNewSchema = false;
    // Set only when a new spec is built in this call and may still need initializing and
    // registering.
    boolean LAUNCHREFRESH = false;
    // A missing cached schema is replaced by an empty one with the same name; isNewSchema later
    // causes it to be cached and a metadata refresh to be launched.
    if (schema == null)
    {
      isNewSchema = true;
      schema = new Schema(properties.getProperty("SCHEMA"));
    }
    OLAPISyntaxParser parser = new OLAPISyntaxParser(schema, properties);
    // The third argument tells the insertion handler whether the schema came from the cache.
    InsertionHandlerEditorPlugin ihandler = new InsertionHandlerEditorPlugin(parser, calculatedMeasureNode, !isNewSchema);

    FetchIcon fi = new OLAPFetchIcon();

    LOG.finest(String.format("simple init variables: %s%n", new Object[] { Long.valueOf(System.currentTimeMillis() - initCal) }));
    long doNotInit = System.currentTimeMillis();
    // For connection dev, schema SALES and cube UNITS the key is dev/SALES/UNITS; it identifies
    // the reusable spec and is also handed to the editor actions.
    String key = String.format("%s/%s/%s", new Object[] { calculatedMeasureNode.getConnectionName(), calculatedMeasureNode.getSchemaName(), calculatedMeasureNode.getCubeName() });
    if (instance.hasTreeForURL(key))
    {
      // setURL must come before getSpec so the spec read is the one for this key.
      instance.setURL(key);
      spec = instance.getSpec();
      LOG.finest(String.format("reutilizing spec: %s%n", new Object[] { Long.valueOf(System.currentTimeMillis() - doNotInit) }));
      doNotInit = System.currentTimeMillis();
    }
    else
    {
      try
      {
        LAUNCHREFRESH = true;
        // A failure while building the spec is logged and no plugins are returned.
        spec = buildSpecParser(properties, parser, databaseImpl, fi);
      }
      catch (UnsupportedEncodingException e)
      {
        LOG.log(Level.SEVERE, "Error creating spec parser for calculated measure plugins.", e);
        return Collections.emptyList();
      }
      LOG.finest(String.format("built a spec: %s%n", new Object[] { Long.valueOf(System.currentTimeMillis() - doNotInit) }));
      doNotInit = System.currentTimeMillis();
    }

    TemplateHandlerEmbedEditorPlugin thepImpl = new TemplateHandlerEmbedEditorPlugin(ihandler, spec);
    CalcSelectionEditorPlugin csepImpl = new CalcSelectionEditorPlugin(spec, parser);
    // The editor actions share the handler, selection plugin, spec and parser with the other
    // plugins and receive the connection, schema and key.
    EditorActions edActions = new EditorActions(new OLAPFetchIcon(), ihandler, csepImpl, null, spec, parser, null, calculatedMeasureNode.getConnectionName(), calculatedMeasureNode.getSchemaName(), key);
    edActions.setView(ctx.getView());
    LOG.finest(String.format("built plugins: %s%n", new Object[] { Long.valueOf(System.currentTimeMillis() - doNotInit) }));
    doNotInit = System.currentTimeMillis();
    // A new schema takes precedence: it is cached and metadata refresh is fired directly with a
    // null event, and in that case a freshly built spec is neither initialized nor registered
    // here.
    if (isNewSchema)
    {
      MetadataCache.putSchema(calculatedMeasureNode.getConnectionName(), schema);
      edActions.get(EditorActions.Type.REFRESH_METADATA).actionPerformed(null);
      LOG.finest(String.format("launched refresh metadata: %s%n", new Object[] { Long.valueOf(System.currentTimeMillis() - doNotInit) }));
      doNotInit = System.currentTimeMillis();
    }
    else if (LAUNCHREFRESH)
    {
      // Initializing before registering means the tree holds a ready spec for later reuse under
      // the same key.
      spec.initialize();
      instance.setSpecParser(spec, key);
      LOG.finest(String.format("initialized spec: %s%n", new Object[] { Long.valueOf(System.currentTimeMillis() - doNotInit) }));
      doNotInit = System.currentTimeMillis();
    }

    // The toolbar is added first and the help plugin last; all plugins share the same insertion
    // handler and spec.
    plugins.add(new CalculatedMeasureToolbar(ihandler, spec, parser, csepImpl, edActions));
    plugins.add(new CalculatedMeasureDropPlugin(thepImpl, ihandler));
    plugins.add(ihandler);
    plugins.add(csepImpl);
    plugins.add(thepImpl);
    // The same template handler is given to the node and the spec tree, and it listens to code
    // selection changes from the selection plugin.
    calculatedMeasureNode.setTemplateHandler(thepImpl);
    instance.setTemplateHandler(thepImpl);
    csepImpl.addCodeSelectionListener(thepImpl);
    plugins.add(new CalculatedMeasureEditorHelp());

    LOG.finest(String.format("plugin setup: %s%n", new Object[] { Long.valueOf(System.currentTimeMillis() - doNotInit) }));
    doNotInit = System.currentTimeMillis();

    return plugins;
  }

  /**
   * Combines the expression spec, read as UTF-8 from a bundled resource, with the calc resources,
   * an error display, and a template helper factory built on the properties, database, the
   * parser's schema and the parser.
   */
  private Spec buildSpecParser(Properties props, OLAPISyntaxParser parser, DatabaseImpl databaseImpl, FetchIcon fi)
    throws UnsupportedEncodingException
  {
    OLAPErrorDisplay errDisp = new OLAPErrorDisplay();
    OLAPResources olapri = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");
    InputStreamReader instream = new InputStreamReader(
      CalculatedMeasurePluginsFactory.class.getResourceAsStream("/oracle/olap/measureexpression/OLAPExpressionSpec.xml"), "UTF-8");

    TemplateHelperFactoryImpl templateHelperFactory = new TemplateHelperFactoryImpl(props, databaseImpl, parser.getSchema(), parser, olapri, fi);
    return new OLAPSpec(props, instream, parser, templateHelperFactory, errDisp, olapri, fi, null);
  }

  /**
   * Properties shared by parser and spec: schema and cube names from the node plus the fixed
   * MEASURE_EXPRESSION context.
   */
  private Properties buildProperties(CalculatedMeasureNode node)
  {
    Properties props = new Properties();
    props.setProperty("SCHEMA", node.getSchemaName());
    props.setProperty("CUBE", node.getCubeName());
    props.setProperty("CONTEXT", "MEASURE_EXPRESSION");
    return props;
  }
}
