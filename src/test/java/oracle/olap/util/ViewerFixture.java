/*
 * Sets up named test connections for the worksheet tests. `connect` registers a driver supplier
 * with the shared `Connections` registry under the given name and fetches the connection. It can
 * then import OLAP metadata and, for the boolean overload, build that metadata. The `XML` constant
 * describes an analytic workspace with a three-level PRODUCT hierarchy and a SALES_CUBE; `level`
 * writes one level of it. `object` wraps a navigator URL for a named object in a `DBObject`.
 */
package oracle.olap.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.Properties;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdbc.OracleDriver;

/** Connections on databases of their own, e.g. with a built PRODUCT dimension (TOTAL > CLASS > ITEM) and SALES_CUBE. */
public final class ViewerFixture {
    /**
     * The levels take their members from PRODUCTS.<level>_ID, and the cube maps SALES.SALES to its
     * measure and SALES.ITEM_ID to PRODUCT, so an import or build depends on PRODUCTS and SALES
     * tables with those columns.
     */
    public static final String XML = "<Metadata Version=\"1.3\" MinimumDatabaseVersion=\"11.2.0.2\"><AW Name=\"SALESAW\"/>"
            + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"SALESAW\"/></Organization>"
            + level("TOTAL") + level("CLASS") + level("ITEM")
            + "<Hierarchy><LevelHierarchy Name=\"H\"><HierarchyLevel Name=\"TOTAL\" DimensionLevel=\"TOTAL\"/>"
            + "<HierarchyLevel Name=\"CLASS\" DimensionLevel=\"CLASS\"/><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
            + "</LevelHierarchy></Hierarchy></StandardDimension>"
            + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization>"
            + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure><Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
            + "<CubeMap Name=\"MAP1\" Query=\"SALES\"><MeasureMap Measure=\"SALES\" Expression=\"SALES.SALES\"/>"
            + "<CubeDimensionalityMap Dimensionality=\"PRODUCT\" Expression=\"SALES.ITEM_ID\"/></CubeMap></Cube></Metadata>";

    /**
     * For example, level("CLASS") gives a DimensionLevel named CLASS with a member list map
     * CLASS_MAP keyed on PRODUCTS.CLASS_ID.
     */
    private static String level(String name) {
        return "<DimensionLevel Name=\"" + name + "\"><MemberListMap Name=\"" + name + "_MAP\" Query=\"PRODUCTS\" KeyExpression=\"PRODUCTS."
                + name + "_ID\"/></DimensionLevel>";
    }

    private ViewerFixture() {
    }

    /** Registers the connection by name; with built objects also imports and builds them. */
    public static Connection connect(String name, String user, boolean built) throws Exception {
        // Passing null for an unbuilt connection makes the string overload skip the import
        // entirely.
        Connection conn = connect(name, user, built ? XML : null);
        if (built)
            conn.prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
        return conn;
    }

    /** Registers the connection by name on a database of its own and imports the objects of the XML, if any. */
    public static Connection connect(String name, String user, String xml) throws Exception {
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("password", "x");
        // The URL carries the connection name, so each name gets its own in-memory database and
        // objects imported under one name are not seen under another.
        Connections.getInstance().addConnection(name, () -> new OracleDriver().connect("jdbc:h2:mem:" + name, props));
        Connection conn = Connections.getInstance().getConnection(name);
        if (xml != null) {
            // The XML is bound as a parameter rather than spliced into the block, so its quotes
            // need no escaping; try-with-resources closes the import call.
            try (CallableStatement cs = conn.prepareCall("BEGIN dbms_cube.import_xml(?); END;")) {
                cs.setString(1, xml);
                cs.execute();
            }
        }
        return conn;
    }

    public static DBObject object(String conn, String schema, String type, String name) {
        // The inner getURL forms a URL from the connection, schema and type, and the outer call
        // adds the object name to that URL.
        return new DBObject(new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, schema, type), name)));
    }
}
