package oracle.olap.navigator.calculatedmeasure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.syntaxbuilder.editor.plugins.CalculatedMeasurePluginsFactory;
import oracle.olap.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The calculated-measure editor on a CALCMEASURE node: load, syntax check, edit and save.
 */
@Timeout(120)
class CalculatedMeasureEditorTest {
    private static final String CONN = "CALCTEST";
    private static Connection conn;

    private static final String XML =
        "<Metadata>"
        + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"CALCAW\"/></Organization>"
        + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
        + "</LevelHierarchy></Hierarchy></StandardDimension>"
        + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"CALCAW\"/></Organization>"
        + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
        + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure>"
        + "<Measure><DerivedMeasure Name=\"DOUBLE_SALES\" MeasureExpression=\"SALES_CUBE.SALES * 2\"/></Measure>"
        + "</Cube></Metadata>";

    @BeforeAll
    static void connect() throws Exception {
        conn = ViewerFixture.connect(CONN, CONN, XML);
    }

    private static CalculatedMeasureNode node(String measure) {
        URL folder = DBURLFormatHelper.getURL("sqldev.nav", CONN, null, CONN, "CALCMEASURE");
        CalculatedMeasureNode node = new CalculatedMeasureNode();
        node.setURL(DBURLFormatHelper.getURL(folder, "SALES_CUBE." + measure));
        return node;
    }

    private static String expression(String measure) throws Exception {
        try (PreparedStatement ps = conn.prepareStatement(
                "select expression, measure_type from all_cube_measures where owner = ? and cube_name = ? and measure_name = ?")) {
            ps.setString(1, CONN);
            ps.setString(2, "SALES_CUBE");
            ps.setString(3, measure);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(2) + ":" + rs.getString(1) : null;
            }
        }
    }

    private static void setText(CalculatedMeasureNode node, String text) throws Exception {
        BasicDocument doc = new BasicDocument(node.acquireTextBuffer());
        doc.replace(0, doc.getLength(), text, null);
    }

    @Test
    void measureIsLoadedCheckedEditedAndSaved() throws Exception {
        List<Object> made = new ArrayList<Object>();
        CodeEditor.addPluginsFactory(c -> {
            List<?> l = new CalculatedMeasurePluginsFactory().createPlugins(c);
            made.addAll(l);
            return l;
        });
        CalculatedMeasureNode node = node("DOUBLE_SALES");
        CodeEditor editor = new CodeEditor();
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(editor.getGUI());
            editor.setContext(Context.newIdeContext(node));
        });
        BasicEditorPane pane = editor.getFocusedEditorPane();
        assertEquals("SALES_CUBE.SALES * 2", pane.getText().trim());

        InsertionHandlerEditorPlugin checker = null;
        for (Object p : made)
            if (p instanceof InsertionHandlerEditorPlugin)
                checker = (InsertionHandlerEditorPlugin) p;
        InsertionHandlerEditorPlugin plugin = checker;
        boolean[] valid = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                pane.setText("SALES_CUBE.SALES * 3");
                valid[0] = plugin.checkSyntax();
                pane.setText("SALES_CUBE.NO_SUCH_MEASURE * 3");
                valid[1] = plugin.checkSyntax();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(valid[0], plugin.getSyntaxErrors().toString());
        assertFalse(plugin.getSyntaxErrors().isEmpty(), "a bad name is reported");
        int bad = "SALES_CUBE.".length() + 2;
        assertTrue(plugin.getToolTipText(bad) != null, "the bad name is marked");

        setText(node, "SALES_CUBE.SALES * 3");
        node.save();
        assertEquals("DERIVED:SALES_CUBE.SALES * 3", expression("DOUBLE_SALES"));

        CalculatedMeasureNode created = node("HALF_SALES");
        created.setDescriptions("Half of sales", null, null);
        setText(created, "SALES_CUBE.SALES / 2");
        created.save();
        assertEquals("DERIVED:SALES_CUBE.SALES / 2", expression("HALF_SALES"));
    }
}
