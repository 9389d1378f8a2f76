/*
 * Checks the string-expression evaluator by passing expressions with one shared parameter source
 * and comparing the string it returns. The cases are grouped by rule: literals and concatenation,
 * null handling, text functions, arithmetic, comparisons, lists and loops, selection by visible
 * identifiers, and rejection of malformed input. From the expectations, {measure} yields UNITS,
 * {levels} yields state and city, and {foo} has no value. The parser keeps its parameter source
 * statically, so the test that reads it puts the earlier one back.
 */
package oracle.olap.stringexpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The string-expression rules, on the cases of AAStringExprTest grouped by rule.
 */
class StringExprRulesTest {
    /**
     * One instance serves every case; braced names such as {measure} are looked up in it.
     */
    private static final ParamValue PARAMS = new MyParamValue();

    /**
     * Arguments alternate expression and expected result, so the count must be even, or the last
     * pair reads past the end of the array. Each expression also serves as its own assertion
     * message.
     */
    private static void check(String... pairs) throws Exception {
        for (int i = 0; i < pairs.length; i += 2)
            assertEquals(pairs[i + 1], StringExprParser.getParseTree(pairs[i], PARAMS), pairs[i]);
    }

    @Test
    void literalsIdentifiersAndConcatenation() throws Exception {
        // A doubled quote inside a literal stands for one quote, so '''' gives '. In the
        // moving-average case, to_number({preceding}) + to_number({following}) + 1 comes to 6.
        check("'hello'", "hello", "''", "", "''''", "''", "'a' || 'b'", "ab",
              "substr({measure}, 1) || 'foo'", "UNITSfoo",
              "{measure_name} || '_' || to_char(to_number({preceding})+to_number({following})+1) || '_PER_MVG_MAX'",
              "UNITS_6_PER_MVG_MAX",
              "{isFlat} = true", "TRUE");
    }

    @Test
    void nullHandlingAndDecode() throws Exception {
        check("nvl({foo}, 'bar')", "bar", "nvl2({foo}, 'foo', 'bar')", "bar", "nvl2({measure}, 'foo', 'bar')", "foo",
              "decode('Z', 'Y', 'Year', 'Q', 'Quarter', 'default')", "default",
              "decode('Y', 'Y', 'Year', 'Q', 'Quarter')", "Year",
              "decode({measure}, 'UNITS', 'UNITS2')", "UNITS2");
        // decode with no matching search value and no default gives null rather than an empty
        // string. The next line shows that a null operand makes a whole || chain null.
        assertNull(StringExprParser.getParseTree("decode('Z', 'Y', 'Year', 'Q', 'Quarter')", PARAMS));
        assertNull(StringExprParser.getParseTree("{foo} || 'x'", PARAMS));
    }

    @Test
    void textFunctions() throws Exception {
        // A negative start counts from the end. In '1234567890', start -4 is the 7, and taking 3
        // characters gives 789.
        check("substr('1234567890',-4,3)", "789", "substr('foobar', instr('foobar', 'bar'))", "bar",
              "substr('abc', 2)", "bc", "substr('foobar', 4, 7)", "bar",
              "substr('CALENDAR_YEAR', instr('CALENDAR_YEAR', '_')+1, 1)", "Y",
              "ltrim(' abc')", "abc", "rtrim('abc  ')", "abc", "trim(' abc  ')", "abc",
              "to_char(length('abc'))", "3", "lower('ABC')", "abc", "upper('abc')", "ABC", "initcap('abc')", "Abc",
              "replace('foobar', 'bar', 'bar2')", "foobar2", "regex_replace('12foo12bar', '^12', '34')", "34foo12bar");
    }

    @Test
    void substrTakesTheCountOfCharactersAndReplaceTheSearchTextAsItStands() throws Exception {
        check("substr('abcdef', 1, 3)", "abc", "replace('A.B', '.', '_')", "A_B");
    }

    @Test
    void arithmeticAndPrecedence() throws Exception {
        // Division is floating point, so 10/3 prints as 3.3333333333333335. floor of -3.33 goes
        // down to -4, while ciel and trunc give -3.
        check("to_char(2+3+1)", "6", "to_char(6-9)", "-3", "to_char(10/3)", "3.3333333333333335",
              "to_char(floor(-10/3))", "-4", "to_char(ciel(-10/3))", "-3", "to_char(trunc(10/3))", "3", "to_char(trunc(-10/3))", "-3",
              "to_char(mod(10,3))", "1", "to_char(10*2/5)", "4",
              "1*2+8 = 10", "true", "5+5-1=9", "true", "6*2/3=4", "true", "1+5*5=26", "true", "(1+5)*5=30", "true");
    }

    @Test
    void comparisonsAndBooleans() throws Exception {
        // and binds tighter than or. So 1=2 and 1=1 or 2=2 is false or true, which is true, while
        // the bracketed form is false.
        check("1=1 and 2>=1 and 1<=2 and 1<>2 and 1<2 and 2>1", "true",
              "1=2 and 2>=3 and 3<=2 and 2<>2 and 2<2 and 2>3", "false",
              "1=2 and 1=1 or 2=2", "true", "1=2 and (1=1 or 2=2)", "false",
              "to_number('3') = 2", "false", "instr('TIME','J') = 0 ", "true", "count({levels}) = 2", "true");
    }

    @Test
    void listsLoopsAndCounts() throws Exception {
        // Inside loop, {this$} is the current element and names such as {name} refer to its
        // fields. concat joins the results with the separator.
        check("concat({levels}, ',')", "state,city", "concat(split('state,city', ','), ',')", "state,city",
              "concat(loop({levels}, '''' || {name} || '$'), ',')", "''state$,''city$",
              "concat(loop({levels}, decode({this$}, 'state', 'state2', 'city', 'city2')), ',')", "state2,city2",
              "concat(loop({measures}, decode(to_char({isSelected}), 'true', {this$})), ',')", "SALES,FLAG",
              "concat(loop(loop({measures}, decode(to_char({isSelected}), 'true', {this$})), decode(to_char({isNumeric}), 'true', 'round(' || {columnName} || ',2)', 'false', {name}) || ' as \"' || {name} || '\"'), ',')",
              "round(SALES2,2) as \"SALES\",FLAG as \"FLAG\"",
              "'(' || concat({measures}, '+') || ')/' || to_char(count({measures}))", "(SALES+COST+FLAG)/3");
    }

    @Test
    void isSelectedFollowsTheVisibleIdentifiers() throws Exception {
        // Without a visible list, is_selected takes its third argument, giving _LVL. When
        // hierarchy_level is visible, it takes the second: the letter after the first underscore,
        // Y.
        String expr = "{measure_name} || '_CUM_TOT' || is_selected({hierarchy_level}, '_' || substr({hierarchy_level}, instr({hierarchy_level}, '_')+1, 1), '_' || {within_name})";
        assertEquals("UNITS_CUM_TOT_LVL", StringExprParser.getParseTree(expr, PARAMS));
        List<String> visible = Arrays.asList("hierarchy_level");
        assertEquals("UNITS_CUM_TOT_Y", StringExprParser.getParseTree(expr, PARAMS, visible));
    }

    @Test
    void parseTreeKeepsTheValueSourceForLaterEvaluation() throws Exception {
        // getParseTreeObj stores PARAMS statically. The earlier source is saved here and restored
        // at the end so this test does not change what others see.
        ParamValue before = StringExprParser.getParamValue();
        ASTExpression e = StringExprParser.getParseTreeObj("{levels}", PARAMS);
        assertSame(PARAMS, StringExprParser.getParamValue());
        assertEquals(Arrays.asList("state", "city"), e.getValue());
        StringExprParser.setParamValue(before);
    }

    @Test
    void faultyExpressionsAreRejected() {
        // An unclosed parenthesis and an unknown function fail in the parser with ParseException.
        // An unclosed quote and a stray ; fail earlier, in the tokenizer, with TokenMgrError.
        assertThrows(ParseException.class, () -> StringExprParser.getParseTree("upper('a'", PARAMS));
        assertThrows(ParseException.class, () -> StringExprParser.getParseTree("nosuch('a')", PARAMS));
        assertThrows(TokenMgrError.class, () -> StringExprParser.getParseTree("'open", PARAMS));
        assertThrows(TokenMgrError.class, () -> StringExprParser.getParseTree("1 ; 2", PARAMS));
    }
}
