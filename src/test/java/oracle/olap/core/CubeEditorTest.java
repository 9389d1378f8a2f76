/*
 * Tests the cube editor end to end and checks what it stores. Most tests build a NavigatorFixture
 * from a connection name and metadata XML, usually ViewerFixture.XML with text spliced in. They
 * open a dialog from a navigator menu path, change its components on the event dispatch thread
 * through NavigatorFixture.edt, and click buttons. They then wait for the dialog to close with
 * closed and check stored rows through nav.column against dictionary views or sys.olap_store.
 * Three tests instead build Cube objects directly and commit them through CubePanelLibrary, using
 * the static db and schema of CubeDimensionEditorTest. Each fixture test disposes all windows in
 * its finally block, so a failure leaves no dialog open for the next test.
 */
package oracle.olap.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.closed;
import static oracle.olap.util.UiFixture.dialog;
import static oracle.olap.util.UiFixture.disposeWindows;
import static oracle.olap.util.UiFixture.find;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.editor.BasicEditorPane;
import oracle.olap.actions.RenameDialog;
import oracle.olap.app.tree.view.JTreeTable;
import oracle.olap.app.ui.RestrictedTextField;
import oracle.olap.cube.CubeInitializer;
import oracle.olap.cube.CubePanelLibrary;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubeBuildSpecification;
import oracle.olap.cube.model.CubeDimensionality;
import oracle.olap.cube.model.CubeMeasure;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubexml.CubeXML;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.db.model.LanguageDescription;
import oracle.olap.util.UiFixture;
import oracle.olap.util.ViewerFixture;
import oracle.olap.xmlbind.Metadata;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The class-level timeout applies to every test, so a dialog that never appears or never closes
 * fails that test instead of hanging the run.
 */
@Timeout(120)
class CubeEditorTest {
    /**
     * Reuses the connection setup of CubeDimensionEditorTest. Tests below read that class's static
     * db and schema, and its column and commit helpers, so this must run before any test here.
     */
    @BeforeAll
    static void connect() throws Exception {
        // Delegated rather than duplicated, so both test classes work against the same database
        // setup.
        CubeDimensionEditorTest.connect();
    }

    /**
     * Commits a model-level change the way the editor does: original is null when creating,
     * otherwise the cube as loaded, and updated is the edited copy. Asserting SUCCESS stops the
     * calling test right at a failed commit instead of at a later, less clear query.
     */
    static void commit(Cube original, Cube updated) {
        DBEditorConfig config = new DBEditorConfig(CubeDimensionEditorTest.db, original, updated);
        new CubePanelLibrary().commitToProvider(config);
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
    }

    @Test
    void newCubeFromItsFolderGetsEachMeasureOnceAndNewCalculatedMeasureOpens() throws Exception {
        // The fixture's connection name also serves as the owner queried below, in upper case as
        // NAVCUBE.
        NavigatorFixture nav = new NavigatorFixture("navcube", ViewerFixture.XML);
        try {
            nav.menu("New Cube...", "Analytic Workspaces", "SALESAW", "Cubes");
            JDialog dlg = dialog("Create Cube");
            // The first text field in the content pane is taken as the cube name field.
            JTextField name = find(dlg.getContentPane(), JTextField.class);
            // Runs on the event dispatch thread. It types the name, then selects the only JList
            // whose model holds exactly one element, PRODUCT, so that the ">" click that follows
            // moves that dimension into the cube.
            NavigatorFixture.edt(() -> {
                name.setText("PRODUCT");
                for (java.awt.Component c : NavigatorFixture.all(dlg))
                    if (c instanceof JList && ((JList<?>) c).getModel().getSize() == 1 && "PRODUCT".equals(((JList<?>) c).getModel().getElementAt(0)))
                        ((JList<?>) c).setSelectedIndex(0);
            });
            NavigatorFixture.click(dlg, ">");
            NavigatorFixture.click(dlg, "OK");
            // The first OK uses the name PRODUCT and must be refused, because the dimension
            // PRODUCT already exists. The dialog stays open, so the name can be changed and OK
            // pressed again.
            assertEquals("An object named PRODUCT already exists in the schema.", NavigatorFixture.error(), "a cube shares the dimensions' namespace");
            NavigatorFixture.edt(() -> name.setText("REVENUE"));
            NavigatorFixture.page(dlg, "Measures");
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.click(dlg, "+");
            // The Partitioning page is visited before OK so that its page code runs as part of
            // creating the cube.
            NavigatorFixture.page(dlg, "Partitioning");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            // order by 1 makes the list order independent of how the database returns the
            // measures.
            assertEquals(List.of("MEASURE1", "MEASURE_2", "MEASURE_3"), nav.column(
                "select measure_name from all_cube_measures where owner = ? and cube_name = ? order by 1", "NAVCUBE", "REVENUE"));

            // the Mappings page is left with the partitioning dimension unmapped
            nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cubes", "REVENUE");
            JDialog edit = dialog("Edit Cube");
            // Mappings is opened before Measures so that its rows are loaded when the extra
            // measure is added. Cancel then drops both changes.
            NavigatorFixture.page(edit, "Mappings");
            NavigatorFixture.page(edit, "Measures");
            NavigatorFixture.click(edit, "+");
            NavigatorFixture.click(edit, "Cancel");
            closed(edit);

            // The calculated-measure dialog only has to open from the existing cube's folder;
            // Cancel leaves nothing to check.
            nav.menu("New Calculated Measure...", "Analytic Workspaces", "SALESAW", "Cubes", "SALES_CUBE", "Calculated Measures");
            NavigatorFixture.click(dialog("Create Calculated Measure"), "Cancel");
        } finally {
            disposeWindows();
        }
    }

    @Test
    void newCubeStoresAStorageTypeWithSizeAndScale() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("storagesize", ViewerFixture.XML);
        try {
            nav.menu("New Cube...", "Analytic Workspaces", "SALESAW", "Cubes");
            JDialog dlg = dialog("Create Cube");
            NavigatorFixture.edt(() -> {
                // As in the test above, the cube name is typed and the single-PRODUCT list is
                // selected before ">" moves it.
                find(dlg.getContentPane(), JTextField.class).setText("PRICE");
                for (java.awt.Component c : NavigatorFixture.all(dlg))
                    if (c instanceof JList && ((JList<?>) c).getModel().getSize() == 1 && "PRODUCT".equals(((JList<?>) c).getModel().getElementAt(0)))
                        ((JList<?>) c).setSelectedIndex(0);
            });
            NavigatorFixture.click(dlg, ">");
            NavigatorFixture.page(dlg, "Storage");
            NavigatorFixture.edt(() -> {
                // Only RestrictedTextField components that are showing are collected, that is, the
                // Storage page's fields. The first one gets the precision 14 and the second the
                // scale 2, which must appear together as NUMBER(14,2) in the stored XML.
                List<java.awt.Component> sizes = NavigatorFixture.all(dlg).stream().filter(c -> c instanceof RestrictedTextField && c.isShowing()).toList();
                ((JTextField) sizes.get(0)).setText("14");
                ((JTextField) sizes.get(1)).setText("2");
            });
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
        } finally {
            disposeWindows();
        }
        // Checked after the finally block, once the window is gone. The count of 1 comes back as
        // the string "1" and shows that the cube's stored XML carries the storage type with both
        // size and scale.
        assertEquals(List.of("1"), nav.column("select count(*) from sys.olap_store where object_name = ? and xml like '%SQLCubeStorageType=\"NUMBER(14,2)\"%'", "PRICE"));
    }

    @Test
    void newCubeWithoutPartitionsIsStoredWithThePrecomputePercentLeftEmpty() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("nopercent", ViewerFixture.XML);
        try {
            nav.menu("New Cube...", "Analytic Workspaces", "SALESAW", "Cubes");
            JDialog dlg = dialog("Create Cube");
            NavigatorFixture.edt(() -> {
                find(dlg.getContentPane(), JTextField.class).setText("COST");
                for (java.awt.Component c : NavigatorFixture.all(dlg))
                    if (c instanceof JList && ((JList<?>) c).getModel().getSize() == 1 && "PRODUCT".equals(((JList<?>) c).getModel().getElementAt(0)))
                        ((JList<?>) c).setSelectedIndex(0);
            });
            NavigatorFixture.click(dlg, ">");
            NavigatorFixture.page(dlg, "Partitioning");
            JComboBox<?> dimension = NavigatorFixture.showing(dlg, JComboBox.class);
            // Choosing "<None>" clears the partitioning dimension before the Precompute page is
            // visited. That page must then cope with a cube that has no partitions.
            NavigatorFixture.edt(() -> dimension.setSelectedItem("<None>"));
            NavigatorFixture.page(dlg, "Precompute");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
        } finally {
            disposeWindows();
        }
        // The only check is that the cube COST exists in SALESAW. Creation with the precompute
        // percent left empty must succeed rather than fail.
        assertEquals(List.of("SALESAW"), nav.column("select aw_name from all_cubes where cube_name = ?", "COST"));
    }

    /** The text of the showing label that tells whether the editor's text is valid, once it reads the text. */
    private static String validity(JDialog dlg, String expected) throws Exception {
        String shown = null;
        // Polls up to 200 times with a 50 ms sleep after each pass and stops as soon as the
        // expected text is shown. Validation text can update after the editor text changes.
        for (int i = 0; i < 200 && !expected.equals(shown); i++, Thread.sleep(50))
            for (java.awt.Component c : NavigatorFixture.all(dlg))
                if (c instanceof JLabel && c.isShowing() && String.valueOf(((JLabel) c).getText()).startsWith("The expression is"))
                    shown = ((JLabel) c).getText();
        return shown;
    }

    @Test
    void cubeScriptsKeepCompileAndAggregationAndRefuseWhatIsNoBuildCommand() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("navscript", ViewerFixture.XML);
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Cube Scripts");
            // Adds a script row. The empty edt call then flushes pending events, so the new row's
            // editor pane is showing before it is looked up.
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.edt(() -> { });
            BasicEditorPane pane = NavigatorFixture.showing(dlg, BasicEditorPane.class);
            // The first added script gets COMPILE. A second row is then added, and the same pane
            // receives text that is not a build command.
            NavigatorFixture.edt(() -> pane.setText("COMPILE"));
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.edt(() -> pane.setText("LOAD, XYZ"));
            assertEquals("The expression is not valid.", validity(dlg, "The expression is not valid."));
            NavigatorFixture.page(dlg, "Descriptions");
            // Leaving the page with the invalid script raises an error that names the offending
            // token.
            assertTrue(NavigatorFixture.error().contains("found \"XYZ\", expected a build command"));
            JTable table = NavigatorFixture.showing(dlg, JTable.class);
            // Posted with invokeLater rather than run through edt. The row switch raises an error,
            // and the test thread must stay free to read it.
            javax.swing.SwingUtilities.invokeLater(() -> table.setRowSelectionInterval(0, 0));
            assertTrue(NavigatorFixture.error().contains("XYZ"));
            // Flushes the queue after the error is handled, so the selection read below reflects
            // the refused switch.
            NavigatorFixture.edt(() -> { });
            assertEquals(1, table.getSelectedRow(), "the refused row switch keeps the shown row selected");
            // Valid text replaces the bad script. Leaving the page must now succeed, shown by the
            // pane no longer showing.
            NavigatorFixture.edt(() -> pane.setText("SUM OVER ALL"));
            assertEquals("The expression is valid.", validity(dlg, "The expression is valid."));
            NavigatorFixture.page(dlg, "Descriptions");
            assertFalse(pane.isShowing(), "the page is left");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);

            // Reopening shows what OK stored. The first row carries the generated name
            // BUILDSPECIFICATION_1 with COMPILE, and selecting row 1 loads SUM OVER ALL into the
            // same pane.
            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Cube Scripts");
            JTable scripts = NavigatorFixture.showing(again, JTable.class);
            BasicEditorPane shown = NavigatorFixture.showing(again, BasicEditorPane.class);
            assertEquals("BUILDSPECIFICATION_1", scripts.getValueAt(0, 0));
            assertEquals("COMPILE", shown.getText().trim());
            NavigatorFixture.edt(() -> scripts.setRowSelectionInterval(1, 1));
            assertEquals("SUM OVER ALL", shown.getText().trim());
            // Exactly one "," button across the dialog shows that switching rows does not add a
            // second set of editor buttons.
            assertEquals(1, NavigatorFixture.all(again).stream().filter(c -> c instanceof JButton && ",".equals(((JButton) c).getText())).count(),
                "each row shows one set of the editor's buttons");
        } finally {
            disposeWindows();
        }
    }

    @Test
    void aggregationPageOfACubeWithoutSolveSpecIsLeftEmptyButNotWithAnUnknownDimension() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("emptysolve", ViewerFixture.XML);
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Aggregation");
            BasicEditorPane pane = NavigatorFixture.showing(dlg, BasicEditorPane.class);
            // The fixture cube has no solve spec, so the Aggregation page opens with an empty
            // rule.
            assertEquals("", pane.getText().trim());
            NavigatorFixture.page(dlg, "Descriptions");
            assertFalse(pane.isShowing(), "the page is left");
            NavigatorFixture.page(dlg, "Aggregation");
            // A rule naming a dimension the cube lacks must be refused when the page is left, with
            // the error naming that dimension.
            NavigatorFixture.edt(() -> pane.setText("SUM OVER NOSUCH"));
            NavigatorFixture.page(dlg, "Descriptions");
            assertEquals("Dimension NOSUCH is not a dimension of the cube.", NavigatorFixture.error());
        } finally {
            disposeWindows();
        }
    }

    @Test
    void cubeWithoutSolveSpecOpensMeasureAggregationAndKeepsItsSumsUntilARuleIsTyped() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("nosolve", ViewerFixture.XML);
        // One prepared build call, for the dimension and then the cube, is executed twice: once
        // after each OK.
        java.sql.CallableStatement build = Connections.getInstance().getConnection(nav.conn).prepareCall("BEGIN dbms_cube.build(?); END;");
        build.setString(1, "PRODUCT, SALES_CUBE");
        // %s becomes sum or max. The query counts rows where product ALL holds that function
        // applied to the per-item sales sums, so a count of 1 shows which aggregation the build
        // used.
        String total = "select count(*) from sales_cube_view where product = ? and sales = (select %s(s) from (select sum(sales) s from sales group by item_id))";
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Storage");
            // Storage and Measure Aggregation must both open for a cube without a solve spec. Each
            // is recognised by a named component that is showing.
            assertTrue(find(dlg, "compressCheckBox").isShowing(), "the Storage page opens");
            NavigatorFixture.page(dlg, "Measure Aggregation");
            assertTrue(find(dlg, "measureComboBox").isShowing(), "the page opens");
            NavigatorFixture.page(dlg, "Aggregation");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            // OK without typing a rule must store no consistent solve spec.
            assertEquals(List.of("null"), nav.column("select consistent_solve_spec from all_cubes where cube_name = ?", "SALES_CUBE"));
            build.execute();
            // With no rule stored, the build sums items into ALL.
            assertEquals(List.of("1"), nav.column(String.format(total, "sum"), "ALL"));

            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Aggregation");
            // The rule typed on the second edit replaces summing, so the next build puts the
            // largest item sum into ALL.
            NavigatorFixture.edt(() -> NavigatorFixture.showing(again, BasicEditorPane.class).setText("MAXIMUM OVER PRODUCT"));
            NavigatorFixture.click(again, "OK");
            closed(again);
            build.execute();
            assertEquals(List.of("1"), nav.column(String.format(total, "max"), "ALL"));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void measureOwnAggregationIsStoredAndBuiltAndTickingTheCubesAgainDropsIt() throws Exception {
        // The cube starts with a consistent solve that sums over PRODUCT, so the measure's own
        // rule below can be told apart from it.
        NavigatorFixture nav = new NavigatorFixture("measuresolve", ViewerFixture.XML
            .replace("</Cube>", "<ConsistentSolve>SOLVE (SUM OVER PRODUCT)</ConsistentSolve></Cube>"));
        String spec = "select override_solve_spec from all_cube_measures where cube_name = ?";
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Measure Aggregation");
            // This first click unticks the box so that the measure takes its own rule in the pane
            // that is then showing.
            NavigatorFixture.click(dlg, "Use the aggregation of the cube");
            NavigatorFixture.edt(() -> NavigatorFixture.showing(dlg, BasicEditorPane.class).setText("MAXIMUM OVER PRODUCT"));
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            // The override is stored in the form SOLVE(rule), without the space used in the cube's
            // spec.
            assertEquals(List.of("SOLVE(MAXIMUM OVER PRODUCT)"), nav.column(spec, "SALES_CUBE"));
            Connections.getInstance().getConnection(nav.conn).prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
            // After a build, ALL holds the maximum of the item sums although the cube's own rule
            // sums. The measure's override was therefore used.
            assertEquals(List.of("1"), nav.column("select count(*) from sales_cube_view where product = 'ALL'"
                + " and sales = (select max(s) from (select sum(sales) s from sales group by item_id))"));

            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Measure Aggregation");
            // Clicking the box a second time ticks it again, so OK must clear the stored override.
            NavigatorFixture.click(again, "Use the aggregation of the cube");
            NavigatorFixture.click(again, "OK");
            closed(again);
            assertEquals(List.of("null"), nav.column(spec, "SALES_CUBE"));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void aggregationPagesShowTheirButtonsOnceOnEachEntryAndTheTypedRuleIsStored() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("aggbuttons", ViewerFixture.XML);
        try {
            JDialog dlg = editCube(nav);
            // For each rule, both pages are entered in turn. The empty rule types nothing and only
            // checks that the last typed rule, MINIMUM OVER PRODUCT, is still shown.
            for (String rule : List.of("MAXIMUM OVER PRODUCT", "MINIMUM OVER PRODUCT", ""))
                for (String page : List.of("Aggregation", "Measure Aggregation")) {
                    NavigatorFixture.page(dlg, page);
                    // Exactly one showing "," button per page entry shows that re-entering a page
                    // does not stack another set of buttons.
                    assertEquals(1, NavigatorFixture.all(dlg).stream().filter(c -> c instanceof JButton && c.isShowing()
                        && ",".equals(((JButton) c).getText())).count(), page + " shows its buttons once");
                    BasicEditorPane pane = NavigatorFixture.showing(dlg, BasicEditorPane.class);
                    // The rule is typed only on Aggregation. Measure Aggregation, entered next,
                    // must show the same cube rule.
                    if (!rule.isEmpty() && page.equals("Aggregation"))
                        NavigatorFixture.edt(() -> pane.setText(rule));
                    assertEquals(rule.isEmpty() ? "MINIMUM OVER PRODUCT" : rule, pane.getText().trim(), page + " shows the cube's rule");
                }
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            // The stored XML must hold the last typed rule.
            assertEquals(List.of("1"), nav.column("select count(*) from sys.olap_store where object_name = ? and xml like ?", "SALES_CUBE", "%MINIMUM OVER PRODUCT%"));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void measureAddedInEditIsMappedInTheSameEditAndItsMapClearedInTheNext() throws Exception {
        // The fixture's cube map aggregates with MAX, which the build below relies on.
        NavigatorFixture nav = new NavigatorFixture("editcube", ViewerFixture.XML.replace("<CubeMap ", "<CubeMap AggregationMethod=\"MAX\" "));
        try {
            JDialog dlg = editCube(nav);
            // Mappings is visited before the measure is added, so the new measure must be added to
            // rows the page has already loaded.
            NavigatorFixture.page(dlg, "Mappings");
            NavigatorFixture.page(dlg, "Measures");
            NavigatorFixture.click(dlg, "+");
            NavigatorFixture.page(dlg, "Mappings");
            // the page loads its rows under a progress dialog; the new measure's row is mapped once listed
            mapRow(dlg, "SALES_CUBE.MEASURE_2", "SALES.COST");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            // Both the new measure's map and the existing SALES map are stored.
            assertEquals(List.of("MEASURE_2 SALES.COST", "SALES SALES.SALES"), nav.column(
                "select measure_name || ' ' || measure_expression from all_cube_meas_mappings where cube_name = ? order by 1", "SALES_CUBE"));
            // the cube map keeps its aggregation: the next build loads an item's largest cost
            oracle.dbtools.raptor.utils.Connections.getInstance().getConnection(nav.conn)
                .prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
            // For DESK, the new measure holds the largest cost of its rows, so the cube map's MAX
            // aggregation survived the edit.
            assertEquals(List.of("1"), nav.column("select count(*) from sales_cube_view where product = 'DESK'"
                + " and measure_2 = (select max(cost) from sales where item_id = 'DESK')"));

            // its source cleared in the next Edit, it alone loses its map
            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Mappings");
            // An empty source clears that row's map.
            mapRow(again, "SALES_CUBE.MEASURE_2", "");
            NavigatorFixture.click(again, "OK");
            closed(again);
        } finally {
            disposeWindows();
        }
        // After the second edit, only the new measure's map is gone. SALES keeps its map, and the
        // PRODUCT dimension mapping is untouched.
        assertEquals(List.of("SALES SALES.SALES"), nav.column(
            "select measure_name || ' ' || measure_expression from all_cube_meas_mappings where cube_name = ?", "SALES_CUBE"));
        assertEquals(List.of("PRODUCT"), nav.column("select dimension_name from all_cube_dimnl_mappings where cube_name = ?", "SALES_CUBE"));
    }

    @Test
    void measureNamedLikeADerivedMeasureIsRefusedWithTheDatabasesError() throws Exception {
        // The fixture adds a derived measure PROFIT, so a base measure of that name clashes in the
        // database.
        NavigatorFixture nav = new NavigatorFixture("refusedcube", ViewerFixture.XML.replace("<Dimensionality ",
            "<Measure><DerivedMeasure Name=\"PROFIT\" MeasureExpression=\"SALES_CUBE.SALES * 2\"/></Measure><Dimensionality "));
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Measures");
            NavigatorFixture.click(dlg, "+");
            JTable measures = NavigatorFixture.showing(dlg, JTable.class);
            // Row 1 is the row just added, renamed to clash with PROFIT.
            NavigatorFixture.edt(() -> measures.setValueAt("PROFIT", 1, 0));
            NavigatorFixture.click(dlg, "OK");
            // the host's report of the failed statement and the editor's own, from its ORA-37162 line on
            for (int i = 0; i < 2; i++)
                assertTrue(NavigatorFixture.error().contains("ORA-37162: OLAP error\nXOQ-01600: the cube SALES_CUBE already has a measure named PROFIT\n"));
            // SALES renamed PROFIT is refused too, once the host's own report (also titled Edit Cube) is closed
            JDialog[] report = { null };
            // Polls for up to about ten seconds for a showing JDialog other than the editor that
            // is also titled Edit Cube, so it can be closed before editing again.
            for (int i = 0; i < 200 && report[0] == null; i++, Thread.sleep(50))
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w != dlg && w.isShowing() && w instanceof JDialog && "Edit Cube".equals(((JDialog) w).getTitle())) report[0] = (JDialog) w;
            NavigatorFixture.edt(() -> {
                // Disposing that report first lets the edits run. The added row becomes UNITS and
                // the existing SALES is renamed PROFIT, which must clash the same way.
                report[0].dispose();
                measures.setValueAt("UNITS", 1, 0);
                measures.setValueAt("PROFIT", 0, 0);
            });
            NavigatorFixture.click(dlg, "OK");
            for (int i = 0; i < 2; i++)
                assertTrue(NavigatorFixture.error().contains("XOQ-01600: the cube SALES_CUBE already has a measure named PROFIT\n"));
            // Both refusals leave the stored measures unchanged.
            assertEquals(List.of("PROFIT DERIVED", "SALES BASE"),
                         nav.column("select measure_name || ' ' || measure_type from all_cube_measures where cube_name = ? order by 1", "SALES_CUBE"));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void renamedMeasureKeepsItsDataAndTheDerivedMeasuresNamingItFollow() throws Exception {
        // TWICE names SALES through a quoted, schema-qualified reference, and the extra cube
        // HALF_CUBE names it unqualified. The rename must rewrite both forms.
        NavigatorFixture nav = new NavigatorFixture("renmeas", ViewerFixture.XML.replace("<Dimensionality ",
            "<Measure><DerivedMeasure Name=\"TWICE\" MeasureExpression=\"RENMEAS.SALES_CUBE.&quot;SALES&quot; * 2\"/></Measure><Dimensionality ")
            .replace("</Metadata>", "<Cube Name=\"HALF_CUBE\"><Organization><AWCubeOrganization AW=\"SALESAW\"/></Organization><Dimensionality Name=\"PRODUCT\" "
                     + "Dimension=\"PRODUCT\"/><Measure><DerivedMeasure Name=\"HALF\" MeasureExpression=\"SALES_CUBE.SALES / 2\"/></Measure></Cube></Metadata>"));
        try {
            Connections.getInstance().getConnection("renmeas").prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
            nav.menu("Rename...", "Analytic Workspaces", "SALESAW", "Cubes", "SALES_CUBE", "Measures", "SALES");
            RenameDialog rename = UiFixture.await(RenameDialog.class);
            NavigatorFixture.edt(() -> ((JTextField) find(rename, "newName")).setText("REVENUE"));
            NavigatorFixture.click(rename, "Apply");
            NavigatorFixture.click(dialog("Message"), "OK");
            // in its own cube and in another cube's derived measure
            assertEquals(List.of("RENMEAS.SALES_CUBE.\"REVENUE\" * 2", "SALES_CUBE.REVENUE / 2"),
                         nav.column("select expression from all_cube_measures where measure_type = 'DERIVED' order by measure_name desc"));
            // Every one of the 9 rows has a revenue value, and TWICE still equals twice that
            // value.
            assertEquals(List.of("9 9"), nav.column("select count(revenue) || ' ' || count(case when twice = revenue * 2 then 1 end) from sales_cube_view"));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void removedMeasureDropsTheDerivedMeasuresNamingItInAnyCaseButNotThoseOfALongerName() throws Exception {
        // HALF names SALES in lower case, and TAX2 names SALES_TAX, whose name begins with SALES.
        // Only HALF should go when SALES is removed.
        NavigatorFixture nav = new NavigatorFixture("dropmeas", ViewerFixture.XML.replace("<Dimensionality ",
            "<Measure><BaseMeasure Name=\"SALES_TAX\" SQLDataType=\"NUMBER\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"HALF\" MeasureExpression=\"dropmeas.sales_cube.sales / 2\"/></Measure>"
            + "<Measure><DerivedMeasure Name=\"TAX2\" MeasureExpression=\"DROPMEAS.SALES_CUBE.SALES_TAX * 2\"/></Measure><Dimensionality "));
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Measures");
            JTable measures = NavigatorFixture.showing(dlg, JTable.class);
            NavigatorFixture.edt(() -> {
                // Selects the row named SALES wherever it sits in the table, and "-" then removes
                // it.
                for (int row = 0; row < measures.getRowCount(); row++)
                    if ("SALES".equals(measures.getValueAt(row, 0)))
                        measures.setRowSelectionInterval(row, row);
            });
            NavigatorFixture.click(dlg, "-");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
        } finally {
            disposeWindows();
        }
        // SALES and HALF are gone, while SALES_TAX and the derived TAX2 that names it remain.
        assertEquals(List.of("SALES_TAX", "TAX2"), nav.column("select measure_name from all_cube_measures where cube_name = ? order by 1", "SALES_CUBE"));
    }

    /** Sets the source of the Mappings page row whose object starts with the text, once the page lists it. */
    private static void mapRow(JDialog dlg, String object, String source) throws Exception {
        // An array lets the lambda run on the event thread record the result for the test thread.
        boolean[] mapped = { false };
        // Polls up to 100 times with a 50 ms sleep, about five seconds, because the rows may not
        // be listed yet.
        for (int i = 0; i < 100 && !mapped[0]; i++, Thread.sleep(50))
            NavigatorFixture.edt(() -> {
                for (java.awt.Component c : NavigatorFixture.all(dlg))
                    if (c.isShowing() && "mapTable".equals(c.getName()))
                        for (int row = 0; row < ((JTable) c).getRowCount(); row++)
                            if (String.valueOf(((JTable) c).getModel().getValueAt(row, 1)).startsWith(object)) {
                                ((JTable) c).getModel().setValueAt(source, row, 0);
                                // Setting the flag ends the polling after this pass.
                                mapped[0] = true;
                            }
            });
        // Uses the object text as the failure message, so a row that never appeared is named.
        assertTrue(mapped[0], object);
    }

    @Test
    void mapsChangedInEditAreStoredAndAMeasureRenameWritesNoMap() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("remapcube", ViewerFixture.XML);
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Mappings");
            mapRow(dlg, "SALES_CUBE.SALES", "SALES.UNITS");
            // An incomplete expression for the dimension must be refused once the page is left,
            // naming the text and row 1.
            mapRow(dlg, "PRODUCT", "SALES.ITEM_ID +");
            NavigatorFixture.page(dlg, "Measures");
            assertTrue(NavigatorFixture.error().contains("SALES.ITEM_ID + in row 1 is not valid"));
            // A valid column replaces the refused expression before OK.
            mapRow(dlg, "PRODUCT", "SALES.CHANNEL_ID");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            assertEquals(List.of("SALES SALES.UNITS"), nav.column(
                "select measure_name || ' ' || measure_expression from all_cube_meas_mappings where cube_name = ?", "SALES_CUBE"));
            assertEquals(List.of("PRODUCT SALES.CHANNEL_ID"), nav.column(
                "select dimension_name || ' ' || mapped_column from all_cube_dimnl_mappings where cube_name = ?", "SALES_CUBE"));

            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Measures");
            JTable measures = NavigatorFixture.showing(again, JTable.class);
            // Renaming the only measure on the second edit must show in the DDL as
            // NewName="REVENUE" without resending any MeasureMap. Cancel stores nothing.
            NavigatorFixture.edt(() -> measures.setValueAt("REVENUE", 0, 0));
            NavigatorFixture.page(again, "DDL");
            String ddl = NavigatorFixture.showing(again, BasicEditorPane.class).getText();
            assertTrue(ddl.contains("NewName=\"REVENUE\""), ddl);
            assertFalse(ddl.contains("MeasureMap"), ddl);
            NavigatorFixture.click(again, "Cancel");
            closed(again);
        } finally {
            disposeWindows();
        }
    }

    @Test
    void partitioningClearedIsStoredAndTheNextEditShowsNone() throws Exception {
        // The cube starts partitioned on PRODUCT.H.CLASS and with a MAINTAIN COUNT solve spec, so
        // clearing partitioning must work for such a cube.
        NavigatorFixture nav = new NavigatorFixture("nopartition", ViewerFixture.XML.replace("<AWCubeOrganization AW=\"SALESAW\"/>",
            "<AWCubeOrganization AW=\"SALESAW\" PartitionLevel=\"PRODUCT.H.CLASS\"/>")
            .replace("</Cube>", "<ConsistentSolve>SOLVE (SUM MAINTAIN COUNT OVER ALL)</ConsistentSolve></Cube>"));
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Partitioning");
            JComboBox<?> dimension = NavigatorFixture.showing(dlg, JComboBox.class);
            NavigatorFixture.edt(() -> dimension.setSelectedItem("<None>"));
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            // Choosing "<None>" must store no partition level.
            assertEquals(List.of("null"), nav.column("select partition_level_name from all_cubes where cube_name = ?", "SALES_CUBE"));

            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Partitioning");
            // The assertion runs on the event thread because it reads the combo box's selection.
            NavigatorFixture.edt(() -> assertEquals("<None>", NavigatorFixture.showing(again, JComboBox.class).getSelectedItem()));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void okKeepsEachCubeScriptOnce() throws Exception {
        // The cube starts with a default build and a second spec named LEAVES_ONLY.
        NavigatorFixture nav = new NavigatorFixture("scriptonce", ViewerFixture.XML.replace("<AWCubeOrganization AW=\"SALESAW\"/>",
            "<AWCubeOrganization AW=\"SALESAW\"><DefaultBuild>BUILD SPEC LOAD_AND_AGGREGATE (LOAD, SOLVE)</DefaultBuild><BuildSpecifications>BUILD SPEC LEAVES_ONLY (LOAD)</BuildSpecifications></AWCubeOrganization>"));
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Cube Scripts");
            NavigatorFixture.click(dlg, "+");
            // A new script is added so that OK has script changes to send.
            NavigatorFixture.edt(() -> NavigatorFixture.showing(dlg, BasicEditorPane.class).setText("LOAD, SOLVE"));
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
        } finally {
            disposeWindows();
        }
        // the scripts are sent again: the one as the export lays it out replaces the stored one of its name
        assertEquals(List.of("1"), nav.column("select (length(xml) - length(replace(xml, 'LEAVES_ONLY', ''))) / 11 from sys.olap_store where object_name = ?", "SALES_CUBE"));
    }

    @Test
    void refusedRemovalOfSysDefaultKeepsItAfterTheOtherScriptIsRemoved() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("sysdefault", ViewerFixture.XML.replace("<AWCubeOrganization AW=\"SALESAW\"/>",
            "<AWCubeOrganization AW=\"SALESAW\"><DefaultBuild>BUILD SPEC LOAD_AND_AGGREGATE (LOAD, SOLVE)</DefaultBuild></AWCubeOrganization>"));
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Cube Scripts");
            JTable scripts = NavigatorFixture.showing(dlg, JTable.class);
            // LOAD_AND_AGGREGATE goes, SYS_DEFAULT is refused
            for (int i = 0; i < 2; i++) {
                // Row 0 is selected again before each removal, because the first removal shifts
                // the remaining row up.
                NavigatorFixture.edt(() -> scripts.setRowSelectionInterval(0, 0));
                NavigatorFixture.click(dlg, "-");
            }
            // The refusal's error dialog must be dismissed before the editor's OK can be clicked.
            NavigatorFixture.click(dialog("Cube Script Error"), "OK");
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);

            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Cube Scripts");
            JTable kept = NavigatorFixture.showing(again, JTable.class);
            // The reopened editor lists exactly one script, SYS_DEFAULT. It is read on the event
            // thread.
            NavigatorFixture.edt(() -> assertEquals(List.of(1, "SYS_DEFAULT"), List.of(kept.getRowCount(), kept.getValueAt(0, 0))));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void descriptionsWithAQuoteAreStoredAndShownAndAnObjectLeftWithoutALanguageStoresNone() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("quotedesc", ViewerFixture.XML);
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Descriptions");
            NavigatorFixture.click(dlg, "Languages...");
            JDialog languages = dialog("Select Languages");
            // Selects FRENCH in every list of the language dialog, and ">" adds it to the
            // languages shown.
            NavigatorFixture.edt(() -> NavigatorFixture.all(languages).stream().filter(c -> c instanceof JList)
                .forEach(c -> ((JList<?>) c).setSelectedValue("FRENCH", false)));
            NavigatorFixture.click(languages, ">");
            NavigatorFixture.click(languages, "OK");
            closed(languages);
            // rows 10 and 11 hold the measure's description and long description
            JTable table = NavigatorFixture.showing(dlg, JTreeTable.class);
            NavigatorFixture.edt(() -> {
                // Column 2 takes the French description and column 1 the long description, both
                // containing a quote.
                table.setValueAt("Chiffre d'affaires", 10, 2);
                table.setValueAt("Sale's long name", 11, 1);
            });
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            // Rows with a null value are left out. Each language keeps only the text typed for it.
            assertEquals(List.of("AMERICAN Sale's long name", "FRENCH Chiffre d'affaires"), nav.column("select language || ' ' || description_value"
                + " from all_cube_descriptions where object_name = ? and description_value is not null order by 1", "SALES_CUBE.SALES"));
            // The cube itself got no French text, so no French row is stored for it.
            assertEquals(List.of(), nav.column("select language from all_cube_descriptions where object_name = ? and language = 'FRENCH'", "SALES_CUBE"));

            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Descriptions");
            JTable shown = NavigatorFixture.showing(again, JTreeTable.class);
            NavigatorFixture.edt(() -> assertEquals(List.of("Chiffre d'affaires", "Sale's long name"),
                List.of(shown.getValueAt(10, 2), shown.getValueAt(11, 1))));
            NavigatorFixture.click(again, "Cancel");
            closed(again);

            // the language that the measure alone has is dropped from it
            nav.menu("Drop Language Descriptions...", "Analytic Workspaces", "SALESAW");
            JDialog drop = dialog("Remove Languages");
            JTable listed = NavigatorFixture.showing(drop, JTable.class);
            // Ticking the first listed language and answering Yes must remove the French
            // descriptions, which only the measure had.
            NavigatorFixture.edt(() -> listed.setValueAt(true, 0, 0));
            NavigatorFixture.click(drop, "Yes");
            closed(drop);
            assertEquals(List.of(), nav.column("select object_name from all_cube_descriptions where language = 'FRENCH'"));
        } finally {
            disposeWindows();
        }
    }

    @Test
    void descriptionWithAnAmpersandIsStoredAndShownAgain() throws Exception {
        NavigatorFixture nav = new NavigatorFixture("ampdesc", ViewerFixture.XML);
        try {
            JDialog dlg = editCube(nav);
            NavigatorFixture.page(dlg, "Descriptions");
            JTable table = NavigatorFixture.showing(dlg, JTreeTable.class);
            // Row 11, column 1 holds the measure's long description. The ampersand must survive
            // the trip to storage and back.
            NavigatorFixture.edt(() -> table.setValueAt("Sales & returns", 11, 1));
            NavigatorFixture.click(dlg, "OK");
            closed(dlg);
            assertEquals(List.of("Sales & returns"), nav.column("select description_value from all_cube_descriptions where object_name = ?"
                + " and description_value is not null", "SALES_CUBE.SALES"));
            JDialog again = editCube(nav);
            NavigatorFixture.page(again, "Descriptions");
            JTable shown = NavigatorFixture.showing(again, JTreeTable.class);
            NavigatorFixture.edt(() -> assertEquals("Sales & returns", shown.getValueAt(11, 1)));
            NavigatorFixture.click(again, "Cancel");
            closed(again);
        } finally {
            disposeWindows();
        }
    }

    @Test
    void cubeIsCreatedReloadedAndAltered() throws Exception {
        // A dimension is created first, because the cube needs one to be valid.
        CubeDimension product = CubeDimensionEditorTest.dimension("PRODUCT_DIM", "ITEM", "TOTAL");
        CubeDimensionEditorTest.commit(null, product);

        Cube cube = new Cube();
        cube.setName("SALES_CUBE");
        cube.setSchema(CubeDimensionEditorTest.schema);
        // Initialises the new cube's defaults against the database before the workspace and
        // dimension are set.
        new CubeInitializer().init(CubeDimensionEditorTest.db, null, cube);
        cube.setAnalyticWorkspace("COREAW");
        cube.addDimensionality(new CubeDimensionality(product));
        cube.setPrecomputePercent(40); // as the storage page sets it for a compressed cube
        commit(null, cube);

        // Creating the cube without adding a measure yields the single default measure MEASURE1.
        assertEquals(List.of("MEASURE1"), CubeDimensionEditorTest.column(
            "select measure_name from all_cube_measures where owner = ? and cube_name = ?", "CORETEST", "SALES_CUBE"));
        Cube loaded = CubeDimensionEditorTest.db.getObject("CUBE", CubeDimensionEditorTest.schema, "SALES_CUBE");
        assertEquals("COREAW", loaded.getAnalyticWorkspace());
        assertEquals("PRODUCT_DIM", loaded.getDimensions()[0].getName());
        assertTrue(loaded.getMeasures()[0].getDataType().startsWith("NUMBER"));
        assertTrue(loaded.getMeasures()[0].isDefault());
        assertEquals(40, loaded.getPrecomputePercent());

        // The copy carries the changes, while loaded stays the baseline passed to commit as the
        // original.
        Cube updated = (Cube) loaded.copyTo(null, true);
        CubeMeasure sales = new CubeMeasure("SALES");
        sales.setDataType("NUMBER(12,2)");
        updated.addMeasure(sales);
        // descriptions of a measure in two languages, as the Descriptions page adds them
        for (String language : List.of("FRENCH", "GERMAN")) {
            LanguageDescription d = new LanguageDescription(language);
            d.setLanguage(language);
            d.setDescription("Mesure " + language);
            d.setShortDescription("M " + language);
            d.setLongDescription("Mesure 1 " + language);
            updated.findMeasure("MEASURE1").addLanguageDescription(d);
        }
        commit(loaded, updated);
        assertEquals(List.of("MEASURE1", "SALES"), CubeDimensionEditorTest.column(
            "select measure_name from all_cube_measures where owner = ? and cube_name = ? order by 1", "CORETEST", "SALES_CUBE"));
        // AMERICAN rows and the short and long types are filtered out, leaving one Description row
        // per added language.
        assertEquals(List.of("FRENCH Mesure FRENCH", "GERMAN Mesure GERMAN"), CubeDimensionEditorTest.column(
            "select language || ' ' || description_value from all_cube_descriptions where object_name = ? and description_type = 'Description'"
            + " and language <> 'AMERICAN' order by 1", "SALES_CUBE.MEASURE1"));
        Cube reloaded = CubeDimensionEditorTest.db.getObject("CUBE", CubeDimensionEditorTest.schema, "SALES_CUBE");
        assertEquals("M GERMAN", reloaded.findMeasure("MEASURE1").findLanguageDescription("GERMAN").getShortDescription());
        // A change that only adds descriptions must leave the measure's automatic data type flag
        // set.
        assertTrue(reloaded.findMeasure("MEASURE1").isMeasureAllowAutoDataTypeChange(), "a description change keeps the automatic data type");
    }

    /** Edit... on the cube SALES_CUBE in the navigator: its editor dialog. */
    @Test
    void aScriptTheParserRefusesLeavesTheSpecsNameAndCommands() {
        // Pure model test with no database call. The spec is built from one script and then
        // re-initialised from another.
        Cube cube = new Cube();
        cube.setName("SPEC_CUBE");
        cube.setSchema(CubeDimensionEditorTest.schema);
        CubeBuildSpecification spec = new CubeBuildSpecification(cube, null, "BUILD SPEC GOOD (LOAD, SOLVE)");
        spec.initBuildSpecification("BUILD SPEC GOOD (LOAD, REFRESH)");
        // After re-initialising, the spec keeps the name GOOD and has two build commands.
        assertEquals("GOOD", spec.getName());
        assertEquals(2, spec.getBuildCommands().length);
    }

    @Test
    void aMetadataDocumentWithoutACubeLoadsNothing() {
        // An empty Metadata document holds no cube, so loading the named cube leaves it with zero
        // measures.
        Cube cube = new Cube();
        cube.setName("SALES_CUBE");
        new CubeXML(new MetadataContext(CubeDimensionEditorTest.db), new Metadata(), cube).loadModel();
        assertEquals(0, cube.getMeasures().length);
    }

    /**
     * Used by every edit test here. Each fixture's XML must define SALES_CUBE in SALESAW for this
     * menu path to exist.
     */
    private static JDialog editCube(NavigatorFixture nav) throws Exception {
        nav.menu("Edit...", "Analytic Workspaces", "SALESAW", "Cubes", "SALES_CUBE");
        return dialog("Edit Cube");
    }
}
