/*
 * Tests the dimension mapping panel on an in-memory PRODUCT dimension with levels ITEM, CLASS and
 * TOTAL in hierarchy H. Each test builds the dimension, puts it in a TraversableContext as a
 * DBEditorConfig, calls onEntry on the event thread and then drives components found by name.
 * These include the source field's SOURCE_ACTION, the clear, auto-map and refresh buttons, and the
 * query editor with its syntax check. onExit validates the expressions and writes level maps back
 * into the dimension. In the map table, column 0 holds a row's expression and column 1 its object
 * name.
 */
package oracle.olap.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.controls.ReadOnlyScrollPane;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Database;
import oracle.olap.OLAPAddin;
import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionAttribute;
import oracle.olap.cubedimension.model.CubeDimensionHierarchy;
import oracle.olap.cubedimension.model.CubeDimensionHierarchyLevel;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubedimension.panels.CubeDimensionMapPanel;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class MapPanelTest {
    private static Component named(Container c, String name) {
        // Depth-first search on getName that returns the first match in component order, or null
        // when none is found.
        for (Component k : c.getComponents()) {
            if (name.equals(k.getName()))
                return k;
            if (k instanceof Container && named((Container) k, name) != null)
                return named((Container) k, name);
        }
        return null;
    }

    private static JButton button(Container c, String text) {
        // Same walk as named, but matches a JButton by its label, for buttons reached only through
        // their resource text.
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText()))
                return (JButton) k;
            if (k instanceof Container && button((Container) k, text) != null)
                return button((Container) k, text);
        }
        return null;
    }

    private static Component feedback(Container c) {
        // Returns the first ReadOnlyScrollPane, whose viewport holds the text area the syntax
        // check writes to.
        for (Component k : c.getComponents()) {
            if (k instanceof ReadOnlyScrollPane)
                return k;
            if (k instanceof Container && feedback((Container) k) != null)
                return feedback((Container) k);
        }
        return null;
    }

    /** The filled expressions of the map table, "element=expression". */
    private static List<String> mapped(JTable table) {
        List<String> out = new ArrayList<String>();
        // Reads the table model rather than the view; null and empty expressions are skipped, so
        // only mapped rows are returned, in model order.
        for (int row = 0; row < table.getModel().getRowCount(); row++) {
            Object expr = table.getModel().getValueAt(row, 0);
            if (expr != null && !expr.toString().isEmpty())
                out.add(expr.toString());
        }
        return out;
    }

    /** The object names of the map table's rows. */
    private static List<String> objects(JTable table) {
        List<String> out = new ArrayList<String>();
        for (int row = 0; row < table.getModel().getRowCount(); row++)
            out.add(String.valueOf(table.getModel().getValueAt(row, 1)));
        return out;
    }

    /** A dimension PRODUCT with the levels ITEM, CLASS and TOTAL in one hierarchy, not mapped. */
    private static CubeDimension product() throws Exception {
        ViewerFixture.connect("MAPPANEL", "MAPS", false);
        Database db = Connections.getInstance().getDatabase("MAPPANEL");
        OLAPAddin.registerDBObjects();
        CubeDimension dim = new CubeDimension();
        dim.setName("PRODUCT");
        dim.setSchema(db.getSchema("MAPS"));
        dim.setAnalyticWorkspace("MAPAW");
        dim.setDimensionType("STANDARD");
        CubeDimensionHierarchy h = new CubeDimensionHierarchy();
        h.setName("H");
        h.setHierarchyLevelType(true);
        dim.addHierarchy(h);
        // Levels are added to the dimension and to the hierarchy in the same order, ITEM first;
        // the map table lists them TOTAL first, as the expected lists below show.
        for (String l : new String[] { "ITEM", "CLASS", "TOTAL" }) {
            CubeDimensionLevel level = new CubeDimensionLevel(l);
            dim.addLevel(level);
            h.addHierarchyLevel(new CubeDimensionHierarchyLevel(h, level));
        }
        return dim;
    }

    private static TraversableContext context(CubeDimension dim) throws Exception {
        TraversableContext ctx = new TraversableContext(null);
        // The same context object is passed to every onEntry and onExit call of a test, so both
        // see the one dimension.
        ctx.put("config", new DBEditorConfig(Connections.getInstance().getDatabase("MAPPANEL"), null, dim));
        return ctx;
    }

    @Test
    void sourceTableIsAutoMappedByColumnNamesAndItsQueryChecks() throws Exception {
        CubeDimension dim = product();
        TraversableContext ctx = context(dim);
        CubeDimensionMapPanel panel = new CubeDimensionMapPanel();
        SwingUtilities.invokeAndWait(() -> {
            panel.onEntry(ctx);
            JTextField source = (JTextField) named(panel, "sourceTextField");
            source.setText("PRODUCTS");
            // Invoking SOURCE_ACTION with a synthetic event loads the table PRODUCTS and maps its
            // columns to the levels by name.
            source.getActionMap().get("SOURCE_ACTION").actionPerformed(new ActionEvent(source, 0, ""));
        });
        JTable table = (JTable) named(panel, "mapTable");
        // TOTAL_ID, CLASS_ID and ITEM_ID match the levels TOTAL, CLASS and ITEM by name, TOTAL
        // first.
        List<String> expected = List.of("PRODUCTS.TOTAL_ID", "PRODUCTS.CLASS_ID", "PRODUCTS.ITEM_ID");
        assertEquals(expected, mapped(table));

        SwingUtilities.invokeAndWait(() -> ((JButton) named(panel, "clearMapButton")).doClick());
        assertEquals(List.of(), mapped(table));
        // Clear empties every expression, and auto-map restores the same three from the source
        // already loaded.
        SwingUtilities.invokeAndWait(() -> ((JButton) named(panel, "autoMapButton")).doClick());
        assertEquals(expected, mapped(table));

        JButton check = button(panel, OLAPArb.get("MAP_PANEL_CHECK_SYNTAX"));
        // The feedback text is the JTextArea inside the read-only scroll pane's viewport.
        JTextArea feedback = (JTextArea) ((JScrollPane) feedback(panel)).getViewport().getView();
        JTextComponent query = (JTextComponent) named(panel, "queryEditor");
        SwingUtilities.invokeAndWait(() -> {
            query.setText("SELECT TOTAL_ID, CLASS_ID, ITEM_ID FROM PRODUCTS");
            check.doClick();
        });
        // A valid query gives exactly the bundle's success text.
        assertEquals(UIBundle.get("QUERY_SUCCESS"), feedback.getText());
        SwingUtilities.invokeAndWait(() -> {
            query.setText("SELECT NO_SUCH FROM PRODUCTS");
            check.doClick();
        });
        // An invalid query gives a message that names the unknown column; the text is passed as
        // the failure message.
        assertTrue(feedback.getText().contains("NO_SUCH"), feedback.getText());

        // attributes added on another page are listed on the next entry, and by Refresh while shown
        dim.addAttribute(attribute("COLOR"));
        // Re-entering with the same context rebuilds the rows but keeps the mapped expressions, as
        // the next two assertions check.
        SwingUtilities.invokeAndWait(() -> panel.onEntry(ctx));
        assertTrue(objects(table).contains("ITEM.COLOR"), objects(table).toString());
        assertEquals(expected, mapped(table));
        dim.addAttribute(attribute("PACK"));
        // Refresh while the panel is shown picks up PACK the same way, without clearing mappings.
        SwingUtilities.invokeAndWait(() -> ((JButton) named(panel, "refreshMapButton")).doClick());
        assertTrue(objects(table).contains("ITEM.PACK"), objects(table).toString());
        assertEquals(expected, mapped(table));
    }

    private static CubeDimensionAttribute attribute(String name) {
        // A model-only attribute with a name and a data type, added straight to the dimension and
        // never to the database.
        CubeDimensionAttribute a = new CubeDimensionAttribute();
        a.setName(name);
        a.setDataType("VARCHAR2(40)");
        return a;
    }

    @Test
    void leavingWithUnmappedLevelsChecksTheMappedOnes() throws Exception {
        CubeDimension dim = product();
        TraversableContext ctx = context(dim);
        CubeDimensionMapPanel panel = new CubeDimensionMapPanel();
        SwingUtilities.invokeAndWait(() -> panel.onEntry(ctx));
        JTable table = (JTable) named(panel, "mapTable");
        // Row 2 is ITEM, the last row; the trailing + leaves the expression incomplete.
        SwingUtilities.invokeAndWait(() -> table.getModel().setValueAt("PRODUCTS.ITEM_ID +", 2, 0));
        // onExit refuses to leave by throwing TraversalException, whose message names the
        // expression and its row index.
        TraversalException e = assertThrows(TraversalException.class, () -> panel.onExit(ctx));
        assertTrue(e.getMessage().startsWith("Expression PRODUCTS.ITEM_ID + in row 2 is not valid"), e.getMessage());

        // mended and left, only the level given a source is mapped
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is TOTAL and row 2 is ITEM; the expected keys below show that only TOTAL ends
            // up with a map.
            table.getModel().setValueAt("PRODUCTS.TOTAL_ID", 0, 0);
            table.getModel().setValueAt("PRODUCTS.TOTAL_NAME", 2, 0);
        });
        panel.onExit(ctx);
        List<String> keys = new ArrayList<String>();
        for (CubeDimensionHierarchyLevel hl : dim.getHierarchies()[0].getHierarchyLevels())
            keys.add(hl.getLevel().getName() + "=" + (hl.getMap() == null ? null : hl.getMap().getKeyExpression()));
        assertEquals(List.of("ITEM=null", "CLASS=null", "TOTAL=PRODUCTS.TOTAL_ID"), keys);
    }

    @Test
    void aSynonymTypedInLowerCaseIsLoadedWithItsTablesColumns() throws Exception {
        CubeDimension dim = product();
        // The synonym is created on the MAPPANEL connection, the one the panel's database belongs
        // to.
        Connections.getInstance().getConnection("MAPPANEL").createStatement().execute("CREATE OR REPLACE SYNONYM PSYN FOR PRODUCTS");
        TraversableContext ctx = context(dim);
        CubeDimensionMapPanel panel = new CubeDimensionMapPanel();
        SwingUtilities.invokeAndWait(() -> {
            panel.onEntry(ctx);
            JTextField source = (JTextField) named(panel, "sourceTextField");
            // Typed in lower case; the expressions come back prefixed PSYN with the columns of
            // PRODUCTS, so the name is resolved through the synonym.
            source.setText("psyn");
            source.getActionMap().get("SOURCE_ACTION").actionPerformed(new ActionEvent(source, 0, ""));
        });
        assertEquals(List.of("PSYN.TOTAL_ID", "PSYN.CLASS_ID", "PSYN.ITEM_ID"), mapped((JTable) named(panel, "mapTable")));
    }
}
