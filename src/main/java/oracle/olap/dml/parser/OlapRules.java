/*
 * Turns a syntax definition into rules for an Earley parser and stores them for later loading.
 * translateGrammar cuts the text down to one marked section, strips comments and numeric
 * annotations, and rewrites bracketed names as nonterminals and bare words as quoted upper-case
 * keywords. EBNF then parses that text into RuleTuples, a few rules are added or removed, and rule
 * transforms are applied. main serializes the set under path + fname. getRules reads it back from
 * the classpath next to OlapEarley and applies a second round of removals and additions, so main
 * must have run and its output be packaged first.
 */
package oracle.olap.dml.parser;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.EBNF;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTransforms;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Token;
import oracle.dbtools.util.Service;

/**
 * OlapRules builds the OLAP DML rule set from the syntax definition and
 * applies the OLAP DML specific additions and removals to it.
 */

public class OlapRules {

    /**
     * fname is the file name of the serialized rules created when the main
     * method executes.
     */
    private final static String fname = "serializedRules.xml";
    /**
     * path is the folder of the serialized rules: the resource folder of OlapEarley's package, from
     * which getRules reads them.
     */
    private final static String path = "src/main/resources/oracle/olap/dml/parser/";
    /**
     * Name of the file that saveOLAPDMLBNFGrammarFile writes under path.
     */
    private final static String GRAMMAR_FILE_NAME = "OLAPDML.grammar";

    /**
     * Extracts the rules from the syntax definition and serializes them.
     */
    public static void main(String[] args) throws Exception {
        // Because path is relative, this must run with the project folder as the working
        // directory.
        memorizeRules();
    }

    /**
     * extractRules is responsible for building the transition rules for Earley
     * algorithm.
     * 
     * @throws Exception
     */
    private static Set<RuleTuple> extractRules() throws Exception {
        // The syntax definition is read as a resource next to OlapEarley's class and converted to
        // EBNF text before tokenizing.
        String grammarText = translateGrammar(Service.readFile(
                OlapEarley.class, "xssyntax.syn"));
        // These printouts show the first and last 200 characters of the translated text as a
        // check; a text shorter than 200 characters makes substring throw.
        System.out.println(grammarText.substring(0, 200));
        System.out.println(".....");
        System.out.println(grammarText.substring(grammarText.length() - 200));
        System.out.println("^^^^^^^^^^^^^^^^");
        List<LexerToken> grammarTokens = LexerToken.parse(grammarText);
        ParseNode ebnfGrammar = EBNF.parseGrammarFile(grammarTokens,
                grammarText);
        // A TreeSet keeps rules in RuleTuple order and treats equal tuples as one, so adding a
        // rule twice has no effect and remove needs an equal tuple.
        Set<RuleTuple> grammar = new TreeSet<>();
        EBNF.grammar(ebnfGrammar, grammarTokens, grammar);

        // Hand-written productions, e.g. name derives either identifier or a dotted pair such as
        // a.b.
        grammar.add(new RuleTuple("name", new String[]{"identifier"}));
        grammar.add(new RuleTuple("name", new String[]{"identifier", "'.'",
                "identifier"}));
        grammar.add(new RuleTuple("ident", new String[]{"identifier"}));
        grammar.add(new RuleTuple("token", new String[]{"identifier"}));
        grammar.add(new RuleTuple("token", new String[]{"digits"}));
        grammar.add(new RuleTuple("token", new String[]{"string_literal"}));
        grammar.add(new RuleTuple("token", new String[]{"'*'"}));
        grammar.add(new RuleTuple("token", new String[]{"'='"}));
        grammar.add(new RuleTuple("token", new String[]{"'<'"}));
        grammar.add(new RuleTuple("token", new String[]{"'>'"}));
        grammar.add(new RuleTuple("exp", new String[]{"identifier"}));
        grammar.add(new RuleTuple("exp", new String[]{"digits"}));
        // LISTNAMES is accepted either alone or followed by a qonlist.
        grammar.add(new RuleTuple("xc", new String[]{"'LISTNAMES'"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LISTNAMES'", "qonlist"}));
        // These removals drop single-symbol xc alternatives; removing a tuple that is not present
        // leaves the set unchanged.
        grammar.remove(new RuleTuple("xc", new String[]{"modcline"}));
        grammar.remove(new RuleTuple("xc", new String[]{"qonlistc"}));
        grammar.remove(new RuleTuple("xc", new String[]{"viewtok"}));
        grammar.remove(new RuleTuple("xc", new String[]{"ampersub"}));
        grammar.remove(new RuleTuple("xc", new String[]{"bindvar"}));
        // Empty productions are eliminated before unary productions are substituted, and the
        // substitution is applied twice.
        RuleTransforms.eliminateEmptyProductions(grammar);
        RuleTransforms.substituteSingleUnaryProductions(grammar);
        RuleTransforms.substituteSingleUnaryProductions(grammar);
        return grammar;
    }

    /**
     * memorizeRules extracts the rules and persists the extracted rules in the
     * fname-file.
     */
    private static void memorizeRules() throws Exception {
        Set<RuleTuple> rules = extractRules();
        // The path is relative to the project's folder, the working directory. The content is Java
        // serialization, not XML.
        FileOutputStream fos = new FileOutputStream(path + fname);
        // The whole set is written as one object, and getRules casts it back to Set<RuleTuple>, so
        // both sides must agree on that type. Closing o also closes fos.
        ObjectOutputStream o = new ObjectOutputStream(fos);
        o.writeObject(rules);
        o.close();
    }

    /**
     * Returns the serialized rules with the OLAP DML specific rules applied.
     * 
     * @return
     * @throws Exception
     */
    static Set<RuleTuple> getRules() throws Exception {
            // The resource is looked up relative to OlapEarley's package, which is the folder
            // memorizeRules writes to. If the file is missing, getResource returns null and
            // openStream throws.
            InputStream is = OlapEarley.class.getResource(fname).openStream();
            ObjectInputStream ois = new ObjectInputStream(is);
            @SuppressWarnings("unchecked")
            Set<RuleTuple> out = (Set<RuleTuple>) ois.readObject();
            ois.close();
            // Each call deserializes a fresh set, so these edits never reach the stored file.
            // Removals run before additions.
            removeOLAPDMLRules(out);
            addOLAPDMLRules(out);
            return out;
    }

    /**
     * Adds xc alternatives led by keywords such as 'CMP' or 'LMT'. Optional parts are spelled out
     * as separate rules. The BASEDIMS form of LMT takes an optional dimlist, then nothing, limargs
     * or 'KEEP' limargs, then an optional 'IFNONE' ident, which gives 2 × 3 × 2 = 12 rules. An
     * example is 'LMT' 'BASEDIMS' dimlist limop exp 'KEEP' limargs 'IFNONE' ident.
     */
    private static void addOLAPDMLRules(Set<RuleTuple> grammar) throws Exception {
        grammar.add(new RuleTuple("xc", new String[]{"'CMP'", "qon"}));
        grammar.add(new RuleTuple("xc", new String[]{"'CMP'", "qon", "compileargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'CMM'"}));
        grammar.add(new RuleTuple("xc", new String[]{"'CNS'", "qon"}));
        grammar.add(new RuleTuple("xc", new String[]{"'DLT'", "qonlist"}));
        grammar.add(new RuleTuple("xc", new String[]{"'DSC'", "qonlist"}));
        grammar.add(new RuleTuple("xc", new String[]{"'MNT'", "dimitem", "msargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "limop", "exp"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "limop", "exp",	"limargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "limop", "exp","'KEEP'", "limargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "dimlist", "limop", "exp"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "dimlist", "limop", "exp", "limargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "dimlist", "limop", "exp", "'KEEP'", "limargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "limop", "exp", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "limop", "exp", "limargs", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "limop", "exp", "'KEEP'", "limargs", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "dimlist", "limop", "exp", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "dimlist", "limop", "exp", "limargs", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "'BASEDIMS'", "dimlist", "limop", "exp", "'KEEP'", "limargs", "'IFNONE'", "ident"}));
        // In the exp-first LMT forms, limop is followed by limargs, by 'COMPLEMENT', or by
        // 'COMPLEMENT' limargs, each with an optional 'IFNONE' ident.
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "exp", "limop", "limargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "exp", "limop", "limargs", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "exp", "limop", "'COMPLEMENT'"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "exp", "limop", "'COMPLEMENT'", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "exp", "limop", "'COMPLEMENT'", "limargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LMT'", "exp", "limop", "'COMPLEMENT'", "limargs", "'IFNONE'", "ident"}));
        grammar.add(new RuleTuple("xc", new String[]{"'RPR'", "qonlist"}));
        grammar.add(new RuleTuple("xc", new String[]{"'SHW'", "qonlist"}));
        grammar.add(new RuleTuple("xc", new String[]{"'UPD'"}));
        grammar.add(new RuleTuple("xc", new String[]{"'UPD'", "updargs"}));
        grammar.add(new RuleTuple("xc", new String[]{"'ALLSTAT'"}));
        grammar.add(new RuleTuple("xc", new String[]{"'ALLCOMPILE'"}));
        grammar.add(new RuleTuple("xc", new String[]{"'ALLCOMPILE'", "exp"}));
        grammar.add(new RuleTuple("xc", new String[]{"'AWDESCRIBE'"}));
        grammar.add(new RuleTuple("xc", new String[]{"'COPYDFN'", "qon", "qon"}));
        grammar.add(new RuleTuple("xc", new String[]{"'FULLDSC'", "qonlist"}));
        grammar.add(new RuleTuple("xc", new String[]{"'LISTBY'", "qonlist"}));
        grammar.add(new RuleTuple("xc", new String[]{"'STATUS'", "qonlist"}));
        grammar.add(new RuleTuple("xc", new String[]{"'STATUS'", "'AW'", "filename"}));
    }

    /**
     * Removes the xc alternatives that consist of just one of these nonterminals, so that only the
     * forms listed in addOLAPDMLRules remain.
     */
    private static void removeOLAPDMLRules(Set<RuleTuple> grammar) {
        grammar.remove(new RuleTuple("xc", new String[]{"dfn"}));
        grammar.remove(new RuleTuple("xc", new String[]{"describe"}));
        grammar.remove(new RuleTuple("xc", new String[]{"mdlset"}));
        grammar.remove(new RuleTuple("xc", new String[]{"set"}));
        grammar.remove(new RuleTuple("xc", new String[]{"show"}));
        grammar.remove(new RuleTuple("xc", new String[]{"commit"}));
        grammar.remove(new RuleTuple("xc", new String[]{"delete"}));
        grammar.remove(new RuleTuple("xc", new String[]{"update"}));
    }

    /**
     * Writes bnfText as UTF-8 to path + GRAMMAR_FILE_NAME, replacing any earlier content.
     */
    private static void saveOLAPDMLBNFGrammarFile(String bnfText)
            throws Exception {
        FileOutputStream fos = new FileOutputStream(path + GRAMMAR_FILE_NAME);
        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        BufferedWriter writer = new BufferedWriter(osw);
        writer.write(bnfText);
        writer.close();
        osw.close();
        fos.close();
    }

    private static String translateGrammar(String sSQLGrammar) {
        // Only the text from the mdlset marker up to, but not including, the end-of-phrase marker
        // is kept. If either marker is absent, indexOf returns -1 and substring throws.
        sSQLGrammar = sSQLGrammar.substring(sSQLGrammar.indexOf("<mdlset>:21000"), sSQLGrammar.indexOf("} \"End of phrase"));
        // removeComment strips one comment per call, so the loop repeats until a pass no longer
        // shortens the text.
        while (true) {
            String sReduced = removeComment(sSQLGrammar);
            if (sReduced.length() == sSQLGrammar.length())
                break;
            sSQLGrammar = sReduced;
        }
        // The -1 suffixes are removed here because the loops below only cover non-negative
        // numbers.
        sSQLGrammar = sSQLGrammar.replace("?-1", "").replace("? -1", "")
                .replace("*-1", "");
        // Counting down removes multi-digit suffixes whole. For example, "*12" is removed at n =
        // 12; counting up, n = 1 would leave a stray "2".
        for (int n = 40; 0 <= n; n--) {
            sSQLGrammar = sSQLGrammar.replace("*" + n, "").replace("?" + n, "");
        }
        // The same descending order applies to colon numbers, e.g. ":21000" goes at n = 21000
        // before ":21" could split it. This takes 30001 replace passes over the text.
        for (int n = 30000; 0 <= n; n--) {
            sSQLGrammar = sSQLGrammar.replace(":" + n, "");
        }
        // Rule definitions written with "=" after the closing bracket, with up to five spaces,
        // become "> :". "***" is reduced to "*", and a trailing "-" is removed from line ends.
        List<LexerToken> sqlGrammarTokens = LexerToken.parse(sSQLGrammar
                .replace(": 20051", "").replace(">=", "> :")
                .replace("> =", "> :").replace(">  =", "> :")
                .replace(">   =", "> :").replace(">    =", "> :")
                .replace(">     =", "> :").replace("token>***]", "token>]***")
                .replace("***", "*").replace("-\n", "\n").replace("- \n", "\n")
                .replace("< exp>", "<exp>"), true);
        // The loop keeps a sliding window prevprev, prev, current and next, and decides about prev
        // once a token on each side is known, so output lags two tokens behind the input.
        StringBuilder identified = new StringBuilder();
        LexerToken prevprev = null, prev = null, current = null, next;
        for (Iterator<LexerToken> it = sqlGrammarTokens.iterator(); it
                .hasNext();) {
            next = it.next();
            if (prevprev != null)
                if (prev.type == Token.IDENTIFIER) {
                    // <identifier> is a nonterminal, a bare identifier a keyword
                    if ("<".equals(prevprev.content) && ">".equals(current.content)) {
                        identified.append(prev.content);
                        prevprev = prev = current = new LexerToken("#!?", -1, -2, Token.AUXILIARY);
                        new LexerToken("#!?", -1, -2, Token.AUXILIARY);
                    } else
                        identified.append("'" + prev.content.toUpperCase() + "'");
                } else if (prev.type == Token.AUXILIARY)
                    ;
                else if("<".equals(prev.content) && current.type == Token.IDENTIFIER && ">".equals(next.content)) 
                    ;
                else
                    identified.append(prev.content);
            prevprev = prev;
            prev = current;
            current = next;
        }
        return identified.toString();
    }

    /**
     * Cuts from the first double quote through the end of its line, including the newline.
     */
    private static String removeComment(String sSQLgrammar) {
        int nIdx = sSQLgrammar.indexOf('"');
        if (nIdx < 0) // no more comment to remove
            return sSQLgrammar;
        StringBuilder sb = new StringBuilder();
        int nEnd = sSQLgrammar.indexOf('\n', nIdx); // the comment runs to the end of the line
        sb.append(sSQLgrammar.substring(0, nIdx)).append(sSQLgrammar.substring(nEnd + 1));
        return sb.toString();
    }

}
