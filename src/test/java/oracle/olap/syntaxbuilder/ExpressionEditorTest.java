/*
 * Builds the expression editor for a calculated measure of a small cube and checks what it shows
 * and how it validates. One connection, made before all tests, carries metadata for a PRODUCT
 * dimension (level ITEM, hierarchy STANDARD) and a SALES_CUBE cube with base measure SALES. cube()
 * mirrors those names in an in-memory model, and builder() hands that model to
 * MeasureExpressionBuilder on the event thread with the text SALES_CUBE.SALES * 2. The tests then
 * read the panel's validity, its catalog tree, its live validity label and its parse tree.
 */
package oracle.olap.syntaxbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.OLAPArb;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.app.syntaxparser.ParseNode;
import oracle.olap.measureexpression.MeasureExpressionBuilder;
import oracle.olap.syntaxbuilder.parsetree.ParseJTree;
import oracle.olap.syntaxbuilder.specification.SpecTreeNode;
import oracle.olap.syntaxbuilder.spectree.SpecJTree;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Expression Editor that the cube editor opens for a calculated measure.
 */
@Timeout(120)
class ExpressionEditorTest {
    /**
     * Serves as both the connection name and the user, and cube() also uses it as the schema name,
     * so all three must agree.
     */
    private static final String CONN = "EXPRTEST";
    /**
     * Set once before all tests and shared by every editor they build.
     */
    private static Connection conn;

    @BeforeAll
    static void connect() throws Exception {
        // The names in this metadata (PRODUCT, STANDARD, SALES_CUBE, SALES, EXPRAW) are the ones
        // cube() and the assertions below expect.
        conn = ViewerFixture.connect(CONN, CONN, "<Metadata>"
                + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"EXPRAW\"/></Organization>"
                + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
                + "</LevelHierarchy></Hierarchy></StandardDimension>"
                + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"EXPRAW\"/></Organization>"
                + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
                + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure></Cube></Metadata>");
    }

    /**
     * Mirrors the fixture metadata: cube SALES_CUBE in schema EXPRTEST and workspace EXPRAW, with
     * one dimensionality PRODUCT at physical order 1 and one measure SALES.
     */
    private static Cube cube() {
        Cube cube = new Cube();
        cube.setName("SALES_CUBE");
        cube.setSchema(new oracle.javatools.db.Schema(CONN));
        cube.setAnalyticWorkspace("EXPRAW");
        CubeDimension product = new CubeDimension();
        product.setName("PRODUCT");
        CubeDimensionality d = new CubeDimensionality(product);
        d.setPhysicalOrder(1);
        cube.addDimensionality(d);
        cube.addMeasure(new CubeMeasure("SALES"));
        return cube;
    }

    /**
     * Returns the first node, breadth-first, whose user object equals the name, so the shallowest
     * match wins. It returns null when nothing matches, and a chained call such as find(find(root,
     * "SALES_CUBE"), "SALES") then throws NullPointerException.
     */
    private static SpecTreeNode find(SpecTreeNode root, String name) {
        for (Enumeration<?> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
            SpecTreeNode n = (SpecTreeNode) e.nextElement();
            if (name.equals(n.getUserObject()))
                return n;
        }
        return null;
    }

    /**
     * Depth-first and pre-order: each component is tested before its children are searched, and
     * null means no component of the type exists.
     */
    private static <T> T component(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container) {
                T t = component((Container) k, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** The editor of the cube's calculated measure SALES_CUBE.SALES * 2, made on the event thread. */
    private static SyntaxBuilderPanel builder() throws Exception {
        // The one-element array carries the panel out of the lambda, whose captured locals must be
        // effectively final.
        SyntaxBuilderPanel[] panel = new SyntaxBuilderPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel[0] = MeasureExpressionBuilder.createBuilder(cube(), "SALES_CUBE.SALES * 2", conn);
            } catch (Exception e) {
                // invokeAndWait rethrows this wrapped in an InvocationTargetException, so a
                // failure to build the editor fails the test.
                throw new RuntimeException(e);
            }
        });
        return panel[0];
    }

    @Test
    void editorShowsTheCatalogAndChecksTheExpression() throws Exception {
        SyntaxBuilderPanel builder = builder();
        assertEquals("SALES_CUBE.SALES * 2", builder.getSyntax());
        assertTrue(builder.isSyntaxValid());

        // NO_SUCH is not a measure of the cube, so the following check must fail.
        SwingUtilities.invokeAndWait(() -> builder.setText("SALES_CUBE.NO_SUCH + 1"));
        assertFalse(builder.isSyntaxValid());

        JTree tree = component(builder, SpecJTree.class);
        SpecTreeNode root = (SpecTreeNode) tree.getModel().getRoot();
        assertTrue(tree.getRowCount() > 0, "the tree lists its categories");
        assertNotNull(find(root, "LAG"), "functions of the catalog");
        // find returns null if there is no Templates node, which makes this line throw rather than
        // fail an assertion.
        assertTrue(find(root, "Templates").getChildCount() > 0, "templates of the catalog");
        // The first lookup narrows the search to the cube's node, so SALES is the measure and not
        // some other node of that name.
        SpecTreeNode sales = find(find(root, "SALES_CUBE"), "SALES");
        assertEquals("SALES_CUBE.SALES", sales.getTemplate());
        SpecTreeNode hierarchies = find(find(root, "PRODUCT"), "Hierarchies");
        // Hierarchies are listed as DIMENSION.HIERARCHY, so STANDARD under PRODUCT reads
        // PRODUCT.STANDARD.
        assertEquals("PRODUCT.STANDARD", ((SpecTreeNode) hierarchies.getChildAt(0)).getUserObject());
    }

    /** The label under the editor that tells whether the text is valid. */
    private static JLabel validity(Container c) {
        // The label is identified by its text prefix; String.valueOf turns a null text into
        // "null", so labels without text are skipped and cause no exception.
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && String.valueOf(((JLabel) k).getText()).startsWith("The expression is"))
                return (JLabel) k;
            JLabel l = k instanceof Container ? validity((Container) k) : null;
            if (l != null)
                return l;
        }
        return null;
    }

    /**
     * Polls every 50 ms, at most 200 times (about 10 s), then asserts so that a timeout reports
     * the last text seen.
     */
    private static void awaitText(JLabel label, String text) throws Exception {
        for (int i = 0; i < 200 && !text.equals(label.getText()); i++)
            Thread.sleep(50);
        assertEquals(text, label.getText());
    }

    @Test
    void liveLabelFollowsTheTextAfterACheckRanWhileAnotherWasDue() throws Exception {
        SyntaxBuilderPanel builder = builder();
        BasicEditorPane pane = component(builder, BasicEditorPane.class);
        JLabel label = validity(builder);
        // Typing through the pane schedules a delayed check, while isSyntaxValid runs an immediate
        // one on the same event thread.
        SwingUtilities.invokeAndWait(() -> {
            pane.setText("SALES_CUBE.SALES * 3");
            try {
                assertTrue(builder.isSyntaxValid());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // the delayed check of the typing above falls due and finds itself cancelled
        Thread.sleep(1500);
        // The unbalanced parenthesis must turn the label to the invalid text even after the
        // earlier delayed check was cancelled.
        SwingUtilities.invokeAndWait(() -> pane.setText("SALES_CUBE.SALES * (2"));
        awaitText(label, OLAPArb.getString("EXPRESSION_EDITOR.RESULT.INVALID"));
        SwingUtilities.invokeAndWait(() -> pane.setText("SALES_CUBE.SALES * 2"));
        awaitText(label, OLAPArb.getString("EXPRESSION_EDITOR.RESULT.VALID"));
    }

    @Test
    void parseTreeShowsTheCheckedExpression() throws Exception {
        SyntaxBuilderPanel builder = builder();
        JTree parse = component(builder, ParseJTree.class);
        // Row 0 is the root of the parse tree; for SALES_CUBE.SALES * 2 it is the "*" operator.
        // The tree is read on the event thread.
        SwingUtilities.invokeAndWait(() -> assertEquals("*", ((ParseNode) parse.getPathForRow(0).getLastPathComponent()).getValue()));
        SwingUtilities.invokeAndWait(() -> builder.setText("SALES_CUBE.SALES + 1"));
        // The tree is read again only after this check, which is expected to replace the root with
        // the "+" node.
        assertTrue(builder.isSyntaxValid());
        SwingUtilities.invokeAndWait(() -> assertEquals("+", ((ParseNode) parse.getPathForRow(0).getLastPathComponent()).getValue()));
    }
}
