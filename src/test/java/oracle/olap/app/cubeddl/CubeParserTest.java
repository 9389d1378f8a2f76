/*
 * Covers cube DDL parse errors and their positions, the CubeUtil command line running scripts, and
 * the XML that CubeX writes. The CubeUtil tests open a connection to an H2 in-memory database, run
 * a script against the same URL with options for user, password, connection, script file and
 * result file, then check the outcome in the result file, in all_cube_* views or in the stored XML
 * of sys.olap_store. The tests that map cubes to source tables also build them with DBMS_CUBE and
 * compare the view cells with sums taken straight from SALES.
 */
package oracle.olap.app.cubeddl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.jdbc.OracleDriver;
import oracle.olap.app.cubeddl.model.CubeColumn;
import oracle.olap.app.cubeddl.model.CubeCreate;
import oracle.olap.app.olapixml.CubeX;
import oracle.olap.app.cubeddl.test.CubeUtil;
import oracle.olap.app.olapmetadata.Schema;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Cube DDL errors with their position, and the command-line cube utility running a script.
 */
@Timeout(120)
class CubeParserTest {

    /**
     * Parses one statement against an empty schema named X and returns the ParseException that
     * must be thrown; a parse that succeeds fails the test.
     */
    private static ParseException parseError(String ddl) {
        return assertThrows(ParseException.class, () -> new CubeParser(new StringReader(ddl)).sqlStatement(new Schema("X")));
    }

    @Test
    void syntaxErrorsGiveTheirPosition() {
        ParseException e = parseError("CREATE CUBE DIMENSION PRODUCT\n  ANALYTIC WORKSPACE ) LEVEL ITEM");
        // currentToken is the last token accepted, so its next token is the one that caused the
        // error.
        assertEquals(2, e.currentToken.next.beginLine);
        assertEquals(22, e.currentToken.next.beginColumn);
        assertTrue(e.getMessage().contains("line 2, column 22"), e.getMessage());

        // The unclosed literal starts at its quote: DESCRIPTION takes columns 1 to 11,
        // 'Description' 13 to 25 and IS 27 to 28, so the quote sits at column 30.
        assertTrue(parseError("ALTER CUBE SALES_CUBE\nDESCRIPTION 'Description' IS 'open").getMessage().contains("line 2, column 30"));
    }

    @Test
    void cubeUtilRunsAScript(@TempDir Path dir) throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "CUBEUTIL");
        props.setProperty("password", "x");
        // This connection is opened before the run and used afterwards to read what the script
        // created.
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:cubeutil", props);

        Path script = dir.resolve("script.sql");
        Path result = dir.resolve("result.txt");
        // The script mixes a comment line, two CREATE statements and a SELECT whose output goes to
        // the result file.
        Files.writeString(script, "-- a small script\n"
            + "CREATE CUBE DIMENSION PRODUCT ANALYTIC WORKSPACE UTILAW (LEVEL ITEM) (HIERARCHY STANDARD (ITEM));\n"
            + "CREATE CUBE SALES_CUBE ANALYTIC WORKSPACE UTILAW (PRODUCT DIMENSION KEY, SALES NUMBER);\n"
            + "SELECT cube_name, dimension_name FROM all_cube_dimensionality;\n", StandardCharsets.UTF_8);

        // Run returns true on success; the result file receives the script's output.
        assertTrue(CubeUtil.Run(new String[] { "-u", "CUBEUTIL", "-p", "x", "-c", "jdbc:h2:mem:cubeutil",
            "-f", script.toString(), "-r", result.toString() }));

        String out = Files.readString(result);
        // (?s) lets .* span lines: the SELECT must print a padded header, a row of dashes and the
        // single row SALES_CUBE PRODUCT.
        assertTrue(out.matches("(?s).*\nCUBE_NAME +DIMENSION_NAME +\n-+ -+ \nSALES_CUBE +PRODUCT +\n.*"), out);
        try (ResultSet rs = conn.createStatement().executeQuery(
                "select measure_name from all_cube_measures where owner = 'CUBEUTIL' and cube_name = 'SALES_CUBE'")) {
            assertTrue(rs.next());
            assertEquals("SALES", rs.getString(1));
        }
    }

    @Test
    void cubeUtilTakesAStorageTypeWithASizeJustBeforeTheColumnList(@TempDir Path dir) throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "CUBESTORE");
        props.setProperty("password", "x");
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:cubestore", props);
        Path script = dir.resolve("script.sql");
        // The storage type NUMBER(10,2) comes right before the column list, and the measures carry
        // a precision and scale and a multi-word timestamp type.
        Files.writeString(script, "CREATE CUBE DIMENSION STERN ANALYTIC WORKSPACE AW1 (LEVEL ITEM) (HIERARCHY STANDARD (ITEM));\n"
            + "CREATE CUBE LICHT ANALYTIC WORKSPACE AW1 SQLCUBESTORAGETYPE NUMBER(10,2) (STERN DIMENSION KEY, HELL NUMBER(12,2),"
            + " ZEIT TIMESTAMP(6) WITH TIME ZONE);\n", StandardCharsets.UTF_8);
        // The result file's text is the failure message, so a script error shows why Run failed.
        assertTrue(CubeUtil.Run(new String[] { "-u", "CUBESTORE", "-p", "x", "-c", "jdbc:h2:mem:cubestore", "-f", script.toString(),
            "-r", dir.resolve("result.txt").toString() }), Files.readString(dir.resolve("result.txt")));
        try (PreparedStatement ps = conn.prepareStatement("select xml from sys.olap_store where object_name = ?")) {
            ps.setString(1, "LICHT");
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // The storage type must be kept, with its size, in the cube's stored XML.
            assertTrue(rs.getString(1).contains("SQLCubeStorageType=\"NUMBER(10,2)\""), rs.getString(1));
        }
        try (ResultSet rs = conn.createStatement().executeQuery("select measure_name, data_type, data_precision, data_scale"
                + " from all_cube_measures where owner = 'CUBESTORE' and cube_name = 'LICHT' order by measure_name")) {
            assertTrue(rs.next());
            // HELL keeps precision 12 and scale 2; ZEIT's data type is the whole phrase with its
            // fractional-second size and time zone.
            assertEquals("HELL NUMBER 12 2", rs.getString(1) + " " + rs.getString(2) + " " + rs.getInt(3) + " " + rs.getInt(4));
            assertTrue(rs.next());
            assertEquals("ZEIT TIMESTAMP(6) WITH TIME ZONE", rs.getString(1) + " " + rs.getString(2));
        }
    }

    @Test
    void cubeUtilAltersTheMapsOfACubeInTheFirstStatementThatLooksItUp(@TempDir Path dir) throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "CUBEALTER");
        props.setProperty("password", "x");
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:cubealter", props);
        Path script = dir.resolve("script.sql");
        // The cube is created without maps; a single ALTER then sets its source table, aggregation
        // method, dimension map and both measure maps.
        Files.writeString(script, "CREATE CUBE DIMENSION WEG ANALYTIC WORKSPACE NEBEL (LEVEL KANAL MAP FROM CHANNELS KEY CHANNELS.CHANNEL_ID)"
            + " (HIERARCHY STANDARD (KANAL));\n"
            + "CREATE CUBE FRACHT ANALYTIC WORKSPACE NEBEL (WEG DIMENSION KEY, LAST NUMBER, WERT NUMBER);\n"
            + "ALTER CUBE FRACHT FROM SALES AGGREGATIONMETHOD 'SUM' MODIFY DIMENSION WEG MAP SALES.CHANNEL_ID"
            + " MODIFY (LAST MAP SALES.UNITS, WERT MAP SALES.SALES);\n", StandardCharsets.UTF_8);
        assertTrue(CubeUtil.Run(new String[] { "-u", "CUBEALTER", "-p", "x", "-c", "jdbc:h2:mem:cubealter", "-f", script.toString(),
            "-r", dir.resolve("result.txt").toString(), "-sqldev_olap.cache", "false" }));
        try (PreparedStatement ps = conn.prepareStatement("select xml from sys.olap_store where object_name = ?")) {
            ps.setString(1, "FRACHT");
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // All three map expressions must appear inside the CubeMap, in dimension, LAST, WERT
            // order.
            assertTrue(rs.getString(1).matches("(?s).*<CubeMap.*SALES\\.CHANNEL_ID.*SALES\\.UNITS.*SALES\\.SALES.*</CubeMap>.*"), rs.getString(1));
        }
        // The dimension is listed before the cube so it is loaded before the cube is built.
        build(conn, "WEG, FRACHT");
        // Each view row is joined with the channel's sums from SALES; the second count counts only
        // rows where both measures match.
        try (ResultSet rs = conn.createStatement().executeQuery("select count(*), sum(case when v.last = s.u and v.wert = s.w then 1 end)"
                + " from fracht_view v, (select channel_id, sum(units) u, sum(sales) w from sales group by channel_id) s where v.weg = s.channel_id")) {
            assertTrue(rs.next());
            // Three joined rows, all three matching, means every channel cell equals its source
            // sums.
            assertEquals("3 3", rs.getInt(1) + " " + rs.getInt(2));
        }
    }

    @Test
    void cubeUtilReachesTheDatabaseOfTheUrlSettingAlone(@TempDir Path dir) throws Exception {
        Path script = dir.resolve("script.sql");
        Files.writeString(script, "SELECT item_name FROM products WHERE item_id = 'DESK';\nquit;\n", StandardCharsets.UTF_8);
        // The child JVM gets the same classpath as the test run, taken from surefire when set,
        // else from java.class.path.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // No -c option is passed, so the database can only come from the olap.db.url system
        // property.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp,
            "-Dolap.db.url=jdbc:h2:mem:urlonly", CubeUtil.class.getName(), "-u", "URLONLY", "-p", "x", "-f", script.toString())
            .redirectErrorStream(true).start();
        // Output is read to its end before waitFor so the child cannot block on a full pipe;
        // stderr is merged into it so errors appear in the failure message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        // The product name can only be printed if the URL from the property reached the database.
        assertTrue(out.contains("Desktop"), out);
    }

    @Test
    void cubeUtilCreatesACubeWithMapsInItsColumnListThatBuildsToTheSourceSums(@TempDir Path dir) throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "CUBEMAP");
        props.setProperty("password", "x");
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:cubemap", props);
        Path script = dir.resolve("script.sql");
        // Two levels: ALLE keyed by TOTAL_ID and KANAL below it through PARENT KEY; the cube's
        // maps sit in its column list rather than in a later ALTER.
        Files.writeString(script, "CREATE CUBE DIMENSION WEG ANALYTIC WORKSPACE MAPAW (LEVEL ALLE MAP FROM CHANNELS KEY TOTAL_ID,"
            + " LEVEL KANAL MAP FROM CHANNELS KEY CHANNEL_ID PARENT KEY TOTAL_ID) (HIERARCHY STANDARD (KANAL CHILD OF ALLE));\n"
            + "CREATE CUBE FRACHT ANALYTIC WORKSPACE MAPAW FROM SALES AGGREGATIONMETHOD 'SUM'"
            + " (WEG DIMENSION KEY MAP SALES.CHANNEL_ID, LAST NUMBER MAP SALES.UNITS, WERT NUMBER MAP SALES.SALES);\n",
            StandardCharsets.UTF_8);
        assertTrue(CubeUtil.Run(new String[] { "-u", "CUBEMAP", "-p", "x", "-c", "jdbc:h2:mem:cubemap", "-f", script.toString(),
            "-r", dir.resolve("result.txt").toString(), "-sqldev_olap.cache", "false" }), Files.readString(dir.resolve("result.txt")));
        build(conn, "WEG, FRACHT");
        PreparedStatement own = conn.prepareStatement("select sum(units), sum(sales) from sales where channel_id = ?");
        // The ALL member is left out, so only channel rows are compared with the per-channel
        // source sums.
        PreparedStatement cells = conn.prepareStatement("select weg, last, wert from fracht_view where weg <> ?");
        cells.setString(1, "ALL");
        try (ResultSet rs = cells.executeQuery()) {
            int rows = 0;
            while (rs.next()) {
                own.setString(1, rs.getString(1));
                try (ResultSet o = own.executeQuery()) {
                    assertTrue(o.next());
                    // The channel id is the failure message, naming the cell that differs.
                    assertEquals(o.getLong(1) + " " + o.getLong(2), rs.getLong(2) + " " + rs.getLong(3), rs.getString(1));
                }
                rows++;
            }
            // Exactly three channel rows must come out of the view.
            assertEquals(3, rows);
        }
    }

    @Test
    void calculatedMeasureWithoutATypeIsWrittenWithoutATypeClassification(@TempDir Path dir) throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "CUBECALC");
        props.setProperty("password", "x");
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:cubecalc", props);
        Path script = dir.resolve("script.sql");
        // DOUBLED is calculated without a TYPE, PRIOR with TYPE 'PP', so the XML shows both cases.
        Files.writeString(script, "CREATE CUBE DIMENSION PRODUCT ANALYTIC WORKSPACE CALCAW (LEVEL ITEM) (HIERARCHY STANDARD (ITEM));\n"
            + "CREATE CUBE SALES_CUBE ANALYTIC WORKSPACE CALCAW (PRODUCT DIMENSION KEY, SALES NUMBER, DOUBLED AS 'SALES * 2', PRIOR AS 'SALES' TYPE 'PP');\n",
            StandardCharsets.UTF_8);
        assertTrue(CubeUtil.Run(new String[] { "-u", "CUBECALC", "-p", "x", "-c", "jdbc:h2:mem:cubecalc", "-f", script.toString(),
            "-r", dir.resolve("result.txt").toString() }));
        try (ResultSet rs = conn.createStatement().executeQuery("select xml from sys.olap_store where object_name = 'SALES_CUBE'")) {
            assertTrue(rs.next());
            String xml = rs.getString(1);
            // The typed measure is written with AwmDescriptionType=PP, and the untyped one must
            // not be written as the text null.
            assertTrue(xml.contains("AwmDescriptionType=PP") && !xml.contains("AwmDescriptionType=null"), xml);
        }
    }

    @Test
    void cubeUtilCreatesADimensionWithItsDescriptionAndLanguageDescriptionsBetweenCommas(@TempDir Path dir) throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "CUBELANG");
        props.setProperty("password", "x");
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:cubelang", props);
        Path script = dir.resolve("script.sql");
        // A base description first, then two language descriptions separated by a comma.
        Files.writeString(script, "CREATE CUBE DIMENSION PRODUCT ANALYTIC WORKSPACE LANGAW DESCRIPTION 'Description' IS 'Products'"
            + " LANGUAGE 'FRENCH' DESCRIPTION 'Description' IS 'Produits', LANGUAGE 'GERMAN' DESCRIPTION 'Description' IS 'Waren'"
            + " (LEVEL ITEM) (HIERARCHY STANDARD (ITEM));\n", StandardCharsets.UTF_8);
        assertTrue(CubeUtil.Run(new String[] { "-u", "CUBELANG", "-p", "x", "-c", "jdbc:h2:mem:cubelang", "-f", script.toString(),
            "-r", dir.resolve("result.txt").toString() }));
        StringBuilder descs = new StringBuilder();
        try (ResultSet rs = conn.createStatement().executeQuery(
                "select description_value from all_cube_descriptions where object_name = 'PRODUCT' order by 1")) {
            while (rs.next())
                descs.append(rs.getString(1)).append(';');
        }
        // Ordered by value: the base Products, then the French and German descriptions.
        assertEquals("Products;Produits;Waren;", descs.toString());
    }

    /** Builds the objects of the list, e.g. "DIM, CUBE", with DBMS_CUBE. */
    private static void build(Connection conn, String objects) throws Exception {
        // The whole list, e.g. "WEG, FRACHT", is passed as one string parameter.
        try (java.sql.CallableStatement build = conn.prepareCall("BEGIN dbms_cube.build(?); END;")) {
            build.setString(1, objects);
            build.execute();
        }
    }

    @Test
    void cubeXmlWithAPartitionLevelIsWellFormed() throws Exception {
        CubeCreate cube = new CubeCreate("SALES_CUBE");
        cube.setPartition("TIME.CALENDAR.YEAR");
        String xml = new CubeX(cube).toString();
        // Parsing throws if the partition level made the XML ill-formed.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader(xml)));
        assertTrue(xml.contains("PartitionLevel=\"TIME.CALENDAR.YEAR\">"), xml);
    }

    @Test
    void cubeXmlKeepsAMeasureExpressionWithAComparison() throws Exception {
        CubeCreate cube = new CubeCreate("SALES_CUBE");
        // The "<" in the expression has to be escaped in the XML; reading the attribute back must
        // return the original text.
        cube.addColumn(new CubeColumn("GAIN", null, "CASE WHEN SALES < COST THEN 0 ELSE SALES - COST END"), null);
        String xml = new CubeX(cube).toString();
        assertEquals("CASE WHEN SALES < COST THEN 0 ELSE SALES - COST END", DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new org.xml.sax.InputSource(new StringReader(xml))).getElementsByTagName("DerivedMeasure").item(0)
            .getAttributes().getNamedItem("MeasureExpression").getNodeValue());
    }
}
