/*
 * Learns a structural pattern from sample expressions and scores parse trees against it.
 * setupParsePattern parses each sample with the SyntaxParser and tags the nodes covered by each
 * parameter value with that parameter's name. It then turns the tree into a linked list of
 * FlatNode: the first sample goes through NodeFlattener, and later ones go through FlatListMerger
 * onto the same list, which is the state kept between calls. matchesPattern and loadParseNodes
 * walk another tree with a Matcher against that list. Every walk goes through walkTree.
 */
package oracle.olap.app.syntaxparser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.olapmetadata.OLAPMetadataReader;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.testing.Permutation;
import oracle.olap.app.syntaxparser.testing.Template;
import oracle.olap.app.syntaxparser.testing.Templates;
import oracle.olap.app.templates.templateview.TemplateHyperParam;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.syntaxbuilder.olapihelpers.Type;
import oracle.olap.syntaxbuilder.olapihelpers.WrappedSyntaxParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ParsePatternMatcher {

    private static final Logger LOG = Logger.getLogger(ParsePatternMatcher.class.getName());

    /**
     * Parses every sample; it is fixed for the matcher's lifetime, so main builds a separate
     * matcher for each template that needs its own parser.
     */
    private final SyntaxParser parser;

    /**
     * Head of the learnt pattern; it is null until a sample parses, and only setupParsePattern
     * assigns it.
     */
    private FlatNode flatList;

    private static final HashSet<String> MEASURE_ALTS = new HashSet<String>(4);

    static {
        MEASURE_ALTS.add(Type.FUNCTION.toString());
        MEASURE_ALTS.add(Type.OPERATOR.toString());
        MEASURE_ALTS.add(Type.MEASURE.toString());
        MEASURE_ALTS.add(Type.QDR.toString());
    }

    public ParsePatternMatcher(SyntaxParser parser) {
        this.parser = parser;
        flattener = new NodeFlattener();
    }

    public FlatNode getFlatList() {
        return this.flatList;
    }

    /**
     * Parses m and folds it into the pattern, returning the tree that was used. paramValues gives
     * the literal text each parameter name took in m; names with no values, and null or empty
     * values, tag nothing. On a failed parse the pattern is unchanged and the empty root made here
     * is returned, and any Throwable is logged as a warning rather than thrown.
     */
    public ParseNode setupParsePattern(String m, LinkedHashMap<String, ParseNode> params, Map<String, List<String>> paramValues) {
        ParseNode root = new ParseNode();
        try {
            if (parser.parseSyntax(m, root)) {

                // The parser fills a holder node; the expression's own tree is its first child.
                root = (ParseNode)root.getChildAt(0);

                Type type = Type.valueFrom(root.getType());

                // A BUILDSPEC or SOLVE with a single child is stepped over, so the pattern starts
                // at that child.
                if ((type == Type.BUILDSPEC || type == Type.SOLVE) && root.getChildCount() == 1) {
                    root = (ParseNode)root.getChildAt(0);
                }
                // add param names to the nodes covered by each param value
                for (String name : params.keySet()) {
                    List<String> values = paramValues.get(name);
                    if (values != null) {
                        for (String value : values) {
                            if (value != null && value.length() != 0) {
                                // Each non-overlapping occurrence is handled because the next
                                // search starts at the end of this one; for example, value "AA" in
                                // "AAA" is found only at 0.
                                int start = m.indexOf(value);
                                while (start != -1) {
                                    int end = start + value.length();

                                    // find all node with offset >= start and end <= end
                                    Enumeration<?> nodes = root.breadthFirstEnumeration();
                                    // The whole tree is tested, so every node lying wholly inside
                                    // the occurrence gets the name, nested ones included.
                                    while (nodes.hasMoreElements()) {
                                        ParseNode node = (ParseNode)nodes.nextElement();
                                        int correction = 0;
                                        // For a STRING node, when the value has no leading quote,
                                        // the node's span is narrowed by one at each end before
                                        // the containment test; for example, a node from 4 to 9
                                        // against a value from 5 to 8 gives 5 >= 5 and 8 <= 8, so
                                        // it is tagged.
                                        if (Type.valueFrom(node.getType()) == Type.STRING && value.charAt(0) != '\'') {
                                            correction = 1;
                                        }
                                        if (node.getOffset() + correction >= start && node.getEnd() - correction <= end) {
                                            node.addParamName(name);
                                        }
                                    }

                                    start = m.indexOf(value, end);
                                }
                            }
                        }
                    }
                }
                // The first sample seeds the pattern through flatten, and this order matters
                // because merge reads its result back from the flattener that flatten set up.
                if (this.flatList == null) {
                    this.flatList = flatten(root, params);
                } else {
                    this.flatList = merge(root, params);
                }
            } else {
                // Failures are only logged at FINEST; when both braces occur, the text from the
                // first '{' up to the first '}' is reported as the likely failed parameter.
                if (m.indexOf('{') == -1) {
                    LOG.finest(String.format("Invalid! : %s.", m));
                } else if (m.indexOf('}') == -1) {
                    LOG.finest(String.format("Invalid! : %s.", m));
                } else {
                    LOG.finest(String.format("Invalid! : %s.%n Parameter %s seems to have failed", m, m.substring(m.indexOf('{'), m.indexOf('}'))));
                }

            }
        } catch (Throwable e) {
            LOG.log(Level.WARNING, String.format("Template [%s] parse pattern not generated", m), e);
        }
        return root;
    }

    /**
     * Scores root with a fresh Matcher, so no state carries between calls; it returns 0 when no
     * sample has parsed yet.
     */
    public int matchesPattern(ParseNode root) {
        if (this.flatList == null) {
            return 0;
        }
        return doMatch(this.flatList, root, null);
    }

    /**
     * Runs the same match as matchesPattern but hands p to the Matcher and drops the score.
     */
    public void loadParseNodes(ParseNode root, List<TemplateHyperParam> p) {
        if (this.flatList != null) {
            doMatch(this.flatList, root, p);
        }
    }

    /**
     * Walks depth-first, pre-order and left to right with an explicit stack. A processor returns
     * null to skip a node's children, or returns a node whose children are walked. abort stops the
     * walk at once, and finish runs only when the walk completes.
     */
    private void walkTree(ParseNode root, NodeProcessor p) {
        LinkedList<ParseNode> nodes = new LinkedList<ParseNode>();
        nodes.addFirst(root);
        while (!nodes.isEmpty()) {
            ParseNode n = p.processNode(nodes.removeFirst());
            if (p.abort()) {
                return;
            }
            if (n != null) {
                pushChildrenToStack(nodes, n);
            }
        }
        p.finish();
    }

    private void pushChildrenToStack(LinkedList<ParseNode> nodes, ParseNode n) {
        // Children are pushed last to first so the first child is on top; for children A, B and C
        // they are popped as A, B, C.
        for (int i = n.getChildCount() - 1; i >= 0; --i) {
            nodes.push((ParseNode)n.getChildAt(i));
        }
    }

    NodeFlattener flattener;

    private FlatNode flatten(ParseNode root, Map<String, ParseNode> p) {
        flattener = new NodeFlattener();
        flattener.setParamPatterns(p);
        walkTree(root, flattener);
        return flattener.flatList;
    }

    private FlatNode merge(ParseNode root, Map<String, ParseNode> p) {
        walkTree(root, new FlatListMerger(this.flatList, p));
        return flattener.flatList;
    }

    private int doMatch(FlatNode flatList, ParseNode root, List<TemplateHyperParam> p) {
        Matcher nm = new Matcher(flatList, p);
        walkTree(root, nm);
        return nm.getScore();
    }

    /**
     * Test driver that learns one pattern per template in testing/permutations.xml against a live
     * schema. It logs each step to patterns.txt and writes the patterns and per-expression scores
     * to patterns.xml, both in the user's home directory. args[0] overrides the URL.
     */
    public static void main(String[] args) throws Exception {
        // The settings olap.db.url, olap.db.user and olap.db.password name the database.
        String user = System.getProperty("olap.db.user", "global");
        // The schema name is the user name in upper case, and the password also defaults to the
        // user name.
        String schema = user.toUpperCase();
        String url = System.getProperty("olap.db.url", "jdbc:h2:mem:olap");
        String cube = "UNITS_FACT22";
        InputStream is = ParsePatternMatcher.class.getResourceAsStream("testing/permutations.xml");
        Templates tk = (Templates)JavaXMLBind.BindToJava(new InputStreamReader(is), "oracle.olap.app.syntaxparser.testing", null);

        String destPath = String.format("%s/%s", System.getProperty("user.home"), "patterns.txt");

        FileHandler fh = new FileHandler(destPath);
        // Each log entry holds only the message, plus at most 15 stack frames when a throwable is
        // attached.
        fh.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) {
                if (record.getThrown() == null) {
                    return record.getMessage() + "\n";
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(record.getMessage());
                    builder.append("\n");
                    StackTraceElement[] stack = record.getThrown().getStackTrace();
                    for (int i = 0; i < 15 && i < stack.length; ++i) {
                        builder.append(stack[i].toString());
                        builder.append("\n");
                    }
                    return builder.toString();
                }
            }
        });

        Class<?>[] classes = new Class<?>[] {FlatListMerger.class, NodeFlattener.class, ParsePatternMatcher.class};
        Logger[] loggers = new Logger[classes.length];
        for (int i = 0; i < classes.length; ++i) {
            loggers[i] = Logger.getLogger(classes[i].getName());
            loggers[i].addHandler(fh);
            loggers[i].setLevel(Level.FINEST);
        }

        Schema sc = new Schema(schema);

        if (args.length > 0) {
            url = args[0];
        }

        Connection connection = DatabaseUtils.GetConnection(url, user, System.getProperty("olap.db.password", user));
        DatabaseImpl dbi = new DatabaseImpl(connection);

        OLAPMetadataReader reader = new OLAPMetadataReader(dbi, sc);
        reader.loadMetadata();
        Properties props = new Properties();
        props.setProperty("CUBE", cube);
        SyntaxParser wrappedParser = new OLAPISyntaxParser(sc, props);
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Create XML tree in memory
            Document builtDocument = db.newDocument();
            Element root = builtDocument.createElement("Patterns");

            for (Template template : tk.getTemplates()) {
                Element templateElement = builtDocument.createElement("Template");
                templateElement.setAttribute("name", template.getName());
                root.appendChild(templateElement);
                String el = String.format("Template: %s", template.getName());
                LOG.info(el);
                SyntaxParser parser = wrappedParser;
                // Templates with a wrap use a wrapping parser, which adds a level to the tree.
                if (template.getWrap() != null) {
                    parser = new WrappedSyntaxParser(sc, props, template.getWrap());
                }
                // There is one matcher per template, so all of its permutations merge into a
                // single pattern.
                ParsePatternMatcher node = new ParsePatternMatcher(parser);
                for (Permutation perm : template.getPermutations()) {
                    Element permElem = builtDocument.createElement("Expression");
                    templateElement.appendChild(permElem);
                    permElem.setTextContent(perm.getExpression());
                    el = String.format("Expression : %s", perm.getExpression());
                    LOG.info(el);
                    node.setupParsePattern(perm.getExpression(), perm.getParamPatterns(), perm.getCurrentValues());
                    StringBuilder builder = new StringBuilder();
                    FlatNode flatList = node.flatList;
                    if (flatList != null) {
                        builder.append(flatList);
                        FlatNode next = flatList.getNext();
                        while (next != null) {
                            builder.append("\n");
                            builder.append(next);
                            next = next.getNext();
                        }
                    }
                    LOG.info(builder.toString());
                }
                StringBuilder builder = new StringBuilder();
                FlatNode flatList = node.flatList;
                // The final pattern goes under a Pattern element placed after the template's
                // Expression elements.
                Element patternElement = builtDocument.createElement("Pattern");
                templateElement.appendChild(patternElement);
                if (flatList != null) {
                    builder.append(flatList);
                    flatList.marshall(builtDocument, patternElement);
                    FlatNode next = flatList.getNext();
                    while (next != null) {
                        builder.append("\n");
                        builder.append(next);
                        next.marshall(builtDocument, patternElement);
                        next = next.getNext();
                    }
                }
                LOG.info(builder.toString());
                ParseNode root2 = new ParseNode();
                int idx = 0;
                for (Permutation p : template.getPermutations()) {
                    parser.setSyntax(p.getExpression());
                    // The template's children are its Expression elements in permutation order,
                    // followed by Pattern, so item idx is this permutation's Expression.
                    NodeList nl = templateElement.getChildNodes();
                    if (parser.parseSyntax(root2)) {
                        // wrappedParsers will create inner parse tree. We have to navigate to the inner.
                        if (template.getWrap() != null) {
                            root2 = (ParseNode)root2.getChildren().get(0);
                        }
                        // Each sample is scored against the pattern it helped build; a failed
                        // parse records -1 instead.
                        int score = node.matchesPattern((ParseNode)root2.getChildren().get(0));
                        ((Element)nl.item(idx)).setAttribute("score", String.valueOf(score));
                    } else {
                        ((Element)nl.item(idx)).setAttribute("score", "-1");
                    }
                    ++idx;
                }

            }
            root.normalize();
            // Writes the indented document; only ParserConfigurationException is caught, so any
            // other failure propagates out of main.
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            Source source = new DOMSource(root);
            File f = new File(String.format("%s/%s.xml", System.getProperties().get("user.home"), "patterns"));
            Result result = new StreamResult(f);
            // Write to a file
            tr.transform(source, result);
        } catch (ParserConfigurationException pce) {
            LOG.log(Level.SEVERE, "Fatal Error", pce);
        }

    }
}
