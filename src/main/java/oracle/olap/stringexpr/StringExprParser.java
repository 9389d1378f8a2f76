/*
 * Turns a string expression into a tree of node objects and evaluates it. The constructor splits
 * the whole text into tokens first. start then walks them by recursive descent, one method per
 * precedence level, and picks a numeric or string root from the first token. getParseTree parses,
 * gives the collected is_selected nodes their visible identifiers and installs the ParamValue in
 * the static field before evaluating.
 */
package oracle.olap.stringexpr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses and evaluates string expressions: 'text', {identifier}, numbers, the functions below,
 * || concatenation, + - * / arithmetic, comparisons and and/or. An expression that starts with a
 * number, '(', '-' or a numeric function is numeric or boolean; any other is a string expression.
 * Text after a complete expression is ignored. Identifiers resolve against the current ParamValue.
 */
public class StringExprParser {
    /**
     * Names are compared in lower case, so COUNT and Count match. One of these names at the start
     * of an expression makes that expression numeric.
     */
    private static final List<String> NUMERIC_FUNCTIONS =
        Arrays.asList("count", "to_number", "instr", "length", "floor", "ciel", "trunc", "mod");
    private static final List<String> STRING_FUNCTIONS =
        Arrays.asList("nvl", "nvl2", "decode", "to_char", "substr", "ltrim", "rtrim", "trim", "lower", "upper",
                      "initcap", "replace", "regex_replace", "concat", "split", "loop", "is_selected");

    /**
     * Static, so one ParamValue is current for every parser at once; each entry point overwrites
     * it.
     */
    private static ParamValue paramValue;

    private final List<String> tokens = new ArrayList<String>();
    private int pos;
    /**
     * Filled while parsing, so getParseTree can pass the visible identifiers to every is_selected
     * node after start returns.
     */
    private final List<ASTIsSelected> selections = new ArrayList<ASTIsSelected>();

    private StringExprParser(String text) {
        tokenize(text);
    }

    public static ParamValue getParamValue() {
        return paramValue;
    }

    public static void setParamValue(ParamValue pv) {
        paramValue = pv;
    }

    /** Parses expr, installs pv as the current ParamValue and evaluates; null when the value is null. */
    public static String getParseTree(String expr, ParamValue pv) throws ParseException {
        return getParseTree(expr, pv, null);
    }

    /** As above; each is_selected takes its true branch when its identifier is one of visibleIds. */
    public static String getParseTree(String expr, ParamValue pv, List<String> visibleIds) throws ParseException {
        StringExprParser p = new StringExprParser(expr);
        ASTExpression e = p.start();
        // With the two-argument overload, visibleIds is null here.
        for (ASTIsSelected s : p.selections)
            s.setVisibleIdentifiers(visibleIds);
        setParamValue(pv);
        Object value = e.getValue();
        return value == null ? null : value.toString();
    }

    /** Parses expr and installs pv, which stays current for the caller's later evaluation. */
    public static ASTExpression getParseTreeObj(String expr, ParamValue pv) throws ParseException {
        // Unlike getParseTree, it sets no visible identifiers on is_selected nodes.
        ASTExpression e = new StringExprParser(expr).start();
        setParamValue(pv);
        return e;
    }

    public static String getDocumentation() {
        return AAStringExprTest.getExampleDocumentation();
    }

    /**
     * Makes one pass over the text and appends a token per step. Quoted text keeps its quotes and
     * any doubled quote. For 'a''b' the scan reaches the quote at index 2, sees another quote
     * after it and skips both. It stops at the closing quote at index 5, and the token is the
     * whole six characters.
     */
    private void tokenize(String s) {
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            int j = i + 1;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '\'') {
                while (j < n && !(s.charAt(j) == '\'' && (j + 1 >= n || s.charAt(j + 1) != '\'')))
                    j += s.charAt(j) == '\'' ? 2 : 1;
                if (j >= n)
                    throw new TokenMgrError("Unterminated text at column " + (i + 1));
                j++;
            } else if (c == '{') {
                // An identifier runs to the first closing brace, braces included, so braces do not
                // nest.
                j = s.indexOf('}', i);
                if (j < 0)
                    throw new TokenMgrError("Unterminated identifier at column " + (i + 1));
                j++;
            } else if (Character.isDigit(c) || (c == '.' && j < n && Character.isDigit(s.charAt(j)))) {
                while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.'))
                    j++;
            } else if (Character.isLetter(c) || c == '_') {
                // Words may continue with letters, digits, '_' or '$'. Function names and the
                // keywords and and or are such words.
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '$'))
                    j++;
            } else if (j < n && Arrays.asList("||", "<=", ">=", "<>").contains(s.substring(i, j + 1))) {
                j++;
            } else if ("=<>+-*/(),".indexOf(c) < 0) {
                throw new TokenMgrError("Lexical error at column " + (i + 1) + ": '" + c + "'");
            }
            tokens.add(s.substring(i, j));
            i = j;
        }
    }

    private String peek() {
        // Returns an empty string past the end, so lookahead tests fail instead of throwing.
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private String next() throws ParseException {
        if (pos >= tokens.size())
            throw new ParseException("Unexpected end of expression");
        return tokens.get(pos++);
    }

    private void expect(String t) throws ParseException {
        String s = next();
        if (!s.equals(t))
            throw new ParseException("Expected \"" + t + "\" but found \"" + s + "\"");
    }

    private boolean isNumericStart(String t) {
        return !t.isEmpty() && (Character.isDigit(t.charAt(0)) || t.charAt(0) == '.' || t.equals("(") ||
                                t.equals("-") || NUMERIC_FUNCTIONS.contains(t.toLowerCase()));
    }

    /**
     * Tokens left after the expression are never checked, so "1 + 2 3" evaluates as 1 + 2.
     */
    private ASTExpression start() throws ParseException {
        ASTStart st = new ASTStart(this, 0);
        ASTExpression e = new ASTExpression(this, 0);
        ExprNode body = isNumericStart(peek()) ? new ASTNumericExpr(this, 0) : new ASTStringExpr(this, 0);
        body.add(expression());
        e.add(body);
        st.add(e);
        return e;
    }

    /** A numeric/boolean or a string expression, without a wrapper when it is a single term. */
    private ExprNode expression() throws ParseException {
        return isNumericStart(peek()) ? or() : concatenation();
    }

    /**
     * Left-associative: 'a' || 'b' || 'c' builds concat(concat('a', 'b'), 'c').
     */
    private ExprNode concatenation() throws ParseException {
        ExprNode left = stringPrimary();
        while (peek().equals("||")) {
            next();
            ASTConcatStringElement c = new ASTConcatStringElement(this, 0);
            c.add(left);
            c.add(stringPrimary());
            left = c;
        }
        return left;
    }

    /**
     * Precedence from loosest to tightest: or, and, comparison, + and -, * and /, unary minus,
     * primary.
     */
    private ExprNode or() throws ParseException {
        ExprNode left = and();
        while (peek().equalsIgnoreCase("or")) {
            next();
            ASTOrExpr o = new ASTOrExpr(this, 0);
            o.add(left);
            o.add(and());
            left = o;
        }
        return left;
    }

    private ExprNode and() throws ParseException {
        ExprNode left = comparison();
        while (peek().equalsIgnoreCase("and")) {
            next();
            ASTAndExpr a = new ASTAndExpr(this, 0);
            a.add(left);
            a.add(comparison());
            left = a;
        }
        return left;
    }

    private ExprNode comparison() throws ParseException {
        ExprNode left = additive();
        // At most one comparison is allowed per level. In 1 < 2 < 3 the second < is left unread:
        // at the top level it is ignored, and inside parentheses expect(")") throws a
        // ParseException.
        if (Arrays.asList("=", "<", ">", "<=", ">=", "<>").contains(peek())) {
            ASTComparison c = new ASTComparison(this, 0);
            c.setOperator(next());
            c.add(left);
            c.add(additive());
            return c;
        }
        return left;
    }

    /**
     * Each loop folds to the left, so 8 - 2 - 1 groups as (8 - 2) - 1 = 5.
     */
    private ExprNode additive() throws ParseException {
        ExprNode left = multiplicative();
        while (peek().equals("+") || peek().equals("-")) {
            ASTAdditiveExpression a = new ASTAdditiveExpression(this, 0);
            a.setAdd(next().equals("+"));
            a.add(left);
            a.add(multiplicative());
            left = a;
        }
        return left;
    }

    private ExprNode multiplicative() throws ParseException {
        ExprNode left = unary();
        while (peek().equals("*") || peek().equals("/")) {
            ASTMultiplicativeExpression m = new ASTMultiplicativeExpression(this, 0);
            m.setMultiply(next().equals("*"));
            m.add(left);
            m.add(unary());
            left = m;
        }
        return left;
    }

    private ExprNode unary() throws ParseException {
        // Unary minus nests, so --1 holds two negation nodes.
        if (peek().equals("-")) {
            next();
            ASTNegativeUnaryExpression u = new ASTNegativeUnaryExpression(this, 0);
            u.setNegative(true);
            u.add(unary());
            return u;
        }
        return numericPrimary();
    }

    private ExprNode numericPrimary() throws ParseException {
        String t = peek();
        // Parentheses always reparse with the numeric grammar, starting from or.
        if (t.equals("(")) {
            next();
            ASTBasicNumericExpr b = new ASTBasicNumericExpr(this, 0);
            b.add(or());
            expect(")");
            return b;
        }
        if (!t.isEmpty() && (Character.isDigit(t.charAt(0)) || t.charAt(0) == '.'))
            return new ASTLiteral(this, 0, next());
        // Anything else falls through to stringPrimary, which lets identifiers, quoted text and
        // functions appear as numeric operands.
        return stringPrimary();
    }

    private ExprNode stringPrimary() throws ParseException {
        String t = next();
        // Only the outer quotes are removed; a doubled quote inside stays doubled.
        if (t.startsWith("'"))
            return new ASTLiteral(this, 0, t.substring(1, t.length() - 1));
        if (t.startsWith("{")) {
            ASTIdentifier id = new ASTIdentifier(this, 0);
            id.setName(t);
            return id;
        }
        String name = t.toLowerCase();
        // A word is accepted only as a known function name followed directly by '('. A bare word
        // such as and at the start of an expression is an error.
        if (!peek().equals("(") || !(NUMERIC_FUNCTIONS.contains(name) || STRING_FUNCTIONS.contains(name)))
            throw new ParseException("Unexpected \"" + t + "\"");
        ExprNode f = function(name);
        if (f instanceof ASTIsSelected)
            selections.add((ASTIsSelected) f);
        expect("(");
        // Each argument goes through expression, so it picks numeric or string mode from its own
        // first token. The number of arguments is not checked here.
        f.add(expression());
        while (peek().equals(",")) {
            next();
            f.add(expression());
        }
        expect(")");
        return f;
    }

    /**
     * Both name lists were checked before this call, so only is_selected reaches the default
     * branch.
     */
    private ExprNode function(String name) {
        switch (name) {
        case "count": return new ASTCount(this, 0);
        case "to_number": return new ASTToNumber(this, 0);
        case "instr": return new ASTInstr(this, 0);
        case "length": return new ASTLength(this, 0);
        case "floor": return new ASTFloor(this, 0);
        case "ciel": return new ASTCiel(this, 0);
        case "trunc": return new ASTTrunc(this, 0);
        case "mod": return new ASTMod(this, 0);
        case "nvl": return new ASTNvl(this, 0);
        case "nvl2": return new ASTNvl2(this, 0);
        case "decode": return new ASTDecode(this, 0);
        case "to_char": return new ASTToChar(this, 0);
        case "substr": return new ASTSubstr(this, 0);
        case "ltrim": return new ASTLTrim(this, 0);
        case "rtrim": return new ASTRTrim(this, 0);
        case "trim": return new ASTTrim(this, 0);
        case "lower": return new ASTLower(this, 0);
        case "upper": return new ASTUpper(this, 0);
        case "initcap": return new ASTInitcap(this, 0);
        case "replace": return new ASTReplace(this, 0);
        case "regex_replace": return new ASTRegexReplace(this, 0);
        case "concat": return new ASTConcat(this, 0);
        case "split": return new ASTSplit(this, 0);
        case "loop": return new ASTLoop(this, 0);
        default: return new ASTIsSelected(this, 0);
        }
    }
}
