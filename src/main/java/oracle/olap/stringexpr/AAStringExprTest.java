/*
 * Runs a console check of the string-expression evaluator. Each expression in a flat pair table is
 * evaluated by StringExprParser.getParseTree against one shared MyParamValue binding, and the
 * result is printed and compared with the expected string. A second table runs getValue calls on a
 * cube that main builds with one dimension column mapped. Mismatches print a failure line, and
 * exceptions print a stack trace without stopping the run, so every case is attempted.
 * getExampleDocumentation renders the parameters and the expression table as plain text.
 */
package oracle.olap.stringexpr;

import java.io.IOException;
import java.sql.SQLException;

import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Schema;

/**
 *
 * StringExpr test class
 */
public class AAStringExprTest {

    /**
     * One binding object serves every expression, so any braced identifier in the table resolves
     * through it.
     */
    private static MyParamValue paramValue = new MyParamValue();
    /**
     * Flat pairs: each even index holds an expression and the next index holds its expected
     * result, where null means the expression must evaluate to null. The length must stay even,
     * because both loops read i+1.
     */
    private static String[] testCases =
    {
        "'hello'", "hello",
        "''", "",
        "''''", "''",
        "nvl({foo}, 'bar')", "bar",
        "nvl2({foo}, 'foo', 'bar')", "bar",
        "nvl2({measure}, 'foo', 'bar')", "foo",
        "decode('Z', 'Y', 'Year', 'Q', 'Quarter', 'default')", "default",
        "decode('Y', 'Y', 'Year', 'Q', 'Quarter')", "Year",
        "decode('Z', 'Y', 'Year', 'Q', 'Quarter', 'default')", "default",
        "decode('Z', 'Y', 'Year', 'Q', 'Quarter')", null,  // null return value
        "to_char(2+3+1)", "6",
        "to_char(to_number({preceding})+1)", "3",
        "substr({measure}, 1) || 'foo'", "UNITSfoo",
        "substr('1234567890',-4,3)", "789",
        "substr('foobar', instr('foobar', 'bar'))", "bar",
        "substr('abc', 2)", "bc",
        "substr('foobar', 4, 7)", "bar",
        "'a' || 'b'", "ab",
        "ltrim(' abc')","abc",
        "rtrim('abc  ')","abc",
        "trim(' abc  ')","abc",
        "to_char(length('abc'))", "3",
        "lower('ABC')","abc",
        "upper('abc')","ABC",
        "initcap('abc')","Abc",
        "replace('foobar', 'bar', 'bar2')", "foobar2",
        "regex_replace('12foo12bar', '^12', '34')", "34foo12bar",
        "to_char(1+2)", "3",
        "to_char(5-3)", "2",
        "to_char(6-9)", "-3",
        "to_char(3*2)", "6",
        "to_char(10/3)","3.3333333333333335",
        "to_char(floor(10/3))", "3",
        "to_char(ciel(10/3))", "4",
        "to_char(floor(-10/3))", "-4",
        "to_char(ciel(-10/3))", "-3",
        "to_char(trunc(10/3))", "3",
        "to_char(mod(10,3))", "1",
        "to_char(10*2/5)", "4",
        "to_number('2') = 2","true",
        "to_number('3') = 2","false",
        "substr('CALENDAR_YEAR', 10, 1)","Y",
        "substr('CALENDAR_YEAR', instr('CALENDAR_YEAR', '_')+1, 1)","Y",

        "'UNITS' || '_' || substr('CALENDAR_YEAR', instr('CALENDAR_YEAR', '_')+1+1-1, 1) || 'TD_PP'","UNITS_YTD_PP",

        "{measure_name} || '_' || to_char(to_number({preceding})+to_number({following})+1) || '_PER_MVG_MAX'","UNITS_6_PER_MVG_MAX",

        "{measure_name} || '_CUM_TOT' || is_selected({hierarchy_level}, '_' || substr({hierarchy_level_name}, instr({hierarchy_level_name}, '_')+1, 1), '_' || {within_name})","UNITS_CUM_TOT_LVL",
         "1=1 and 2>=1 and 1<=2 and 1<>2 and 1<2 and 2>1","true",
         "1=2 and 2>=3 and 3<=2 and 2<>2 and 2<2 and 2>3","false",
         "1*2+8 = 10", "true",
         "5+5-1=9", "true",
         "6*2/3=4", "true",
         "1+5*5=26", "true",
         "(1+5)*5=30", "true",
         "1=2 and 1=1 or 2=2","true",
         "1=2 and (1=1 or 2=2)","false",

        "{isFlat} = true","TRUE",
        "concat({levels}, ',')", "state,city",
        "decode({measure}, 'UNITS', 'UNITS2')", "UNITS2",
        "concat(loop({levels}, '''' || {name} || '$'), ',')", "''state$,''city$",

         "count({levels}) = 2", "true",
         "count({levels}) = 1", "false",

         "concat(loop({levels}, decode({this$}, 'state', 'state2', 'city', 'city2')), ',')","state2,city2",

         "concat(loop({measures}, decode(to_char({isNumeric}), 'true', 'r(' || {name} || ')', 'false', {name})), ',')","r(SALES),r(COST),FLAG",

         "concat(loop({measures}, decode(to_char({isSelected}), 'true', {this$})), ',')", "SALES,FLAG",
         "concat(loop(loop({measures}, decode(to_char({isSelected}), 'true', {this$})), decode(to_char({isNumeric}), 'true', 'round(' || {columnName} || ',2) as \"' || {name} || '\"', 'false', {name})), ',')", "round(SALES2,2) as \"SALES\",FLAG",

         "concat(loop(loop({measures}, decode(to_char({isSelected}), 'true', {this$})), decode(to_char({isNumeric}), 'true', 'round(' || {columnName} || ',2)', 'false', {name}) || ' as \"' || {name} || '\"'), ',')", "round(SALES2,2) as \"SALES\",FLAG as \"FLAG\"",

         "concat(split('state,city', ','), ',')", "state,city",
         "to_char(count({measures}))", "3",
         "'(' || concat({measures}, '+') || ')/' || to_char(count({measures}))", "(SALES+COST+FLAG)/3",
        "instr('TIME','I') > 0","true",
         "instr('TIME','J') = 0 ","true",
        "{measure_short_description} || ' Share of ' || is_selected({hierarchy_level}, {hierarchy_level_description}, {dimension_description} || ' ' || {ratio_of_description})","Units Share of Time Top"
    };

    /**
     * Triples of target kind, the argument passed to that target's getValue, and the expected
     * result; the length must be a multiple of three.
     */
    private static String[] objectTestCases =
    {
        "cube", "dimensionColumn('CHANNEL')", "CHANNEL22",

    };

    /* Write out the parameters and all of the test cases */
    public static String getExampleDocumentation() {
        // Parameters come from a fresh MyParamValue as name/value pairs, hence the stride of 2.
        // Each pair becomes one indented line, and expressions use the same layout, e.g. "   'a'
        // || 'b' = 'ab'".
        StringBuffer buf = new StringBuffer();
        String[] stuff = new MyParamValue().getParams();
        buf.append(" For parameters\n");
        for (int i=0; i < stuff.length; i=i+2) {
            buf.append("   " + stuff[i] + " = '" + stuff[i+1] + "'\n");
        }
        buf.append(" Expressions\n");
        buf.append("\n");

        for (int i=0; i < testCases.length; i=i+2) {
            buf.append("   " + testCases[i] + " = '" + testCases[i+1] + "'\n");
        }
        return buf.toString();
    }

    /**
     * Parsing and evaluation happen in one call, with paramValue passed in to resolve identifiers.
     */
    private static String getResult(String input) throws ParseException, SQLException, IOException {
        return StringExprParser.getParseTree(input, paramValue);
    }

    public static void main(String[] args) {

        // Each case runs inside its own try, so an exception in one case prints its trace and the
        // loop goes on to the next.
        for (int i=0; i < testCases.length; i=i+2) {

            try {
                System.out.print("  " + testCases[i]);
                // Both streams are flushed before evaluation so the printed expression appears
                // ahead of any stack trace written to System.err.
                System.out.flush();
                System.err.flush();
                String result = getResult(testCases[i]);
                System.out.print(" ====> " + result);
                // A null result passes only when the expected value is null, as in the decode case
                // with no match and no default; otherwise string equality decides.
                if (result == null ? testCases[i+1] != null : !result.equals(testCases[i+1])) {
                    System.out.println("\n           ***********Test failed***********");
                }
                System.out.println();
                System.out.flush();
            } catch (Exception e) {
                System.out.println();
                System.out.flush();
                e.printStackTrace();
            }
        }

        // Schema and owner stay null; the object case only checks that dimensionColumn('CHANNEL')
        // returns the column mapped two lines below.
        Schema schema = null;
        String owner = null;
        Cube cube = new Cube(schema, owner, "UNITS_FACT", "Units Fact", "UNITS_FACT_VIEW", false);
        cube.addDimension(new Dimension(schema, owner, "CHANNEL", "Channel"));
        cube.setDimensionColumn("CHANNEL", "CHANNEL22");

        System.out.println("############# Object Test Cases ##############");
        for (int i=0; i < objectTestCases.length; i=i+3) {
            try {
                System.out.print("  " + objectTestCases[i]);
                System.out.flush();
                System.err.flush();
                Object result = null;
                // Only the kind "cube" is recognised, compared case-insensitively; any other kind
                // leaves result null, which is then compared with the expected value.
                if (objectTestCases[i].equalsIgnoreCase("cube"))
                    result = cube.getValue(objectTestCases[i+1]);
                System.out.print(" ====> " + result);
                // Uses the same null-aware comparison as the expression loop, with result compared
                // by equals against the expected string.
                if (result == null ? objectTestCases[i+2] != null : !result.equals(objectTestCases[i+2])) {
                    System.out.println("\n           ***********Object Test failed***********");
                }
                System.out.println();
                System.out.flush();
            } catch (Exception e) {
                System.out.println();
                e.printStackTrace();
            }
        }

    }

}
