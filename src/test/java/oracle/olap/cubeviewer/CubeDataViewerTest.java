/*
 * Checks the cube data viewer panel against a live fixture connection. Panels are built on the
 * Swing event thread, and their grid is read back as sorted "member sum" strings. Member selection
 * is driven through the Dimensions tab's link: a simulated click, a tree selection and the
 * dialog's OK button, then a switch back to the Data tab. The first test compares the grid with
 * sums its own SQL computes and checks that the max rows preference caps the grid, restoring the
 * preference afterwards. The second checks that a measure unticked after a column move is
 * deselected in the context.
 */
package oracle.olap.cubeviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static oracle.olap.util.UiFixture.find;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.config.Preferences;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.data.CubeMetadataContextImpl;
import oracle.olap.preferences.OLAPPreferenceSettings;
import oracle.olap.util.OLAPHelpProvider;
import oracle.olap.util.ViewerFixture;
import oracle.olap.util.UiFixture;
import oracle.olap.app.hyper.HyperLabel;
import oracle.olap.hierarchyviewer.HierarchyViewerDialog;
import oracle.olap.OLAPArb;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class CubeDataViewerTest {
    /**
     * Builds the panel on the event dispatch thread, using a one-element array to carry it out of
     * the lambda; a checked failure is wrapped so invokeAndWait reports it as an
     * InvocationTargetException.
     */
    private static CubeDataViewerPanel view(CubeMetadataContextImpl ctx) throws Exception {
        CubeDataViewerPanel[] panel = new CubeDataViewerPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel[0] = new CubeDataViewerPanel(new JDialog(), new OLAPHelpProvider(), ctx);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // An empty task on the event queue runs only after everything the constructor posted with
        // invokeLater, so that queued work has finished before the panel is returned.
        SwingUtilities.invokeAndWait(() -> { });
        return panel[0];
    }

    /** Each row of the panel's grid as its member and the sum under it, sorted. */
    private static List<String> shown(CubeDataViewerPanel panel) {
        JTable table = find(panel, ResultSetTable.class);
        List<String> shown = new ArrayList<String>();
        for (int r = 0; r < table.getRowCount(); r++)
            shown.add(table.getValueAt(r, 0) + " " + new BigDecimal(String.valueOf(table.getValueAt(r, 1))).stripTrailingZeros().toPlainString());
        // Sorting makes the comparison independent of the grid's row order.
        Collections.sort(shown);
        return shown;
    }

    /** Picks the members of the rows of the member dialog that the Dimensions tab's link opens, then shows the Data tab. */
    private static void choose(CubeDataViewerPanel panel, int... rows) throws Exception {
        HyperLabel link = find(panel, HyperLabel.class);
        // Posted without waiting, so the test thread is not held by the listeners while they open
        // the member dialog; the dialog is then picked up by UiFixture.await.
        SwingUtilities.invokeLater(() -> {
            // A single left click at (1, 1); the listeners are called directly instead of the
            // event being dispatched through the component.
            MouseEvent click = new MouseEvent(link, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1);
            for (MouseListener l : link.getMouseListeners())
                l.mouseClicked(click);
        });
        HierarchyViewerDialog members = UiFixture.await(HierarchyViewerDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // The row numbers index the tree's visible rows, so they depend on how the dialog
            // first expands the hierarchy.
            find(members, JTree.class).setSelectionRows(rows);
            try {
            ((JButton) UiFixture.field(members, "okButton")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(panel, JTabbedPane.class);
            // Moving to the Dimensions tab first makes the Data tab selection a real change;
            // setting the index a tab already has fires no change event.
            tabs.setSelectedIndex(tabs.indexOfTab(OLAPArb.get("CUBE_QUERY_DIMENSION_TAB")));
            tabs.setSelectedIndex(tabs.indexOfTab(OLAPArb.format("CUBE_DATA_VIEWER_DATA_TAB")));
        });
    }

    @Test
    void templateQueryJoinsTheBuiltCubeToItsDimensionUpToTheMaxRowsPreference() throws Exception {
        Connection conn = ViewerFixture.connect("CUBEVIEWER", "VIEWER", true);
        Schema schema = OLAPMetadataCache.getUpdatedSchema("CUBEVIEWER", "VIEWER");
        OracleDatabaseImpl db = (OracleDatabaseImpl) Connections.getInstance().getDatabase("CUBEVIEWER");
        CubeMetadataContextImpl ctx = new CubeMetadataContextImpl(db, schema.findCube("SALES_CUBE"), true);
        OLAPPreferenceSettings settings = OLAPPreferenceSettings.getInstance(Preferences.getPreferences());
        // The current preference is saved so the finally block can put it back for later tests.
        int rows = settings.getCubeDataViewerMaxRows();
        try {
            // A limit of 1000 keeps the cap out of the way for the first checks.
            settings.setCubeDataViewerMaxRows(1000);
            CubeDataViewerPanel panel = view(ctx);
            JTable table = find(panel, ResultSetTable.class);
            // The first column holds the dimension member and the second holds the measure.
            assertEquals(List.of("PRODUCT", "SALES"), List.of(table.getColumnName(0), table.getColumnName(1)));
            // the sums of SALES under each item, class and the total
            List<String> sums = new ArrayList<String>();
            // Each product row adds three (member, item) pairs: the item itself, its class and its
            // total. Joining these to sales and grouping by member therefore sums every sale into
            // all three levels. For example, a sale of item I1 in class HW under total T is
            // counted once for I1, once for HW and once for T.
            try (ResultSet rs = conn.createStatement().executeQuery("select m, sum(s.sales) from sales s join (select item_id m, item_id item from products "
                    + "union all select class_id, item_id from products union all select total_id, item_id from products) p on p.item = s.item_id group by m")) {
                while (rs.next())
                    sums.add(rs.getString(1) + " " + rs.getBigDecimal(2).stripTrailingZeros().toPlainString());
            }
            Collections.sort(sums);
            // the dimension's condition starts at its first member, the total; the members chosen on the Dimensions tab limit the rows
            assertEquals(sums.subList(0, 1), shown(panel));
            // Tree rows 1 and 2 are expected to be the HW and SW classes.
            choose(panel, 1, 2);
            List<String> classes = new ArrayList<String>();
            // The trailing space keeps a member name that merely begins with HW or SW from
            // matching.
            for (String sum : sums)
                if (sum.startsWith("HW ") || sum.startsWith("SW "))
                    classes.add(sum);
            assertEquals(classes, shown(panel));

            // The limit is lowered before the next panel is built; the already-open panel is not
            // reused.
            settings.setCubeDataViewerMaxRows(1);
            CubeDataViewerPanel limited = view(ctx);
            choose(limited, 1, 2);
            // Two classes are chosen, yet one row is expected, so the preference caps the query.
            assertEquals(1, find(limited, ResultSetTable.class).getRowCount());
        } finally {
            // Restored even when an assertion fails, so other tests see the saved value.
            settings.setCubeDataViewerMaxRows(rows);
        }
    }

    @Test
    void aMeasureUntickedAfterItsColumnsWereReorderedIsNoLongerSelected() throws Exception {
        ViewerFixture.connect("CUBEMEASURES", "VIEWER", ViewerFixture.XML);
        Schema schema = OLAPMetadataCache.getUpdatedSchema("CUBEMEASURES", "VIEWER");
        OracleDatabaseImpl db = (OracleDatabaseImpl) Connections.getInstance().getDatabase("CUBEMEASURES");
        CubeMetadataContextImpl ctx = new CubeMetadataContextImpl(db, schema.findCube("SALES_CUBE"), true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // The measure grid is found by its component name.
                JTable table = (JTable) UiFixture.find(new CubeMeasureSelectionPanel(ctx), "measureTable");
                // the select column is dragged behind the description, then its box is unticked
                table.moveColumn(0, 2);
                // setValueAt takes a view column, so this edit must be mapped back to model column
                // 0 for the measure to change.
                table.setValueAt(false, 0, 2);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The first measure is checked in the shared context, not in the table, so this shows that
        // the edit reached the model.
        assertEquals(false, ctx.getMeasures().get(0).isSelected());
    }
}
