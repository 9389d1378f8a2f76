/*
 * Drives the pivot tool end to end on a fixture connection. The controller runs on a daemon thread
 * while the test finds its windows by polling, picks the SALES source table, checks the SALES and
 * UNITS columns and asks for a measure dimension table. It then queries the resulting view and
 * dimension table. Other tests read the source dialog's description and call PivotingDialog's
 * private populateColumsTable through reflection. They also check which tables and columns
 * SourceObjectTree.getList returns for checked nodes. find and click search the component tree
 * depth-first with a predicate.
 */
package oracle.olap.tools.pivot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.field;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controller.IdeAction;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Column;
import oracle.olap.app.db.DatabaseObject;
import oracle.olap.app.db.NamedDatabaseObject;
import oracle.olap.app.db.Table;
import oracle.olap.db.view.TableNode;
import oracle.olap.util.ColumnSelectionDialog;
import oracle.olap.util.SelectionTree;
import oracle.olap.util.SourceMetadata;
import oracle.olap.util.SourceObjectTree;
import oracle.olap.util.TableDisplay;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(120)
class PivotToolTest {
    /**
     * Depth-first and pre-order; returns the first component of the type that satisfies the
     * predicate, or null.
     */
    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && p.test(type.cast(k)))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, p);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Clicks on the event thread and waits for it; a missing button ends in a NullPointerException
     * instead of a failed assertion.
     */
    private static void click(Container c, String text) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        SwingUtilities.invokeAndWait(b::doClick);
    }

    @Test
    void createsTheUnpivotedFactViewAndTheMeasureDimensionTable() throws Exception {
        Connection conn = ViewerFixture.connect("PIVOTTOOL", "PIVOTS", false);
        // The controller acts on the active connection, so the test connection's name is made
        // active first.
        Connections.setActiveConnectionName("PIVOTTOOL");
        // handleEvent runs on its own thread so the test thread stays free to wait for and drive
        // the windows it opens. The thread is a daemon so it cannot keep the JVM alive.
        Thread tool = new Thread(() -> new PivotToolController().handleEvent(IdeAction.findOrCreate(0, null, "pivot"), null));
        tool.setDaemon(true);
        tool.start();
        PivotingDialog dialog = await(PivotingDialog.class);
        // invokeLater lets the test go on to await the source dialog without waiting for the click
        // to return. The "&" mnemonic marker is removed from the label and the text is matched by
        // prefix.
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class,
            b -> b.getText() != null && b.getText().startsWith(OLAPArb.get("PIVOT_TOOL_DIALOG_SEARCH_BUTTON").replace("&", ""))).doClick());
        ColumnSelectionDialog sources = await(ColumnSelectionDialog.class);
        JTree tree = find(sources, SelectionTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            // Assumes the root's first child is the user's node and its first child is the tables
            // folder, which is expanded before SALES is selected.
            DefaultMutableTreeNode user = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
            DefaultMutableTreeNode tables = (DefaultMutableTreeNode) user.getChildAt(0);
            tree.expandPath(new TreePath(tables.getPath()));
            for (int i = 0; i < tables.getChildCount(); i++)
                if (tables.getChildAt(i).toString().equals("SALES"))
                    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) tables.getChildAt(i)).getPath()));
        });
        // ">" moves the selected table into the chosen list.
        click(sources, ">");
        SwingUtilities.invokeLater(() -> find(sources, AbstractButton.class, x -> OLAPArb.getString("DIALOG_OK_BUTTON_TEXT").equals(x.getText())).doClick());
        // the chosen object reaches the dialog after the source dialog closes
        for (int i = 0; i < 600 && (sources.isShowing() || field(dialog, "m_objectSelected") == null); i++)
            Thread.sleep(50);
        // An empty task on the event thread lets events queued before it finish, so the columns
        // table is filled before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        JTable columns = find(dialog, JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            // Column 1 holds the column name and column 0 its check box.
            for (int row = 0; row < columns.getRowCount(); row++)
                if (List.of("SALES", "UNITS").contains(columns.getValueAt(row, 1)))
                    columns.setValueAt(Boolean.TRUE, row, 0);
        });
        click(dialog, OLAPArb.get("PIVOT_TOOL_DIALOG_CREATE_DIMENSION_TABLE"));
        JDialog result = null;
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class, b -> OLAPArb.get("PIVOT_TOOL_DIALOG_CREATE_BUTTON").equals(b.getText())).doClick());
        // Polls up to 30 s for any other showing dialog; if several show, the last one listed
        // wins.
        for (int i = 0; i < 600 && result == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !(w instanceof PivotingDialog))
                    result = (JDialog) w;
            Thread.sleep(50);
        }
        JDialog box = result;
        SwingUtilities.invokeAndWait(box::dispose);
        // Waits up to 30 s for the controller thread to finish before the database is queried.
        tool.join(30000);

        List<String> rows = new ArrayList<String>();
        ResultSet rs = conn.createStatement().executeQuery("select measure_dim, count(*) from PIVOTS.SALES_MEASURE_VIEW group by measure_dim order by 1");
        while (rs.next())
            rows.add(rs.getString(1) + "=" + rs.getInt(2));
        // The view holds one group per checked measure, 432 rows each.
        assertEquals(List.of("SALES=432", "UNITS=432"), rows);
        rs = conn.createStatement().executeQuery("select measure_id, measure_desc from PIVOTS.SALES_MEASURE_DIM order by 1");
        rows.clear();
        while (rs.next())
            rows.add(rs.getString(1) + "=" + rs.getString(2));
        // One row per measure, with its description spelled in mixed case.
        assertEquals(List.of("SALES=Sales", "UNITS=Units"), rows);
    }

    @Test
    void theSourceDialogTellsThatOneObjectIsChosen() throws Exception {
        ViewerFixture.connect("PIVOTDESC", "PIVOTD", false);
        Connections.setActiveConnectionName("PIVOTDESC");
        Thread tool = new Thread(() -> new PivotToolController().handleEvent(IdeAction.findOrCreate(0, null, "pivot"), null));
        tool.setDaemon(true);
        tool.start();
        PivotingDialog dialog = await(PivotingDialog.class);
        SwingUtilities.invokeLater(() -> find(dialog, AbstractButton.class,
            b -> b.getText() != null && b.getText().startsWith(OLAPArb.get("PIVOT_TOOL_DIALOG_SEARCH_BUTTON").replace("&", ""))).doClick());
        ColumnSelectionDialog sources = await(ColumnSelectionDialog.class);
        try {
            assertEquals(OLAPArb.getString("COLUMN_SELECTION_DIALOG_DESC_SINGLE"),
                         find(sources, JTextArea.class, t -> "descriptionText".equals(t.getName())).getText());
        } finally {
            // Runs even when the assertion fails, so no window of this test stays open.
            UiFixture.disposeWindows();
        }
    }

    @Test
    void aNewSourceTurnsTheMeasureDimensionTableOff() throws Exception {
        // The dialog is built directly, with no owner and no controller thread.
        PivotingDialog dialog = new PivotingDialog(null, new SourceMetadata("sourcequeries.xml"), new MeasureDimension(), null);
        // what a search hands back: the chosen source object
        Method found = PivotingDialog.class.getDeclaredMethod("populateColumsTable", List.class);
        found.setAccessible(true);
        List<DatabaseObject> sales = List.of(new NamedDatabaseObject("PIVOTS", "SALES") { });
        // A search hands its result to this private method, so calling it stands in for choosing
        // SALES as the source.
        found.invoke(dialog, sales);
        click(dialog, OLAPArb.get("PIVOT_TOOL_DIALOG_CREATE_DIMENSION_TABLE"));
        // Choosing the same source again after ticking the box must clear the measure dimension
        // table flag.
        found.invoke(dialog, sales);
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertFalse(dialog.createMeasureDimTable());
    }

    @Test
    void aCheckedTableWithoutColumnNodesIsInTheChosenList() {
        SourceObjectTree tree = new SourceObjectTree(null);
        // With the COLUMNS display removed, the table node gets no column children, yet the
        // checked table must still be listed.
        tree.remove(TableDisplay.COLUMNS);
        Table sales = new Table("PIVOTS", "SALES");
        tree.addNode(new TableNode(sales));
        assertEquals(List.of(sales), tree.getList());
    }

    @Test
    void aTableCheckedWholeAfterAPartlyCheckedListKeepsAllItsColumns() {
        SourceObjectTree tree = new SourceObjectTree(null);
        Table sales = new Table("PIVOTS", "SALES");
        Column units = new Column("UNITS", "NUMBER");
        sales.setColumns(new ArrayList<Column>(List.of(new Column("SALES", "NUMBER"), units)));
        tree.addNode(new TableNode(sales));
        // Unchecking one column leaves the table with only SALES.
        tree.setSelected(units, false);
        assertEquals(1, tree.getList().get(0).getColumns().size());
        // Checking it again must restore both columns, not just the one toggled.
        tree.setSelected(units, true);
        assertEquals(2, tree.getList().get(0).getColumns().size());
    }
}
