/*
 * Builds a Swing panel that edits a cube's consistent solve expression in two ways: a template GUI
 * on top and a plain text pane below. initializePanel puts the cube's solve text into the pane,
 * parses it through getParseTree and hands the first parse node to the template GUI. After that,
 * each syntax change the GUI reports replaces the pane's text. layoutComponents must run before
 * initializePanel, as the constructor ensures, because initializePanel adds to the containers it
 * creates. getExpression reads back whatever the pane holds at that moment.
 */
package oracle.olap.cube.panels.aggregation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import oracle.olap.OLAPResources;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.app.syntaxparser.SyntaxParser;
import oracle.olap.app.templates.templatedialog.SyntaxListener;
import oracle.olap.app.templates.templatedialog.TemplateGUI;
import oracle.olap.app.templates.templatedialogimpl.TemplateHelperImpl;
import oracle.olap.app.templates.templatelist.TemplateGroup;
import oracle.olap.app.templates.templateview.TemplateHyperContext;
import oracle.olap.app.templates.templateview.TemplateMetadata;
import oracle.olap.app.templates.view.TemplateContext;
import oracle.olap.app.templates.view.TemplateHyperContextImpl;
import oracle.olap.syntaxbuilder.olapihelpers.OLAPISyntaxParser;
import oracle.olap.util.OLAPFetchIcon;

public class AggregationBuilderPanel extends JPanel {
    private static final Logger LOG = Logger.getLogger(AggregationBuilderPanel.class.getName());

    private Schema schema;
    private String cubeName;
    private Connection conn;

    /**
     * Empty until initializePanel adds the template GUI component to it.
     */
    private JPanel templateContainer;
    /**
     * Holds the solve text. It shows the initial value, the template GUI's syntax listener
     * overwrites it, and getExpression reads it.
     */
    private JTextPane expressionPane;

    public AggregationBuilderPanel() {
        super(new BorderLayout());
        layoutComponents();
    }

    /**
     * Each single quote becomes two, the way SQL escapes quotes inside a quoted literal, so the
     * text a'b is returned as a''b.
     */
    public String getExpression() {
        return expressionPane.getText().replaceAll("'", "''");
    }

    /**
     * Template area goes NORTH and the scrollable pane goes CENTER, so the template area keeps its
     * preferred height and the pane takes the rest of the space.
     */
    public void layoutComponents() {
        templateContainer = new JPanel(new BorderLayout());
        expressionPane = new JTextPane();
        JScrollPane scrlPane = new JScrollPane(expressionPane);

        JPanel container = new JPanel(new BorderLayout());
        container.add(templateContainer, BorderLayout.NORTH);
        container.add(scrlPane, BorderLayout.CENTER);
        add(container, BorderLayout.CENTER);
    }

    /**
     * Any exception is logged and swallowed. The panel then keeps whatever parts were already set,
     * for example the pane text without a template GUI.
     */
    public void initializePanel(Schema schema, String cubeName, Connection conn) {
        try {
            this.schema = schema;
            this.conn = conn;
            Cube cube = schema.findCube(cubeName);
            expressionPane.setText(cube.getConsistentSolveSpec());
            // Template definitions are bound from aggregationtemplates.xml beside this class on
            // the classpath; the same file is loaded again below as SQL resources.
            TemplateGroup group = (TemplateGroup)JavaXMLBind.BindToJava(AggregationBuilderPanel.class.getResource("aggregationtemplates.xml"), "oracle.olap.app.templates.templatelist", null);
            TemplateMetadata metadata = new TemplateMetadata(cube);
            TemplateContext context = new TemplateContext(null, metadata);
            OLAPResources sqlResources = new OLAPResources("/oracle/olap/cube/panels/aggregation/aggregationtemplates.xml");
            TemplateHyperContextImpl con = new TemplateHyperContextImpl(conn, sqlResources, new OLAPFetchIcon(), TemplateHyperContext.ResizeMode.TEMPLATE);
            Properties props = new Properties();
            props.setProperty("CUBE", cube.getName());
            OLAPISyntaxParser parser = new OLAPISyntaxParser(schema, props);
            TemplateHelperImpl helper = new TemplateHelperImpl(group, context, con, parser);
            TemplateGUI gui = helper.getGUI(true);
            Component component = gui.getComponent();
            templateContainer.add(component);

            // getParseTree may have reparsed a widened solve that covers every dimension, yet the
            // GUI still receives the cube's original solve text along with the first child. A tree
            // with no children makes get(0) throw, and the catch below logs it.
            ParseNode parseTree = getParseTree(cube, parser);
            gui.loadParseNode((ParseNode)parseTree.getChildren().get(0), cube.getConsistentSolveSpec());
            // The match result is only logged at FINEST and does not change what the panel shows.
            LOG.finest(String.format("Solve Expression matches: %s", helper.matchesPattern((ParseNode)parseTree.getChildren().get(0))));

            // Registered after loadParseNode, so no syntax produced by the initial load reaches
            // the pane. Later GUI edits replace the whole pane text and discard any hand edits.
            gui.addSyntaxListener(new SyntaxListener() {
                public void syntaxChanged(Object source, String syntax) {
                    expressionPane.setText(syntax);
                }
            });
            // When the template GUI changes size, both templateContainer and its parent (the inner
            // container) are validated again. This lets the NORTH area grow or shrink while the
            // pane takes the space left over.
            component.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    templateContainer.validate();
                    templateContainer.getParent().validate();
                }
            });
        } catch(Exception ex) {
            LOG.log(Level.SEVERE, "Error initializing aggregation builder panel", ex);
        }
    }

    /**
     * Parses the cube's solve text into a fresh tree and logs a failed parse and each parser
     * exception without stopping. It may then reparse a widened solve into the same tree. Callers
     * rely on the tree having a first child.
     */
    private ParseNode getParseTree(Cube cube, SyntaxParser parser) {
        ParseNode tree = new ParseNode();

        parser.setSyntax(cube.getConsistentSolveSpec());
        if(!parser.parseSyntax(tree)) {
            LOG.severe(String.format("Consistent Solve [%s] is invalid", cube.getConsistentSolveSpec()));
        }
        for(Throwable t : parser.getExceptions()) {
            LOG.log(Level.SEVERE, "Error Parsing Solve", t);
        }

        // A solve covering fewer dimensions than the cube is rebuilt to name every dimension
        ParseNode solveRoot = (ParseNode)tree.getChildren().get(0);
        // Widening happens only when the first solve entry has fewer children than the cube has
        // dimensions and the text of its own first child contains ALL.
        if(solveRoot.getChildCount() < cube.getDimensions().size()
                && ((ParseNode)solveRoot.getChildren().get(0)).getFullValue().lastIndexOf("ALL") >= 0) {
            ParseNode solveNode = (ParseNode)solveRoot.getChildren().get(0);
            StringBuilder sb = new StringBuilder();
            sb.append("SOLVE (");
            String sol = solveNode.getFullValue();
            // The text after the last "ALL" is dropped. A solve with no "ALL" is left as parsed.
            String partialSolve = sol.substring(0, sol.lastIndexOf("ALL"));
            // Each dimension gets the same prefix in front of its name, separated by commas. For a
            // first child reading X OVER ALL with dimensions TIME and PRODUCT, the prefix is "X
            // OVER " and the result is SOLVE (X OVER TIME,X OVER PRODUCT).
            Iterator iter = cube.getDimensions().iterator();
            if(iter.hasNext()) {
                Dimension dim = (Dimension)iter.next();
                sb.append(partialSolve).append(dim.getName());
                while(iter.hasNext()) {
                    dim = (Dimension)iter.next();
                    sb.append(',').append(partialSolve).append(dim.getName());
                }
            }
            sb.append(')');

            String solve = sb.toString();
            // The rebuilt text is parsed into the same tree object that is returned. As with the
            // first parse, failures are only logged.
            parser.setSyntax(solve);
            if(!parser.parseSyntax(tree)) {
                LOG.severe(String.format("Built Consistent Solve [%s] is invalid", solve));
            }
            for(Throwable t : parser.getExceptions()) {
                LOG.log(Level.SEVERE, "Error Parsing Built Solve", t);
            }
        }

        return tree;
    }
}
