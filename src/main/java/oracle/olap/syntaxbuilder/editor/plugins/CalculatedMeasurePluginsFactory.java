/*
 * Builds the set of editor plugins for a calculated measure node: insertion handler, template
 * handler, selection, toolbar, drop, help, folding and tooltip, plus a debug plugin under a system
 * flag. All of them share one OLAPISyntaxParser, one Properties object and one Spec. The Spec is
 * either reused from DockableSpecTree for the same connection, schema and cube, or built fresh
 * from the bundled expression spec XML. A fresh spec gets cube and dimension XML and is registered
 * with DockableSpecTree, either at once when schema metadata is cached or later on the Swing event
 * thread. Any failure yields an empty plugin list.
 */
package oracle.olap.syntaxbuilder.editor.plugins;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.phighlight.TooltipPlugin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.javatools.db.DBException;
import oracle.olap.OLAPResources;
import oracle.olap.app.Resources;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.SyntaxParserStateListener;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.app.util.FetchIcon;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureEditorHelp;
import oracle.olap.navigator.calculatedmeasure.CalculatedMeasureNode;
import oracle.olap.navigator.calculatedmeasure.DockableSpecTree;
import oracle.olap.syntaxbuilder.editor.EditorActions;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPSpec;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;
import oracle.olap.syntaxbuilder.specification.Spec;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;

/**
 * <b>Purpose</b><br>
 * Instantiate calculated measure templates related editor plugins. <br>
 */
public class CalculatedMeasurePluginsFactory implements EditorPluginsFactory
{

	Logger LOG = Logger.getLogger(CalculatedMeasurePluginsFactory.class.getName());
	/**
	 * Value stored under the CONTEXT key of every Properties object this factory builds.
	 */
	public static final String CONTEXT = "MEASURE_EXPRESSION";

	@Override
	public List<?> createPlugins(Context context)
	{
		// start is reset after each phase, so each finest log line reports the milliseconds of
		// that phase alone.
		long start = System.currentTimeMillis();
		LOG.finest("creating plugins?" + context.getNode().getClass().getName());
		if (context.getNode() instanceof CalculatedMeasureNode)
		{
			CalculatedMeasureNode curr = (CalculatedMeasureNode) context.getNode();

			LOG.finest(String.format("creating plugins for: %s.%s", curr.getCubeName(), curr.getMeasureName()));
			List<Object> plugins = new ArrayList<Object>(3);
			DockableSpecTree dst = DockableSpecTree.getInstance();
			Connection con;
			Properties properties = buildProperties(curr);
			// Set only when a new spec is built here; it decides whether the spec still needs cube
			// specs, initialization and registration below.
			boolean specNotExists = false;

			// create database
			try
			{
				con = Connections.getInstance().getConnection(curr.getConnectionName());
			} catch (DBException e)
			{
				LOG.log(Level.SEVERE, "Error fetching connection for calculated measure plugins.", e);
				// Without a connection nothing can be built, so the editor gets no plugins.
				return Collections.emptyList();
			}
			DatabaseImpl db = new DatabaseImpl(con);
			Spec spec;

			try
			{
				// Checked before the parser is created; it picks between initializing a new spec
				// right away and waiting for the parser's state listener.
				boolean cachedMetadata = OLAPMetadataCache.hasForConnection(curr.getConnectionName(), curr.getSchemaName());
				
				OLAPISyntaxParser parser = new OLAPISyntaxParser(curr.getConnectionName(), curr.getSchemaName(), properties);
				InsertionHandlerEditorPlugin insertionPlugin = new InsertionHandlerEditorPlugin(
						parser, curr, cachedMetadata);

				LOG.finest(String.format("simple init variables: %s%n", (System.currentTimeMillis() - start)));
				start = System.currentTimeMillis();
				// A spec tree already held for this connection, schema and cube is made current
				// and its spec reused, which skips parsing the spec XML again.
				if (dst.hasTreeForURL(curr.getConnectionName(), curr.getSchemaName(), curr.getCubeName()))
				{
					dst.setURL(curr.getConnectionName(), curr.getSchemaName(), curr.getCubeName());

					spec = dst.getSpec();
					LOG.finest(String.format("reutilizing spec: %s%n", (System.currentTimeMillis() - start)));
					start = System.currentTimeMillis();

				} else
				{
					try
					{
						specNotExists = true;

						spec = buildSpecParser(properties, parser, db, new OLAPFetchIcon(),curr.getConnectionName(),
								curr.getSchemaName());
					} catch (UnsupportedEncodingException e)
					{
						LOG.log(Level.SEVERE, "Error creating spec parser for calculated measure plugins.", e);
						return Collections.emptyList();
					}

					LOG.finest(String.format("built spec for cube %s in %s%n", curr.getCubeName(), (System.currentTimeMillis() - start)));
					start = System.currentTimeMillis();

				}
				insertionPlugin.setSpec(spec);

				// Written into the shared Properties after the parser and spec were created and
				// before the template and selection plugins are.
				properties.setProperty("ONECLICK_TEMPLATE_DISPLAY", Boolean.toString(true));
				TemplateHandlerEmbedEditorPlugin tpl = new TemplateHandlerEmbedEditorPlugin(
						insertionPlugin, spec);
				CalcSelectionEditorPlugin sel = new CalcSelectionEditorPlugin(
						spec,parser,properties);
				EditorActions editorActions = new EditorActions(new OLAPFetchIcon()
				,insertionPlugin, sel, null, spec, parser,null,curr.getConnectionName(),curr.getSchemaName(),curr.getCubeName());

				editorActions.setView(context.getView());
				
				
				LOG.finest(String.format("built plugins: %s%n", (System.currentTimeMillis() - start)));
				start = System.currentTimeMillis();
				
				if (specNotExists)
				{
					// With cached metadata, the cube specs are set, the spec is initialized and it
					// is handed to DockableSpecTree synchronously, before the plugins are
					// returned.
					if (cachedMetadata)
					{
						setCubeSpecs(properties, parser.getSchema(), curr.getCubeName());
						spec.initialize();
						dst.setSpecParser(spec, curr.getConnectionName(), curr.getSchemaName(), curr.getCubeName());

						LOG.finest(String.format("initialized spec: %s%n", (System.currentTimeMillis() - start)));
					} else
					{
						// Otherwise the work waits for the parser. On a true state it is queued to
						// the Swing event thread, where the listener first removes itself so later
						// true states do not repeat it, and only then reads parser.getSchema() for
						// the cube specs.
						parser.addSyntaxParserStateListener(new SyntaxParserStateListener()
						{

							@Override
							public void stateChanged(boolean newValue)
							{

								// Inside run, this would be the Runnable, so the listener is
								// captured here for the removal.
								final SyntaxParserStateListener l = this;
								if (newValue)
								{
									SwingUtilities.invokeLater(new Runnable()
									{
										@Override
										public void run()
										{
											parser.removeSyntaxParserStateListener(l);
											long start = System.currentTimeMillis();

											setCubeSpecs(properties, parser.getSchema(), curr.getCubeName());
											spec.initialize();
											LOG.finest(String.format("initialized spec in call back: %s%n", (System.currentTimeMillis() - start)));
											dst.setSpecParser(spec, curr.getConnectionName(),
													curr.getSchemaName(), curr.getCubeName());
										}

									});
								}

							};

						});
					}
				}
				
				
				start = System.currentTimeMillis();

				plugins.add(new CalculatedMeasureToolbar(insertionPlugin, spec,parser,sel,editorActions));
				plugins.add(new CalculatedMeasureDropPlugin(tpl, insertionPlugin));
				plugins.add(insertionPlugin);
				plugins.add(sel);
				plugins.add(tpl);
				// The same template handler is given to the node, to DockableSpecTree and, as a
				// code selection listener, to the selection plugin.
				curr.setTemplateHandler(tpl);
				dst.setTemplateHandler(tpl);
				sel.addCodeSelectionListener(tpl);
				plugins.add(new CalculatedMeasureEditorHelp());
				plugins.add(new CalculatedMeasureFoldingPlugin(parser,insertionPlugin));

                // The debug plugin is added only when the sqldev.debug system property parses as
                // true; a missing property defaults to false.
                if ( Boolean.parseBoolean(System.getProperty("sqldev.debug","false"))) {
                    plugins.add(new CalculatedMeasureDebugPlugin(insertionPlugin,spec,parser));
                }
				TooltipPlugin tooltipPlugin = new TooltipPlugin();
				plugins.add(tooltipPlugin);
				tooltipPlugin.addTooltip(insertionPlugin);
				LOG.finest(String.format("plugin setup: %s%n", (System.currentTimeMillis() - start)));

			} catch (Throwable ex)
			{
				LOG.log(Level.SEVERE, String.format("Failed to instantiate plugins for %s",curr.getObjectName()), ex);
				return Collections.emptyList();
			}
			return plugins;
		} else
		{
			return Collections.emptyList();
		}

	}

	/**
	 * Reads the OLAPExpressionSpec.xml class-path resource as UTF-8 and builds an OLAPSpec over
	 * it, with a template helper factory, an error display, translation resources and the
	 * database's connection. If the resource is absent, getResourceAsStream gives null and the
	 * InputStreamReader constructor throws NullPointerException, which the caller's Throwable
	 * catch turns into an empty plugin list.
	 */
	private Spec buildSpecParser(Properties props, OLAPISyntaxParser parser,
			DatabaseImpl db, FetchIcon fi,String connectionName,String schemaName ) throws UnsupportedEncodingException
	{
		OLAPErrorDisplay ed = new OLAPErrorDisplay();
		Resources res = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");
		InputStreamReader specReader;
		specReader = new InputStreamReader(CalculatedMeasurePluginsFactory.class
				.getResourceAsStream("/oracle/olap/measureexpression/OLAPExpressionSpec.xml"),
                "UTF-8");
			
		
		res.addXLIFFTranslationResource("OLAPExpressionSpec.xml",
				"/oracle/olap/measureexpression/OLAPExpressionSpec.xml");
		TemplateHelperFactoryImpl stf = new TemplateHelperFactoryImpl(props,
				db, connectionName, schemaName, parser, res, fi);
		return new OLAPSpec(props, specReader, "OLAPExpressionSpec.xml", parser,
				stf, ed, res, fi, db.getConnection());
	}

	/**
	 * Gives the spec's Cubes and Dimensions the spec XML of the schema's cubes and of the cube's
	 * dimensions, as the expression builder of the cube's dialogs does.
	 */
	private void setCubeSpecs(Properties props, Schema schema, String cubeName)
	{
		props.setProperty("CUBES", SyntaxBuilderLauncher.generateCubeXmlProperty(schema));
		List<String> dimensions = new ArrayList<String>();
		oracle.olap.app.olapmetadata.Cube cube = schema.findCube(cubeName);
		// A cube that the schema does not hold lists no dimensions.
		for (Dimension dimension : cube == null ? new ArrayList<Dimension>() : cube.getDimensions())
		{
			dimensions.add(dimension.getName());
		}
		props.setProperty("DIMENSIONS", SyntaxBuilderLauncher.generateDimensionsXmlProperty(dimensions));
	}

	/**
	 * Each call returns a new Properties holding SCHEMA, CUBE and CONTEXT. The parser, spec,
	 * template factory and selection plugin in createPlugins all receive this one object, and the
	 * ONECLICK_TEMPLATE_DISPLAY, CUBES and DIMENSIONS entries are later written into it.
	 */
	private Properties buildProperties(CalculatedMeasureNode curr)
	{
		Properties lastProps = new Properties();
		lastProps.setProperty("SCHEMA", curr.getSchemaName());
		lastProps.setProperty("CUBE", curr.getCubeName());
		lastProps.setProperty("CONTEXT", CONTEXT);

		return lastProps;
	}

}
