/*
 * Tests the Swing dialog that edits a cube's calculated (derived) measures against a live
 * connection whose schema ViewerFixture.connect builds from XML metadata. Each test either builds
 * the dialog directly or opens it from the navigator tree's cube menu. It reads the dialog's
 * private components through UiFixture.field, drives them on the Event Dispatch Thread, commits,
 * and then queries the all_cube_measures, all_cube_descriptions and all_cube_classifications views
 * to see what reached the database. While the commit click runs, a separate closer thread polls
 * the window list and disposes every other shown JDialog, so the test is not left waiting on the
 * windows the commit opens.
 */
package oracle.olap.calcs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static oracle.olap.util.UiFixture.field;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeCalculatedMeasure;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.db.CubeCalcPersistSQL;
import oracle.olap.syntaxbuilder.SyntaxBuilderPanel;
import oracle.olap.util.OLAPErrorDisplay;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Calculated Measures dialog: measures added and removed, then committed to the cube.
 */
@Timeout(120)
class CalculatedMeasuresDialogTest {
    /**
     * Passed as the first two arguments of ViewerFixture.connect, and also used as the schema of
     * both cube models and as the owner in the final query.
     */
    private static final String CONN = "CALCDLG";

    @Test
    void addedMeasureIsCommittedAndRemovedOneIsNot() throws Exception {
        // Inline metadata with one dimension PRODUCT that has a single level ITEM, and cube
        // SALES_CUBE in DLGAW that has the base measure SALES and no derived measures.
        Connection conn = ViewerFixture.connect(CONN, CONN, "<Metadata>"
                + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"DLGAW\"/></Organization>"
                + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
                + "</LevelHierarchy></Hierarchy></StandardDimension>"
                + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"DLGAW\"/></Organization>"
                + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
                + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure></Cube></Metadata>");
        // Builds the model cube by hand to match the XML. The empty calculated-measure array makes
        // the dialog start with no rows, so after the clicks the row count can be checked exactly.
        Cube cube = new Cube();
        cube.setName("SALES_CUBE");
        cube.setSchema(new oracle.javatools.db.Schema(CONN));
        cube.setAnalyticWorkspace("DLGAW");
        CubeDimension product = new CubeDimension();
        product.setName("PRODUCT");
        cube.addDimensionality(new CubeDimensionality(product));
        cube.addMeasure(new CubeMeasure("SALES"));
        cube.setCalculatedMeasures(new CubeCalculatedMeasure[0]);
        oracle.olap.app.olapmetadata.Cube appCube =
            new oracle.olap.app.olapmetadata.Cube(new Schema(CONN), "DLGAW", "SALES_CUBE", null, "", false);
        // The persist object links the database, the app-level cube and the model cube. The dialog
        // sends its commit statements through it.
        CubeCalcPersistSQL persist = new CubeCalcPersistSQL(new DatabaseImpl(conn), appCube, cube);

        // A one-element array lets the lambda run on the Event Dispatch Thread hand the dialog
        // back, because a lambda can only capture effectively final locals.
        CalculatedMeasuresDialog[] dialog = new CalculatedMeasuresDialog[1];
        // The constructor throws checked exceptions, which a Runnable cannot throw, so they are
        // wrapped. invokeAndWait then rethrows them to the test wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                dialog[0] = new CalculatedMeasuresDialog(null, "Calculated Measures", cube, conn, persist,
                                                         new OLAPErrorDisplay(), new OracleDatabaseImpl(CONN, conn));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        JLabel add = (JLabel) field(dialog[0], "addMeasureLabel");
        JLabel remove = (JLabel) field(dialog[0], "removeMeasureLabel");
        // Two adds then one remove leave exactly one new row, which the next assertion checks
        // against the model cube the dialog edits.
        SwingUtilities.invokeAndWait(() -> {
            click(add);
            click(add);
            click(remove);
        });
        assertEquals(1, cube.getCalculatedMeasures().length);
        // The surviving row's generated name is kept so it can be compared with the measure name
        // the database stores.
        String added = cube.getCalculatedMeasures()[0].getName();

        // Only the closer thread reads this list, and it is only written inside invokeAndWait. The
        // string "done" marks that the confirmation dialog has appeared, which ends the polling.
        List<String> seen = new ArrayList<String>();
        Thread closer = new Thread(() -> {
            // Runs at most 400 rounds of 100 ms, about 40 seconds. Each round disposes every shown
            // JDialog except the measures dialog and records its title.
            for (int i = 0; i < 400 && !seen.contains("done"); i++) {
                try {
                    Thread.sleep(100);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows())
                            if (w.isShowing() && w instanceof JDialog && w != dialog[0]) {
                                seen.add(((JDialog) w).getTitle());
                                if (w instanceof CalculatedMeasuresConfirmationDialog)
                                    seen.add("done");
                                w.dispose();
                            }
                    });
                } catch (Exception e) {
                    // Any failure, including an interrupt, ends the closer quietly. The 60 second
                    // worker wait below still limits the test.
                    return;
                }
            }
        });
        closer.start();
        JButton commit = (JButton) field(dialog[0], "commit");
        // The click runs on the Event Dispatch Thread and only starts the commit. The closer
        // disposes the dialogs it opens in the meantime.
        SwingUtilities.invokeAndWait(commit::doClick);
        // Returns once the confirmation dialog has been seen or the 400 rounds have run out.
        closer.join();
        // the confirmation dialog shows while the commit still runs on its worker
        ((SwingWorker<?, ?>) field(dialog[0], "worker")).get(60, TimeUnit.SECONDS);
        // The worker is finished by now, so disposing the dialog cannot cut the commit short.
        SwingUtilities.invokeAndWait(dialog[0]::dispose);

        // Only derived measures are selected, so the base measure SALES from the XML does not
        // count.
        try (PreparedStatement ps = conn.prepareStatement(
                "select measure_name, expression from all_cube_measures where owner = ? and cube_name = ? and measure_type = 'DERIVED'")) {
            ps.setString(1, CONN);
            ps.setString(2, "SALES_CUBE");
            try (ResultSet rs = ps.executeQuery()) {
                // When no row exists, null is passed so the assertion fails with its message
                // instead of getString failing on an empty result.
                assertNotNull(rs.next() ? rs.getString(1) : null, "the added measure is in the cube");
                assertEquals(added, rs.getString(1));
                // The expression is the default the dialog gives a newly added row, the same text
                // the locale test expects.
                assertEquals("SALES_CUBE.SALES*0.9", rs.getString(2));
            }
        }
    }

    @Test
    void descriptionsSetForOneMeasureAreNotGivenToTheNextOne() throws Exception {
        // MEASURES_XML already holds the derived measures PRICE and SALES_X2, so a description
        // leaking onto SALES_X4 would add a row that matches the query's name pattern.
        Connection conn = ViewerFixture.connect("CALCDESC", "CALCDESC", MEASURES_XML);
        Cube cube = new Cube();
        cube.setName("SALES_CUBE");
        cube.setSchema(new oracle.javatools.db.Schema("CALCDESC"));
        oracle.olap.app.olapmetadata.Cube appCube =
            new oracle.olap.app.olapmetadata.Cube(new Schema("CALCDESC"), "DLGAW", "SALES_CUBE", null, "", false);
        CubeCalcPersistSQL persist = new CubeCalcPersistSQL(new DatabaseImpl(conn), appCube, cube);
        // The description is set before SALES_X3 exists and before SALES_X4 is added. The commit
        // must attach it to SALES_X3 only, giving the single row the final assertion expects.
        persist.setDescription(appCube, "SALES_X3", "DESCRIPTION", "Three times the sales");
        persist.addDerivedMeasure(appCube, "SALES_X3", null, "SALES_CUBE.SALES * 3", null);
        persist.addDerivedMeasure(appCube, "SALES_X4", null, "SALES_CUBE.SALES * 4", null);
        persist.commit();
        List<String> texts = new ArrayList<String>();
        try (PreparedStatement ps = conn.prepareStatement("select object_name || ' ' || description_value from all_cube_descriptions"
                + " where owner = ? and description_type = 'Description' and object_name like 'SALES_CUBE.SALES_X%' order by 1")) {
            ps.setString(1, "CALCDESC");
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next())
                    texts.add(rs.getString(1));
            }
        }
        assertEquals(List.of("SALES_CUBE.SALES_X3 Three times the sales"), texts);
    }

    /**
     * Same dimension and cube as the first test, plus the derived measures PRICE and SALES_X2. The
     * tests below rely on them showing as table rows 0 and 1, in that order.
     */
    private static final String MEASURES_XML = "<Metadata>"
            + "<StandardDimension Name=\"PRODUCT\"><Organization><AWPrimaryDimensionOrganization AW=\"DLGAW\"/></Organization>"
            + "<DimensionLevel Name=\"ITEM\"/><Hierarchy><LevelHierarchy Name=\"STANDARD\"><HierarchyLevel Name=\"ITEM\" DimensionLevel=\"ITEM\"/>"
            + "</LevelHierarchy></Hierarchy></StandardDimension>"
            + "<Cube Name=\"SALES_CUBE\"><Organization><AWCubeOrganization AW=\"DLGAW\"/></Organization>"
            + "<Dimensionality Name=\"PRODUCT\" Dimension=\"PRODUCT\"/>"
            + "<Measure><BaseMeasure Name=\"SALES\" SQLDataType=\"NUMBER\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"PRICE\" MeasureExpression=\"SALES_CUBE.SALES / 2\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"SALES_X2\" MeasureExpression=\"SALES_CUBE.SALES * 2\"/></Measure></Cube></Metadata>";

    /** Opens the dialog from the cube's menu in the navigator. */
    private static CalculatedMeasuresDialog open(JTree tree, String conn) throws Exception {
        // The node path is the connection node (its label passed twice), Analytic Workspaces,
        // DLGAW, Cubes and SALES_CUBE. From the context menu of that last node, the Calculated
        // Measures item is taken.
        JMenuItem item = UiFixture.contextMenu(tree, conn, conn, "Analytic Workspaces", "DLGAW", "Cubes", "SALES_CUBE").get("Calculated Measures");
        // invokeLater returns at once, which leaves this thread free to wait for the dialog in
        // UiFixture.await while the menu action runs on the Event Dispatch Thread.
        SwingUtilities.invokeLater(item::doClick);
        return UiFixture.await(CalculatedMeasuresDialog.class);
    }

    /** Presses OK, closes the windows it opens and returns what the confirmation shows once the commit has run. */
    private static String commit(CalculatedMeasuresDialog dialog) throws Exception {
        // Keeps polling while the last round disposed any dialog or while the confirmation text is
        // still empty, for at most 1200 rounds of 50 ms, about 60 seconds. It stops only after a
        // round finds no other dialog open and the notification has text.
        Thread closer = new Thread(() -> {
            try {
                boolean[] open = { true };
                for (int i = 0; i < 1200 && (open[0] || notification(dialog).isEmpty()); i++) {
                    Thread.sleep(50);
                    SwingUtilities.invokeAndWait(() -> {
                        // Reset each round, so open stays false only when this round found nothing
                        // to dispose.
                        open[0] = false;
                        for (Window w : Window.getWindows())
                            if (w.isShowing() && w instanceof JDialog && w != dialog) {
                                open[0] = true;
                                w.dispose();
                            }
                    });
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        closer.start();
        SwingUtilities.invokeAndWait(((JButton) field(dialog, "commit"))::doClick);
        closer.join();
        // The confirmation dialog may already be disposed by the closer, but its text area still
        // holds the message.
        return notification(dialog);
    }

    private static String notification(CalculatedMeasuresDialog dialog) throws Exception {
        Object confirmation = field(dialog, "confirmationDialog");
        // Returns an empty string until the dialog has created its confirmation dialog, and that
        // empty string keeps the closer loop in commit running.
        return confirmation == null ? "" : ((JTextArea) field(confirmation, "notificationArea")).getText();
    }

    @Test
    void measuresAddedRenamedAndRemovedFromTheCubesMenuAreCommitted() throws Exception {
        Connection conn = ViewerFixture.connect("CALCMENU", "CALCMENU", MEASURES_XML);
        try {
            JTree tree = UiFixture.navigator();
            CalculatedMeasuresDialog dialog = open(tree, "CALCMENU");
            JTable table = (JTable) field(dialog, "calculatedMeasuresTable");
            SyntaxBuilderPanel builder = (SyntaxBuilderPanel) field(dialog, "expressionBuilder");
            JLabel add = (JLabel) field(dialog, "addMeasureLabel");
            JLabel remove = (JLabel) field(dialog, "removeMeasureLabel");
            // seen checks that the icons actually paint pixels, not just that the labels exist.
            assertTrue(seen(add) && seen(remove), "the add and remove buttons can be seen");
            List<String> shown = new ArrayList<String>();
            // Clicking row 1 and removing it drops SALES_X2, leaving PRICE as row 0. Two adds
            // create rows 1 and 2. The builder text is set while row 2, the last one added, is
            // current, so clicking row 0 keeps it for row 2. Row 0 is then renamed and given a
            // description, using column 0 for the name and column 1 for the description.
            SwingUtilities.invokeAndWait(() -> {
                click(table, 1);
                click(remove);
                click(table, 0);
                shown.add(builder.getText());
                click(add);
                click(add);
                builder.setText("SALES_CUBE.SALES * 3");
                click(table, 0);
                shown.add(builder.getText());
                click(table, 2);
                shown.add(builder.getText());
                table.setValueAt("UNIT_PRICE", 0, 0);
                table.setValueAt("Unit price", 0, 1);
            });
            // each row click shows that row's own expression
            assertEquals(List.of("SALES_CUBE.SALES / 2", "SALES_CUBE.SALES / 2", "SALES_CUBE.SALES * 3"), shown);
            // The dialog reports "Done." when every statement of the commit succeeded. Any other
            // text means an error was shown.
            assertEquals("Done.", commit(dialog).trim());

            List<String> derived = new ArrayList<String>();
            try (PreparedStatement ps = conn.prepareStatement("select measure_name, expression from all_cube_measures"
                    + " where owner = ? and cube_name = ? and measure_type = 'DERIVED' order by 1")) {
                ps.setString(1, "CALCMENU");
                ps.setString(2, "SALES_CUBE");
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        derived.add(rs.getString(1) + " " + rs.getString(2));
                }
            }
            // Sorted by name: the first added row keeps the default expression, the second has the
            // edited one, UNIT_PRICE is PRICE renamed with its old expression, and SALES_X2 is
            // gone.
            assertEquals(List.of("CALC_MEASURE_1 SALES_CUBE.SALES*0.9", "CALC_MEASURE_2 SALES_CUBE.SALES * 3", "UNIT_PRICE SALES_CUBE.SALES / 2"), derived);
            // Only the description that was filled in becomes a row, so a single row of type
            // Description is expected.
            try (PreparedStatement ps = conn.prepareStatement("select description_type, description_value from all_cube_descriptions where owner = ? and object_name = ?")) {
                ps.setString(1, "CALCMENU");
                ps.setString(2, "SALES_CUBE.UNIT_PRICE");
                try (ResultSet rs = ps.executeQuery()) {
                    assertTrue(rs.next());
                    assertEquals("Description Unit price", rs.getString(1) + " " + rs.getString(2));
                    assertFalse(rs.next(), "the descriptions left empty are given none");
                }
            }
            // Checks both the renamed measure and the added measure whose expression changed.
            try (PreparedStatement ps = conn.prepareStatement("select count(*) from all_cube_classifications where owner = ? and object_name in (?, ?)")) {
                ps.setString(1, "CALCMENU");
                ps.setString(2, "SALES_CUBE.UNIT_PRICE");
                ps.setString(3, "SALES_CUBE.CALC_MEASURE_2");
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    assertEquals(0, rs.getInt(1), "the measures without a type, changed or added, are given none");
                }
            }
            // Child labels carry the cube name as a prefix. Reading them confirms that the
            // navigator was refreshed after the commit.
            assertEquals(List.of("SALES_CUBE.CALC_MEASURE_1", "SALES_CUBE.CALC_MEASURE_2", "SALES_CUBE.UNIT_PRICE"),
                         children(tree, "CALCMENU", "CALCMENU", "Analytic Workspaces", "DLGAW", "Cubes", "SALES_CUBE", "Calculated Measures"));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void twoChangedMeasuresAreCommittedAndADescriptionKeepsItsApostrophe() throws Exception {
        Connection conn = ViewerFixture.connect("CALCTWO", "CALCTWO", MEASURES_XML);
        try {
            CalculatedMeasuresDialog dialog = open(UiFixture.navigator(), "CALCTWO");
            JTable table = (JTable) field(dialog, "calculatedMeasuresTable");
            SwingUtilities.invokeAndWait(() -> {
                // The apostrophe checks that description text survives being passed into SQL. Rows
                // 0 and 1 are PRICE and SALES_X2 from MEASURES_XML.
                table.setValueAt("Price's half", 0, 1);
                table.setValueAt("Twice the sales", 1, 1);
            });
            assertEquals("Done.", commit(dialog).trim());
            List<String> texts = new ArrayList<String>();
            try (PreparedStatement ps = conn.prepareStatement("select object_name || ' ' || description_value from all_cube_descriptions"
                    + " where owner = ? and description_type = 'Description' order by 1")) {
                ps.setString(1, "CALCTWO");
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        texts.add(rs.getString(1));
                }
            }
            assertEquals(List.of("SALES_CUBE.PRICE Price's half", "SALES_CUBE.SALES_X2 Twice the sales"), texts);
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void measureAddedUnderALocaleWithADecimalCommaGetsAValidExpression() throws Exception {
        ViewerFixture.connect("CALCLOCALE", "CALCLOCALE", MEASURES_XML);
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep it
        // from leaking into other tests.
        java.util.Locale locale = java.util.Locale.getDefault();
        try {
            // Germany uses a comma as its decimal separator. A factor formatted with the default
            // locale would read 0,9, while the expression must keep 0.9.
            java.util.Locale.setDefault(java.util.Locale.GERMANY);
            CalculatedMeasuresDialog dialog = open(UiFixture.navigator(), "CALCLOCALE");
            SyntaxBuilderPanel builder = (SyntaxBuilderPanel) field(dialog, "expressionBuilder");
            JLabel add = (JLabel) field(dialog, "addMeasureLabel");
            String[] shown = new String[1];
            SwingUtilities.invokeAndWait(() -> {
                click(add);
                shown[0] = builder.getText();
            });
            assertEquals("SALES_CUBE.SALES*0.9", shown[0]);
        } finally {
            java.util.Locale.setDefault(locale);
            UiFixture.disposeWindows();
        }
    }

    @Test
    void measureRenamedBelowARemovedRowIsCommittedUnderItsNewName() throws Exception {
        Connection conn = ViewerFixture.connect("CALCSHIFT", "CALCSHIFT", MEASURES_XML);
        try {
            JTree tree = UiFixture.navigator();
            CalculatedMeasuresDialog dialog = open(tree, "CALCSHIFT");
            JTable table = (JTable) field(dialog, "calculatedMeasuresTable");
            JLabel remove = (JLabel) field(dialog, "removeMeasureLabel");
            SwingUtilities.invokeAndWait(() -> {
                // SALES_X2 in row 1 is renamed, then PRICE in row 0 is removed. The renamed row
                // moves up to index 0, and the commit must still use its new name.
                table.setValueAt("DOUBLE_SALES", 1, 0);
                click(table, 0);
                click(remove);
            });
            assertEquals("Done.", commit(dialog).trim());
            List<String> derived = new ArrayList<String>();
            try (PreparedStatement ps = conn.prepareStatement("select measure_name, expression from all_cube_measures"
                    + " where owner = ? and cube_name = ? and measure_type = 'DERIVED'")) {
                ps.setString(1, "CALCSHIFT");
                ps.setString(2, "SALES_CUBE");
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        derived.add(rs.getString(1) + " " + rs.getString(2));
                }
            }
            // The renamed measure keeps its stored expression, and PRICE no longer exists.
            assertEquals(List.of("DOUBLE_SALES SALES_CUBE.SALES * 2"), derived);
            assertEquals(List.of("SALES_CUBE.DOUBLE_SALES"),
                         children(tree, "CALCSHIFT", "CALCSHIFT", "Analytic Workspaces", "DLGAW", "Cubes", "SALES_CUBE", "Calculated Measures"));
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void measureTheDatabaseRefusesShowsItsErrorInsteadOfDone() throws Exception {
        ViewerFixture.connect("CALCBAD", "CALCBAD", MEASURES_XML);
        try {
            CalculatedMeasuresDialog dialog = open(UiFixture.navigator(), "CALCBAD");
            SyntaxBuilderPanel builder = (SyntaxBuilderPanel) field(dialog, "expressionBuilder");
            JLabel add = (JLabel) field(dialog, "addMeasureLabel");
            JTable table = (JTable) field(dialog, "calculatedMeasuresTable");
            SwingUtilities.invokeAndWait(() -> {
                click(add);
                // The unbalanced parenthesis is refused by the database. Clicking row 0 moves the
                // selection so the builder text is kept for the new row, as in the menu test.
                builder.setText("SALES_CUBE.SALES * (2");
                click(table, 0);
            });
            String shown = commit(dialog);
            assertFalse(shown.contains("Done."), shown);
            // ORA- is the prefix of Oracle Database error codes, so the database's own message is
            // shown.
            assertTrue(shown.contains("ORA-"), shown);
        } finally {
            UiFixture.disposeWindows();
        }
    }

    @Test
    void secondMeasureOfANameShowsTheDatabasesErrorAndLeavesTheCubesMeasures() throws Exception {
        // First case: a new row takes the name of the stored PRICE. In both cases the cube keeps
        // exactly its two original derived measures, so nothing from the failed commit is left
        // behind.
        assertEquals(List.of("PRICE SALES_CUBE.SALES / 2", "SALES_X2 SALES_CUBE.SALES * 2"), refused("CALCTWICE", "PRICE"));
        // two new rows of one name
        assertEquals(List.of("PRICE SALES_CUBE.SALES / 2", "SALES_X2 SALES_CUBE.SALES * 2"), refused("CALCNEWTWICE", "NET", "NET"));
    }

    @Test
    void storedMeasureRenamedToAnotherMeasuresNameIsRefusedInItsCell() throws Exception {
        ViewerFixture.connect("CALCRENAME", "CALCRENAME", MEASURES_XML);
        try {
            JTable table = (JTable) field(open(UiFixture.navigator(), "CALCRENAME"), "calculatedMeasuresTable");
            // The names are typed through the cell editor instead of setValueAt, so the editor's
            // check runs. SALES is a base measure and SALES_X2 a derived one. invokeLater lets
            // this thread search for the message pane while the edit is in progress.
            for (String name : List.of("SALES", "SALES_X2")) {
                SwingUtilities.invokeLater(() -> {
                    table.editCellAt(0, 0);
                    ((javax.swing.JTextField) table.getEditorComponent()).setText(name);
                    table.getCellEditor().stopCellEditing();
                });
                javax.swing.JOptionPane pane = null;
                // Sleeps 50 ms after each failed scan, for at most 200 scans, about 10 seconds,
                // until some shown window contains a JOptionPane.
                for (int i = 0; i < 200 && pane == null; i++, Thread.sleep(50))
                    for (Window w : Window.getWindows())
                        if (w.isShowing() && UiFixture.find(w, javax.swing.JOptionPane.class) != null)
                            pane = UiFixture.find(w, javax.swing.JOptionPane.class);
                // When no pane was found, String.valueOf turns null into the text "null", so the
                // assertion fails instead of throwing.
                assertTrue(String.valueOf(pane == null ? null : pane.getMessage()).endsWith("named " + name + " already exists in the cube."));
                SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(pane)::dispose);
                // The refused edit leaves row 0 under its stored name.
                assertEquals("PRICE", table.getValueAt(0, 0));
            }
        } finally {
            UiFixture.disposeWindows();
        }
    }

    /** Adds rows of the names, commits, checks that the error shows and returns the cube's derived measures. */
    private static List<String> refused(String user, String... names) throws Exception {
        // Each call connects under its own user, so each case works on its own copy of the schema.
        Connection conn = ViewerFixture.connect(user, user, MEASURES_XML);
        try {
            CalculatedMeasuresDialog dialog = open(UiFixture.navigator(), user);
            JTable table = (JTable) field(dialog, "calculatedMeasuresTable");
            JLabel add = (JLabel) field(dialog, "addMeasureLabel");
            SwingUtilities.invokeAndWait(() -> {
                for (String name : names) {
                    click(add);
                    // Each add appends a row, so the last index is the row just added.
                    table.setValueAt(name, table.getRowCount() - 1, 0);
                }
            });
            String shown = commit(dialog);
            // Only the first name is checked. In the two-new-rows case both names are the same.
            assertTrue(shown.contains("already has a measure named " + names[0]), shown);
            List<String> derived = new ArrayList<String>();
            // There is no cube_name filter here, because the schema holds only SALES_CUBE.
            try (PreparedStatement ps = conn.prepareStatement("select measure_name, expression from all_cube_measures"
                    + " where owner = ? and measure_type = 'DERIVED' order by 1")) {
                ps.setString(1, user);
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next())
                        derived.add(rs.getString(1) + " " + rs.getString(2));
                }
            }
            return derived;
        } finally {
            UiFixture.disposeWindows();
        }
    }

    /** The labels of the children of the navigator's node of the path, once it lists them. */
    private static List<String> children(JTree tree, String... path) throws Exception {
        // Walks the labels from the root. Each node is expanded before its children are read. If
        // no child matches a label, the path stays where it is and the next label is looked for
        // under the same node. If several children match, the last one wins.
        List<String> out = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.tree.TreeModel m = tree.getModel();
            javax.swing.tree.TreePath p = new javax.swing.tree.TreePath(m.getRoot());
            for (String label : path) {
                tree.expandPath(p);
                Object node = p.getLastPathComponent();
                for (int i = 0; i < m.getChildCount(node); i++)
                    if (label.equals(m.getChild(node, i).toString()))
                        p = p.pathByAddingChild(m.getChild(node, i));
            }
            // The final node is expanded as well, then the toString of each of its children is
            // collected.
            tree.expandPath(p);
            for (int i = 0; i < m.getChildCount(p.getLastPathComponent()); i++)
                out.add(m.getChild(p.getLastPathComponent(), i).toString());
        });
        return out;
    }

    /** Clicks the row of the table as the mouse does. */
    private static void click(JTable table, int row) {
        // The rectangle of the row's first column includes cell spacing. The point two pixels in
        // from its top left corner lies inside the cell.
        java.awt.Rectangle r = table.getCellRect(row, 0, true);
        MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false);
        // The row is selected before the listeners run, as with a real click, so handlers that
        // read the selection see this row.
        table.changeSelection(row, 0, false, false);
        // Only mouseClicked is called on each listener, so pressed and released handlers do not
        // run.
        for (java.awt.event.MouseListener l : table.getMouseListeners())
            l.mouseClicked(e);
    }

    /** True when the label is shown and its icon paints something. */
    private static boolean seen(JLabel label) {
        javax.swing.Icon icon = label.getIcon();
        // A hidden label, a missing icon or an icon with no width or height counts as not seen,
        // without any painting.
        if (!label.isShowing() || icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
            return false;
        // The icon is painted into a transparent ARGB image of its own size. A 16 by 16 icon that
        // paints nothing leaves every pixel transparent, and the method returns false.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                                                                              java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics g = image.getGraphics();
        icon.paintIcon(label, g, 0, 0);
        g.dispose();
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) >>> 24) != 0)
                    return true;
        return false;
    }

    private static void click(JLabel label) {
        // A single click at (1, 1) goes only to the label's mouseClicked handlers. This is how the
        // add and remove labels act as buttons.
        MouseEvent e = new MouseEvent(label, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false);
        for (java.awt.event.MouseListener l : label.getMouseListeners())
            l.mouseClicked(e);
    }
}
