/*
 * Builds an OLAPISyntaxParser over a schema that holds PRODUCT and SALES_CUBE with measures SALES
 * and UNITS, then exercises ParsePatternMatcher. A template expression, its named parameter nodes
 * and their sample values become a pattern; matchesPattern scores a parsed expression, with zero
 * meaning no match. loadParseNodes copies the text bound to each parameter into TemplateHyperParam
 * objects matched by name. Each permutation added to a matcher widens the shapes it accepts. The
 * last test runs the parser's main self-check and checks that System.out still takes output
 * afterwards.
 */
package oracle.olap.app.syntaxparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Logger;

import oracle.jdbc.OracleDriver;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.templates.templateview.TemplateHyperParam;
import oracle.olap.app.templates.templateview.TemplateHyperParamText;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A template expression becomes a pattern that scores other expressions and gives back the
 * parameter values; further permutations widen it.
 */
@Timeout(60)
class ParsePatternMatcherTest {
    /**
     * Shared by every test; built once from the imported metadata with SALES_CUBE as its cube.
     */
    private static SyntaxParser parser;

    @BeforeAll
    static void load() throws Exception {
        Properties props = new Properties();
        props.setProperty("user", "APPPAT");
        props.setProperty("password", "x");
        Connection conn = new OracleDriver().connect("jdbc:h2:mem:apppat", props);
        try (CallableStatement cs = conn.prepareCall("begin dbms_cube.import_xml(?); end;")) {
            cs.setString(1, "<Metadata><StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"PATAW\"/>"
                + "</Organization><DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\">"
                + "<HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/></LevelHierarchy></Hierarchy></StandardDimension>"
                + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"PATAW\"/></Organization>"
                + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/><Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure>"
                + "<Measure><BaseMeasure Name=\"UNITS\" SQLDataType=\"NUMBER\"/></Measure></Cube></Metadata>");
            cs.execute();
        }
        // OLAPMetadataReader fills the schema straight from this connection, with no cache
        // involved.
        Schema schema = new Schema("APPPAT");
        new OLAPMetadataReader(new DatabaseImpl(conn), schema).loadMetadata();
        Properties cube = new Properties();
        cube.setProperty("CUBE", "SALES_CUBE");
        parser = new OLAPISyntaxParser(schema, cube);
    }

    /**
     * Parses into a fresh root and returns its first child as the expression node; if parsing
     * fails, the test fails with the expression as its message.
     */
    private static ParseNode parse(String expression) {
        ParseNode top = new ParseNode();
        assertTrue(parser.parseSyntax(expression, top), expression);
        return (ParseNode) top.getChildAt(0);
    }

    /**
     * Adds one permutation with MEASURE and FACTOR, each starting as an empty node, plus one
     * sample value for each; the LinkedHashMap keeps MEASURE ahead of FACTOR.
     */
    private static void addPermutation(ParsePatternMatcher matcher, String expression, String measure, String factor) {
        LinkedHashMap<String, ParseNode> params = new LinkedHashMap<String, ParseNode>();
        params.put("MEASURE", new ParseNode());
        params.put("FACTOR", new ParseNode());
        matcher.setupParsePattern(expression, params, Map.of("MEASURE", List.of(measure), "FACTOR", List.of(factor)));
    }

    /**
     * A text parameter with only its name set, so that loadParseNodes can fill in its expression.
     */
    private static TemplateHyperParam param(String name) {
        TemplateHyperParam p = new TemplateHyperParamText();
        p.setName(name);
        return p;
    }

    @Test
    void templateExpressionMatchesAndFillsItsParameters() {
        ParsePatternMatcher matcher = new ParsePatternMatcher(parser);
        // Until a permutation is added, the matcher scores an expression zero.
        assertEquals(0, matcher.matchesPattern(parse("SALES_CUBE.SALES * 2")));
        addPermutation(matcher, "SALES_CUBE.SALES * 2", "SALES_CUBE.SALES", "2");

        // UNITS in place of SALES and 10 in place of 2 still match because both are parameters,
        // but turning * into + does not.
        assertTrue(matcher.matchesPattern(parse("SALES_CUBE.UNITS * 10")) > 0);
        assertEquals(0, matcher.matchesPattern(parse("SALES_CUBE.UNITS + 10")));

        List<TemplateHyperParam> params = List.of(param("MEASURE"), param("FACTOR"));
        // Parameters are matched by name, so MEASURE gets the measure text and FACTOR gets the
        // number.
        matcher.loadParseNodes(parse("SALES_CUBE.UNITS * 10"), params);
        assertEquals("SALES_CUBE.UNITS", params.get(0).getExpression());
        assertEquals("10", params.get(1).getExpression());
    }

    @Test
    void permutationsWidenThePattern() {
        ParsePatternMatcher matcher = new ParsePatternMatcher(parser);
        addPermutation(matcher, "SALES_CUBE.SALES * 2", "SALES_CUBE.SALES", "2");
        addPermutation(matcher, "SALES_CUBE.SALES + 2", "SALES_CUBE.SALES", "2");
        addPermutation(matcher, "SALES_CUBE.SALES * 2 + 1", "SALES_CUBE.SALES", "2");

        // The + permutation now accepts an addition, while subtraction has no permutation and
        // scores zero.
        assertTrue(matcher.matchesPattern(parse("SALES_CUBE.UNITS + 10")) > 0);
        assertEquals(0, matcher.matchesPattern(parse("SALES_CUBE.UNITS - 10")));
        // the third permutation is kept as an alternative shape, with its literal 1
        assertTrue(matcher.matchesPattern(parse("SALES_CUBE.UNITS * 5 + 1")) > matcher.matchesPattern(parse("SALES_CUBE.UNITS * 5 + 7")));
    }

    @Test
    void theTokenizerSelfCheckLeavesStandardOutputOpen() throws Exception {
        // Saved so the finally block can restore it whatever main does.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // An auto-flushing stream into a buffer captures everything main prints.
        System.setOut(new PrintStream(buf, true));
        Logger log = Logger.getLogger(OLAPISyntaxParser.class.getName());
        try {
            OLAPISyntaxParser.main(new String[0]);
            // Printed after main so the last assertion can show that System.out still accepts
            // output.
            System.out.print("after");
        } finally {
            System.setOut(out);
            // Removes every handler from the parser class's logger once main has run, so later
            // tests start with the logger bare.
            for (Handler h : log.getHandlers())
                log.removeHandler(h);
        }
        // The self-check states its success in what it prints.
        assertTrue(buf.toString().contains("The tokens were as expected"), buf.toString());
        assertTrue(buf.toString().endsWith("after"), buf.toString());
    }
}
