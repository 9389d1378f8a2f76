/*
 * Runs the test script unit.test against the OLAP DML recognizer. It builds an Earley parser from
 * unitTest.grammar, parses the script, and on a syntax error prints the location and expected
 * symbols, then throws. Otherwise atest walks the parse forest. Assertion nodes compare a query's
 * recognition result with a required + or -, output nodes print a result, and comment nodes print
 * their text. Query text is rebuilt from leaf tokens and handed to OlapEarley. main must fill the
 * symbol-index fields before atest runs, and the testNo and unitTestIsOK statics carry state
 * across the walk.
 */
package oracle.olap.dml.parser;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.Grammar;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.Visual;
import oracle.dbtools.parser.plsql.SyntaxError;
import oracle.dbtools.util.Service;

public class UnitTest {
    /**
     * Numbers every printed assertion or output result in walk order.
     */
    static int testNo = 0;
    /**
     * Cleared by any failing assertion; main reports the final value.
     */
    static boolean unitTestIsOK = true;
    /**
     * Symbol indexes used by atest and assertion; they stay -1 until main looks them up.
     */
    private static int output = -1, assertion = -1, query = -1, comment = -1;

    public static void main(String[] args) throws Exception {
        Set<RuleTuple> rules = getRules();
        Earley earley = new Earley(rules) {
            @Override
            protected boolean isIdentifier(int idx, List<LexerToken> tokens, int tokenType, Integer endToken) {
                LexerToken token = tokens.get(idx);
                // Double-quoted strings are also accepted where an identifier is expected, so
                // quoted query text in the script parses.
                return tokenType == identifier && token.type == Token.IDENTIFIER || tokenType == identifier && token.type == Token.DQUOTED_STRING;
            }
        };
        // get returns an Integer, and unboxing throws if the grammar lacks the symbol.
        output = earley.symbolIndexes.get("output");
        assertion = earley.symbolIndexes.get("assertion");
        query = earley.symbolIndexes.get("query");
        comment = earley.symbolIndexes.get("comment");
        String testFile = Service.readFile(UnitTest.class, "unit.test");
        List<LexerToken> testTokens = LexerToken.parse(testFile);
        Visual visual = null;
        Matrix matrix = new Matrix(earley);
        earley.parse(testTokens, matrix);
        // The script is checked against the start symbol atest before a forest is built from the
        // matrix.
        SyntaxError err = SyntaxError.checkSyntax(testFile, new String[]{"atest"}, testTokens, earley, matrix);
        if (err != null) {
        	if(visual!=null) {
        		visual.draw(matrix);
        	}
            System.out.println("Syntax Error");
            System.out.println("at line#" + err.line);
            System.out.println(err.code);
            System.out.println(err.marker);
            System.out.println("Expected:  ");
            for ( String s: err.getSuggestions() )
                  System.out.print(s + ",");
            throw new Exception(">>>> syntactically invalid code fragment <<<<");
        }
        ParseNode testParse = earley.forest(testTokens, matrix);
        atest(testParse, testTokens, testFile);
        if (unitTestIsOK)
            System.out.println("*** ALL TESTS are OK *** ---> ");
        else
            System.out.println("*** TEST FAILED! *** ---> ");
    }

    /**
     * The script grammar is read with Grammar, not EBNF, and no rule transforms are applied.
     */
    private static Set<RuleTuple> getRules() throws Exception {
        String grammarText = Service.readFile(UnitTest.class, "unitTest.grammar");
        List<LexerToken> grammarTokens = LexerToken.parse(grammarText);
        ParseNode ebnfGrammar = Grammar.parseGrammarFile(grammarTokens, grammarText);
        Set<RuleTuple> rules = new TreeSet<>();
        Grammar.grammar(ebnfGrammar, grammarTokens, rules);
        return rules;
    }

    /**
     * A node containing an assertion is handled whole and not descended into; output comes next;
     * any other node prints its comment, if it has one, and recurses into its children.
     */
    private static void atest(ParseNode parseNode, List<LexerToken> testTokens, String testFile) throws Exception {
        if (parseNode.contains(assertion)) {
            assertion(parseNode, testTokens, testFile);
        } else if (parseNode.contains(output)) {
            // only the first child is evaluated
            for (Iterator<ParseNode> parseNodes = parseNode.children().iterator(); parseNodes.hasNext();) {
                ParseNode sqlParse = parseNodes.next();
                Boolean sqlResult = query(sqlParse, testTokens, testFile);
                System.out.println("TEST#" + testNo++ + ":  ---> ");
                if (sqlResult == null)
                    System.out.println("undefined");
                else
                    System.out.println(sqlResult);
                break;
            }
        } else {
            if (parseNode.contains(comment))
                comment(parseNode, testTokens, testFile);
            for (Iterator<ParseNode> parseNodes = parseNode.children().iterator(); parseNodes
                    .hasNext();) {
                ParseNode subNode = parseNodes.next();
                atest(subNode, testTokens, testFile);
            }
        }
    }

    private static ParseNode comment(ParseNode parseNode, List<LexerToken> orphansAndOthers, String testFile)
            throws Exception {
        // Prints the node's text from its third token to its last, without the last character of
        // that final token.
        System.out.println(testFile.substring(orphansAndOthers.get(parseNode.from+2).begin, orphansAndOthers.get(parseNode.to-1).end-1));
		return null;
    }

    private static boolean query(ParseNode parseNode, List<LexerToken> orphansAndOthers, String testFile) {
        StringBuilder sqlScript = new StringBuilder();
        sqlScript.append(sql_fragment(parseNode, orphansAndOthers, testFile));
        // Returns whether OlapEarley recognizes the rebuilt text.
        return OlapEarley.getInstance().recognize(sqlScript.toString());
    }

    private static String sql_fragment(ParseNode parseNode, List<LexerToken> orphansAndOthers, String testFile) {
        // A single-token node gives its content padded with spaces, with enclosing double quotes
        // removed, e.g. "SHW x" becomes " SHW x ".
        if(parseNode.from + 1 == parseNode.to) {
            String t = orphansAndOthers.get(parseNode.from).content;
            if(t.charAt(0) == '\"')
                t = t.substring(1, t.length() - 1);
            return " " + t + " ";
        } else {
            String out = "";
            for (Iterator<ParseNode> subNodes = parseNode.children().iterator(); subNodes.hasNext();)
                out += " " + sql_fragment(subNodes.next(), orphansAndOthers, testFile);
            return out;
        }
    }

    private static ParseNode assertion(ParseNode node, List<LexerToken> orphansAndOthers, String testFile) throws Exception {

        // Boxed values stay null until found, so a missing query or sign can be detected. If
        // several queries appear, the last one decides.
        Boolean given = null, required = null;
        for (ParseNode p : node.children()) {
            if (p.contains(query))
                given = query(p, orphansAndOthers, testFile);
             else if (p.from+1 == p.to && "-".equals(p.content(orphansAndOthers)))
        		required = false;
             else if (p.from+1 == p.to && "+".equals(p.content(orphansAndOthers)))
        		required = true;
        }
        // An assertion without both a query and a + or - sign stops the whole run.
        if (required == null || given == null)
            throw new AssertionError("Undefined cmp or output");
        boolean isOk = required.equals(given.booleanValue());
        if (!isOk)
            unitTestIsOK = false;
        System.out.println("TEST#" + testNo++ + ":  ---> " + isOk);
        return null;
    }

}
