/*
 * Drives the OLAP navigator actions end to end against a workspace built by OLAPFixture. Each test
 * creates its own fixture and starts an action, either on a node from f.node or f.on or through
 * the navigator's context menu. It then answers the resulting dialogs on the Swing event thread
 * and checks the catalog views with f.rows or f.await. Launches go through invokeLater so the test
 * thread stays free to wait for the window with await or option. The dialog is then filled and
 * clicked inside invokeAndWait. Windows left open are disposed after each test.
 */
package oracle.olap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.contextMenu;
import static oracle.olap.util.UiFixture.disposeWindows;
import static oracle.olap.util.UiFixture.field;
import static oracle.olap.util.UiFixture.find;
import static oracle.olap.util.UiFixture.navigator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.util.Namespace;
import oracle.javatools.db.AbstractDatabase;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.build.BuildObject;
import oracle.olap.build.OLAPBuildRun;
import oracle.olap.build.wizard.BuildObjectsTable;
import oracle.olap.build.wizard.BuildSummaryPanel;
import oracle.olap.build.wizard.BuildWizMain;
import oracle.olap.cube.model.Cube;
import oracle.olap.timegen.TimeGenAction;
import oracle.olap.timegen.ui.wizard.TimeGenLevelModel;
import oracle.olap.util.ViewerFixture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The navigator actions, run as the navigator runs them, on the workspace of OLAPFixture.
 */
@Timeout(120)
class ActionsTest {

    /**
     * Runs after every test, failed ones included. Otherwise a dialog left showing could be picked
     * up by the next test's searches over Window.getWindows.
     */
    @AfterEach
    void closeWindows() throws Exception {
        disposeWindows();
    }

    @Test
    void dropAWDropsWhatItHolds() throws Exception {
        OLAPFixture f = new OLAPFixture("actdrop");
        // f.on attaches the action to a node of the given type and name in the fixture's schema.
        DropAWAction drop = f.on(new DropAWAction(), "OLAPAW", "SALESAW");
        String o = f.connName;
        // Dependent objects come before the workspace itself. Each is qualified by the connection
        // name, which is also the schema name in these fixtures.
        assertEquals(Arrays.asList("DROP MEASURE FOLDER " + o + ".SALES_FOLDER", "DROP BUILD PROCESS " + o + ".NIGHTLY",
                                   "DROP CUBE DIMENSION " + o + ".PRODUCT", "DROP CUBE " + o + ".SALES_CUBE",
                                   "DROP ANALYTIC WORKSPACE " + o + ".SALESAW"),
                     drop.getOLAPDDL(drop.getDBObject()));
        drop.executeOLAPDDLStatements();
        // f.rows joins the columns of a row with spaces, so the five counts arrive as one string;
        // all zero means nothing of any kind is left.
        assertEquals(Arrays.asList("0 0 0 0 0"),
                     f.rows("select (select count(*) from all_aws), (select count(*) from all_cubes), (select count(*) from all_cube_dimensions),"
                            + " (select count(*) from all_measure_folders), (select count(*) from all_cube_build_processes) from dual"));
    }

    @Test
    void renameAWTakesTheNameFromItsDialogAndTheNavigatorShowsIt() throws Exception {
        OLAPFixture f = new OLAPFixture("actrename");
        JTree tree = navigator();
        // Navigator path to the workspaces folder: the connection node, the schema node (which has
        // the same name), then the folder.
        String[] folder = { f.connName, f.connName, "Analytic Workspaces" };
        // invokeLater keeps the test thread free while the click opens the rename dialog, which
        // await then picks up from the test thread.
        SwingUtilities.invokeLater(contextMenu(tree, folder[0], folder[1], folder[2], "SALESAW").get("Rename...")::doClick);
        RenameAWDialog dialog = await(RenameAWDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) field(dialog, "newAWNametf")).setText("REVENUEAW");
                ((JButton) field(dialog, "m_btnOK")).doClick();
            } catch (Exception e) {
                // Wraps the checked exception so it can leave the Runnable; invokeAndWait hands it
                // back to the test thread wrapped in an InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        // The workspace's cubes must follow it to the new name, as the second query checks.
        assertEquals(Arrays.asList("REVENUEAW"), f.await("select aw_name from all_aws where aw_name <> 'SALESAW'"));
        assertEquals(Arrays.asList("REVENUEAW"), f.rows("select distinct aw_name from all_cubes"));
        // shown retries until the folder lists REVENUEAW alone, so a leftover SALESAW node fails
        // the check once the ten seconds run out.
        assertEquals(List.of("REVENUEAW"), shown(tree, folder, List.of("REVENUEAW")));
    }

    @Test
    void renameAWRefusesTheNameOfAnExistingWorkspaceTypedInLowerCase() throws Exception {
        OLAPFixture f = new OLAPFixture("actrenamecase");
        SwingUtilities.invokeLater(contextMenu(navigator(), f.connName, f.connName, "Analytic Workspaces", "SALESAW").get("Rename...")::doClick);
        RenameAWDialog dialog = await(RenameAWDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) field(dialog, "newAWNametf")).setText("salesaw");
                ((JButton) field(dialog, "m_btnOK")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // salesaw matches the existing workspace once upper-cased. OK must be refused and the
        // dialog stays open for another name.
        assertFalse(dialog.isOkClicked());
        assertTrue(dialog.isVisible());
    }

    /** The labels below the folder of the tree, once they are the expected ones or after ten seconds. */
    private static List<String> shown(JTree tree, String[] folder, List<String> expected) throws Exception {
        // Filled on the event thread and read on the test thread. The invokeAndWait calls order
        // those reads and writes.
        List<String> labels = new ArrayList<String>();
        // Always runs once, then again up to 100 times with 100 ms sleeps, about ten seconds. It
        // returns the last reading even when that never matched, so the caller's assertion shows
        // what was there.
        for (int i = 0; i < 100 && (i == 0 || !labels.equals(expected)); i++, Thread.sleep(100))
            SwingUtilities.invokeAndWait(() -> {
                labels.clear();
                TreeModel m = tree.getModel();
                Object node = m.getRoot();
                // Walks one label down per level. A label with no matching child leaves node where
                // it was, so a missing step lists the children of the nearest ancestor found
                // instead of failing here.
                for (String label : folder)
                    for (int c = 0; c < m.getChildCount(node); c++)
                        if (label.equals(m.getChild(node, c).toString())) {
                            node = m.getChild(node, c);
                            break;
                        }
                for (int c = 0; c < m.getChildCount(node); c++)
                    labels.add(m.getChild(node, c).toString());
            });
        return labels;
    }

    @Test
    void renameCubeAndLevelTakeTheNamesFromTheirDialog() throws Exception {
        OLAPFixture f = new OLAPFixture("actrenobj");
        // A node made by hand rather than by the navigator, given its dimension's name as a
        // property next to its own name.
        ObjectNode level = f.node("DIMENSIONLEVEL", "ITEM");
        level.setProperty("DIMENSION_NAME", "PRODUCT");
        RenameCubeDimensionLevelAction renameLevel = new RenameCubeDimensionLevelAction();
        renameLevel.setContext(Context.newIdeContext(level));
        // Both actions extend AbstractRenameAction, so one loop drives first the cube rename and
        // then the level rename through the same dialog steps.
        for (AbstractRenameAction rename : Arrays.asList(f.on(new RenameCubeAction(), "CUBE", "SALES_CUBE"), renameLevel)) {
            SwingUtilities.invokeLater(rename::launch);
            RenameDialog dialog = await(RenameDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                try {
                    ((JTextField) field(dialog, "newName")).setText(rename == renameLevel ? "SKU" : "REVENUE_CUBE");
                    ((JButton) field(dialog, "m_btnOK")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // The confirmation pane's String message ends with the new name and a full stop.
            assertTrue(option(true).getMessage().toString().endsWith(rename == renameLevel ? "SKU." : "REVENUE_CUBE."));
            // Clears the confirmation before the next pass, so await and option find the new
            // dialog and not the old one.
            closeWindows();
        }
        assertEquals(Arrays.asList("REVENUE_CUBE"), f.await("select cube_name from all_cubes where cube_name <> 'SALES_CUBE'"));
        // The join has no condition, so the single row SKU SKU proves both views hold exactly one
        // level other than ITEM. It also proves the hierarchy's level list holds SKU alone, so it
        // followed the rename.
        assertEquals(Arrays.asList("SKU SKU"), f.await("select l.level_name, h.level_name from all_cube_dim_levels l, all_cube_hier_levels h where l.level_name <> 'ITEM'"));
    }

    @Test
    void levelRenameKeepsTheFactViewOnTheCubeView() throws Exception {
        OLAPFixture f = new OLAPFixture("actrenfact");
        // A view unpivoting SALES out of SALES_CUBE_VIEW depends on the cube view, so the rename
        // must leave that view able to run.
        f.conn.createStatement().execute("create view SALES_FACTS as select * from SALES_CUBE_VIEW unpivot (measure_value for measure_dim in (SALES))");
        JTree tree = navigator();
        SwingUtilities.invokeLater(contextMenu(tree, f.connName, f.connName, "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", "Levels", "ITEM")
            .get("Rename...")::doClick);
        RenameDialog dialog = await(RenameDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, "newName")).setText("SKU");
            ((JButton) find(dialog, "m_btnOK")).doClick();
        });
        assertEquals("Level ITEM was renamed to SKU.", option(true).getMessage());
        // Builds after the rename; six SALES rows through the dependent view show it still
        // resolves against the renamed level.
        f.conn.prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
        assertEquals(Arrays.asList("SALES 6"), f.rows("select measure_dim, count(*) from SALES_FACTS group by measure_dim"));
    }

    @Test
    void hierarchyAndAttributeRenamedToLevelNamesKeepTheBuiltRowsInTheirColumns() throws Exception {
        // Gives every level a LONG_DESCRIPTION mapping built by the regex. It captures the level
        // prefix of each KeyExpression and reuses it as $1, so a key of PRODUCTS.CLASS_ID maps the
        // attribute to PRODUCTS.CLASS_NAME. The attribute itself is declared before the TOTAL
        // level.
        OLAPFixture f = new OLAPFixture("actrenlvlname", ViewerFixture.XML.replaceAll("KeyExpression=\"PRODUCTS\\.(\\w+)_ID\"/>",
                "KeyExpression=\"PRODUCTS.$1_ID\"><AttributeMap Attribute=\"LONG_DESCRIPTION\" Expression=\"PRODUCTS.$1_NAME\"/></MemberListMap>")
            .replace("<DimensionLevel Name=\"TOTAL\"", "<Attribute><BaseAttribute Name=\"LONG_DESCRIPTION\" SQLDataType=\"VARCHAR2(40)\"/></Attribute><DimensionLevel Name=\"TOTAL\""));
        // Built before the renames, so the rows counted below come from the earlier build.
        f.conn.prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
        // Each entry is the folder, the current name and the new name. Hierarchy H becomes CLASS
        // and the attribute becomes TOTAL, both names also used by levels.
        for (String[] rename : new String[][] { { "Hierarchies", "H", "CLASS" }, { "Attributes", "LONG_DESCRIPTION", "TOTAL" } }) {
            SwingUtilities.invokeLater(contextMenu(navigator(), f.connName, f.connName, "Analytic Workspaces", "SALESAW", "Cube Dimensions", "PRODUCT", rename[0],
                rename[1]).get("Rename...")::doClick);
            RenameDialog dialog = await(RenameDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                ((JTextField) find(dialog, "newName")).setText(rename[2]);
                ((JButton) find(dialog, "m_btnOK")).doClick();
            });
            assertTrue(option(true).getMessage().toString().endsWith(" was renamed to " + rename[2] + "."));
            closeWindows();
        }
        // the hierarchy view's TOTAL is the level's column, the dimension view's the attribute's
        assertEquals(Arrays.asList("9 ALL Hardware N"), f.rows("select (select count(*) from product_class_view), h.total, d.total, is_stale"
                                                                + " from product_class_view h, product_view d, all_cube_dimensions where h.dim_key = 'HW' and d.dim_key = 'HW'"));
    }

    @Test
    void hierarchyAndDimensionRenamesCarryTheNewNamesIntoTheAggregationRules() throws Exception {
        // Adds a UNITS measure whose own solve takes the maximum over the quoted PRODUCT, and
        // gives the cube a default solve summing over PRODUCT's hierarchy H. Both rule texts
        // therefore name what the renames change.
        OLAPFixture f = new OLAPFixture("actrenrule", ViewerFixture.XML
            .replace("</Measure>", "</Measure><Measure><BaseMeasure Name=\"UNITS\" SQLDataType=\"NUMBER\"><ConsistentSolve>SOLVE (MAXIMUM OVER \"PRODUCT\")"
                     + "</ConsistentSolve></BaseMeasure></Measure>")
            .replace("</CubeMap>", "<MeasureMap Measure=\"UNITS\" Expression=\"SALES.UNITS\"/></CubeMap>")
            .replace("</Cube>", "<ConsistentSolve>SOLVE (SUM OVER PRODUCT HIERARCHIES (H))</ConsistentSolve></Cube>"));
        String[] dims = { f.connName, f.connName, "Analytic Workspaces", "SALESAW", "Cube Dimensions" };
        // Each path ends in the new name: H becomes MAIN, then PRODUCT becomes ITEMS. The
        // hierarchy goes first because its path still names the dimension PRODUCT.
        for (String[] path : new String[][] { { "PRODUCT", "Hierarchies", "H", "MAIN" }, { "PRODUCT", "ITEMS" } }) {
            List<String> node = new ArrayList<String>(Arrays.asList(dims));
            // The menu node is the path minus its last entry, for example the Cube Dimensions
            // folder, PRODUCT, Hierarchies, H.
            node.addAll(Arrays.asList(path).subList(0, path.length - 1));
            SwingUtilities.invokeLater(contextMenu(navigator(), node.toArray(new String[0])).get("Rename...")::doClick);
            RenameDialog dialog = await(RenameDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                ((JTextField) find(dialog, "newName")).setText(path[path.length - 1]);
                ((JButton) find(dialog, "m_btnOK")).doClick();
            });
            assertTrue(option(true).getMessage().toString().endsWith(" was renamed to " + path[path.length - 1] + "."));
            closeWindows();
        }
        // Both rule texts carry the new names, including the dimension name inside quotes in the
        // measure's override.
        assertEquals(Arrays.asList("SOLVE (SUM OVER ITEMS HIERARCHIES (MAIN)) SOLVE (MAXIMUM OVER \"ITEMS\")"),
                     f.rows("select c.consistent_solve_spec, m.override_solve_spec from all_cubes c, all_cube_measures m where m.measure_name = ?", "UNITS"));
        // Building the renamed dimension together with the cube checks that the rewritten rules
        // still run.
        java.sql.CallableStatement build = f.conn.prepareCall("BEGIN dbms_cube.build(?); END;");
        build.setString(1, "ITEMS, SALES_CUBE");
        build.execute();
        // the totals: SALES summed over the products, UNITS the largest of the products' sums
        assertEquals(Arrays.asList("ALL 1 1", "HW 1 1"), f.rows("select v.product, case when v.sales = (select sum(s.sales) from sales s, products p"
            + " where s.item_id = p.item_id and v.product in (p.total_id, p.class_id)) then 1 end, case when v.units = (select sum(s.units) from sales s,"
            + " products p where s.item_id = p.item_id and v.product in (p.total_id, p.class_id) group by s.item_id order by 1 desc fetch first row only) then 1 end"
            + " from sales_cube_view v where v.product in (?, ?) order by 1", "ALL", "HW"));
    }

    @Test
    void renamedBaseMeasureStaysOneBaseMeasureAndDropsWithItsMapping() throws Exception {
        // the measure's map is named after it, as the cube editor names it
        OLAPFixture f = new OLAPFixture("actrenmeas", OLAPFixture.XML.replace("<MeasureMap ", "<MeasureMap Name=\"SALES\" "));
        ObjectNode measure = f.node("CUBEMEASURE", "SALES");
        // Measures are named within a cube, so the hand-made node is also given its cube's name.
        measure.setProperty("CUBE_NAME", "SALES_CUBE");
        RenameMeasureAction rename = new RenameMeasureAction();
        rename.setContext(Context.newIdeContext(measure));
        // invokeLater, because launch opens the rename dialog that the test thread then waits for
        // and fills.
        SwingUtilities.invokeLater(rename::launch);
        RenameDialog dialog = await(RenameDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(dialog, "newName")).setText("REVENUE");
            ((JButton) find(dialog, "m_btnOK")).doClick();
        });
        assertEquals("Measure SALES was renamed to REVENUE.", option(true).getMessage());
        closeWindows();
        // The left join keeps a measure that has no mapping. A lost map would therefore show up as
        // a row ending in null, not vanish.
        String measures = "select m.measure_name || ' ' || m.measure_type || ' ' || p.measure_expression from all_cube_measures m"
            + " left join all_cube_meas_mappings p on p.measure_name = m.measure_name";
        // One row means the rename left a single base measure, still mapped to the SALES column,
        // rather than adding a second one.
        assertEquals(Arrays.asList("REVENUE BASE SALES.SALES"), f.rows(measures));
        // the cube as an editor loads it, read again after the drop
        AbstractDatabase db = (AbstractDatabase) Connections.getInstance().getDatabase(f.connName);
        // Index 0 relies on the cube having one measure. Reading the cube again must return it
        // under the new name.
        assertEquals("REVENUE", ((Cube) db.getObject("CUBE", db.getSchema(f.connName), "SALES_CUBE")).getMeasures()[0].getName());

        dropMeasure(f, "REVENUE");
        // Both counts at zero show the mapping went with the measure, and the cube read again
        // below has no measures left.
        assertEquals(Arrays.asList("0 0"), f.rows("select (select count(*) from all_cube_measures), (select count(*) from all_cube_meas_mappings) from dual"));
        assertEquals(0, ((Cube) db.getObject("CUBE", db.getSchema(f.connName), "SALES_CUBE")).getMeasures().length);
    }

    @Test
    void hierarchyRenameReadsInWordsStartsWithItsDescriptionsAndAppliesThem() throws Exception {
        // Gives the hierarchy an AMERICAN short description, Standard, and partitions the cube on
        // the hierarchy's ITEM level, so both depend on the hierarchy's name.
        OLAPFixture f = new OLAPFixture("actrenhier", OLAPFixture.XML.replace("<LevelHierarchy Name=\"STANDARD\">",
            "<LevelHierarchy Name=\"STANDARD\"><Description Language=\"AMERICAN\" Type=\"ShortDescription\">Standard</Description>")
            .replace("PrecomputePercent=\"0\"", "PartitionLevel=\"PRODUCT.STANDARD.ITEM\" PrecomputePercent=\"0\""));
        // the cube partitioned on the hierarchy, as its Edit loads it before the rename
        AbstractDatabase db = (AbstractDatabase) Connections.getInstance().getDatabase(f.connName);
        assertEquals("STANDARD", partitionHierarchy(db, f.connName));
        ObjectNode hierarchy = f.node("DIMENSIONHIERARCHY", "STANDARD");
        hierarchy.setProperty("DIMENSION_NAME", "PRODUCT");
        RenameCubeDimensionHierarchyAction rename = new RenameCubeDimensionHierarchyAction();
        rename.setContext(Context.newIdeContext(hierarchy));
        SwingUtilities.invokeLater(rename::launch);
        RenameDialog dialog = await(RenameDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            // The label names the kind of object in capitals, and the short description field
            // opens with the stored text.
            assertEquals("New HIERARCHY name:", ((JLabel) find(dialog, "lblNewName")).getText());
            JTextField shortDescription = (JTextField) find(dialog, "newShortDescription");
            assertEquals("Standard", shortDescription.getText());
            shortDescription.setText("Main");
            ((JTextField) find(dialog, "newName")).setText("MAIN");
            ((JButton) find(dialog, "m_btnOK")).doClick();
        });
        // Waits for the confirmation pane without checking its text.
        option(true);
        assertEquals(Arrays.asList("MAIN Main"), f.rows("select h.hierarchy_name, d.description_value from all_cube_hierarchies h, all_cube_descriptions d"
                                                        + " where d.object_type = 'HIERARCHY' and d.description_type = 'ShortDescription'"));
        // the cube's next Edit reads its partitioning on the new name
        assertEquals("MAIN", partitionHierarchy(db, f.connName));
    }

    /** The hierarchy of SALES_CUBE's first partition, as the cube's Edit reads it with its properties. */
    private static String partitionHierarchy(AbstractDatabase db, String schema) throws Exception {
        Cube cube = (Cube) db.getObject("CUBE", db.getSchema(schema), "SALES_CUBE");
        // Called for its side effect only: the value is discarded before the partitions are read.
        cube.getDescription();
        // Index 0 assumes the cube has at least one partition.
        return cube.getPartitions()[0].getPartitionHierarchy();
    }

    @Test
    void renameDMLProgramTakesANewNameAndRefusesOneInUse() throws Exception {
        OLAPFixture f = new OLAPFixture("actrenprog");
        // OLAP DML attaches SALESAW read-write, defines a program P1 with a body and an empty
        // program P2, then detaches the workspace.
        DatabaseUtils.ExecuteSPL(f.conn, "aw attach SALESAW rw; define P1 program\nprogram\nshow 1\nend; define P2 program; aw detach SALESAW");
        // The first pass asks for P2, a name already in use, and expects an ORA-34340 error
        // dialog. The second pass renames P1 to P3.
        for (String newName : Arrays.asList("P2", "P3")) {
            // Each pass starts again from P1, which is still there after the refused rename.
            ObjectNode program = f.node("OLAPDMLPROGRAM", "P1");
            program.setProperty("AW_NAME", "SALESAW");
            RenameDMLProgramAction rename = new RenameDMLProgramAction();
            rename.setContext(Context.newIdeContext(program));
            SwingUtilities.invokeLater(rename::launch);
            RenameDialog dialog = await(RenameDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                ((JTextField) find(dialog, "newName")).setText(newName);
                ((JButton) find(dialog, "m_btnOK")).doClick();
            });
            if (newName.equals("P2"))
                awaitLabel("ORA-34340");
            closeWindows();
        }
        // Waits for P3 before listing, so the list sees the rename: P2 kept, P1 gone.
        f.await("select 1 from all_aw_obj where obj_name = 'P3'");
        assertEquals(Arrays.asList("P2", "P3"), f.rows("select obj_name from all_aw_obj order by obj_name"));
    }

    /** Waits for a showing dialog whose first label holds the text. */
    private static void awaitLabel(String text) throws Exception {
        // 200 rounds 50 ms apart, about ten seconds. String.valueOf turns a null label text into
        // the word null instead of throwing.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && find((JDialog) w, JLabel.class) != null
                        && String.valueOf(find((JDialog) w, JLabel.class).getText()).contains(text))
                    return;
        throw new AssertionError("no dialog saying " + text);
    }

    @Test
    void buildActionsRunTheirScriptsAndLog() throws Exception {
        OLAPFixture f = new OLAPFixture("actbuild");
        String cube = f.connName + ".SALES_CUBE";
        // The script is a fixed anonymous block; for this fixture the object reads
        // ACTBUILD.SALES_CUBE, schema-qualified.
        assertEquals("BEGIN\n DBMS_CUBE.BUILD(\n '" + cube + " USING (ANALYZE)');\nEND;",
                     f.on(new AnalyzeAction(), "CUBE", "SALES_CUBE").getHelper().getSQL());
        assertEquals("BEGIN\n DBMS_CUBE.BUILD(\n 'VALIDATE " + cube + "');\nEND;",
                     f.on(new ValidateAction(), "CUBE", "SALES_CUBE").getHelper().getSQL());
        assertTrue(f.on(new CompileAction(), "CUBE DIMENSION", "PRODUCT").getHelper().getSQL().contains(".PRODUCT USING (COMPILE)"));

        // commitChanges runs the validate script. The log query skips the STARTED row and waits
        // for the finished one.
        f.on(new ValidateAction(), "CUBE", "SALES_CUBE").getHelper().commitChanges();
        assertEquals(Arrays.asList("VALIDATE COMPLETED"),
                     f.await("select command, status from cube_build_log where build_object = 'SALES_CUBE' and status <> 'STARTED'"));
        // Also waits for a completed BUILD row before Clear runs against the same cube.
        f.await("select 1 from cube_build_log where command = 'BUILD' and status = 'COMPLETED'");
        f.on(new ClearAction(), "CUBE", "SALES_CUBE").getHelper().commitChanges();
        f.await("select 1 from cube_build_log where command = 'CLEAR' and status = 'COMPLETED'");
    }

    @Test
    void exportXMLGoesToTheClipboard() throws Exception {
        OLAPFixture f = new OLAPFixture("actexport");
        // Empties the clipboard first, so text left over from an earlier copy cannot pass the
        // check.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null);
        ExportXMLAction export = f.on(new ExportXMLAction(), "CUBE", "SALES_CUBE");
        export.setArgs("clipboard;XML");
        export.launch();
        String text = "";
        // The export can fill the clipboard after launch returns, so the clipboard is read for up
        // to ten seconds until it holds text.
        for (int i = 0; i < 100 && text.isEmpty(); i++) {
            Thread.sleep(100);
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        }
        assertTrue(text.contains("<Cube") && text.contains("SALES_CUBE"), text);
    }

    @Test
    void buildProcessItemsMakeTheWizardScript() throws Exception {
        OLAPFixture f = new OLAPFixture("actproc");
        BuildBuildProcessAction action = f.on(new BuildBuildProcessAction(), "CUBE BUILD PROCESS", "NIGHTLY");
        List<BuildObject> items = action.getBuildObjects(action.getDBObject());
        // The NIGHTLY process lists the cube before the dimension.
        assertEquals(Arrays.asList("CUBE", "CUBE DIMENSION"), Arrays.asList(items.get(0).getType(), items.get(1).getType()));
        // The first string joins each object and its USING clause with commas, qualified by the
        // schema. The second string is CC for these two items.
        assertEquals(Arrays.asList("ACTPROC.SALES_CUBE USING (LOAD,SOLVE),ACTPROC.PRODUCT USING (LOAD NO SYNCH,COMPILE SORT)", "CC"),
                     Arrays.asList(BuildSummaryPanel.getBuildItems(items)));
    }

    @Test
    void jobActionsStopAndDropABuildJobAndTheNavigatorDropsItsNode() throws Exception {
        OLAPFixture f = new OLAPFixture("actjob");
        List<BuildObject> objects = new ArrayList<BuildObject>();
        objects.add(new BuildObject(f.conn, f.connName, "SALES_CUBE", "CUBE"));
        Namespace data = OLAPFixture.wizardData(objects);
        // Turns off the automatic and in-session options so the build only goes to the job queue.
        // It is scheduled a day ahead so it is still SCHEDULED while the test looks at it.
        for (String key : new String[] { BuildWizMain.KEY_AUTO_ADD_DIM_ON, BuildWizMain.KEY_AUTO_ORDER, BuildWizMain.KEY_IS_ATOMIC_REFRESH,
                                         BuildWizMain.KEY_RUN_IN_SESSION })
            data.put(key, false);
        data.put(BuildWizMain.KEY_RUN_IN_JOBQ, true);
        GregorianCalendar tomorrow = new GregorianCalendar();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        data.put(BuildWizMain.KEY_JOBQ_SCHED_TIME, tomorrow);
        new OLAPBuildRun(f.conn, f.connName, data).runBuild();
        List<String> jobs = f.rows("select job_name, state from all_scheduler_jobs");
        assertEquals(1, jobs.size());
        // The job number varies between runs, hence the pattern; the $ is escaped because it is
        // part of the name.
        assertTrue(jobs.get(0).matches("OLAP\\$_\\d+ SCHEDULED"), jobs.toString());
        // The job name is the first word of the row f.rows returns.
        String job = jobs.get(0).split(" ")[0];
        assertTrue(f.rows("select job_action from all_scheduler_jobs").get(0).contains("'ACTJOB.SALES_CUBE'"));
        // Stopping the job that has not yet run leaves it listed, now STOPPED, so the navigator
        // still has a node to drop.
        new StopJobAction().callDBMSScheduler(f.conn, job);
        assertEquals(Arrays.asList(job + " STOPPED"), f.rows("select job_name, state from all_scheduler_jobs"));
        JTree tree = navigator();
        String[] folder = { f.connName, f.connName, "OLAP Build Jobs" };
        // The menu label comes from the same resource bundle as the menu, so the lookup matches
        // the text shown.
        SwingUtilities.invokeLater(contextMenu(tree, folder[0], folder[1], folder[2], job).get(OLAPArb.getString("JOBQMGR_DROPJOB_LABEL"))::doClick);
        // Waits for a text pane that has a Yes button and confirms the drop.
        click(option(true, "Yes"), "Yes");
        // An empty expected list makes shown retry until the job's node has left the folder.
        assertEquals(List.of(), shown(tree, folder, List.of()));
        assertTrue(f.rows("select job_name from all_scheduler_jobs").isEmpty());
    }

    @Test
    void languageDescriptionsAreEditedAndSaved() throws Exception {
        OLAPFixture f = new OLAPFixture("actlang");
        LanguageDescriptionsAction action = f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW");
        SwingUtilities.invokeLater(action::launch);
        DropOLAPChildObjectDialog dialog = await(DropOLAPChildObjectDialog.class);
        // Fails when the dialog, buttons and all, extends past the screen.
        onScreen(dialog);
        JTable table = find(dialog, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            // Index of the SALES_CUBE row, or -1 until it is found. Only a description row after
            // it is edited, so a description row of an object listed above the cube is never the
            // one changed.
            int cube = -1;
            for (int r = 0; r < table.getRowCount(); r++) {
                if ("SALES_CUBE".equals(table.getValueAt(r, 1)))
                    cube = r;
                if (cube >= 0 && "description".equals(String.valueOf(table.getValueAt(r, 0)))) {
                    // Column 1 holds the text of the default language, AMERICAN in the later
                    // tests.
                    table.setValueAt("Sales figures", r, 1);
                    break;
                }
            }
            try {
                ((JButton) field(dialog, "okButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(Arrays.asList("SALES_CUBE Description Sales figures"),
                     f.await("select object_name, description_type, description_value from all_cube_descriptions"));
    }

    @Test
    void languageDescriptionsThatCannotBeGeneratedAreNeitherShownAsNoChangeNorSaved() throws Exception {
        // the measure folder bears the cube's name
        OLAPFixture f = new OLAPFixture("actlangfail", OLAPFixture.XML.replace("\"SALES_FOLDER\"", "\"SALES_CUBE\""));
        SwingUtilities.invokeLater(f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW")::launch);
        DropOLAPChildObjectDialog dialog = await(DropOLAPChildObjectDialog.class);
        LanguageDescriptionsTreeTablePanel panel = (LanguageDescriptionsTreeTablePanel) field(dialog, "confirmPanel");
        JTable table = find(dialog, JTable.class);
        // A one-element array lets the lambda on the event thread hand the SQL back to the test
        // thread.
        String[] sql = { "" };
        SwingUtilities.invokeAndWait(() -> {
            table.setValueAt("Sales figures", cubeRow(table) + 2, 1);
            sql[0] = panel.generateSQL();
        });
        assertEquals(null, sql[0]);
        // Yes without a script must neither close the dialog nor store any description.
        click(dialog, OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        assertTrue(dialog.isShowing());
        assertEquals(List.of(), f.rows("select description_value from all_cube_descriptions"));
    }

    /** The cube's rows of the description table: its name row first, then description, long and short. */
    private static int cubeRow(JTable table) {
        for (int r = 0; r < table.getRowCount(); r++)
            if ("SALES_CUBE".equals(table.getValueAt(r, 1)))
                return r;
        throw new AssertionError("no SALES_CUBE row");
    }

    @Test
    void languageDescriptionsKeepALanguageOfOneTextAndTakeACaseChange() throws Exception {
        // Gives the cube an AMERICAN and a FRENCH description, the French text containing an
        // escaped ampersand. It gives the measure two French texts, so the cube has some languages
        // with one text and others with more.
        OLAPFixture f = new OLAPFixture("actlangpart", OLAPFixture.XML.replace("<Dimensionality", "<Description Language=\"AMERICAN\" Type=\"Description\">"
            + "Sales cube</Description><Description Language=\"FRENCH\" Type=\"Description\">Cube des ventes &amp; co</Description><Dimensionality")
            .replace("SQLDataType=\"NUMBER\"/>", "SQLDataType=\"NUMBER\"><Description Language=\"FRENCH\" Type=\"Description\">Ventes</Description>"
                     + "<Description Language=\"FRENCH\" Type=\"ShortDescription\">V</Description></BaseMeasure>"));
        SwingUtilities.invokeLater(f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW")::launch);
        DropOLAPChildObjectDialog dialog = await(DropOLAPChildObjectDialog.class);
        JTable table = find(dialog, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            int cube = cubeRow(table);
            // The cube's AMERICAN description changes only in case. Its French short description,
            // empty before, becomes CV.
            table.setValueAt("Sales Cube", cube + 2, 1);
            table.setValueAt("CV", cube + 4, 2);
        });
        click(dialog, OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        // Waits for CV, the last edit, before reading the stored rows.
        f.await("select 1 from all_cube_descriptions where description_value = 'CV'");
        // The French description, never edited, is kept with its ampersand as one character. Rows
        // with a null value are filtered out of the check.
        assertEquals(List.of("AMERICAN Description Sales Cube", "FRENCH Description Cube des ventes & co", "FRENCH ShortDescription CV"),
                     f.rows("select language || ' ' || description_type || ' ' || description_value from all_cube_descriptions"
                            + " where object_name = 'SALES_CUBE' and description_value is not null order by 1"));
    }

    @Test
    void languagesAddedToTheDescriptionsAreKeptShownAndDroppedOneAtATime() throws Exception {
        OLAPFixture f = new OLAPFixture("actlangs");
        SwingUtilities.invokeLater(f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW")::launch);
        DropOLAPChildObjectDialog dialog = await(DropOLAPChildObjectDialog.class);
        // Each pass opens the language selector, moves one language across with > and confirms, so
        // FRENCH and then GERMAN are added.
        for (String language : List.of("FRENCH", "GERMAN")) {
            // invokeLater, because the button opens the selector dialog that await then finds.
            SwingUtilities.invokeLater(() -> button(dialog, OLAPArb.getString("DESCRIPTION_PANEL_MODIFY_LANGUAGES_BTN")).doClick());
            oracle.olap.db.view.LanguagesSelectorDialog languages = await(oracle.olap.db.view.LanguagesSelectorDialog.class);
            SwingUtilities.invokeAndWait(() -> find(languages, javax.swing.JList.class).setSelectedValue(language, false));
            click(languages, ">");
            click(languages, OLAPArb.getString("DIALOG_OK_BUTTON_TEXT"));
        }
        JTable table = find(dialog, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(List.of("FRENCH", "GERMAN"), List.of(table.getColumnName(2), table.getColumnName(3)));
            int cube = cubeRow(table);
            // Rows cube + 2 through cube + 4 are saved as Description, LongDescription and
            // ShortDescription, as the expected list shows. The number i tells them apart in the
            // results.
            for (int i = 0; i < 3; i++) {
                table.setValueAt("Cube des ventes " + i, cube + 2 + i, 2);
                table.setValueAt("Verkaufswuerfel " + i, cube + 2 + i, 3);
            }
            // cube + 9 is the row saved as the SALES measure's Description, per the check at the
            // end of the test.
            table.setValueAt("Ventes", cube + 9, 2);
            table.setValueAt("Umsatz", cube + 9, 3);
        });
        click(dialog, OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        String texts = "select language || ' ' || description_type || ' ' || description_value from all_cube_descriptions"
            + " where object_name = 'SALES_CUBE' and language <> 'AMERICAN' order by 1";
        List<String> both = List.of("FRENCH Description Cube des ventes 0", "FRENCH LongDescription Cube des ventes 1",
                                    "FRENCH ShortDescription Cube des ventes 2", "GERMAN Description Verkaufswuerfel 0",
                                    "GERMAN LongDescription Verkaufswuerfel 1", "GERMAN ShortDescription Verkaufswuerfel 2");
        // Waits until GERMAN texts are stored before comparing both languages.
        f.await("select 1 from all_cube_descriptions where language = 'GERMAN'");
        assertEquals(both, f.rows(texts));
        // objects given no text in the added languages store no empty descriptions
        assertEquals(List.of(), f.rows("select object_name from all_cube_descriptions"
            + " where language <> 'AMERICAN' group by object_name having max(description_value) is null"));
        closeWindows();

        // shown again when the descriptions are opened anew
        SwingUtilities.invokeLater(f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW")::launch);
        DropOLAPChildObjectDialog again = await(DropOLAPChildObjectDialog.class);
        JTable shown = find(again, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            int cube = cubeRow(shown);
            // Reopened, FRENCH Description and GERMAN ShortDescription come back from the database
            // into the same cells.
            assertEquals(List.of("Cube des ventes 0", "Verkaufswuerfel 2"),
                         List.of(shown.getValueAt(cube + 2, 2), shown.getValueAt(cube + 4, 3)));
        });
        closeWindows();

        // the connection of the node chosen in the navigator is the active one
        oracle.dbtools.raptor.utils.Connections.setActiveConnectionName(f.connName);
        // The drop dialog lists one row per added language, with a tick box in column 0; ticking
        // row 1 selects GERMAN alone.
        SwingUtilities.invokeLater(f.on(new DropLanguageDescriptionsAction(), "OLAPAW", "SALESAW")::launch);
        DropOLAPChildObjectDialog drop = await(DropOLAPChildObjectDialog.class);
        JTable listed = find(drop, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(List.of("FRENCH", "GERMAN"), List.of(listed.getValueAt(0, 1), listed.getValueAt(1, 1)));
            listed.setValueAt(true, 1, 0);
        });
        click(drop, OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        // Retries for up to twenty seconds until the cube has no GERMAN row left; the FRENCH three
        // must remain.
        for (int i = 0; i < 200 && !f.rows("select 1 from all_cube_descriptions where language = 'GERMAN' and object_name = 'SALES_CUBE'").isEmpty(); i++)
            Thread.sleep(100);
        assertEquals(both.subList(0, 3), f.rows(texts));
        // the cube's children lose the dropped language too, and keep the others
        assertEquals(List.of("SALES_CUBE.SALES FRENCH Ventes"), f.rows("select object_name || ' ' || language || ' ' || description_value"
            + " from all_cube_descriptions where object_name like '%.%' and (language = 'GERMAN' or description_value is not null)"));
    }

    @Test
    void languageDescriptionsStayUsableAfterAYesWithNothingChangedAndKeepTheBuiltDimensionsMembers() throws Exception {
        OLAPFixture f = new OLAPFixture("actlangyes", ViewerFixture.XML);
        // Builds first, so the dimension and cube views hold members that saving descriptions must
        // not clear.
        f.conn.prepareCall("BEGIN dbms_cube.build('PRODUCT, SALES_CUBE'); END;").execute();
        // Counts from the three views and the dimension's staleness flag, collected in one string
        // to compare before and after.
        String kept = "select (select count(*) from product_view) || ' ' || (select count(*) from product_h_view) || ' '"
            + " || (select count(*) from sales_cube_view) || ' ' || is_stale from all_cube_dimensions";
        List<String> built = f.rows(kept);
        SwingUtilities.invokeLater(f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW")::launch);
        DropOLAPChildObjectDialog dialog = await(DropOLAPChildObjectDialog.class);
        // Yes with nothing changed must leave the dialog open for further edits.
        click(dialog, OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        assertTrue(dialog.isShowing());
        JTable table = find(dialog, JTable.class);
        // One-element array holding the edited row, so the table can be checked again at the same
        // row after reopening.
        int[] at = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < table.getRowCount(); r++)
                if ("CLASS".equals(table.getValueAt(r, 1))) {
                    // Two rows below the CLASS name row is that level's Description in the first
                    // language.
                    table.setValueAt("Product class", at[0] = r + 2, 1);
                    break;
                }
        });
        click(dialog, OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
        assertEquals(List.of("Product class"), f.await("select description_value from all_cube_descriptions where object_name = 'PRODUCT.CLASS'"));
        // Nine members in each view and not stale before the edit, and the same after the save.
        assertEquals(List.of("9 9 9 N"), built);
        assertEquals(built, f.rows(kept));
        SwingUtilities.invokeLater(f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW")::launch);
        assertEquals("Product class", find(await(DropOLAPChildObjectDialog.class), JTable.class).getValueAt(at[0], 1));
    }

    @Test
    void validateAsksUnderItsTitleAndADroppedMeasureIsToldAsDropped() throws Exception {
        OLAPFixture f = new OLAPFixture("acttexts");
        SwingUtilities.invokeLater(f.on(new ValidateAction(), "CUBE", "SALES_CUBE")::launch);
        DropOLAPChildObjectDialog validate = await(DropOLAPChildObjectDialog.class);
        assertEquals(OLAPArb.format("BUILD_VALIDATE_PROGRESSBAR_TITLE", "SALES_CUBE"), validate.getTitle());
        closeWindows();

        // Dropping SALES must be reported as dropped; dropMeasure asserts the message.
        dropMeasure(f, "SALES");
    }

    @Test
    void buildOnACubeGoesPastTheWizardsFirstPage() throws Exception {
        OLAPFixture f = new OLAPFixture("actwizard");
        BuildAction build = f.on(new BuildAction(), "CUBE", "SALES_CUBE");
        SwingUtilities.invokeLater(build::launch);
        Window wizard = await(oracle.bali.ewt.wizard.WizardDialog.class);
        // The objects page can take time to appear, so the table is polled for up to ten seconds.
        click(wizard, "Next >");
        for (int i = 0; i < 100 && !showing(wizard, BuildObjectsTable.class); i++)
            Thread.sleep(100);
        assertTrue(showing(wizard, BuildObjectsTable.class), "the refresh methods page is not shown");
        // the Cube Script cell of a cube without scripts, opened and left, builds the cube as it is
        JTable t = find(wizard, BuildObjectsTable.class);
        // The dimension may be listed first, so the row with SALES_CUBE in column 0 is chosen.
        // Column 5, the Cube Script cell, is opened and left as it is.
        SwingUtilities.invokeAndWait(() -> t.editCellAt(t.getValueAt(0, 0).equals("SALES_CUBE") ? 0 : 1, 5));
        for (String b : Arrays.asList("Next >", "Next >", "Next >"))
            click(wizard, b);
        SwingUtilities.invokeLater(() -> button(wizard, "Finish").doClick());
        // A completed SOLVE for the cube shows it was built with its default steps.
        f.await("select 1 from cube_build_log where build_object = 'SALES_CUBE' and command = 'SOLVE' and status = 'COMPLETED'");
    }

    @Test
    void buildRunsTheCubeScriptChosenInItsCell() throws Exception {
        OLAPFixture f = new OLAPFixture("actscript", OLAPFixture.XML.replace("PrecomputePercentTop=\"0\"/>", "PrecomputePercentTop=\"0\">"
            + "<DefaultBuild>BUILD SPEC LOAD_AND_AGGREGATE(LOAD, SOLVE)</DefaultBuild><BuildSpecifications>BUILD SPEC LOAD_ONLY (LOAD)</BuildSpecifications></AWCubeOrganization>"));
        // the cell shows the default and lists the cube's scripts; Finish builds the cube with LOAD alone
        assertEquals(List.of("LOAD_AND_AGGREGATE", "LOAD_AND_AGGREGATE", "LOAD_ONLY"), buildWithScript(f, "LOAD_ONLY"));
        assertEquals(List.of("LOAD"), f.rows("select command from cube_build_log where build_object = 'SALES_CUBE' and status = 'COMPLETED'"));
    }

    @Test
    void buildListsTheScriptsOfACubeWithNoDefaultScript() throws Exception {
        // the cube editor stores an empty DefaultBuild when no script is ticked Default
        OLAPFixture f = new OLAPFixture("actnodefault", OLAPFixture.XML.replace("PrecomputePercentTop=\"0\"/>", "PrecomputePercentTop=\"0\">"
            + "<DefaultBuild/><BuildSpecifications>BUILD SPEC LOAD_ONLY (LOAD)</BuildSpecifications><BuildSpecifications>BUILD SPEC SOLVE_ONLY (SOLVE)</BuildSpecifications></AWCubeOrganization>"));
        assertEquals(List.of("", "LOAD_ONLY", "SOLVE_ONLY"), buildWithScript(f, "SOLVE_ONLY"));
        assertEquals(List.of("SOLVE"), f.rows("select command from cube_build_log where build_object = 'SALES_CUBE' and status = 'COMPLETED'"));
    }

    /** Build... on SALES_CUBE with the script chosen in its Cube Script cell: the cell's value, then the scripts it lists, sorted. */
    private static List<String> buildWithScript(OLAPFixture f, String script) throws Exception {
        SwingUtilities.invokeLater(f.on(new BuildAction(), "CUBE", "SALES_CUBE")::launch);
        Window wizard = await(oracle.bali.ewt.wizard.WizardDialog.class);
        click(wizard, "Next >");
        for (int i = 0; i < 100 && !showing(wizard, BuildObjectsTable.class); i++)
            Thread.sleep(100);
        JTable t = find(wizard, BuildObjectsTable.class);
        // The cube's row is 0 or 1, depending on whether the dimension is listed first.
        int row = t.getValueAt(0, 0).equals("SALES_CUBE") ? 0 : 1;
        List<String> cell = new ArrayList<String>();
        // an error box while the cell opens leaves the cell without its editor
        SwingUtilities.invokeLater(() -> t.editCellAt(row, 5));
        // Queued behind the invokeLater above, so the editor is already in place when its items
        // are read.
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JComboBox<?> box = (javax.swing.JComboBox<?>) t.getEditorComponent();
            for (int i = 0; i < box.getItemCount(); i++)
                cell.add(String.valueOf(box.getItemAt(i)));
            box.setSelectedItem(script);
        });
        // Items are sorted, then the cell's shown value goes in front. For the first script test
        // that gives LOAD_AND_AGGREGATE, then LOAD_AND_AGGREGATE and LOAD_ONLY.
        cell.sort(null);
        cell.add(0, String.valueOf(t.getValueAt(row, 5)));
        // Next leaves the choice open in the cell
        for (String b : Arrays.asList("Next >", "Next >", "Next >"))
            click(wizard, b);
        SwingUtilities.invokeLater(() -> button(wizard, "Finish").doClick());
        // Waits for the whole build to finish, so the caller can read its completed steps.
        f.await("select 1 from cube_build_log where command = 'BUILD' and status = 'COMPLETED'");
        return cell;
    }

    @Test
    void backToTheSchedulingPageKeepsItsJobQueueChoices() throws Exception {
        OLAPFixture f = new OLAPFixture("actwizback");
        SwingUtilities.invokeLater(f.on(new BuildAction(), "CUBE", "SALES_CUBE")::launch);
        Window wizard = await(oracle.bali.ewt.wizard.WizardDialog.class);
        // Reaches the scheduling page, picks the job queue and Later, goes one page on and then
        // back.
        for (String b : Arrays.asList("Next >", "Next >", "Next >", "Submit to the job queue", "Later", "Next >", "< Back"))
            click(wizard, b);
        boolean[] ok = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            // Later must still be selected, and both timing choices enabled, after Back.
            ok[0] = button(wizard, "Later").isSelected() && button(wizard, "Later").isEnabled() && button(wizard, "Immediately").isEnabled();
            // The job class box must hold exactly one entry after Back.
            ok[1] = find(wizard, javax.swing.JComboBox.class).getItemCount() == 1;
        });
        assertTrue(ok[0], "Immediately/Later disabled after Back");
        assertTrue(ok[1], "job classes listed again");
    }

    @Test
    void backStaysOffOnTheBuildWizardsFirstPageWhenItsObjectsAreMoved() throws Exception {
        OLAPFixture f = new OLAPFixture("actwizfirst");
        SwingUtilities.invokeLater(contextMenu(navigator(), f.connName, f.connName, "Analytic Workspaces", "SALESAW").get("Build...")::doClick);
        Window wizard = await(oracle.bali.ewt.wizard.WizardDialog.class);
        // << and >> move the objects between the lists. After each move, Back must stay disabled
        // on this first page.
        for (String b : Arrays.asList("<<", ">>")) {
            click(wizard, b);
            boolean[] back = new boolean[1];
            SwingUtilities.invokeAndWait(() -> back[0] = button(wizard, "< Back").isEnabled());
            assertFalse(back[0], "< Back enabled on the first page after " + b);
        }
        click(wizard, "Cancel");
    }

    @Test
    void aCubesOnlyMeasureShuttledToTheSelectedObjectsTakesTheCubesDimensionsAlong() throws Exception {
        OLAPFixture f = new OLAPFixture("actwizmeasure");
        SwingUtilities.invokeLater(contextMenu(navigator(), f.connName, f.connName, "Analytic Workspaces", "SALESAW").get("Build...")::doClick);
        Window wizard = await(oracle.bali.ewt.wizard.WizardDialog.class);
        // Empties the selected side first, so every object is listed as available.
        click(wizard, "<<");
        // the available objects: Dimensions, PRODUCT, Cubes, SALES_CUBE, Measures, SALES
        SwingUtilities.invokeAndWait(() -> find(wizard, JTree.class).setSelectionRow(5));
        // Moving the cube's only measure must also move the cube and PRODUCT, leaving just the two
        // folder nodes behind.
        click(wizard, ">");
        List<String> left = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            JTree available = find(wizard, JTree.class);
            for (int r = 0; r < available.getRowCount(); r++)
                left.add(String.valueOf(available.getPathForRow(r).getLastPathComponent()));
        });
        assertEquals(Arrays.asList("Dimensions", "Cubes"), left);
        click(wizard, "Cancel");
    }

    @Test
    void refreshOnTheCubesFolderRereadsWhatAnImportChanged() throws Exception {
        // The cube gets a default solve summing over PRODUCT; the import below turns it into MAX.
        String xml = OLAPFixture.XML.replace("<Dimensionality", "<ConsistentSolve>SOLVE (SUM OVER PRODUCT)</ConsistentSolve><Dimensionality");
        OLAPFixture f = new OLAPFixture("actrefresh", xml);
        JTree tree = navigator();
        String[] cubes = { f.connName, f.connName, "Analytic Workspaces", "SALESAW", "Cubes" };
        // Build... reads the schema into the plug-in's cache, Edit... the cube into the provider
        SwingUtilities.invokeLater(contextMenu(tree, cubes[0], cubes[1], cubes[2], cubes[3], cubes[4], "SALES_CUBE").get("Build...")::doClick);
        // Cancelled at once; opening the wizard is what the step needs.
        click(await(oracle.bali.ewt.wizard.WizardDialog.class), "Cancel");
        assertEquals("SUM OVER PRODUCT", solveSpec(tree, cubes));
        // Cuts the Cube element out of the XML. The + 7 is the length of the closing tag, so the
        // tag is kept.
        String cube = xml.substring(xml.indexOf("<Cube "), xml.indexOf("</Cube>") + 7);
        // Imports two cubes at once: SALES_CUBE with SUM changed to MAX, and an unchanged copy
        // named UNITS_CUBE.
        f.conn.prepareCall("BEGIN dbms_cube.import_xml('<Metadata>" + cube.replace("SUM", "MAX") + cube.replace("SALES_CUBE", "UNITS_CUBE")
                           + "</Metadata>'); END;").execute();
        // Refresh on the Cubes folder must show the new cube, and the next Edit must read
        // SALES_CUBE's changed solve.
        SwingUtilities.invokeLater(contextMenu(tree, cubes).get("Refresh")::doClick);
        assertEquals(List.of("SALES_CUBE", "UNITS_CUBE"), shown(tree, cubes, List.of("SALES_CUBE", "UNITS_CUBE")));
        SwingUtilities.invokeLater(contextMenu(tree, cubes[0], cubes[1], cubes[2], cubes[3], cubes[4], "UNITS_CUBE").get("Build...")::doClick);
        oracle.bali.ewt.wizard.WizardDialog wizard = await(oracle.bali.ewt.wizard.WizardDialog.class);
        // The wizard's title names the imported cube, so its definition was found after the
        // refresh.
        assertEquals("Building UNITS_CUBE", wizard.getTitle());
        click(wizard, "Cancel");
        assertEquals("MAX OVER PRODUCT", solveSpec(tree, cubes));
    }

    /** The solve spec of SALES_CUBE as the Aggregation page of its Edit dialog shows it; the dialog is cancelled. */
    private static String solveSpec(JTree tree, String[] cubes) throws Exception {
        SwingUtilities.invokeLater(contextMenu(tree, cubes[0], cubes[1], cubes[2], cubes[3], cubes[4], "SALES_CUBE").get("Edit...")::doClick);
        JDialog edit = oracle.olap.util.UiFixture.dialog("Edit Cube");
        // the second page of the page list is Aggregation
        SwingUtilities.invokeAndWait(() -> find(edit, javax.swing.JList.class).setSelectedIndex(1));
        String[] text = new String[1];
        // The editor pane can appear after the page is chosen, so it is polled for up to ten
        // seconds; the result is null if it never shows.
        for (int i = 0; i < 100 && text[0] == null; i++, Thread.sleep(100))
            SwingUtilities.invokeAndWait(() -> {
                oracle.javatools.editor.BasicEditorPane pane = find(edit, oracle.javatools.editor.BasicEditorPane.class);
                text[0] = pane == null ? null : pane.getText();
            });
        click(edit, "Cancel");
        return text[0];
    }

    @Test
    void dropOnALevelAndOnAHierarchyRemovesThem() throws Exception {
        OLAPFixture f = new OLAPFixture("actdropchild", ViewerFixture.XML);
        ObjectNode level = f.node("DIMENSIONLEVEL", "CLASS");
        ObjectNode hierarchy = f.node("DIMENSIONHIERARCHY", "H");
        for (ObjectNode node : Arrays.asList(level, hierarchy)) {
            node.setProperty("DIMENSION_NAME", "PRODUCT");
            // Level first, then hierarchy, each with its own drop action, on a node given its
            // dimension's name.
            DropCascadeChildDimensionAction drop = node == level ? new DropLevelAction() : new DropHierarchyAction();
            drop.setContext(Context.newIdeContext(node));
            SwingUtilities.invokeLater(drop::launch);
            // Answers the confirmation with the Yes label from the resource bundle.
            click(await(DropCascadeConfirmDialog.class), OLAPArb.getString("DROP_CASCADE_YES_CHOICE"));
            closeWindows();
            // the dimension is stored again once the drop is done
            f.await("select 1 from sys.olap_store where object_name = 'PRODUCT' and not exists (" + (node == level
                    ? "select 1 from all_cube_dim_levels where level_name = 'CLASS')" : "select 1 from all_cube_hierarchies where hierarchy_name = 'H')"));
        }
    }

    @Test
    void dropOnALevelAsksEvenWhenItsLoadEndsBeforeLaunchReturns() throws Exception {
        OLAPFixture f = new OLAPFixture("actdropfast", ViewerFixture.XML);
        ObjectNode level = f.node("DIMENSIONLEVEL", "CLASS");
        level.setProperty("DIMENSION_NAME", "PRODUCT");
        CountDownLatch loaded = new CountDownLatch(1);
        // Holds setBlockOACRefresh back until loadMetadata has counted down, plus half a second.
        // This forces the case where the load ends before launch moves on.
        DropLevelAction drop = new DropLevelAction() {
            @Override
            protected void loadMetadata() {
                super.loadMetadata();
                loaded.countDown();
            }

            @Override
            public void setBlockOACRefresh(boolean block) {
                // launch goes on only once the load task has ended
                try {
                    // Waits only while the load is still pending. If the 30-second wait times out,
                    // await returns false and the sleep is skipped.
                    if (loaded.getCount() > 0 && loaded.await(30, TimeUnit.SECONDS))
                        Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                super.setBlockOACRefresh(block);
            }
        };
        drop.setContext(Context.newIdeContext(level));
        // off the event thread the load task starts at once
        drop.launch();
        // The confirmation must still appear even though loading had already finished.
        assertTrue(await(DropCascadeConfirmDialog.class).isShowing());
    }

    @Test
    void grantAndRevokeFitTheScreenGrantWithoutUsersSaysSoAndRevokeOptionsDoNotSayGrant() throws Exception {
        OLAPFixture f = new OLAPFixture("actgrant");
        OLAPPrivAction grant = f.on(new OLAPPrivAction(), "CUBE", "SALES_CUBE");
        grant.setArgs("GRANT");
        SwingUtilities.invokeLater(grant::launch);
        // The grant dialog is a pane whose message is not a String; it must lie within the screen.
        onScreen(option(false));
        // OK with no user entered brings up a text pane asking for users.
        click(option(false), "OK");
        JOptionPane message = option(true);
        assertEquals("Enter one or more users.", message.getMessage());
        click(message, "OK");
        // Cancel closes the grant dialog still open behind the message.
        click(option(false), "Cancel");

        OLAPPrivAction revoke = f.on(new OLAPPrivAction(), "CUBE", "SALES_CUBE");
        revoke.setArgs("REVOKE");
        SwingUtilities.invokeLater(revoke::launch);
        JOptionPane dialog = option(false);
        onScreen(dialog);
        List<String> boxes = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> collect(dialog, boxes));
        assertTrue(boxes.contains("Include analytic workspace SALESAW"), boxes.toString());
        // No option text may mention grant, whatever its case.
        for (String b : boxes)
            assertFalse(b.toLowerCase().contains("grant"), boxes.toString());
    }

    @Test
    void revokeWithTheWorkspaceTickedTakesThePrivilegesOffTheAwTableAndWithItClearLeavesThem() throws Exception {
        OLAPFixture f = new OLAPFixture("actrevoke");
        JTree tree = navigator();
        String[] cube = { f.connName, f.connName, "Analytic Workspaces", "SALESAW", "Cubes", "SALES_CUBE" };
        // Both roles get SELECT and INSERT with the workspace box ticked, so both gain privileges
        // on the AW$SALESAW table.
        for (String role : List.of("OLAP_USER", "OLAP_DBA"))
            privileges(tree, cube, "Grant...", role, true);
        // OLAP_USER is revoked with the box ticked and loses the table privileges. OLAP_DBA is
        // revoked with it clear and keeps them, as the expected rows show.
        privileges(tree, cube, "Revoke...", "OLAP_USER", true);
        privileges(tree, cube, "Revoke...", "OLAP_DBA", false);
        assertEquals(List.of("OLAP_DBA INSERT", "OLAP_DBA SELECT"),
                     f.rows("select grantee, privilege from user_tab_privs where table_name = 'AW$SALESAW' order by 1, 2"));
    }

    /** Runs Grant or Revoke of the node's menu for the user with SELECT and INSERT, the workspace box ticked or clear. */
    private static void privileges(JTree tree, String[] node, String item, String user, boolean aw) throws Exception {
        SwingUtilities.invokeLater(contextMenu(tree, node).get(item)::doClick);
        JOptionPane dialog = option(false);
        SwingUtilities.invokeAndWait(() -> {
            // Every editable text field gets the user; read-only fields are left as they are.
            for (JTextField field : fields(dialog, new ArrayList<JTextField>()))
                if (field.isEditable())
                    field.setText(user);
            // Selects the first two entries of the privilege list.
            find(dialog, JList.class).setSelectedIndices(new int[] { 0, 1 });
            // Clicks the box only when its state differs, so it ends ticked exactly when aw is
            // true.
            if (button(dialog, "Include analytic workspace SALESAW").isSelected() != aw)
                button(dialog, "Include analytic workspace SALESAW").doClick();
        });
        click(dialog, "OK");
        // Dismisses the result message that follows OK.
        click(option(true), "OK");
    }

    private static List<JTextField> fields(Container c, List<JTextField> out) {
        // Depth-first over nested containers. A text field is collected but not searched inside.
        for (Component k : c.getComponents())
            if (k instanceof JTextField)
                out.add((JTextField) k);
            else if (k instanceof Container)
                fields((Container) k, out);
        return out;
    }

    @Test
    void levelCheckBoxOfTheTimeWizardCanBeUnticked() throws Exception {
        OLAPFixture f = new OLAPFixture("acttime");
        TimeGenAction action = f.on(new TimeGenAction(), "CUBE DIMENSION", "PRODUCT");
        SwingUtilities.invokeLater(action::launch);
        Window wizard = await(oracle.bali.ewt.wizard.WizardDialog.class);
        click(wizard, "Next >");
        JTable[] levels = { null };
        // Polls up to ten seconds for a showing table whose model is TimeGenLevelModel, so a table
        // from another page is not taken.
        for (int i = 0; i < 100 && levels[0] == null; i++, Thread.sleep(100))
            SwingUtilities.invokeAndWait(() -> {
                JTable t = find(wizard, JTable.class);
                levels[0] = t != null && t.isShowing() && t.getModel() instanceof TimeGenLevelModel ? t : null;
            });
        JTable table = levels[0];
        Object[] ticked = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            // Row 1, column 0 is a level's tick box. Editing the cell and clicking the editor's
            // check box must turn true into false.
            ticked[0] = table.getValueAt(1, 0);
            table.editCellAt(1, 0);
            ((JCheckBox) table.getEditorComponent()).doClick();
            ticked[1] = table.getValueAt(1, 0);
        });
        assertEquals(Arrays.asList(true, false), Arrays.asList(ticked));
    }

    /** Waits for a showing option pane with a text message, or with controls. */
    /** Drops a measure of SALES_CUBE through its Drop action and waits for the message. */
    private static void dropMeasure(OLAPFixture f, String name) throws Exception {
        ObjectNode measure = f.node("CUBEMEASURE", name);
        measure.setProperty("CUBE_NAME", "SALES_CUBE");
        DropMeasureAction drop = new DropMeasureAction();
        drop.setContext(Context.newIdeContext(measure));
        SwingUtilities.invokeLater(drop::launch);
        DropOLAPChildObjectDialog confirm = await(DropOLAPChildObjectDialog.class);
        // invokeLater, because OK starts the drop and then its message pane, which option waits
        // for.
        SwingUtilities.invokeLater(() -> {
            try {
                ((JButton) field(confirm, "okButton")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("Measure " + name + " was dropped.", option(true).getMessage());
    }

    private static JOptionPane option(boolean text) throws Exception {
        return option(text, null);
    }

    /** Waits for a showing option pane with a String message or not, and with the button if one is named. */
    private static JOptionPane option(boolean text, String button) throws Exception {
        // 200 rounds 50 ms apart, about ten seconds. text picks panes whose message is a String,
        // or panes whose message is something else, such as the grant dialog's controls.
        for (int i = 0; i < 200; i++, Thread.sleep(50))
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() && w instanceof JDialog ? find(w, JOptionPane.class) : null;
                // instanceof binds tighter than ==, so this compares whether the message is a
                // String against text.
                if (p != null && p.getMessage() instanceof String == text && (button == null || button(p, button) != null))
                    return p;
            }
        throw new AssertionError("no option pane");
    }

    /** The window of the component lies on the screen, buttons and all. */
    private static void onScreen(Component c) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
            // Uses the default screen's full size, so only the window's bounds against that
            // rectangle are checked.
            Rectangle screen = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            assertTrue(screen.contains(w.getBounds()), w.getBounds() + " is not within " + screen);
        });
    }

    private static void collect(Container c, List<String> boxes) {
        for (Component k : c.getComponents()) {
            // Unlike fields, a check box is also searched for children, since both tests run for
            // each component.
            if (k instanceof JCheckBox)
                boxes.add(((JCheckBox) k).getText());
            if (k instanceof Container)
                collect((Container) k, boxes);
        }
    }

    private static boolean showing(Container c, Class<? extends Component> type) throws Exception {
        boolean[] shown = { false };
        SwingUtilities.invokeAndWait(() -> {
            Component k = find(c, type);
            // find may return null; a component found but hidden also counts as not showing.
            shown[0] = k != null && k.isShowing();
        });
        return shown[0];
    }

    /** Clicks the button of the text in the container. */
    private static void click(Container c, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AbstractButton b = button(c, text);
            // Thrown on the event thread; invokeAndWait carries it back to the test wrapped in an
            // InvocationTargetException.
            if (b == null)
                throw new AssertionError("no button " + text);
            b.doClick();
        });
    }

    private static AbstractButton button(Container c, String text) {
        // Depth-first, returning the first button whose text is exactly equal. Labels from OLAPArb
        // are passed in, so they match what is shown.
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            AbstractButton b = k instanceof Container ? button((Container) k, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }
}
