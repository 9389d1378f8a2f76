package oracle.olap.build;

import java.sql.Connection;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.ide.Ide;
import oracle.ide.util.Namespace;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.actions.BuildTask;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.build.log.BuildLog112;
import oracle.olap.build.wizard.BuildSummaryPanel;
import oracle.olap.build.wizard.BuildWizMain;
import oracle.olap.buildreports.BuildStatusDialog;
import oracle.olap.db.DatabaseConnection;
import oracle.olap.db.OracleDatabaseInfo;

/**
 * Runs the build that the wizard's summary step shows. Submitted to the job queue, the summary's
 * PL/SQL creates the scheduler job. Run in the session, the build runs on a clone of the
 * connection with the build logs enabled there, under a new build id whose log the build status
 * dialog follows.
 */
public class OLAPBuildRun {
    private final Connection conn;
    private final String schemaName;
    private final Namespace buildData;

    public OLAPBuildRun(Connection conn, String schemaName, Namespace buildData) {
        this.conn = conn;
        this.schemaName = schemaName;
        this.buildData = buildData;
    }

    public void runBuild() throws Exception {
        if (isSet(BuildWizMain.KEY_RUN_IN_JOBQ) || isSet(BuildWizMain.KEY_RUN_IN_JOBQ_NOW)) {
            DatabaseUtils.ExecuteSQL(conn, BuildSummaryPanel.getPLSQL(buildData));
        } else {
            runInSession();
        }
    }

    private void runInSession() throws Exception {
        List<BuildObject> objects = (List<BuildObject>) buildData.get(BuildWizMain.KEY_BUILD_OBJECTS);
        String[] items = BuildSummaryPanel.getBuildItems(objects);
        Connection clone = DatabaseConnection.getInstance().getClonedConnection(conn);
        if (OracleDatabaseInfo.isDatabaseCompatible11_2_OrGreater(clone)) {
            new BuildLog112(clone).createAllBuildLogTables((String) buildData.get(BuildWizMain.KEY_BUILD_LOG_LEVEL),
                                                           (Integer) buildData.get(BuildWizMain.KEY_BUILD_LOG_MAX_ERRORS));
        }
        int buildId = nextBuildId();
        BuildStatusDialog dlg = new BuildStatusDialog(Ide.getMainWindow(), conn, buildId, buildId);
        String title = OLAPArb.format("BUILD_PROGRESSBAR_TITLE", items[0]);
        BuildTask task = new BuildTask(clone, buildData, items[0], items[1], buildId, dlg, false, title, false,
                                       IRaptorTaskRunMode.IDE_STATUSBAR, false, false);
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
            public void taskFailed(final RaptorTaskEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        MessageDialog.error(Ide.getMainWindow(), RaptorTaskUtils.getErrorMessage(event.getThrowable()),
                                            OLAPArb.get("BUILD_ERROR_DLG_TITLE"), null);
                    }
                });
            }
        });
        RaptorTaskManager.getInstance().addTask(task);
        dlg.runDialog();
    }

    /** The next value of the owner's CUBE_BUILD_ID sequence. */
    private int nextBuildId() {
        return Integer.parseInt(DBUtil.getInstance(conn).executeReturnOneCol("select " + schemaName + ".CUBE_BUILD_ID.nextval from dual"));
    }

    private boolean isSet(String key) {
        Object value = buildData.get(key);
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }
}
