/*
 * Builds and prepares the syntax builder panel used to edit a cube's build specification.
 * createBuilder must run first: it fills one Properties set and creates the parser, the template
 * helper factory and the spec parser that all share it, then asks SyntaxBuilderLauncher for the
 * panel. initialize then points those same objects at a cube, its connection and a schema copy
 * holding that cube, and finally initializes the panel. The props, parser, thf, specParser and
 * schema fields carry state from the first call to the second and between repeated initialize
 * calls.
 */
package oracle.olap.buildspec;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.cube.model.Cube;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPSpec;
import oracle.olap.syntaxbuilder.olapihelpers.SyntaxBuilderLauncher;
import oracle.olap.syntaxbuilder.olapihelpers.WrappedSyntaxParser;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.OLAPFetchIcon;

/**
 * Creates and initializes the Build Specification Builder editor. This class
 * declares an instance of OLAPSpec and an instance of SyntaxBuilderPanel.
 */
public class BuildSpecBuilder
{
    private static final Logger     LOG         = Logger.getLogger(BuildSpecBuilder.class.getName());

    private Cube                    cube;
    private SyntaxBuilderPanel      builder;
    /**
     * Passed to the parser, the template helper factory, the spec parser and the panel; initialize
     * adds the CUBE, AW and SCHEMA keys to it.
     */
    private Properties              props;
    private boolean                 initialized;
    private TemplateHelperFactoryImpl thf;
    private WrappedSyntaxParser     parser;
    private OLAPSpec                specParser;
    /**
     * Schema copy from the metadata cache with the current cube populated into it; it is kept
     * between initialize calls so that a previous cube can be removed from it.
     */
    private Schema                  schema      = null;

    /**
     * Must be called before initialize, which relies on every field set here.
     */
    public SyntaxBuilderPanel createBuilder() throws SQLException, IOException
    {
        // A fresh Properties object is made on each call, so keys left by an earlier initialize,
        // such as CUBE, are dropped.
        props = new Properties();
        props.setProperty("SHOW_LEAVES", Boolean.toString(false)); //$NON-NLS-1$
        props.setProperty("CONTEXT", "BUILDSPEC"); //$NON-NLS-1$ //$NON-NLS-2$
        props.setProperty("VISIBLE_SYNTAXSPEC", Boolean.toString(false)); //$NON-NLS-1$
        props.setProperty("VISIBLE_DOCS", Boolean.toString(false)); //$NON-NLS-1$
        props.setProperty("CENTER_DIVIDER_POSITION", "70"); //$NON-NLS-1$ //$NON-NLS-2$

        // Enables sticky template display mode
        props.setProperty("ONECLICK_TEMPLATE_DISPLAY", Boolean.toString(true)); //$NON-NLS-1$

        InputStreamReader spec = null;
        try
        {
            // The spec is read from the buildspec.xml resource beside this class and decoded as
            // UTF-8; the UnsupportedEncodingException caught below comes from this constructor.
            spec = new InputStreamReader(BuildSpecBuilder.class.getResourceAsStream("buildspec.xml"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
            // No schema is known yet; initialize supplies it later through setSchema.
            parser = new WrappedSyntaxParser(null, props, "BUILD SPEC DUMMYNAME (%s)"); //$NON-NLS-1$

            OLAPResources templatelist = new OLAPResources("/oracle/olap/buildspec/buildtemplates.xml"); //$NON-NLS-1$
            OLAPFetchIcon dummyicon = new OLAPFetchIcon();
            // The same props, parser, template list and icon fetcher objects are given to the
            // factory, the spec parser and the panel.
            thf = new TemplateHelperFactoryImpl(props, null, null, parser, templatelist, dummyicon);
            specParser = new OLAPSpec(props, spec, parser, thf, new OLAPErrorDisplay(), templatelist, dummyicon, null);
            // Adds commas around text inserted into the editor where the surrounding list needs
            // them.
            BuildSpecInsertionHandlerHelper insertionHandlerHelper = new BuildSpecInsertionHandlerHelper();
            builder = SyntaxBuilderLauncher.createPanelForCube(props, null, null, null, null, parser, thf, specParser, null, insertionHandlerHelper);

        }
        catch (UnsupportedEncodingException e)
        {
            // The error is shown in a dialog over the main IDE window, and the method then returns
            // whatever builder holds.
            OLAPErrorDisplay w = new OLAPErrorDisplay();
            w.show(e, OLAPArb.getString("EXPRESSION_EDITOR_SPEC_ERROR_TITLE"), OLAPArb //$NON-NLS-1$
                            .getString("EXPRESSIONBUILDER_SPEC_ERROR_MESSAGE"), Ide.getMainWindow()); //$NON-NLS-1$
        }

        return builder;
    }

    /**
     * Requires createBuilder to have run. With a null cube only the panel is initialized, and any
     * earlier cube keys in props stay as they were.
     */
    public SyntaxBuilderPanel initialize(Connection connection, Cube cube, Object viewTypeK)
    {
        if (initialized)
            return builder;
        this.cube = cube;
        if (cube != null)
        {

            // if the previous cube differs from this one then remove it from the schema copy
            if (props.containsKey("CUBE") && schema != null) //$NON-NLS-1$
            {
                String cubeName = props.getProperty("CUBE"); //$NON-NLS-1$
                oracle.olap.app.olapmetadata.Cube olaptcube = schema.findCube(cubeName);
                if (olaptcube != null)
                {
                    if (!olaptcube.getName().equals(cube.getName()))
                    {
                        schema.getCubes().remove(olaptcube);
                    }
                }

            }
            props.setProperty("CUBE", cube.getName()); //$NON-NLS-1$
            props.setProperty("AW", cube.getAnalyticWorkspace()); //$NON-NLS-1$
            props.setProperty("SCHEMA", cube.getSchema().getName()); //$NON-NLS-1$

            // This database wrapper is handed to the template helper factory further down.
            Database db = new DatabaseImpl();
            db.setConnection(connection);
            // The registered connection name and the cube's schema name together identify the
            // schema in the metadata cache.
            String name = Connections.getInstance().getConnectionName(connection);
            try
            {
                schema = OLAPMetadataCache.getSchemaCopy(name, cube.getSchema().getName());

                // populateCube returns the schema to use from here on, built from the copy, props,
                // the cube and viewTypeK.
                schema = SyntaxBuilderLauncher.populateCube(schema, props, cube, viewTypeK);
            }
            catch (Exception e)
            {
                LOG.log(Level.SEVERE, "Error loading schema for build specification builder", e);
            }

            specParser.setConn(connection);
            parser.setSchema(schema);
            thf.setSchema(schema);

            // cube assignment for the template helper factory
            thf.setProperty("CUBE", cube.getName()); //$NON-NLS-1$

            thf.setDatabase(db);
        }

        // Runs after the cube settings above, so the panel is initialized with them in place.
        builder.initialize();

        return builder;
    }
}
