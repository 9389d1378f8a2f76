package oracle.olap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.disposeWindows;
import static oracle.olap.util.UiFixture.field;
import static oracle.olap.util.UiFixture.find;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.ide.Context;
import oracle.ide.util.Namespace;
import oracle.olap.build.BuildObject;
import oracle.olap.build.OLAPBuildRun;
import oracle.olap.build.wizard.BuildSummaryPanel;
import oracle.olap.build.wizard.BuildWizMain;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The navigator actions, run as the navigator runs them, on the workspace of OLAPFixture.
 */
@Timeout(120)
class ActionsTest {

    @AfterEach
    void closeWindows() throws Exception {
        disposeWindows();
    }

    @Test
    void dropAWDropsWhatItHolds() throws Exception {
        OLAPFixture f = new OLAPFixture("actdrop");
        DropAWAction drop = f.on(new DropAWAction(), "OLAPAW", "SALESAW");
        String o = f.connName;
        assertEquals(Arrays.asList("DROP MEASURE FOLDER " + o + ".SALES_FOLDER", "DROP BUILD PROCESS " + o + ".NIGHTLY",
                                   "DROP CUBE DIMENSION " + o + ".PRODUCT", "DROP CUBE " + o + ".SALES_CUBE",
                                   "DROP ANALYTIC WORKSPACE " + o + ".SALESAW"),
                     drop.getOLAPDDL(drop.getDBObject()));
        drop.executeOLAPDDLStatements();
        assertEquals(Arrays.asList("0 0 0 0 0"),
                     f.rows("select (select count(*) from all_aws), (select count(*) from all_cubes), (select count(*) from all_cube_dimensions),"
                            + " (select count(*) from all_measure_folders), (select count(*) from all_cube_build_processes) from dual"));
    }

    @Test
    void renameAWTakesTheNameFromItsDialog() throws Exception {
        OLAPFixture f = new OLAPFixture("actrename");
        RenameAWAction rename = f.on(new RenameAWAction(), "OLAPAW", "SALESAW");
        SwingUtilities.invokeLater(rename::launch);
        RenameAWDialog dialog = await(RenameAWDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextField) field(dialog, "newAWNametf")).setText("REVENUEAW");
                ((JButton) field(dialog, "m_btnOK")).doClick();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(Arrays.asList("REVENUEAW"), f.await("select aw_name from all_aws where aw_name <> 'SALESAW'"));
        assertEquals(Arrays.asList("REVENUEAW"), f.rows("select distinct aw_name from all_cubes"));
    }

    @Test
    void renameCubeAndLevelTakeTheNamesFromTheirDialog() throws Exception {
        OLAPFixture f = new OLAPFixture("actrenobj");
        ObjectNode level = f.node("DIMENSIONLEVEL", "ITEM");
        level.setProperty("DIMENSION_NAME", "PRODUCT");
        RenameCubeDimensionLevelAction renameLevel = new RenameCubeDimensionLevelAction();
        renameLevel.setContext(Context.newIdeContext(level));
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
            closeWindows();
        }
        assertEquals(Arrays.asList("REVENUE_CUBE"), f.await("select cube_name from all_cubes where cube_name <> 'SALES_CUBE'"));
        assertEquals(Arrays.asList("SKU SKU"), f.await("select l.level_name, h.level_name from all_cube_dim_levels l, all_cube_hier_levels h where l.level_name <> 'ITEM'"));
    }

    @Test
    void buildActionsRunTheirScriptsAndLog() throws Exception {
        OLAPFixture f = new OLAPFixture("actbuild");
        String cube = f.connName + ".SALES_CUBE";
        assertEquals("BEGIN\n DBMS_CUBE.BUILD(\n '" + cube + " USING (ANALYZE)');\nEND;",
                     f.on(new AnalyzeAction(), "CUBE", "SALES_CUBE").getHelper().getSQL());
        assertEquals("BEGIN\n DBMS_CUBE.BUILD(\n 'VALIDATE " + cube + "');\nEND;",
                     f.on(new ValidateAction(), "CUBE", "SALES_CUBE").getHelper().getSQL());
        assertTrue(f.on(new CompileAction(), "CUBE DIMENSION", "PRODUCT").getHelper().getSQL().contains(".PRODUCT USING (COMPILE)"));

        f.on(new ValidateAction(), "CUBE", "SALES_CUBE").getHelper().commitChanges();
        assertEquals(Arrays.asList("VALIDATE COMPLETED"),
                     f.await("select command, status from cube_build_log where build_object = 'SALES_CUBE' and status <> 'STARTED'"));
        f.await("select 1 from cube_build_log where command = 'BUILD' and status = 'COMPLETED'");
        f.on(new ClearAction(), "CUBE", "SALES_CUBE").getHelper().commitChanges();
        f.await("select 1 from cube_build_log where command = 'CLEAR' and status = 'COMPLETED'");
    }

    @Test
    void exportXMLGoesToTheClipboard() throws Exception {
        OLAPFixture f = new OLAPFixture("actexport");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(""), null);
        ExportXMLAction export = f.on(new ExportXMLAction(), "CUBE", "SALES_CUBE");
        export.setArgs("clipboard;XML");
        export.launch();
        String text = "";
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
        assertEquals(Arrays.asList("CUBE", "CUBE DIMENSION"), Arrays.asList(items.get(0).getType(), items.get(1).getType()));
        assertEquals(Arrays.asList("ACTPROC.SALES_CUBE USING (LOAD,SOLVE),ACTPROC.PRODUCT USING (LOAD NO SYNCH,COMPILE SORT)", "CC"),
                     Arrays.asList(BuildSummaryPanel.getBuildItems(items)));
    }

    @Test
    void jobActionsStopAndDropABuildJob() throws Exception {
        OLAPFixture f = new OLAPFixture("actjob");
        List<BuildObject> objects = new ArrayList<BuildObject>();
        objects.add(new BuildObject(f.conn, f.connName, "SALES_CUBE", "CUBE"));
        Namespace data = OLAPFixture.wizardData(objects);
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
        assertTrue(jobs.get(0).matches("OLAP\\$_\\d+ SCHEDULED"), jobs.toString());
        String job = jobs.get(0).split(" ")[0];
        assertTrue(f.rows("select job_action from all_scheduler_jobs").get(0).contains("'ACTJOB.SALES_CUBE'"));
        new StopJobAction().callDBMSScheduler(f.conn, job);
        assertEquals(Arrays.asList(job + " STOPPED"), f.rows("select job_name, state from all_scheduler_jobs"));
        new DropJobAction().callDBMSScheduler(f.conn, job);
        assertTrue(f.rows("select job_name from all_scheduler_jobs").isEmpty());
    }

    @Test
    void languageDescriptionsAreEditedAndSaved() throws Exception {
        OLAPFixture f = new OLAPFixture("actlang");
        LanguageDescriptionsAction action = f.on(new LanguageDescriptionsAction(), "OLAPAW", "SALESAW");
        SwingUtilities.invokeLater(action::launch);
        DropOLAPChildObjectDialog dialog = await(DropOLAPChildObjectDialog.class);
        JTable table = find(dialog, JTable.class);
        SwingUtilities.invokeAndWait(() -> {
            int cube = -1;
            for (int r = 0; r < table.getRowCount(); r++) {
                if ("SALES_CUBE".equals(table.getValueAt(r, 1)))
                    cube = r;
                if (cube >= 0 && "description".equals(String.valueOf(table.getValueAt(r, 0)))) {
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
}
