/*
 * Exercises dbms_cube XML import and export against fixture schemas. run binds string arguments in
 * order to a PL/SQL block, and importXml and export wrap it, export reading a CLOB out parameter.
 * The tests cover defaults written on export, the CLEAR action, hierarchy renames, refused and
 * accepted derived measures, a failed multi-object import undone in full, commits made by import,
 * and cube grants in the privilege views. One test needs no database: it has CubeXML write
 * descriptions from a before/after model pair.
 */
package oracle.olap.cubexml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import oracle.olap.actions.OLAPFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The objects' XML as the database keeps it: actions applied, defaults exported, derived measures checked,
 * DDL committed, and grants on OLAP objects kept in the privilege views.
 */
@Timeout(120)
class StoredXmlTest {

    /**
     * Arguments bind to positions 1, 2 and so on, in order and all as strings; the try closes the
     * statement even when execute throws.
     */
    private static void run(OLAPFixture f, String block, String... args) throws Exception {
        try (CallableStatement cs = f.conn.prepareCall(block)) {
            for (int i = 0; i < args.length; i++)
                cs.setString(i + 1, args[i]);
            cs.execute();
        }
    }

    private static void importXml(OLAPFixture f, String xml) throws Exception {
        run(f, "BEGIN dbms_cube.import_xml(?); END;", xml);
    }

    /**
     * The object name binds first, and the exported XML comes back as a CLOB in parameter 2, read
     * whole with getString.
     */
    private static String export(OLAPFixture f, String name) throws Exception {
        try (CallableStatement cs = f.conn.prepareCall("BEGIN dbms_cube.export_xml(?, :x); END;")) {
            cs.setString(1, name);
            cs.registerOutParameter(2, Types.CLOB);
            cs.execute();
            return cs.getString(2);
        }
    }

    @Test
    void importAppliesEveryActionAndExportWritesTheDefaults() throws Exception {
        OLAPFixture f = new OLAPFixture("xmlactions");
        // Exported before any import, so the attribute comes from the defaults and not from
        // imported XML.
        assertTrue(export(f, "PRODUCT").contains("AddUniqueKeyPrefix=\"False\""));

        importXml(f, "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization PartitionLevel=\"PRODUCT.STANDARD.ITEM\">"
                     + "<SecondaryPartitionLevel Name=\"S1\" Level=\"PRODUCT.STANDARD.ITEM\"/></AWCubeOrganization></Organization></Cube>");
        assertTrue(export(f, "SALES_CUBE").contains("SecondaryPartitionLevel"));
        // The CLEAR action on SecondaryPartitionLevel removes the partition added above.
        importXml(f, "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization PartitionLevel=\"\">"
                     + "<SecondaryPartitionLevel Action=\"CLEAR\"/></AWCubeOrganization></Organization></Cube>");
        // The export is passed as the failure message, so a failing run shows the stored XML.
        assertFalse(export(f, "SALES_CUBE").contains("SecondaryPartitionLevel"), export(f, "SALES_CUBE"));
        // The Action attribute only directs the import; it is not kept in the stored XML.
        assertFalse(export(f, "SALES_CUBE").contains("Action="));

        // DefaultHierarchy names the old hierarchy while NewName renames it, so "MAIN MAIN" shows
        // the default followed the rename.
        importXml(f, "<StandardDimension Name=\"PRODUCT\" DefaultHierarchy=\"STANDARD\"><Hierarchy><LevelHierarchy Name=\"STANDARD\" NewName=\"MAIN\"/>"
                     + "</Hierarchy></StandardDimension>");
        // The query has no join condition, so its single expected row holds only while the schema
        // has one cube dimension and one hierarchy.
        assertEquals(Arrays.asList("MAIN MAIN"), f.rows("select d.default_hierarchy_name, h.hierarchy_name from all_cube_dimensions d, all_cube_hierarchies h"));
        assertTrue(export(f, "PRODUCT").contains("DefaultHierarchy=\"MAIN\""));
    }

    @Test
    void aContextOnTheApplicationDatabaseWritesTheCubesDescription() {
        oracle.olap.cube.model.Cube before = new oracle.olap.cube.model.Cube(), after = new oracle.olap.cube.model.Cube();
        before.setName("SALES_CUBE");
        after.setName("SALES_CUBE");
        after.setDescription("Sales figures");
        // A database object with no connection and an empty extra statement list; only the
        // before/after cubes drive the DDL.
        MetadataContext ctx = new MetadataContext(new oracle.olap.app.db.DatabaseImpl(), new CubeDDLStatements(before, after, List.of()));
        List<oracle.olap.xmlbind.Description> written = new CubeXML(ctx, null, after).saveDescriptions(after);
        // Only the description that after sets is expected, and before has none.
        assertEquals(Arrays.asList("Sales figures"), written.stream().map(d -> d.getValueToFixError1()).toList());
    }

    @Test
    void aBadDerivedExpressionIsRefusedAndNewCalculatedMeasuresKeepTheData() throws Exception {
        OLAPFixture f = new OLAPFixture("xmlcalcs");
        // Building fills the cube so its view has rows to compare before and after the new
        // measure.
        run(f, "BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;");
        List<String> data = f.rows("select product, sales from sales_cube_view order by 1");
        String calc = "<Cube Name=\"SALES_CUBE\"><Measure><DerivedMeasure Name=\"DOUBLE_SALES\" SQLDataType=\"NUMBER\" MeasureExpression=\"%s\"/></Measure></Cube>";
        // The expression names SALESCUBE and leaves a parenthesis open, and the import is expected
        // to fail with ORA-37162.
        SQLException e = assertThrows(SQLException.class, () -> importXml(f, String.format(calc, "SALESCUBE.SALES * (2")));
        assertTrue(e.getMessage().startsWith("ORA-37162"), e.getMessage());
        // A count of zero shows the refused measure left nothing in the dictionary.
        assertEquals(Arrays.asList("0"), f.rows("select count(*) from all_cube_measures where measure_name = 'DOUBLE_SALES'"));

        importXml(f, String.format(calc, "SALES_CUBE.SALES * 2"));
        // Adding the calculated measure must not change the stored sales.
        assertEquals(data, f.rows("select product, sales from sales_cube_view order by 1"));
        // Each product's DOUBLE_SALES must equal twice its SALES, computed in SQL.
        assertEquals(f.rows("select product, sales * 2 from sales_cube_view order by 1"), f.rows("select product, double_sales from sales_cube_view order by 1"));
    }

    @Test
    void anImportThatFailsHalfwayLeavesTheDictionaryAndTheRowsAsTheyWere() throws Exception {
        OLAPFixture f = new OLAPFixture("xmlundo");
        run(f, "BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;");
        String desc = "<Description Type=\"Description\" Language=\"AMERICAN\">%s</Description>";
        importXml(f, "<StandardDimension Name=\"PRODUCT\">" + String.format(desc, "Goods") + "</StandardDimension>");
        // A plain view over the cube view; its rows join the recorded state.
        f.conn.createStatement().execute("create view SALES_FACTS as select product, sales from sales_cube_view");
        // Stored XML, analytic workspaces, descriptions, cubes, dimension rows, cube rows and the
        // dependent view are flattened into one sorted string list, so any change in any of them
        // changes the list.
        String state = "select object_type || object_name || xml from sys.olap_store union all select aw_name from all_aws union all "
                       + "select object_name || description_value from all_cube_descriptions union all select cube_name from all_cubes union all "
                       + "select dim_key || level_name from product_view union all select product || sales from sales_cube_view union all "
                       + "select 'F' || product || sales from sales_facts order by 1";
        List<String> before = f.rows(state);
        // The import describes SALES_CUBE, creates UNITS_CUBE in a new workspace, then defines a
        // cube that reuses the dimension name PRODUCT; the expected error names PRODUCT_VIEW.
        SQLException e = assertThrows(SQLException.class, () -> importXml(f, "<Metadata><Cube Name=\"SALES_CUBE\">" + String.format(desc, "Sales") + "</Cube>"
            + "<Cube Name=\"UNITS_CUBE\"><Organization><AWCubeOrganization AW=\"NEWAW\"/></Organization><Dimensionality Name=\"PRODUCT\"/></Cube>"
            + "<Cube Name=\"PRODUCT\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization></Cube></Metadata>"));
        assertTrue(e.getMessage().contains("PRODUCT_VIEW"), e.getMessage());
        // An unchanged state shows the first two objects' changes were undone as well.
        assertEquals(before, f.rows(state));
    }

    @Test
    void importCommitsAndGrantsOnACubeAreKeptInThePrivilegeViews() throws Exception {
        OLAPFixture f = new OLAPFixture("xmlgrants");
        // With autocommit off, the rollback below would discard uncommitted work, so a surviving
        // WEEKLY shows the import committed itself.
        f.conn.setAutoCommit(false);
        importXml(f, "<NamedBuildProcess Name=\"WEEKLY\" BuildProcess=\"BUILD SALES_CUBE\"/>");
        f.conn.rollback();
        assertEquals(Arrays.asList("WEEKLY"), f.rows("select build_process_name from all_cube_build_processes where build_process_name = 'WEEKLY'"));
        f.conn.setAutoCommit(true);

        // The owner and cube name are quoted so they are used exactly as written.
        String cube = "\"" + f.connName + "\".\"SALES_CUBE\"";
        f.conn.prepareStatement("grant SELECT, INSERT on " + cube + " to \"PUBLIC\"").execute();
        f.conn.prepareStatement("grant all on " + cube + " to \"OLAP_USER\" with grant option").execute();
        // grant all gives OLAP_USER ALTER, INSERT, SELECT and UPDATE, each grantable; PUBLIC gets
        // only SELECT and INSERT without the grant option.
        assertEquals(Arrays.asList("OLAP_USER ALTER YES OLAP CUBE", "OLAP_USER INSERT YES OLAP CUBE", "OLAP_USER SELECT YES OLAP CUBE",
                                   "OLAP_USER UPDATE YES OLAP CUBE", "PUBLIC INSERT NO OLAP CUBE", "PUBLIC SELECT NO OLAP CUBE"),
                     f.rows("select grantee, privilege, grantable, type from all_tab_privs where table_name = 'SALES_CUBE' order by 1, 2"));
        f.conn.prepareStatement("revoke INSERT on " + cube + " from \"PUBLIC\"").execute();
        f.conn.prepareStatement("revoke all on " + cube + " from \"OLAP_USER\"").execute();
        // After both revokes, only PUBLIC's SELECT remains.
        assertEquals(Arrays.asList("PUBLIC SELECT"), f.rows("select grantee, privilege from user_tab_privs where table_name = 'SALES_CUBE'"));
        // OLAP_USER no longer holds SELECT after revoke all, so revoking it again must fail.
        assertThrows(SQLException.class, () -> f.conn.prepareStatement("revoke SELECT on " + cube + " from \"OLAP_USER\"").execute());
    }
}
