/*
 * Runs the build wizard's PL/SQL, as BuildSummaryPanel.getPLSQL writes it from wizard data,
 * against OLAPFixture schemas and checks the results in cube_build_log, the operations log and the
 * cube views. Each test makes its own fixture under its own name. Several tests import VALUES_XML,
 * build it through built, and compare every view cell with SQL computed straight from the SALES,
 * PRODUCTS and TIMES tables. Others go through OLAPBuildRun to run the script as a scheduler job
 * or in session with BuildStatusDialog. Windows a test opens are closed after it.
 */
package oracle.olap.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.disposeWindows;

import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.ide.util.Namespace;
import oracle.olap.actions.OLAPFixture;
import oracle.olap.build.wizard.BuildSummaryPanel;
import oracle.olap.build.wizard.BuildWizMain;
import oracle.olap.buildreports.BuildStatusDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The build wizard's script, as its summary step writes it and OLAPBuildRun runs it.
 */
@Timeout(120)
class BuildTest {

    @AfterEach
    void closeWindows() throws Exception {
        // Closes the status dialog and any other window a test leaves open.
        disposeWindows();
    }

    /**
     * A fresh, mutable list holding SALES_CUBE as a cube and PRODUCT as a cube dimension, in that
     * order.
     */
    static List<BuildObject> cubeAndDimension(OLAPFixture f) {
        return new ArrayList<BuildObject>(Arrays.asList(new BuildObject(f.conn, f.connName, "SALES_CUBE", "CUBE"),
                                                        new BuildObject(f.conn, f.connName, "PRODUCT", "CUBE DIMENSION")));
    }

    @Test
    void wizardScriptBuildsTheCubeWithLogRows() throws Exception {
        OLAPFixture f = new OLAPFixture("bldcube");
        String plsql = BuildSummaryPanel.getPLSQL(OLAPFixture.wizardData(cubeAndDimension(f)));
        // The script enables the operations log before it builds.
        assertTrue(plsql.contains("dbms_cube_log.enable(DBMS_CUBE_LOG.TYPE_OPERATIONS"), plsql);
        // Both objects go into one DBMS_CUBE.BUILD call, schema-qualified in upper case and in
        // list order, with the load and compile options shown.
        assertTrue(plsql.contains("DBMS_CUBE.BUILD(\n    'BLDCUBE.SALES_CUBE,BLDCUBE.PRODUCT USING (LOAD NO SYNCH,COMPILE SORT)',\n    'CC',"), plsql);
        try (CallableStatement cs = f.conn.prepareCall(plsql)) {
            cs.execute();
        }
        // Completed rows with the null build object first: the overall BUILD, then PRODUCT's load
        // and compile, then SALES_CUBE's load and solve.
        assertEquals(Arrays.asList("BUILD COMPLETED null", "LOAD COMPLETED PRODUCT", "COMPILE COMPLETED PRODUCT", "LOAD COMPLETED SALES_CUBE",
                                   "SOLVE COMPLETED SALES_CUBE"),
                     f.rows("select command, status, build_object from cube_build_log where status = 'COMPLETED' order by build_object nulls first, seq_number"));
        // Each row of the cube view equals the per-item sum of the sales table.
        assertEquals(f.rows("select item_id, sum(sales) from sales group by item_id order by 1"), f.rows("select product, sales from sales_cube_view order by 1"));
        assertTrue(Integer.parseInt(f.rows("select count(*) from cube_operations_log").get(0)) > 0);
    }

    @Test
    void jobQueueRunsTheScriptAsASchedulerJob() throws Exception {
        OLAPFixture f = new OLAPFixture("bldjob");
        Namespace data = OLAPFixture.wizardData(cubeAndDimension(f));
        // Turns off the in-session run and asks for an immediate run on the job queue.
        data.put(BuildWizMain.KEY_RUN_IN_SESSION, false);
        data.put(BuildWizMain.KEY_RUN_IN_JOBQ_NOW, true);
        new OLAPBuildRun(f.conn, f.connName, data).runBuild();
        // The build runs as a job, so the test waits for its completed BUILD row in the log and
        // takes the job name from it.
        List<String> job = f.await("select scheduler_job from cube_build_log where command = 'BUILD' and status = 'COMPLETED'");
        // Job names are OLAP$_ followed by digits.
        assertTrue(job.get(0).matches("OLAP\\$_\\d+"), job.toString());
        assertEquals(Arrays.asList("JOB"), f.rows("select distinct build_type from cube_build_log"));
        // Waits until the scheduler records the job as succeeded.
        f.await("select 1 from all_scheduler_job_run_details where job_name = ? and status = 'SUCCEEDED'", job.get(0));
    }

    @Test
    void inSessionBuildShowsItsLog() throws Exception {
        OLAPFixture f = new OLAPFixture("bldsession");
        OLAPBuildRun run = new OLAPBuildRun(f.conn, f.connName, OLAPFixture.wizardData(cubeAndDimension(f)));
        // runBuild runs on the event thread, where it can open the status dialog; a checked
        // exception is rethrown unchecked.
        SwingUtilities.invokeLater(() -> {
            try {
                run.runBuild();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        f.await("select 1 from cube_build_log where command = 'BUILD' and status = 'COMPLETED'");
        BuildStatusDialog dialog = await(BuildStatusDialog.class);
        // This is the first build in a fresh schema, so its id is 1.
        assertEquals(1, dialog.getBuildId());
        // The added count is the number of products plus the distinct items in sales, with nothing
        // deleted or rejected.
        String expected = "Added: " + f.rows("select (select count(*) from products) + (select count(distinct item_id) from sales) from dual").get(0)
            + ", deleted: 0, rejected: 0";
        String totals = null;
        // The label may change after the dialog shows, so it is reread up to 100 times, 100 ms
        // apart, until it equals the expected text.
        for (int i = 0; i < 100 && !expected.equals(totals); i++) {
            Thread.sleep(100);
            totals = label(dialog, "Added:");
        }
        assertEquals(expected, totals);

        // the build log's steps read as plain digits
        List<String> steps = new ArrayList<String>();
        // Rereads the Step column on the event thread, up to 100 times at 100 ms, until a row
        // shows 10; the list is cleared each pass so it holds a single reading.
        for (int i = 0; i < 100 && !steps.contains("10"); i++, Thread.sleep(100))
            SwingUtilities.invokeAndWait(() -> {
                steps.clear();
                javax.swing.JTable t = table(dialog, "Step");
                for (int r = 0; t != null && r < t.getRowCount(); r++)
                    steps.add(String.valueOf(t.getValueAt(r, 0)));
            });
        assertTrue(steps.contains("10"), steps.toString());
    }

    /** The table in the container whose first column has the name. */
    private static javax.swing.JTable table(java.awt.Container c, String column) {
        // Depth-first: a matching table is returned before later siblings are searched, and null
        // comes back when none matches.
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof javax.swing.JTable && ((javax.swing.JTable) k).getColumnCount() > 0 && column.equals(((javax.swing.JTable) k).getColumnName(0)))
                return (javax.swing.JTable) k;
            javax.swing.JTable found = k instanceof java.awt.Container ? table((java.awt.Container) k, column) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * A level keyed on the column <name>_ID of the given table; for example, level("ITEM",
     * "PRODUCTS") keys on PRODUCTS.ITEM_ID.
     */
    private static String level(String name, String table) {
        return "<DimensionLevel Name=\"" + name + "\"><MemberListMap Query=\"" + table + "\" KeyExpression=\"" + table + "." + name + "_ID\"/></DimensionLevel>";
    }

    /**
     * A dimension of the given element type in SALESAW with one level hierarchy; the levels are
     * listed top-down in argument order, once as levels and once as hierarchy levels.
     */
    private static String dimension(String type, String name, String hier, String table, String... levels) {
        StringBuilder b = new StringBuilder("<" + type + " Name=\"" + name + "\"><Organization><AWPrimaryDimensionOrganization AW=\"SALESAW\"/></Organization>");
        for (String l : levels)
            b.append(level(l, table));
        b.append("<Hierarchy><LevelHierarchy Name=\"" + hier + "\">");
        for (String l : levels)
            b.append("<HierarchyLevel Name=\"" + l + "\" DimensionLevel=\"" + l + "\"/>");
        return b.append("</LevelHierarchy></Hierarchy></" + type + ">").toString();
    }

    /**
     * A null expression gives a stored measure with no MeasureExpression.
     */
    private static String measure(String kind, String name, String expression) {
        return "<Measure><" + kind + " Name=\"" + name + "\" SQLDataType=\"NUMBER\"" + (expression == null ? "" : " MeasureExpression=\"" + expression + "\"") + "/></Measure>";
    }

    /**
     * Maps a dimensionality to a hierarchy level through a SALES column; for example, map("TIME",
     * "CALENDAR", "MONTH", "MONTH_ID") ties TIME.CALENDAR.MONTH to SALES.MONTH_ID.
     */
    private static String map(String dim, String hier, String level, String column) {
        return "<CubeDimensionalityMap Dimensionality=\"" + dim + "\" MappedDimension=\"" + dim + "." + hier + "." + level + "\" Expression=\"SALES." + column + "\"/>";
    }

    /** Products (TOTAL > CLASS > FAMILY > ITEM), channels and time; a cube over products and channels and one over time and products. */
    static final String VALUES_XML = "<Metadata><AW Name=\"SALESAW\"/>"
        + dimension("StandardDimension", "PRODUCT", "STANDARD", "PRODUCTS", "TOTAL", "CLASS", "FAMILY", "ITEM")
        + dimension("StandardDimension", "CHANNEL", "STANDARD", "CHANNELS", "TOTAL", "CHANNEL")
        + dimension("TimeDimension", "TIME", "CALENDAR", "TIMES", "YEAR", "QUARTER", "MONTH")
        + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization>"
        + "<ConsistentSolve><![CDATA[SOLVE (SUM OVER PRODUCT, MAX OVER CHANNEL)]]></ConsistentSolve>"
        + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/><Dimensionality Name=\"CHANNEL\" Dimension=\"CHANNEL\"/>"
        + measure("BaseMeasure", "SALES", null) + measure("BaseMeasure", "COST", null)
        + measure("DerivedMeasure", "PROFIT", "SALES_CUBE.SALES - SALES_CUBE.COST")
        + measure("DerivedMeasure", "SALES_SHARE", "SHARE(SALES_CUBE.SALES OF PRODUCT.STANDARD PARENT)")
        + measure("DerivedMeasure", "SALES_RANK", "RANK() OVER HIERARCHY (PRODUCT.STANDARD ORDER BY SALES_CUBE.SALES DESC NULLS LAST WITHIN PARENT)")
        + "<CubeMap Name=\"MAP1\" Query=\"SALES\"><MeasureMap Measure=\"SALES\" Expression=\"SALES.SALES\"/><MeasureMap Measure=\"COST\" Expression=\"SALES.COST\"/>"
        + map("PRODUCT", "STANDARD", "ITEM", "ITEM_ID") + map("CHANNEL", "STANDARD", "CHANNEL", "CHANNEL_ID") + "</CubeMap></Cube>"
        + "<Cube Name=\"TIME_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization>"
        + "<Dimensionality Name=\"TIME\" Dimension=\"TIME\"/><Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
        + measure("BaseMeasure", "UNITS", null)
        + measure("DerivedMeasure", "UNITS_PP", "LAG(TIME_CUBE.UNITS, 1) OVER HIERARCHY (TIME.CALENDAR)")
        + measure("DerivedMeasure", "UNITS_YTD", "SUM(TIME_CUBE.UNITS) OVER HIERARCHY (TIME.CALENDAR BETWEEN UNBOUNDED PRECEDING AND CURRENT MEMBER WITHIN ANCESTOR AT LEVEL TIME.YEAR)")
        + measure("DerivedMeasure", "UNITS_3_MVG_AVG", "AVG(TIME_CUBE.UNITS) OVER HIERARCHY (TIME.CALENDAR BETWEEN 2 PRECEDING AND CURRENT MEMBER WITHIN LEVEL)")
        + "<CubeMap Name=\"MAP1\" Query=\"SALES\" AggregationMethod=\"MAX\"><MeasureMap Measure=\"UNITS\" Expression=\"SALES.UNITS\"/>"
        + map("TIME", "CALENDAR", "MONTH", "MONTH_ID") + map("PRODUCT", "STANDARD", "ITEM", "ITEM_ID") + "</CubeMap></Cube></Metadata>";

    /** Imports the cubes and builds them with the build wizard's script. */
    static OLAPFixture built(String name) throws Exception {
        // The fixture imports VALUES_XML into a schema named after the argument.
        OLAPFixture f = new OLAPFixture(name, VALUES_XML);
        // Both cubes are built by one wizard script.
        List<BuildObject> cubes = new ArrayList<BuildObject>(Arrays.asList(new BuildObject(f.conn, f.connName, "SALES_CUBE", "CUBE"),
                                                                           new BuildObject(f.conn, f.connName, "TIME_CUBE", "CUBE")));
        try (CallableStatement cs = f.conn.prepareCall(BuildSummaryPanel.getPLSQL(OLAPFixture.wizardData(cubes)))) {
            cs.execute();
        }
        return f;
    }

    /** Each product (item, family, class, total) with the items under it. */
    static final String ITEMS_UNDER = "(select item_id m, item_id item from products union all select family_id, item_id from products "
        + "union all select class_id, item_id from products union all select total_id, item_id from products)";

    @Test
    void buildLoadsOneRowPerLeafCellAndSolvesEveryLevelWithTheCubesOperators() throws Exception {
        OLAPFixture f = built("bldvalues");
        // leaves: the SALES rows summed per cell; products: SUM up the hierarchy; channels: MAX over the channels
        String perChannel = "select p.m, s.channel_id, sum(s.sales) sales, sum(s.cost) cost from sales s join " + ITEMS_UNDER + " p on p.item = s.item_id "
            + "group by p.m, s.channel_id";
        // For each product at any level and each channel, sales and cost are summed over the items
        // under it; an ALL row per product then takes the max across channels, matching SUM OVER
        // PRODUCT, MAX OVER CHANNEL.
        List<String> expected = f.rows("select m, channel_id, sales, cost from (" + perChannel + " union all select m, 'ALL', max(sales), max(cost) from ("
                                       + perChannel + ") group by m) order by 1, 2");
        // 12 products across item, family, class and total, times 3 channels plus ALL.
        assertEquals(12 * 4, expected.size());
        assertEquals(expected, f.rows("select product, channel, sales, cost from sales_cube_view order by 1, 2"));
        // DESK through CATALOG has 24 source rows totalling 13855, and the view holds that total
        // in one cell, so the load sums the rows of each leaf cell.
        assertEquals(Arrays.asList("13855 536 24"),
                     f.rows("select sum(sales), sum(units), count(*) from sales where item_id = 'DESK' and channel_id = 'CATALOG'"));
        assertEquals(Arrays.asList("13855"), f.rows("select sales from sales_cube_view where product = 'DESK' and channel = 'CATALOG'"));

        // derived measures: SALES - COST, the share of the parent, the rank among the siblings
        assertEquals(f.rows("select product, channel, sales - cost from sales_cube_view order by 1, 2"),
                     f.rows("select product, channel, profit from sales_cube_view order by 1, 2"));
        assertEquals(f.rows("select round((select sum(sales) from sales where item_id = 'DESK' and channel_id = 'CATALOG') / "
                            + "(select sum(s.sales) from sales s join products p on p.item_id = s.item_id where p.family_id = 'PC' and s.channel_id = 'CATALOG'), 6) from dual"),
                     f.rows("select round(sales_share, 6) from sales_cube_view where product = 'DESK' and channel = 'CATALOG'"));
        // The top product has no parent, so its share is null.
        assertEquals(Arrays.asList("ALL null"), f.rows("select product, sales_share from sales_cube_view where channel = 'DIRECT' and product = 'ALL'"));
        // HW and SW are ranked against each other by their INTERNET sales.
        assertEquals(f.rows("select p.class_id, rank() over (order by sum(s.sales) desc) from sales s join products p on p.item_id = s.item_id "
                            + "where s.channel_id = 'INTERNET' group by p.class_id order by 1"),
                     f.rows("select product, sales_rank from sales_cube_view where channel = 'INTERNET' and product in ('HW', 'SW') order by 1"));

        // the time cube: MAX aggregation in the map; prior period, year to date and a 3-month moving average
        List<String> months = f.rows("select month_id, max(units) from sales where item_id = 'LAPTOP' group by month_id order by 1");
        // The map's MAX aggregation keeps the largest UNITS per month, not the sum.
        assertEquals(months, f.rows("select time, units from time_cube_view where product = 'LAPTOP' and time in (select month_id from times) order by 1"));
        // Prior period is a lag; year to date restarts at each year taken from the first four
        // characters of month_id; the moving average covers the current month and the two before
        // it.
        assertEquals(f.rows("select month_id, lag(u) over (order by month_id), sum(u) over (partition by substr(month_id, 1, 4) order by month_id), "
                            + "round(avg(u) over (order by month_id rows between 2 preceding and current row), 4) from "
                            + "(select month_id, max(units) u from sales where item_id = 'LAPTOP' group by month_id) order by 1"),
                     f.rows("select time, units_pp, units_ytd, round(units_3_mvg_avg, 4) from time_cube_view where product = 'LAPTOP' and time in (select month_id from times) order by 1"));
        // At a quarter, year to date sums from the start of the year through the quarter's last
        // month: for 2024.Q2, months 2024.01 to 2024.06.
        assertEquals(f.rows("select sum(units) from (select month_id, max(units) units from sales where item_id = 'LAPTOP' group by month_id) "
                            + "where month_id like '2024.0_' and month_id <= '2024.06'"),
                     f.rows("select units_ytd from time_cube_view where product = 'LAPTOP' and time = '2024.Q2'"));
    }

    @Test
    void solveTakesTheOperatorsAsTheAggregationPageWritesThem() throws Exception {
        // The solve clause is respelled with MINIMUM and MAXIMUM, and only SALES_CUBE is built.
        OLAPFixture f = new OLAPFixture("bldops", VALUES_XML.replace("SOLVE (SUM OVER PRODUCT, MAX OVER CHANNEL)", "SOLVE(MINIMUM OVER PRODUCT, MAXIMUM OVER CHANNEL)"));
        try (CallableStatement cs = f.conn.prepareCall(BuildSummaryPanel.getPLSQL(OLAPFixture.wizardData(
                new ArrayList<BuildObject>(Arrays.asList(new BuildObject(f.conn, f.connName, "SALES_CUBE", "CUBE"))))))) {
            cs.execute();
        }
        // Leaf cells first sum the source rows, products then take the MIN up the hierarchy, and
        // the ALL row takes the MAX across channels.
        String perChannel = "select p.m, x.channel_id, min(x.s) sales from (select item_id, channel_id, sum(sales) s from sales group by item_id, channel_id) x "
            + "join " + ITEMS_UNDER + " p on p.item = x.item_id group by p.m, x.channel_id";
        assertEquals(f.rows("select m, channel_id, sales from (" + perChannel + " union all select m, 'ALL', max(sales) from (" + perChannel + ") group by m) order by 1, 2"),
                     f.rows("select product, channel, sales from sales_cube_view order by 1, 2"));
        // the viewers show each value as the driver gives it: digits without an exponent
        List<String> shown = new ArrayList<String>();
        // Reads the raw objects so the check sees the values exactly as the driver returns them.
        try (java.sql.ResultSet rs = f.conn.createStatement().executeQuery("select sales from sales_cube_view")) {
            while (rs.next())
                shown.add(String.valueOf(rs.getObject(1)));
        }
        // Requires at least one value ending in 0 and every value to be digits only.
        assertTrue(shown.stream().anyMatch(v -> v.endsWith("0")) && shown.stream().allMatch(v -> v.matches("\\d+")), shown.toString());
    }

    @Test
    void clearValuesLeavesAndAggregatesEachClearWhatTheyName() throws Exception {
        OLAPFixture f = built("bldclear");
        // Snapshot of the fully built cube that each pass must return to after its rebuild.
        String cells = "select product, channel, sales, profit from sales_cube_view order by 1, 2";
        List<String> all = f.rows(cells);
        String leaves = "product in (select item_id from products) and channel in (select channel_id from channels)";
        // Each pass loads and solves first, so every clear starts from the full cube.
        for (String target : Arrays.asList("LEAVES", "AGGREGATES", "VALUES")) {
            try (CallableStatement cs = f.conn.prepareCall("BEGIN DBMS_CUBE.BUILD('" + f.connName + ".SALES_CUBE USING (LOAD, SOLVE)'); END;")) {
                cs.execute();
            }
            assertEquals(all, f.rows(cells));
            try (CallableStatement cs = f.conn.prepareCall("BEGIN DBMS_CUBE.BUILD('" + f.connName + ".SALES_CUBE USING (CLEAR " + target + ")'); END;")) {
                cs.execute();
            }
            // CLEAR LEAVES keeps the non-leaf cells, AGGREGATES keeps only the leaf cells, and
            // VALUES keeps nothing; filtering the view by kept must change nothing, so no cleared
            // cell remains.
            String kept = target.equals("LEAVES") ? "not (" + leaves + ")" : target.equals("AGGREGATES") ? leaves : "1 = 0";
            assertEquals(f.rows("select product, channel, sales, profit from sales_cube_view where " + kept + " order by 1, 2"), f.rows(cells), target);
            // 48 cells in all, 18 of them leaves (6 items times 3 channels), so LEAVES leaves 30,
            // AGGREGATES leaves 18 and VALUES leaves 0.
            assertEquals(target.equals("LEAVES") ? 12 * 4 - 6 * 3 : target.equals("AGGREGATES") ? 6 * 3 : 0, f.rows(cells).size(), target);
        }
    }

    /**
     * Depth-first search for the first JLabel whose text starts with prefix; returns null when
     * none does.
     */
    static String label(java.awt.Container c, String prefix) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null && ((JLabel) k).getText().startsWith(prefix))
                return ((JLabel) k).getText();
            String found = k instanceof java.awt.Container ? label((java.awt.Container) k, prefix) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
