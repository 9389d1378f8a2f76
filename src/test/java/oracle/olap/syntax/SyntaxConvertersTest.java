/*
 * Round-trips SOLVE, BUILD SPEC and PRECOMPUTE text through their converters against one cube
 * model with two dimensions. Two databases are opened, one with its compatibility level lowered to
 * 11.2, so the same model can be written out for each level. Each test parses text into model
 * objects, checks selected fields, writes the objects back, and compares input and output after
 * reprinting both through SyntaxObject, so layout differences do not count.
 */
package oracle.olap.syntax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.jdbc.OracleDriver;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildCommand;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olapi.syntax.SyntaxObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Round trips of the SOLVE, BUILD SPEC and PRECOMPUTE converters that the cube model rests on.
 */
class SyntaxConvertersTest {
    private static OracleDatabaseImpl db11;
    private static OracleDatabaseImpl db12;
    /**
     * Filled once in setUp and shared by every test, so each test sees the two dimensions set up
     * there.
     */
    private static final Cube cube = new Cube();
    /**
     * The LinkedHashMap keeps TIME before PRODUCT, in the order they are added.
     */
    private static final Map<String, CubeDimension> dims = new LinkedHashMap<String, CubeDimension>();

    @BeforeAll
    static void setUp() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "SYNTAXTEST");
        props.setProperty("password", "x");
        Connection c11 = new OracleDriver().connect("jdbc:h2:mem:syntaxtest11", props);
        try (Statement s = c11.createStatement()) {
            // Lowering the stored compatibility on this connection alone is what separates db11
            // from db12 in the SOLVE output checks.
            s.execute("update sys.database_compatible_level set value = '11.2.0.0'");
        }
        db11 = new OracleDatabaseImpl("db11", c11);
        Connection c12 = new OracleDriver().connect("jdbc:h2:mem:syntaxtest12", props);
        db12 = new OracleDatabaseImpl("db12", c12);
        // TIME gets physical order 1, two hierarchies and three levels. PRODUCT gets order 2, one
        // hierarchy and two levels, which PRODUCT ALL later expands to.
        addDimension("TIME", 1, new String[] { "CALENDAR", "FISCAL" }, "YEAR", "QUARTER", "MONTH");
        addDimension("PRODUCT", 2, new String[] { "STANDARD" }, "TOTAL", "ITEM");
    }

    private static void addDimension(String name, int order, String[] hierarchies, String... levels) {
        CubeDimension d = new CubeDimension();
        d.setName(name);
        for (String h : hierarchies)
            d.addHierarchy(new CubeDimensionHierarchy(h));
        CubeDimensionLevel[] l = new CubeDimensionLevel[levels.length];
        for (int i = 0; i < levels.length; i++)
            l[i] = new CubeDimensionLevel(levels[i]);
        d.setLevels(l);
        CubeDimensionality cd = new CubeDimensionality(d);
        cd.setPhysicalOrder(order);
        cube.addDimensionality(cd);
        dims.put(name, d);
    }

    /**
     * Parses and reprints the text so that two equivalent specifications compare equal as strings.
     */
    private static String canonical(String syntax) {
        return SyntaxObject.fromSyntax(syntax, null).toSyntax();
    }

    @Test
    void solveSpecificationRoundTrips() {
        SolveSyntax solve = SolveSyntax.getInstance();
        String text = "SOLVE (SUM MAINTAIN COUNT OVER TIME HIERARCHIES (CALENDAR), AVG OVER PRODUCT FROM MEMBERS WHERE PRODUCT.LEVEL_NAME = 'ITEM')";
        List<CubeAggregationDimension> list = solve.fromSyntax(cube, dims, db11, text);
        assertEquals(2, list.size());
        CubeAggregationDimension time = list.get(0);
        assertEquals("SUM", time.getAggregationOperator());
        assertTrue(time.isAggregationMaintainCount());
        assertEquals(1, time.getAggregationHierarchies().size());
        assertEquals("ITEM", list.get(1).getAggregationFromLevel());
        String back = solve.toSyntax(cube, dims, db11, list);
        // toSyntax doubles single quotes, as needed inside a SQL string literal. They are undone
        // before the output is compared with the input text.
        assertTrue(back.contains("''ITEM''"), "quotes come back escaped for SQL: " + back);
        assertEquals(canonical(text), canonical(back.replace("''", "'")));
    }

    @Test
    void solveShortcutsAndLeftOutDimensionsFollowTheCompatibility() {
        SolveSyntax solve = SolveSyntax.getInstance();
        // OVER ALL gives one entry per cube dimension, two here, and is written back as OVER ALL.
        List<CubeAggregationDimension> all = solve.fromSyntax(cube, dims, db11, "SOLVE (SUM MAINTAIN COUNT OVER ALL)");
        assertEquals(2, all.size());
        assertEquals(canonical("SOLVE (SUM MAINTAIN COUNT OVER ALL)"), canonical(solve.toSyntax(cube, dims, db11, all)));

        List<CubeAggregationDimension> one = solve.fromSyntax(cube, dims, db11, "SOLVE (MAX OVER PRODUCT)");
        // The dimension left out of the text, TIME, still gets an entry, with operator NOAGG.
        // Under 11.2 compatibility it is written by leaving it out; for db12 it is spelled as NO
        // AGGREGATE.
        assertEquals("NOAGG", one.get(1).getAggregationOperator());
        String text11 = solve.toSyntax(cube, dims, db11, one);
        assertTrue(!text11.contains("NO AGGREGATE") && !text11.contains("TIME"), text11);
        String text12 = solve.toSyntax(cube, dims, db12, one);
        assertTrue(text12.contains("NO AGGREGATE"), text12);

        List<CubeAggregationDimension> weighted = solve.fromSyntax(cube, dims, db11, "SOLVE (SUM (SCALEBY SALES) OVER TIME, AVG (WEIGHTBY UNITS) OVER PRODUCT)");
        // Weighted forms get their own operator names: SUM with SCALEBY becomes SSUM, and AVG with
        // WEIGHTBY becomes WAVG. The weighting measure is kept in a separate field.
        assertEquals("SSUM", weighted.get(0).getAggregationOperator());
        assertEquals("WAVG", weighted.get(1).getAggregationOperator());
        assertEquals("UNITS", weighted.get(1).getAggregationBasedOnMeasure());
        String back = solve.toSyntax(cube, dims, db11, weighted);
        assertTrue(back.contains("SCALEBY") && back.contains("WEIGHTBY"), back);
    }

    @Test
    void solveWithoutMaintainCountIsSavedWithout() {
        SolveSyntax solve = SolveSyntax.getInstance();
        List<CubeAggregationDimension> list = solve.fromSyntax(cube, dims, db11, "SOLVE (SUM OVER TIME, SUM OVER PRODUCT)");
        String back = solve.toSyntax(cube, dims, db11, list);
        // A SOLVE parsed without MAINTAIN COUNT must not gain it when written back.
        assertTrue(!back.contains("MAINTAIN COUNT"), back);
    }

    @Test
    void buildSpecificationRoundTrips() throws Exception {
        BuildSyntax build = BuildSyntax.getInstance();
        String text = "BUILD SPEC B1 (CLEAR VALUES, LOAD NO SYNCH WHERE SALES > 0, FOR TIME LEVELS (TIME.YEAR) MEASURES (SALES, UNITS) BUILD (SOLVE), EXECUTE OLAP DML 'show 1' NO COMMIT)";
        // The result is a map keyed by BuildSyntax constants, holding the specification name and
        // the list of commands.
        Map<String, Object> data = build.fromSyntax("SYNTAXTEST", text);
        assertEquals("B1", data.get(BuildSyntax.CUBE_BUILD_SPECIFICATION_NAME_KEY));
        @SuppressWarnings("unchecked")
        List<CubeBuildCommand> commands = (List<CubeBuildCommand>) data.get(BuildSyntax.CUBE_BUILD_COMMANDS_KEY);
        // The four comma-separated commands are CLEAR, LOAD, FOR ... BUILD and EXECUTE OLAP DML.
        // The FOR command at index 2 carries both the measure list and the level condition; the
        // regex allows an optional space after the comma.
        assertEquals(4, commands.size());
        assertTrue(commands.get(2).getMeasureSelection().matches("SALES, ?UNITS"), commands.get(2).getMeasureSelection());
        assertTrue(commands.get(2).getDimensionCondition().contains("TIME.YEAR"), commands.get(2).getDimensionCondition());
        assertEquals(canonical(text), canonical(build.toSyntax(data)));
    }

    @Test
    void precomputeConditionRoundTrips() {
        PrecomputeConditionSyntax pre = PrecomputeConditionSyntax.getInstance();
        // PRODUCT ALL is read as both PRODUCT levels, so the written form lists TOTAL and ITEM
        // explicitly instead of ALL.
        Map<String, Object> levels = pre.fromSyntax(cube, dims, "TIME LEVELS (TIME.YEAR, TIME.MONTH), PRODUCT ALL");
        @SuppressWarnings("unchecked")
        List<CubePrecomputeDimension> list = (List<CubePrecomputeDimension>) levels.get(PrecomputeConditionSyntax.CUBE_PRECOMPUTE_DIMENSIONS_KEY);
        assertEquals(2, list.size());
        assertEquals(Arrays.asList("YEAR", "MONTH"),
                     Arrays.asList(list.get(0).getPrecomputeLevels().get(0).getName(), list.get(0).getPrecomputeLevels().get(1).getName()));
        assertEquals(2, list.get(1).getPrecomputeLevels().size());
        String back = pre.toSyntax(cube, dims, levels);
        assertEquals(canonical("TIME LEVELS (TIME.YEAR, TIME.MONTH), PRODUCT LEVELS (PRODUCT.TOTAL, PRODUCT.ITEM)"), canonical(back));
    }
}
