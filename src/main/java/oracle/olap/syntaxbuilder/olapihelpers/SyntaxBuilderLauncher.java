/*
 * Builds an OLAP expression-editor panel and shows it in a dialog. The main createPanelForCube
 * overload fills a Schema from the database and, when a cube is given, merges that cube into it.
 * It then writes spec XML for the schema's cubes and the cube's dimensions into the shared
 * Properties under CUBES and DIMENSIONS, before the parser, template factory and spec are built
 * around those same Properties. The schema helpers log exceptions without rethrowing them and
 * return the schema as far as it got. spawnDialog wraps a panel in a dialog whose OK button closes
 * only on valid syntax, and returns the syntax or null.
 */
package oracle.olap.syntaxbuilder.olapihelpers;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.olap.OLAPArb;
import oracle.olap.OLAPResources;
import oracle.olap.app.ErrorDisplay;
import oracle.olap.app.Resources;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.CubeModel;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Measure;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.TemplateHelperFactory;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperFactoryImpl;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerHelper;
import oracle.olap.syntaxbuilder.spec.Category;
import oracle.olap.syntaxbuilder.spec.File;
import oracle.olap.syntaxbuilder.spec.Insertable;
import oracle.olap.syntaxbuilder.spec.Spec;
import oracle.olap.util.OLAPErrorDisplay;

public class SyntaxBuilderLauncher {

    private static final Logger LOG = Logger.getLogger(SyntaxBuilderLauncher.class.getName());
    public static final String WINDOW_SIZE = "WINDOW_SIZE";

    /**
     * Property keys under which createPanelForCube stores the generated spec XML; the same
     * Properties object is then handed to the parser, factory, spec and panel.
     */
    private static final String CUBES = "CUBES";
    private static final String DIMENSIONS = "DIMENSIONS";

    /**
     * Collects the cube's dimension names in array order and delegates to the list overload, so
     * both produce the same XML for the same names.
     */
    public static String generateDimensionsXmlProperty(Cube cube) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < cube.getDimensions().length; i++) {
            names.add(cube.getDimensions()[i].getName());
        }
        return generateDimensionsXmlProperty(names);
    }

    /**
     * The same spec XML for the named dimensions.
     */
    public static String generateDimensionsXmlProperty(List<String> dimensionNames) {
        // Unlike generateCubeXmlProperty, no newline follows the XML declaration, so the spec
        // element starts on the same line.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        Spec s = new Spec();
        // An empty list yields a spec with no insertables, and a repeated name yields a repeated
        // insertable, since nothing is de-duplicated.
        for (String name : dimensionNames) {
            Insertable insertable = new Insertable();
            s.addInsertable(insertable);
            insertable.setName(name);
            insertable.setIcon("OLAPDIMENSION_ICON");
            File f = new File();
            // The package comes from the spec File class itself, so every dimension entry resolves
            // the same resource path in that package; only the insertable name differs between
            // entries.
            f.setPackage(f.getClass().getPackage().getName());
            f.setPath("/oracle/olap/measureexpression/dimensions.xml");
            insertable.addFile(f);
        }
        s.toXml(sb);

        return sb.toString();
    }

    /**
     * Builds spec XML with one insertable per schema cube. Each cube has two categories: measures
     * whose isDerived() is false, and derived measures, each inserted as cube.measure. Each derived
     * measure also carries its expression text as a nested insertable.
     */
    public static String generateCubeXmlProperty(Schema schema) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        Spec s = new Spec();
        Insertable cube;

        // Every cube gets both categories, even when one of them ends up empty.
        for (oracle.olap.app.olapmetadata.Cube cube1 : schema.getCubes()) {
            cube = new Insertable();
            s.addInsertable(cube);
            cube.setName(cube1.getName());

            cube.setIcon("OLAPCUBE_ICON");
            Category cat1 = new Category();
            cube.addCategory(cat1);
            cat1.setName(OLAPArb.getString("EXPRESSION_EDITOR_MEASURES"));
            cat1.setIcon("OLAPMEASURE_FOLDER_ICON");

            // The measures are walked twice so that all non-derived measures go into the first
            // category and all derived ones into the second, whatever order getMeasures returns
            // them in.
            for (Measure item : cube1.getMeasures()) {
                if (!item.isDerived()) {
                    Insertable measure = new Insertable();
                    cat1.addInsertable(measure);
                    measure.setName(item.getName());
                    // The inserted syntax qualifies the measure with its cube, for example cube
                    // SALES and measure AMOUNT insert SALES.AMOUNT, while the tree shows only
                    // AMOUNT.
                    measure.setSyntax(cube1.getName() + "." + item.getName());
                    measure.setIcon("OLAPMEASURE_ICON");
                }
            }
            Category cat2 = new Category();
            cube.addCategory(cat2);
            cat2.setName(OLAPArb.getString("EXPRESSION_EDITOR_CALC_MEASURES"));
            cat2.setIcon("OLAPCALCMEASURE_FOLDER_ICON");

            for (Measure item : cube1.getMeasures()) {
                if (item.isDerived()) {
                    Insertable measure = new Insertable();
                    cat2.addInsertable(measure);
                    measure.setName(item.getName());
                    measure.setSyntax(cube1.getName() + "." + item.getName());
                    measure.setIcon("OLAPCALCMEASURE_ICON");

                    Category cat3 = new Category();
                    measure.addCategory(cat3);
                    cat3.setName(OLAPArb.getString("EXPRESSION_EDITOR_EXPRESSION"));

                    // This nested insertable gets text but no name or syntax; it only carries the
                    // measure's expression under the expression category.
                    Insertable ins = new Insertable();
                    cat3.addInsertable(ins);
                    ins.setText(item.getExpression());
                }
            }

        }

        s.toXml(sb);

        return sb.toString();
    }

    /**
     * Sets up a schema and reads all the cube and dimension metadata.
     *
     * @param schema the schema to fill, or null to create one from the SCHEMA property
     * @param properties the launcher properties
     * @param cube the cube to add to the schema, may be null
     * @param db the database to read the metadata from
     * @return the populated schema
     */
    public static Schema populateSchema(Schema schema, Properties properties, Cube cube, Database db) {

        // With no schema passed in, the name comes from the SCHEMA property, and is null if that
        // property is absent.
        if (schema == null) {
            schema = new Schema(properties.getProperty("SCHEMA"));
        }
        OLAPMetadataReader reader = new OLAPMetadataReader(db, schema);
        // Only the string true, in any letter case, enables skipping; a missing or other value
        // leaves it false.
        reader.setSkipCubeViewColumns(
                Boolean.parseBoolean(properties.getProperty("SKIP_CUBE_VIEW_COLUMNS", Boolean.FALSE.toString())));
        try {

            reader.loadMetadata();

            // The cube is merged after loadMetadata, so updateSchemaWithCube can find the loaded
            // dimensions by name and replace a loaded cube of the same name. With a null cube this
            // method never calls updateSchemaWithCube, so IS_TIME_CUBE is not derived from the
            // CUBE property here.
            if (cube != null) {
                updateSchemaWithCube(schema, properties, cube);
            }

        } catch (Exception ex) {
            // Any failure, in loading or in merging, is only logged; the caller still gets the
            // schema, possibly partly filled, and cannot tell from the return value.
            Logger.getLogger(SyntaxBuilderLauncher.class.getName()).log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }

        return schema;
    }

    /**
     * Adds a cube to a schema. Use {@link #populateSchema(oracle.olap.app.olapmetadata.Schema, java.util.Properties,
     * oracle.olap.cube.model.Cube, oracle.olap.app.db.Database) } for the majority of cases.
     */
    public static Schema populateCube(Schema schema, Properties properties, Cube cube, Object query) {

        if (schema == null) {
            schema = new Schema(properties.getProperty("SCHEMA"));
        }

        try {
            // A scratch schema with the same name receives what CubeModel.getCube reads, so its
            // objects do not land directly in the caller's schema.
            Schema c = new Schema(schema.getName());
            CubeModel.getCube(c, cube, query);

            for (oracle.olap.app.olapmetadata.Dimension dimension : c.getDimensions()) {
                // Only dimensions whose names are not already in the schema are copied, so
                // existing dimension objects are kept over the freshly read ones.
                if (schema.findDimension(dimension.getName()) == null) {
                    schema.addDimension(dimension);
                }
            }

            // This runs after the copy because updateSchemaWithCube links the cube only to
            // dimensions it can find in the schema by name.
            updateSchemaWithCube(schema, properties, cube);
        } catch (Exception ex) {
            Logger.getLogger(SyntaxBuilderLauncher.class.getName()).log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }

        return schema;
    }

    /**
     * Converts a model Cube into a metadata cube attached to the schema, or, with a null cube,
     * only checks the cube named by the CUBE property for a time dimension. IS_TIME_CUBE is only
     * ever set to true here and never cleared, so a value already in the Properties survives.
     */
    public static Schema updateSchemaWithCube(Schema schema, Properties properties, Cube cube) {
        try {
            if (cube != null) {
                oracle.olap.app.olapmetadata.Cube cube2 =
                        new oracle.olap.app.olapmetadata.Cube(schema, cube.getAnalyticWorkspace(),
                                cube.getName(), null, "", true);

                CubeDimensionality[] dims = cube.getDimensions();
                for (CubeDimensionality d : dims) {
                    Dimension schemaDim = schema.findDimension(d.getName());
                    // Cube dimensions with no schema dimension of the same name are skipped
                    // without notice, so the metadata cube can have fewer dimensions than the
                    // model cube.
                    if (schemaDim != null) {
                        cube2.addDimension(schemaDim);
                        if (schemaDim.isTime()) {
                            properties.setProperty("IS_TIME_CUBE", "true");
                        }
                    }
                }
                // Stored measures are added as BASE with their map expression and calculated
                // measures as DERIVED with their measure expression, in that order.
                for (int i = 0; i < cube.getMeasures().length; i++) {
                    CubeMeasure m = cube.getMeasures()[i];
                    cube2.addMeasure(m.getName(), m.getDescription(), "BASE", m.getMapExpression());
                }
                for (int i = 0; i < cube.getCalculatedMeasures().length; i++) {
                    CubeCalculatedMeasure m = cube.getCalculatedMeasures()[i];
                    cube2.addMeasure(m.getName(), m.getDescription(), "DERIVED", m.getMeasureExpression());
                }

                // replace any cube of the same name already in the schema
                oracle.olap.app.olapmetadata.Cube existingCube = schema.findCube(cube2.getName());
                if (existingCube != null) {
                    schema.getCubes().remove(existingCube);
                }
                schema.addCube(cube2);

            } else {
                // With no CUBE property nothing happens. A name that matches no object, or matches
                // a non-cube, raises an exception inside the try; it is caught below and only
                // logged.
                String cubeName = properties.getProperty("CUBE");
                if (cubeName != null) {
                    oracle.olap.app.olapmetadata.Cube schemaCube =
                            (oracle.olap.app.olapmetadata.Cube) schema.getNamedObject(cubeName);

                    Iterator dims = schemaCube.getDimensions().iterator();
                    while (dims.hasNext()) {
                        if (((Dimension) dims.next()).isTime()) {
                            properties.setProperty("IS_TIME_CUBE", "true");
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(SyntaxBuilderLauncher.class.getName()).log(Level.WARNING, ex.getLocalizedMessage(), ex);
        }
        return schema;
    }

    /**
     * Same as the Reader overload with no spec reader, so the bundled default spec is used.
     */
    public static SyntaxBuilderPanel createPanelForCube(Properties props, Cube cube, Connection con) throws SQLException, IOException {

        return createPanelForCube(props, cube, con, null);
    }

    public static SyntaxBuilderPanel createPanelForCube(Properties props, Cube cube, Connection con, Reader spec) throws SQLException, IOException {

        // A new Database is wrapped around the given connection, and the schema is populated from
        // it before any panel part is built.
        Database db = new DatabaseImpl();
        db.setConnection(con);
        return createPanelForCube(props, cube, con, db,
                populateSchema(null, props, cube, db), null, null, null, spec);
    }

    public static SyntaxBuilderPanel createPanelForCube(Properties props, Cube cube, Connection con,
            Database db, Schema schema,
            SyntaxParser parser, TemplateHelperFactory factory,
            oracle.olap.syntaxbuilder.specification.Spec spec, Reader specReader) throws SQLException, IOException {

        // Same as the full overload with no insertion handler.
        return createPanelForCube(props, cube, con, db, schema, parser, factory, spec, specReader, null);
    }

    public static SyntaxBuilderPanel createPanelForCube(Properties props, Cube cube, Connection con,
            Database db, Schema schema,
            SyntaxParser parser, TemplateHelperFactory factory,
            oracle.olap.syntaxbuilder.specification.Spec spec, Reader specReader, InsertionHandlerHelper insertionHandler) throws SQLException, IOException {

        ErrorDisplay errorDisplay = new OLAPErrorDisplay();
        NonLazyFetchIcon iconFactory = new NonLazyFetchIcon();
        Resources resources = new OLAPResources("/oracle/olap/app/calcfactory/ui/calcs.xml");

        // The DIMENSIONS XML covers only this cube, but the CUBES XML covers every cube in the
        // schema. Both are written only when a cube is given, and before the parser, factory and
        // spec are built from props.
        if (cube != null) {
            props.setProperty(DIMENSIONS, generateDimensionsXmlProperty(cube));
            props.setProperty(CUBES, generateCubeXmlProperty(schema));
        }

        // Parser precedence: an explicit argument wins, then the parser of a supplied spec, and
        // only then a new OLAPISyntaxParser over the schema and props.
        if (parser == null) {

            if (spec != null && spec.getSyntaxParser() != null) {

                parser = spec.getSyntaxParser();
            } else {
                parser = new OLAPISyntaxParser(schema, props);
            }
        }

        // A default factory shares the same props, database, schema, parser, resources and icon
        // factory that the spec and panel receive.
        if (factory == null) {
            factory = new TemplateHelperFactoryImpl(props, db, schema, parser,
                    resources, iconFactory);
        }

        // When a spec is supplied, specReader is ignored entirely.
        if (spec == null) {
            try {
                if (specReader == null) {
                    // The default spec is read as UTF-8 from the classpath. Only
                    // UnsupportedEncodingException is caught below, so any other exception
                    // propagates to the caller.
                    specReader = new InputStreamReader(SyntaxBuilderPanel.class.
                            getResourceAsStream("/oracle/olap/measureexpression/OLAPExpressionSpec.xml"),
                            "UTF-8");
                }

                resources.addXLIFFTranslationResource("OLAPExpressionSpec.xml",
                        "/oracle/olap/measureexpression/OLAPExpressionSpec.xml");

                spec = new OLAPSpec(props, specReader,
                        "OLAPExpressionSpec.xml", parser, factory, errorDisplay,
                        resources, iconFactory, con);
            } catch (UnsupportedEncodingException e) {
                // On this error the user sees a dialog and the method returns null, so callers
                // must expect a null panel.
                errorDisplay.show(e,
                        OLAPArb.getString("EXPRESSION_EDITOR_SPEC_ERROR_TITLE"),
                        OLAPArb.getString("EXPRESSIONBUILDER_SPEC_ERROR_MESSAGE"),
                        Ide.getMainWindow());

                return null;
            }
        }

        SyntaxBuilderPanel sb = new SyntaxBuilderPanel(props, spec, parser, iconFactory, errorDisplay, insertionHandler);

        return sb;

    }

    public static String spawnDialog(final SyntaxBuilderPanel builder) {
        // The panel and the dialog both get a fixed 900 by 500 minimum size.
        java.awt.Dimension d = new java.awt.Dimension(900, 500);
        builder.setPreferredSize(d);
        builder.setMinimumSize(d);

        HelpSystem.getHelpSystem().registerTopic(builder, "olap_expression_editor");

        final JEWTDialog dialog =
                UIUtils.createPanelDialog(builder,
                        OLAPArb.getString("EXPRESSION_EDITOR.TITLE"),
                        null, 6);

        // OK closes the dialog only when isSyntaxValid is true; otherwise an error message appears
        // and the dialog stays open for correction.
        JButton okButton = new JButton(new AbstractAction(OLAPArb.getString("EXPRESSION_EDITOR.OK")) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                try {
                    if (builder.isSyntaxValid()) {
                        dialog.closeDialog(false);
                    } else {
                        JOptionPane.showMessageDialog(builder, OLAPArb.getString(
                                "EXPRESSION_EDITOR_RESULT_PLEASE_CORRECT"),
                                OLAPArb.getString("EXPRESSION_EDITOR.RESULT.INVALID"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Throwable t) {
                    // Any throwable from validation or closing is logged and swallowed, leaving
                    // the dialog open.
                    LOG.log(Level.SEVERE, t.getMessage(), t);
                }

            }
        });

        dialog.addCustomButton(okButton);
        dialog.setMinimumSize(d);
        boolean noCancel = dialog.runDialog();

        // The syntax is read from the panel only when runDialog returns true; otherwise the result
        // is null.
        if (noCancel) {
            return builder.getSyntax();
        }

        return null;
    }
}
