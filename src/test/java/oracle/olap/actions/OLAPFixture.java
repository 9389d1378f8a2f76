package oracle.olap.actions;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.jdbc.OracleDriver;
import oracle.olap.OLAPAddin;

/**
 * A small workspace on its own in-memory database: a product dimension and a sales cube mapped to
 * the demo tables, a measure folder and a build process.
 */
public class OLAPFixture {
    static final String XML = "<Metadata>"
        + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"SALESAW\"/></Organization>"
        + "<DimensionLevel Name=\"ITEM\"><MemberListMap Query=\"PRODUCTS\" KeyExpression=\"PRODUCTS.ITEM_ID\"/></DimensionLevel>"
        + "<Hierarchy><LevelHierarchy Name=\"STANDARD\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
        + "</LevelHierarchy></Hierarchy></StandardDimension>"
        + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\" PrecomputePercent=\"0\" PrecomputePercentTop=\"0\"/></Organization>"
        + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
        + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure>"
        + "<CubeMap Name=\"MAP1\" Query=\"SALES\"><MeasureMap Measure=\"SALES\" Expression=\"SALES.SALES\"/>"
        + "<CubeDimensionalityMap Dimensionality=\"PRODUCT\" MappedDimension=\"PRODUCT.STANDARD.ITEM\" Expression=\"SALES.ITEM_ID\"/>"
        + "</CubeMap></Cube>"
        + "<OrganizationalSchema Name=\"SALES_FOLDER\"><Measure Name=\"SALES_CUBE.SALES\"/></OrganizationalSchema>"
        + "<NamedBuildProcess Name=\"NIGHTLY\" BuildProcess=\"BUILD SALES_CUBE USING (LOAD, SOLVE), PRODUCT\"/>"
        + "</Metadata>";

    private static boolean started;
    public final String connName;
    public final Connection conn;

    /** Opens the database of the name (also the schema) and imports the workspace. */
    public OLAPFixture(String name) throws Exception {
        if (!started) {
            new OLAPAddin().initialize();
            started = true;
        }
        connName = name.toUpperCase();
        Properties props = new Properties();
        props.setProperty("user", connName);
        props.setProperty("password", "x");
        String url = "jdbc:h2:mem:" + connName;
        Connections.getInstance().addConnection(connName, () -> new OracleDriver().connect(url, props));
        conn = Connections.getInstance().getConnection(connName);
        try (CallableStatement cs = conn.prepareCall("begin dbms_cube.import_xml(?); end;")) {
            cs.setString(1, XML);
            cs.execute();
        }
    }

    /** The navigator node of the object, with the name property its folder gives it. */
    public ObjectNode node(String type, String name) {
        ObjectNode node = new ObjectNode(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, connName, type), name));
        String property = type.equals("CUBE") ? "CUBE_NAME" : type.equals("CUBE DIMENSION") ? "DIMENSION_NAME" : type.equals("OLAPAW") ? "AW_NAME" : null;
        if (property != null)
            node.setProperty(property, name);
        return node;
    }

    /** The action with the context of the named object, as the navigator hands it over. */
    public <T extends AbstractMenuAction> T on(T action, String type, String name) {
        action.setContext(Context.newIdeContext(node(type, name)));
        return action;
    }

    /** Each row of the query as its values joined by blanks. */
    public List<String> rows(String sql, Object... binds) throws Exception {
        List<String> out = new ArrayList<String>();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < binds.length; i++)
                ps.setObject(i + 1, binds[i]);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    StringBuilder b = new StringBuilder();
                    for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
                        b.append(c > 1 ? " " : "").append(rs.getString(c));
                    out.add(b.toString());
                }
            }
        }
        return out;
    }

    /** Waits until the query returns a row, and returns the rows. */
    public List<String> await(String sql, Object... binds) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<String> r = rows(sql, binds);
            if (!r.isEmpty())
                return r;
            Thread.sleep(100);
        }
        throw new AssertionError("no row: " + sql);
    }
}
