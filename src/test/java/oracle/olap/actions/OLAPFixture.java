package oracle.olap.actions;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.util.Namespace;
import oracle.olap.OLAPAddin;
import oracle.olap.build.BuildObject;
import oracle.olap.build.wizard.BuildWizMain;
import oracle.olap.util.ViewerFixture;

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
        this(name, XML);
    }

    /** Opens the database of the name (also the schema) and imports the objects of the XML. */
    public OLAPFixture(String name, String xml) throws Exception {
        if (!started) {
            new OLAPAddin().initialize();
            started = true;
        }
        connName = name.toUpperCase();
        conn = ViewerFixture.connect(connName, connName, xml);
    }

    /** The wizard's data as it stands at the summary step, with its defaults. */
    public static Namespace wizardData(List<BuildObject> objects) {
        Namespace ns = new Namespace();
        ns.put(BuildWizMain.KEY_BUILD_OBJECTS, objects);
        ns.put(BuildWizMain.KEY_AUTO_ADD_DIM_ON, true);
        ns.put(BuildWizMain.KEY_AUTO_ORDER, true);
        ns.put(BuildWizMain.KEY_IS_ATOMIC_REFRESH, true);
        ns.put(BuildWizMain.KEY_REFRESH_AFTER_ERROR, false);
        ns.put(BuildWizMain.KEY_RUN_IN_SESSION, true);
        ns.put(BuildWizMain.KEY_RUN_IN_JOBQ, false);
        ns.put(BuildWizMain.KEY_RUN_IN_JOBQ_NOW, false);
        ns.put(BuildWizMain.KEY_PARALLEL_PROC_NUM, 0);
        ns.put(BuildWizMain.KEY_BUILD_LOG_LEVEL, "INFO");
        ns.put(BuildWizMain.KEY_BUILD_LOG_MAX_ERRORS, 0);
        ns.put(BuildWizMain.KEY_BUILD_JOB_CLASS, BuildWizMain.DEFAULT_JOB_CLASS);
        ns.put(BuildWizMain.KEY_JOBQ_SCHED_TIME, new GregorianCalendar());
        return ns;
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
