/*
 * Turns the selected object into one or more build targets and runs DBMS_CUBE.BUILD for them as a
 * modal background task. launch either opens a modal confirmation dialog, whose helper supplies
 * the statement text and runs the build, or hands the object to the build wizard. getBuildObjects
 * fills and caches the target list in a field, and the helper builds only its first entry. A build
 * clones the connection, attaches the analytic workspace unless the session already holds it
 * read/write, calls the stored procedure, and then detaches. The task writes buildName, owner and
 * awName into fields, and the completion listener reads buildName from there.
 */
package oracle.olap.actions;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.app.olapmetadata.Cube;
import oracle.olap.app.olapmetadata.Dimension;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.app.table.Queries;
import oracle.olap.build.BuildObject;
import oracle.olap.build.wizard.BuildWizMain;
import oracle.olap.db.DatabaseConnection;
import oracle.olap.dml.DMLObject;

public class BuildAction extends AbstractMenuAction {

    /**
     * Set only through addQueries. getQuery tries to load the XML query file on first use while
     * this is null, and returns null if it is still unset afterwards.
     */
    private Queries queries;
    /**
     * launch opens the wizard only when this is true and getConfirmPromptPanel returned null.
     */
    protected boolean useWiz = true;  // Default to use wizard.
    /**
     * Cache of build targets. getBuildObjects fills it only while it is empty, so later calls
     * return the same list even for a different DBObject.
     */
    protected List<BuildObject> buildObjects = new ArrayList<BuildObject>();
    /**
     * Three states: null means the attach mode has not been checked yet. Once set, the value holds
     * for the life of this action, so attach and detach in one build make the same decision.
     */
    private Boolean isAWPreviouslyAttachedRWInSession = null;
    private String owner;
    private String awName;
    private String buildName; // holds the owner.name for the object being built. For display in message dlgs.

    /**
     * The confirmation dialog takes precedence over the wizard. Because the base
     * getConfirmPromptPanel returns null, this class goes straight to the wizard unless a subclass
     * supplies a panel.
     */
    public void launch() {
        DBObject dbObj     = getDBObject();
        // Fills the buildObjects cache before either the dialog or the wizard runs. The returned
        // list is not used here.
        List<BuildObject> buildobjs = getBuildObjects(dbObj);
        String   objName   = dbObj.getObjectName();
        JComponent  confPrompt   = getConfirmPromptPanel(objName);
        String confTitle = getConfirmTitle(objName);
        if (confPrompt != null) {
            DropOLAPChildObjectDialog confDlg = new DropOLAPChildObjectDialog(Ide.getMainWindow(), confTitle,
                                                                      confPrompt, getHelper(), "help");
            confDlg.setModal(true);
            confDlg.setVisible(true);
        } 
        else if (useWiz) {
            BuildWizMain buildWizard = getBuildWizard();
            buildWizard.launchWizard(dbObj);
        }
    }
    
    protected OLAPBuildObjectHelper getHelper() {
          return new OLAPBuildObjectHelper();
    }
    
    /**
     * Subclasses return the resource name of their query XML. The empty default leaves getQuery
     * with nothing useful to load.
     */
    protected String getXMLFile() {
        return "";
    }

    public void setArgs(String arg) {
    }

    /**
     * Any object type other than OLAPAW yields a single target. For an analytic workspace it
     * collects every cube and then every dimension whose AW name matches the workspace name,
     * ignoring case. For example, workspace SALES holding cube UNITS and dimension TIME gives two
     * targets: UNITS as CUBE and TIME as CUBE DIMENSION, both tagged with AW name SALES.
     */
    protected List<BuildObject> getBuildObjects(DBObject dbobj) {
        if (buildObjects.isEmpty()) {
            Connection conn = dbobj.getConnection();
            String connName = dbobj.getConnectionName();
            String schemaName = dbobj.getSchemaName();
            String name = dbobj.getObjectName();
            String type = dbobj.getObjectType();
            if (!type.equalsIgnoreCase("OLAPAW")) {
                BuildObject o = new BuildObject(conn, schemaName, name, type);
                buildObjects.add(o);
            } else {
                Schema schema = null;
                try {
                    schema = OLAPMetadataCache.getUpdatedSchema(connName, schemaName);
                } catch (Exception e) {
                    showErrorDialog(e.getLocalizedMessage());
                    return buildObjects;
                }
                
                List<Cube> cubes = schema.getCubes();
                Cube[] cube = cubes.toArray(new Cube[cubes.size()]);
                for (int i = 0; i < cube.length; i++) {
                    String awname = cube[i].getAWName();
                    if (awname.equalsIgnoreCase(name)) {
                        BuildObject o = new BuildObject(conn, schemaName, cube[i].getName(), "CUBE");
                        o.setAWName(name);
                        buildObjects.add(o);
                    }
                }
                List<Dimension> dims = schema.getDimensions();
                Dimension[] dim = dims.toArray(new Dimension[dims.size()]);
                for (int i = 0; i < dim.length; i++) {
                    String awname = dim[i].getAWName();
                    if (awname.equalsIgnoreCase(name)) {
                        BuildObject o = new BuildObject(conn, schemaName, dim[i].getName(), "CUBE DIMENSION");
                        o.setAWName(name);
                        buildObjects.add(o);
                    }
                }
            }
        }
        return buildObjects;
    }
    
    /**
     * Builds the qualified name owner.awName and runs the ATTACH_AW DML only when the session does
     * not already have it attached read/write. Both exception types are rethrown unchanged.
     */
    protected void attachAnalyticWorkspace(Connection conn, String owner, String awName) 
            throws SQLException, IOException {        
        String fqName = String.format("%s.%s", owner, awName);        
        try {
            boolean previousRW = isAWPreviouslyAttachedRWInSession(conn, fqName);
            if (!previousRW) {
                DMLObject.runDML(conn, "ATTACH_AW", fqName);
            }
        } catch (SQLException se) {
            throw se;
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * Uses the same cached check as attach, so a workspace the session already had attached
     * read/write is left attached.
     */
    protected void detachAnalyticWorkspace(Connection conn, String owner, String awName) 
            throws SQLException, IOException  {
        String fqName = String.format("%s.%s", owner, awName);        
        try {
            boolean previousRW = isAWPreviouslyAttachedRWInSession(conn, fqName);
            if (!previousRW) {                
                DMLObject.runDML(conn, "DETACH_AW", fqName);
            }
        }catch (SQLException se) {
            throw se;
        } catch (IOException ioe) {
            throw ioe;
        }
    }
    
    /**
     * Asks for the attach mode only on the first call and reuses the result afterwards. Only a
     * mode equal to RW, ignoring case, counts as true; null or any other mode counts as false.
     */
    private boolean isAWPreviouslyAttachedRWInSession(Connection conn, String fqName) 
            throws SQLException, IOException {
        if (isAWPreviouslyAttachedRWInSession == null) {
            // The field is set before the query runs. If getAWAttachModeInSession throws, later
            // calls return false without querying again.
            isAWPreviouslyAttachedRWInSession = Boolean.FALSE;
            String mode = DMLObject.getAWAttachModeInSession(conn, fqName);
            if (mode != null) {
                if (mode.equalsIgnoreCase("RW")) {
                    isAWPreviouslyAttachedRWInSession = Boolean.TRUE;                    
                }
            }
        } 
        
        return isAWPreviouslyAttachedRWInSession;
    }
    
    /**
     * The default passes the qualified name through unchanged, so DBMS_CUBE.BUILD receives just
     * owner.name. Subclasses can return a fuller build statement.
     */
    protected String getBuildScript(String name) {
        return name;
    }

    protected String getBuildProgressBarDialogTitle(String name) {
        return OLAPArb.format("BUILD_PROGRESSBAR_TITLE", name);
    }

    /**
     * The name argument is ignored; commitChanges passes null here.
     */
    protected String getBuildProgressBarDialogWaitMsg(String name) {
        return OLAPArb.get("BUILD_PROGRESSBAR_WAIT_MSG");
    }
    
    protected void showErrorDialog(String errmsg) {
        String title = OLAPArb.get("BUILD_ERROR_DLG_TITLE");
        MessageDialog.error(Ide.getMainWindow(), errmsg, title, null);
    }

    protected void showSuccessfulCompletionDialog(String name) {
        String title = getBuildProgressBarDialogTitle(name);
        String buildMessage = null;
        String msg = OLAPArb.get ("BUILD_WIZARD.STATUS.BUILD_COMPLETED_MESSAGE");  
        MessageDialog.information(Ide.getMainWindow(), msg, title, buildMessage);
    }
    
    /**
     * Like the two methods below, this defaults to null. Only a non-null prompt panel switches
     * launch to the confirmation dialog.
     */
    protected String getConfirmMessage(String objName) {
        return null;
    }

    protected JComponent getConfirmPromptPanel(String objName) {
        return null;
    }
    
    protected String getConfirmTitle(String objName) {
        return null;
    }
    
    protected BuildWizMain getBuildWizard() {
        return BuildWizMain.getInstance();
    }
    
    /**
     * On a load error this shows a dialog and returns null. If loading finishes but queries is
     * still null, the next call tries again.
     */
    protected String getQuery(String query) {
        if (queries == null) {
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), getXMLFile()),
                                          "oracle.olap.app.table", this);
            } catch (Exception exc) {
                showErrorDialog(exc.getLocalizedMessage());
            }
        }
        return queries != null ? queries.getSQL(query) : null;
    }

    public void addQueries(Queries queries) {
        this.queries = queries;
    }    
    
    /**
     * Confirmation-dialog callbacks: getSQL gives the statement text and commitChanges performs
     * the build.
     */
    protected class OLAPBuildObjectHelper extends DropOLAPChildObjectAdapter {

        @Override
        public String getSQL() {
            DBObject dbobj = getDBObject();
            List<BuildObject> objs = getBuildObjects(dbobj);
            if (objs.isEmpty()) {
                return "";
            }
            BuildObject buildObjects = objs.get(0);
            buildName = String.format("%s.%s", buildObjects.getOwner(), 
                                               buildObjects.getName());            
            String querytoexecute = String.format(BuildAction.BUILD_SQL_FORMAT, getBuildScript(buildName));           
            return querytoexecute;
        }
        
        /**
         * No-op hook that runs first inside the task, before any attach. Subclasses can override
         * it to prepare for the build.
         */
        protected void createBuildLogTables(DBObject dbObject) throws Exception {
            ;
        }

        @Override
        public boolean commitChanges() {
            final DBObject dbobj = getDBObject();
            Connection conn = dbobj.getConnection();
            try {
                final Connection clone = DatabaseConnection.getInstance().getClonedConnection(conn);
                String message = getBuildProgressBarDialogWaitMsg(null);
                RaptorTask task = new RaptorTask(message, true, IRaptorTaskRunMode.MODAL) {

                    // Order matters: log tables first, then resolve the target, attach, call
                    // DBMS_CUBE.BUILD with the build statement as its only bind value, and detach
                    // in finally. All of this runs on the cloned connection.
                    protected Object doWork() throws TaskException {
                        Boolean result = Boolean.TRUE;
                        try {
                            createBuildLogTables(getDBObject());

                            // An empty target list throws here. The exception is wrapped in a
                            // TaskException below and reported as a failed task.
                            BuildObject buildObjects = getBuildObjects(dbobj).get(0);
                            buildName = String.format("%s.%s", buildObjects.getOwner(),
                                                              buildObjects.getName());
                            // Kept in fields so the finally block detaches the same workspace that
                            // was attached.
                            owner = buildObjects.getOwner();
                            awName = buildObjects.getAWName();                           
                            String buildstatement = getBuildScript(buildName);
                            
                            attachAnalyticWorkspace(clone, owner, awName);
                            List<String> bindvals = new ArrayList<String>();
                            bindvals.add(buildstatement);
                            DatabaseUtils.ExecuteStoredProc(clone, "DBMS_CUBE.BUILD", bindvals);                                        
                        } catch(Exception ex) {
                            result = Boolean.FALSE;
                            throw new TaskException(ex);
                        } finally {
                            // Detach errors are swallowed so they neither hide the original build
                            // exception nor turn a success into a failure.
                            try {
                                detachAnalyticWorkspace(clone, owner, awName);
                            } catch(Exception e) {}
                        }
                        return result;
                    }
                };
                // Neither cancel nor pause is offered, so attach, build and detach run as one
                // uninterrupted sequence.
                task.setCancellable(false);
                task.setPausable(false);
                task.setMessage(message);
                task.getDescriptor().addListener(new RaptorTaskAdapter() {
                    @Override
                    public void taskFailed(final RaptorTaskEvent event) {
                        // invokeLater moves the error dialog onto the Swing event thread.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                Throwable exc = event.getThrowable();
                                String errmsg = RaptorTaskUtils.getErrorMessage(exc);
                                warn(exc);
                                showErrorDialog(errmsg); 
                            }
                        });
                    }
                    
                    @Override
                    public void taskFinished(final RaptorTaskEvent event) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Reads buildName as doWork set it for this build.
                                showSuccessfulCompletionDialog(buildName);
                            }
                        });                        
                    }
                });
                RaptorTaskManager.getInstance().addTask(task);                
            } catch (Exception e) {
                showErrorDialog(e.getLocalizedMessage());
                return false;
            }   
            return true;
        }
    }
    
    /**
     * The single %s receives the build statement inside single quotes.
     */
    protected static final String BUILD_SQL_FORMAT = "BEGIN\n DBMS_CUBE.BUILD(\n '%s');\nEND;";
}
