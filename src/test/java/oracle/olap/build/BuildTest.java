package oracle.olap.build;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static oracle.olap.util.UiFixture.await;
import static oracle.olap.util.UiFixture.disposeWindows;

import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.ide.util.Namespace;
import oracle.olap.actions.OLAPFixture;
import oracle.olap.build.wizard.BuildSummaryPanel;
import oracle.olap.build.wizard.BuildWizMain;
import oracle.olap.buildreports.BuildStatusDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The build wizard's script, as its summary step writes it and OLAPBuildRun runs it.
 */
@Timeout(120)
class BuildTest {

    @AfterEach
    void closeWindows() throws Exception {
        disposeWindows();
    }

    static List<BuildObject> cubeAndDimension(OLAPFixture f) {
        return new ArrayList<BuildObject>(Arrays.asList(new BuildObject(f.conn, f.connName, "SALES_CUBE", "CUBE"),
                                                        new BuildObject(f.conn, f.connName, "PRODUCT", "CUBE DIMENSION")));
    }

    @Test
    void wizardScriptBuildsTheCubeWithLogRows() throws Exception {
        OLAPFixture f = new OLAPFixture("bldcube");
        String plsql = BuildSummaryPanel.getPLSQL(OLAPFixture.wizardData(cubeAndDimension(f)));
        assertTrue(plsql.contains("dbms_cube_log.enable(DBMS_CUBE_LOG.TYPE_OPERATIONS"), plsql);
        assertTrue(plsql.contains("DBMS_CUBE.BUILD(\n    'BLDCUBE.SALES_CUBE,BLDCUBE.PRODUCT USING (LOAD NO SYNCH,COMPILE SORT)',\n    'CC',"), plsql);
        try (CallableStatement cs = f.conn.prepareCall(plsql)) {
            cs.execute();
        }
        assertEquals(Arrays.asList("BUILD COMPLETED null", "LOAD COMPLETED PRODUCT", "COMPILE COMPLETED PRODUCT", "LOAD COMPLETED SALES_CUBE",
                                   "SOLVE COMPLETED SALES_CUBE"),
                     f.rows("select command, status, build_object from cube_build_log where status = 'COMPLETED' order by build_object nulls first, seq_number"));
        assertEquals(f.rows("select count(*) from sales"), f.rows("select count(*) from sales_cube_view"));
        assertTrue(Integer.parseInt(f.rows("select count(*) from cube_operations_log").get(0)) > 0);
    }

    @Test
    void jobQueueRunsTheScriptAsASchedulerJob() throws Exception {
        OLAPFixture f = new OLAPFixture("bldjob");
        Namespace data = OLAPFixture.wizardData(cubeAndDimension(f));
        data.put(BuildWizMain.KEY_RUN_IN_SESSION, false);
        data.put(BuildWizMain.KEY_RUN_IN_JOBQ_NOW, true);
        new OLAPBuildRun(f.conn, f.connName, data).runBuild();
        List<String> job = f.await("select scheduler_job from cube_build_log where command = 'BUILD' and status = 'COMPLETED'");
        assertTrue(job.get(0).matches("OLAP\\$_\\d+"), job.toString());
        assertEquals(Arrays.asList("JOB"), f.rows("select distinct build_type from cube_build_log"));
        f.await("select 1 from all_scheduler_job_run_details where job_name = ? and status = 'SUCCEEDED'", job.get(0));
    }

    @Test
    void inSessionBuildShowsItsLog() throws Exception {
        OLAPFixture f = new OLAPFixture("bldsession");
        OLAPBuildRun run = new OLAPBuildRun(f.conn, f.connName, OLAPFixture.wizardData(cubeAndDimension(f)));
        SwingUtilities.invokeLater(() -> {
            try {
                run.runBuild();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        f.await("select 1 from cube_build_log where command = 'BUILD' and status = 'COMPLETED'");
        BuildStatusDialog dialog = await(BuildStatusDialog.class);
        assertEquals(1, dialog.getBuildId());
        String expected = "Added: " + f.rows("select (select count(*) from products) + (select count(*) from sales) from dual").get(0)
            + ", deleted: 0, rejected: 0";
        String totals = null;
        for (int i = 0; i < 100 && !expected.equals(totals); i++) {
            Thread.sleep(100);
            totals = label(dialog, "Added:");
        }
        assertEquals(expected, totals);
    }

    static String label(java.awt.Container c, String prefix) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JLabel && ((JLabel) k).getText() != null && ((JLabel) k).getText().startsWith(prefix))
                return ((JLabel) k).getText();
            String found = k instanceof java.awt.Container ? label((java.awt.Container) k, prefix) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
