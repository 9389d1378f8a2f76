/*
 * Imports a time dimension, a standard dimension and a cube with one stored and one derived
 * measure through dbms_cube.import_xml, adds a DML program to the workspace, and checks the tree
 * that OLAPMetadataCache builds from them. The cache is keyed by connection name and schema name:
 * getUpdatedSchema builds or refreshes a Schema, and getSchema returns the one held.
 * recordMetadataChange marks an object as changed, after which getSchema gives null until
 * getUpdatedSchema reloads into the same Schema instance. Both tests share the registered
 * connection and the cached schema, so the UNITS measure added by the reload test stays for any
 * test run after it.
 */
package oracle.olap.app.olapmetadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.utils.Connections;
import oracle.jdbc.OracleDriver;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The schema tree that the metadata cache reads for a created time dimension, cube and program, and the
 * reload of a cube after a recorded change.
 */
@Timeout(60)
class OLAPMetadataCacheTest {
    /**
     * Serves as the registered connection name, the database user and the schema name passed to
     * the cache.
     */
    private static final String CONN = "APPMETA";
    private static Connection conn;

    /**
     * TIME names LONG_DESC as its value description attribute, PRODUCT is a plain standard
     * dimension, and SALES_CUBE spans both with SALES stored and SALES_X2 derived from it; all
     * three belong to SALESAW.
     */
    static final String XML = "<Metadata>"
        + "<TimeDimension Name=\"TIME\" ValueDescriptionAttribute=\"LONG_DESC\">"
        + "<Organization><AWPrimaryDimensionOrganization AW=\"SALESAW\"/></Organization>"
        + "<Attribute><BaseAttribute Name=\"LONG_DESC\" SQLDataType=\"VARCHAR2(30)\"/></Attribute>"
        + "<DimensionLevel Name=\"YEAR\"/><DimensionLevel Name=\"MONTH\"/>"
        + "<Hierarchy><LevelHierarchy Name=\"CALENDAR\"><HierarchyLevel Name=\"YEAR\" DimensionLevel=\"YEAR\"/>"
        + "<HierarchyLevel Name=\"MONTH\" DimensionLevel=\"MONTH\"/></LevelHierarchy></Hierarchy></TimeDimension>"
        + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"SALESAW\"/></Organization>"
        + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\">"
        + "<HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/></LevelHierarchy></Hierarchy></StandardDimension>"
        + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization>"
        + "<Dimensionality Name=\"TIME\" Dimension=\"TIME\"/><Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
        + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure>"
        + "<Measure><DerivedMeasure Name=\"SALES_X2\" MeasureExpression=\"SALES_CUBE.SALES * 2\"/></Measure>"
        + "</Cube></Metadata>";

    @BeforeAll
    static void connect() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", CONN);
        props.setProperty("password", "x");
        // Registers a factory under the name so the cache, given only the name, can reach this
        // database; getConnection then hands the test its own handle.
        Connections.getInstance().addConnection(CONN, () -> new OracleDriver().connect("jdbc:h2:mem:appmeta", props));
        conn = Connections.getInstance().getConnection(CONN);
        importXml(XML);
        // Attaches the workspace read-write and defines program P with a one-line body, then runs
        // update and commit before detaching so the cache can read the program.
        DatabaseUtils.ExecuteSPL(conn, "aw attach SALESAW rw\ndefine P program\nprogram\nshow 'hi'\nend\nupdate\ncommit\naw detach SALESAW");
    }

    /**
     * Runs XML through dbms_cube.import_xml in one call; it is used at setup and again mid-test to
     * alter the cube.
     */
    static void importXml(String xml) throws Exception {
        try (CallableStatement cs = conn.prepareCall("begin dbms_cube.import_xml(?); end;")) {
            cs.setString(1, xml);
            cs.execute();
        }
    }

    /**
     * Collects getName of each object in list order, for comparing against expected name lists.
     */
    private static List<String> names(List<? extends NamedObject> objects) {
        List<String> names = new ArrayList<String>();
        for (NamedObject o : objects)
            names.add(o.getName());
        return names;
    }

    @Test
    void schemaTreeHoldsTheDimensionsAndCube() throws Exception {
        Schema schema = OLAPMetadataCache.getUpdatedSchema(CONN, CONN);
        // getSchema returns the very instance that getUpdatedSchema just cached.
        assertSame(schema, OLAPMetadataCache.getSchema(CONN, CONN));
        assertEquals("SALESAW", schema.getAWs().get(0).getName());
        assertEquals(1, schema.getAWs().size());
        // The stored body excludes the program and end lines around it.
        assertEquals("show 'hi'", schema.getAWs().get(0).findDMLProgram("P").getBody());

        Dimension time = schema.findDimension("TIME");
        assertTrue(time.isTime());
        assertFalse(schema.findDimension("PRODUCT").isTime());
        DimensionHierarchy calendar = time.getDefaultHierarchy();
        assertEquals("CALENDAR", calendar.getName());
        assertTrue(calendar.isLevelBased());
        // Level names are qualified by their hierarchy and keep the XML order, top level first.
        assertEquals(List.of("CALENDAR.YEAR", "CALENDAR.MONTH"), names(calendar.getHierarchyLevels()));
        // The ValueDescriptionAttribute on TIME gives LONG_DESC the LONG_DESCRIPTION role.
        assertEquals("LONG_DESCRIPTION", time.findAttribute("LONG_DESC").getRole());

        Cube cube = schema.findCube("SALES_CUBE");
        assertEquals("SALESAW", cube.getAWName());
        assertEquals(List.of("TIME", "PRODUCT"), names(cube.getDimensions()));
        // The cube refers to the schema's own Dimension object rather than a separate one.
        assertSame(time, cube.findDimension("TIME"));
        assertFalse(cube.findMeasure("SALES").isDerived());
        assertTrue(cube.findMeasure("SALES_X2").isDerived());
        assertEquals("SALES_CUBE.SALES * 2", cube.findMeasure("SALES_X2").getExpression());
    }

    @Test
    void recordedCubeChangeIsReloaded() throws Exception {
        Schema schema = OLAPMetadataCache.getUpdatedSchema(CONN, CONN);
        // The import below adds UNITS in the database, but the cached tree misses it until the
        // change is recorded and reloaded.
        assertNull(schema.findCube("SALES_CUBE").findMeasure("UNITS"));
        importXml("<Cube Name=\"SALES_CUBE\"><Measure><BaseMeasure Name=\"UNITS\" SQLDataType=\"NUMBER\"/></Measure></Cube>");

        // Recording against a schema the cache does not hold returns false.
        assertFalse(OLAPMetadataCache.recordMetadataChange(CONN, "NO_SCHEMA", new MetadataChange("SALES_CUBE", Type.CUBE)));
        assertTrue(OLAPMetadataCache.recordMetadataChange(CONN, CONN, new MetadataChange("SALES_CUBE", Type.CUBE)));
        // Once a change is recorded, getSchema gives null until the next getUpdatedSchema.
        assertNull(OLAPMetadataCache.getSchema(CONN, CONN));

        Schema updated = OLAPMetadataCache.getUpdatedSchema(CONN, CONN);
        // The reload refreshes the existing Schema in place, so references taken earlier see
        // UNITS, and SALES is kept.
        assertSame(schema, updated);
        assertNotNull(updated.findCube("SALES_CUBE").findMeasure("UNITS"));
        assertNotNull(updated.findCube("SALES_CUBE").findMeasure("SALES"));
        assertSame(updated, OLAPMetadataCache.getSchema(CONN, CONN));
    }
}
