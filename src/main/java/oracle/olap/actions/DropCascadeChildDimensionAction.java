/*
 * Drives a cascade drop of a dimension child object through two modal background tasks. The first
 * task loads the dimension metadata. When it finishes, the UI thread builds the drop script, which
 * also fills the wrapper of dependents, and opens a modal confirmation dialog that reports the
 * user's answer back through setUserDeleteChoice. Only an answer of 0 leads to doDrop. Its task
 * runs the combined DDL for the object and its dependent transactional cubes, then passes the
 * before and after objects to the database diff engine so the navigator tree follows the change.
 * Subclasses supply the object type, the dependency analysis and every message.
 */
package oracle.olap.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskListener;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.SystemObject;
import oracle.olap.actions.model.CascadeDeleteDimensionWrapper;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cube.model.Cube;
import oracle.olap.cube.model.CubePartition;
import oracle.olap.cube.model.DependentTransactionalCubes;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.util.UIUtilities;

/**
 * Base implementation for all child dimensions (e.g. level, attribute) that can have dependents
 */
public abstract class DropCascadeChildDimensionAction extends AbstractOLAPDDLAction implements DropCascadeAction
{

    /**
     * Cubes touched by the cascade; executeOLAPDDLStatements diffs the cube lists only when this
     * holds at least one entry.
     */
    protected List<Cube> allCubes = new ArrayList<Cube>();
    protected List<String> allCubesWithDimension = new ArrayList<String>();

    protected List<String> primaryPartitionCubeList= new ArrayList<String>();
    protected List<String> secondaryPartitionCubeList= new ArrayList<String>();
    protected String dimensionName;
    /**
     * Stays -1 until the confirmation dialog reports an answer: 0 from its drop button, 1 from
     * cancel or Escape. Any other value means init never calls doDrop.
     */
    protected int deleteOperationChoice = -1;
    protected int cascadeDeleteChoice = -1;
    protected boolean isDimElementReferenced = false;

    private List<SystemObject> originalCubeList;
    private List<SystemObject> updatedCubeList;


    /**
     * Dependents shown in the confirmation dialog. It is built by handleDimensionChildDelete the
     * first time the statement list is assembled, and reused after that, including when the drop
     * runs.
     */
    private CascadeDeleteDimensionWrapper cascadeDeleteDimensionWrapper;

    @Override
    public void launch() {
        init();
    }

    /**
     * Starts the load-then-confirm sequence. The load runs in a modal, non-cancellable,
     * non-pausable task. All dialog work is deferred through invokeLater so Swing components are
     * created on the event thread, whichever thread reports the task's end.
     */
    protected void init() {

        // create the single background task on which all other UI
        // operations will be scheduled.
        RaptorTask task = new RaptorTask(getCascadeDropWaitMessage(), true,
            IRaptorTaskRunMode.MODAL ) {
            @Override
            protected Object doWork() throws TaskException {
                Boolean rc = Boolean.TRUE;
                try {
                    // load the metadata before doing anything else.
                    loadMetadata();
                }
                catch (Exception e) {
                    rc = Boolean.FALSE;
                    throw new TaskException(e);
                }
                return rc;
            }
        };

        task.setCancellable(false);
        task.setPausable(false);
        task.setMessage(getCascadeDropWaitMessage());

        // Once the metadata is loaded, go to the UI thread and display a wizard to get more
        // info from the user.
        task.getDescriptor().addListener( new RaptorTaskAdapter() {
            @Override
            public void taskFailed(final RaptorTaskEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Throwable throwable = event.getThrowable();
                        showErrorDialog(throwable);
                    }
                });
            }

            @Override
            public void taskFinished(final RaptorTaskEvent event) {
                // schedule the remaining work in the UI thread.
                Runnable taskFinishedRunnable = new Runnable() {
                    public void run() {
                        DBObject dbObject = getDBObject();
                        String dimOrHierName = dbObject.getObjectName();
                        String title = getCascadeDropDialogTitle(dimOrHierName);
                        String plsqlScript = null;
                        try {
                            // Building the script also fills cascadeDeleteDimensionWrapper through
                            // getMultipleDDLStatements, so it must run before the dialog is
                            // created. Any exception here is swallowed, and the dialog then
                            // receives a null script.
                            plsqlScript = getDropDDLStatement();
                        } catch (Exception e) {
                        }
                        DropCascadeConfirmDialog drpDlg = new DropCascadeConfirmDialog(DropCascadeChildDimensionAction.this,
                            cascadeDeleteDimensionWrapper, dimOrHierName, title, true, plsqlScript);
                        // Centers a 600 by 400 dialog over the IDE main window.
                        drpDlg.setBounds(UIUtilities.centerWindow(Ide.getMainWindow(), 600, 400));
                        // The dialog is modal, so setVisible blocks until it is disposed; by then
                        // its buttons have already stored the answer in deleteOperationChoice.
                        drpDlg.setVisible(true);
                        if (deleteOperationChoice == 0) {
                            doDrop();
                        }
                    }
                };

                SwingUtilities.invokeLater(taskFinishedRunnable);
            }
        });
        // The task is queued only once its listener is attached, so a quick load is not missed.
        RaptorTaskManager.getInstance().addTask(task);
        // cause OAC to go to busy state
        setBlockOACRefresh(true);
    }

    /**
     * Handle actual deletion of object.
     *
     */
    protected void doDrop() {
        // Queues the modal task that runs the drop DDL. Two listeners are attached before the task
        // is queued: the controller's post-process listener, built from the ObjectAction and the
        // dropped object, and one that shows an error dialog on failure or a success message on
        // completion.
        try {
            DBObject dbObject = getDBObject();
            String objectName = dbObject.getObjectName();
            // Final copy captured by the success runnable below.
            final String objectNameCopy = objectName;
            String progressMessage = getProgressMessage(objectName);
            RaptorTask task = new RaptorTask(progressMessage, true, IRaptorTaskRunMode.MODAL) {
                @Override
                protected Object doWork() throws TaskException {
                    Boolean rc = Boolean.TRUE;
                    try {
                        executeOLAPDDLStatements();
                    } catch (Exception e) {
                        rc = Boolean.FALSE;
                        throw new TaskException(e);
                    }
                    return rc;
                }
            };

            // set action to remove
            ObjectAction objectAction  = getObjectAction();
            // If the caller supplies no action, a new one reloads the parent node. Either way the
            // node is marked for removal from its parent.
            if (null == objectAction){
                objectAction = new ObjectAction();
                objectAction.setReloadParent(true);
            }
            objectAction.setRemoveFromParent(true);

            //add default task listener
            IRaptorTaskListener raptorTaskListener = ObjectActionController.getRaptorTaskListener(
                          ObjectActionController.getPostProcessCallback(objectAction,dbObject));
            task.getDescriptor().addListener(raptorTaskListener);

            // listen for tasks failing and display the error.
            task.getDescriptor().addListener( new RaptorTaskAdapter() {
                @Override
                public void taskFailed( final RaptorTaskEvent event ) {
                    SwingUtilities.invokeLater( new Runnable() {
                        public void run() {
                            Throwable throwable = event.getThrowable();
                            showErrorDialog( throwable );
                        }
                    } );
                }

                @Override
                public void taskFinished( final RaptorTaskEvent event ) {
                    // schedule the remaining work in the UI thread.
                    Runnable taskFinishedRunnable = new Runnable() {
                        public void run() {
                            String message = getSuccessMessage(objectNameCopy);
                            // A null success message means no dialog is shown, so a subclass can
                            // return null to stay silent.
                            if (message != null) {
                                JOptionPane.showMessageDialog( Ide.getMainWindow(), message);
                            }
                        }
                    };

                    SwingUtilities.invokeLater(taskFinishedRunnable);
                }
            } );

            task.setCancellable( false );
            task.setPausable( false );
            task.setMessage( progressMessage );
            RaptorTaskManager.getInstance().addTask( task );

            // cause OAC to go to busy state
            setBlockOACRefresh( true );
        }
        catch (Exception e) {
            showErrorDialog(e);
        }

    }

    /**
     * Loads the dimension of the object being dropped and keeps it as the schema object.
     */
    protected void loadMetadata() {
        // Runs on the background task from init. The loaded dimension becomes the before object
        // that the DDL statements and the diff engine use.
        CubeDimension dimension = OLAPObjectHelper.loadDimension(getDBObject());
        this.dimensionName = dimension.getName();
        setSchemaObjectWithDescription(dimension);

    }

    @Override
    public void setUserDeleteChoice(int choice){
        // Called by the confirmation dialog with 0 for drop or 1 for cancel.
        this.deleteOperationChoice = choice;
    }

    public void setCascadeDeleteChoice(int choice) {
        this.cascadeDeleteChoice = choice;
    }

    /**
     * Produces SQL text for display. The statements are parsed into metadata XML and only
     * getSQLXML is read, whereas executeOLAPDDLStatements calls executeSQL on a context built the
     * same way.
     */
    public String getDropDDLStatement() throws Exception {
        DBObject partitionDBObject = getDBObject();
        Database db = new DatabaseImpl();
        // A new Database bound to the object's connection and a Schema for its owner give the XML
        // generator its context.
        db.setConnection(partitionDBObject.getConnection());
        Schema schema = new Schema(partitionDBObject.getSchemaName());
        List<CubeDDLStatements> ddlStatements = getMultipleDDLStatements();
        MetadataContext context =
                    new MetadataContext(getDBObject().getDatabase(),ddlStatements);
        context.setSchema(schema);
        context.setDatabase(db);
        MetadataXML xml = new MetadataXML(context);
        xml.parse();
        return xml.getSQLXML();
    }

    /**
     * Assembles the statement list in a fixed order: first the object's own DDL, then the
     * statements for dependent transactional cubes. Both parts use the same before and after
     * objects.
     */
    private List<CubeDDLStatements> getMultipleDDLStatements() throws Exception {
        DBObject dimObject = getDBObject();
        Collection ddl = getOLAPDDL(dimObject);
        // Need to provide the after or before versions of schema object depending
        // on the drop or create
        AbstractSchemaObjectWithDesc dbO =  getSchemaObjectWithDescription();
        AbstractSchemaObjectWithDesc updatedDbO = getSchemaUpdatedObjectWithDescription();
        // With no updated copy, the object is compared with itself. executeOLAPDDLStatements
        // repeats the same fallback, so both methods see the same pair.
        if(updatedDbO == null) updatedDbO = dbO;

        List<CubeDDLStatements> cubeDDLStatemetList = new ArrayList<CubeDDLStatements>();

        CubeDDLStatements subSubDDL = new CubeDDLStatements(dbO, updatedDbO, ddl);
        cubeDDLStatemetList.add(subSubDDL);

        DependentTransactionalCubes tcls = DependentTransactionalCubes.getInstance();
        // Computed only once; a later call, such as the one from executeOLAPDDLStatements, reuses
        // the wrapper the user already saw.
        if (cascadeDeleteDimensionWrapper == null) {
            cascadeDeleteDimensionWrapper = handleDimensionChildDelete(dimObject.getObjectName());
        }


        // The DependentTransactionalCubes singleton supplies the cube statements for this
        // before/after pair; an empty list adds nothing.
        List<CubeDDLStatements> cubeDDLs = tcls.getCubeDDLStatements(dbO, updatedDbO);

        if(cubeDDLs.size() > 0) {
            cubeDDLStatemetList.addAll(cubeDDLs);
        }

        return cubeDDLStatemetList;
    }

    /**
     * Construct SQL and execute.
     */
    @Override
    protected void executeOLAPDDLStatements() throws Exception {

        // Runs inside the doDrop task. The statement list is rebuilt here rather than taken from
        // the preview, then parsed and executed before any tree update. If executeSQL throws, the
        // diff steps below are skipped.
        DBObject partitionDBObject = getDBObject();
        Database db = new DatabaseImpl();
        db.setConnection(partitionDBObject.getConnection());
        Schema schema = new Schema(partitionDBObject.getSchemaName());

        AbstractSchemaObjectWithDesc dbO =  getSchemaObjectWithDescription();
        AbstractSchemaObjectWithDesc updatedDbO = getSchemaUpdatedObjectWithDescription();
        if(updatedDbO == null) updatedDbO = dbO;

        List<CubeDDLStatements> ddlStatements = getMultipleDDLStatements();

        // Create the Metadata XML
        MetadataContext context =
            new MetadataContext(getDBObject().getDatabase(),ddlStatements);
            context.setSchema(schema);
            context.setDatabase(db);
        MetadataXML xml = new MetadataXML(context);
        xml.parse();
            // Execute the SQL
        xml.executeSQL();


        // The diff engine takes parallel arrays: entry 0 of the original array is compared with
        // entry 0 of the updated array.
        SystemObject sobj[] =
            new SystemObject[] { dbO };
        SystemObject updatedsObj[] = new SystemObject[] { updatedDbO };
            // Using the SystemObject API engine to modify the tree node
        oracle.javatools.db.Database jdb = partitionDBObject.getDatabase();
        // Tree updates happen only for AbstractDatabase instances; other database types skip the
        // diff.
        if (jdb instanceof AbstractDatabase) {
            ((AbstractDatabase)jdb).getDiffEngine().difference(sobj, updatedsObj);
        }


        // Cube nodes are diffed only when allCubes has entries, comparing originalCubeList with
        // updatedCubeList by position.
        if(allCubes.size() > 0) {
            if (jdb instanceof AbstractDatabase) {
                SystemObject originalCubes[] = originalCubeList.toArray(new SystemObject[] {});
                SystemObject updatedCubes[] = updatedCubeList.toArray(new SystemObject[] {});

                // Using the SystemObject API engine to modify the tree node
                ((AbstractDatabase)jdb).getDiffEngine().difference(originalCubes, updatedCubes);

            }
        }
    }

    // OVERRIDEN
    protected abstract int getChildDimensionObjectType();

    /**
     * @param objectName being deleted/dropped.
     * @return cascadeDeleteDimensionWrapper internal object that holds the dependent metadata.
     */
    protected abstract CascadeDeleteDimensionWrapper handleDimensionChildDelete(String objectName) ;

    protected abstract String getPartitionMetadataName(CubePartition cp);


    protected abstract void removeDimensionalityMap(Cube cube, String dimName);

    // MESSAGES
    /**
     * @return progress message when waiting for detailed dependent cube drop operations to complete.
     */
    protected abstract String getCascadeDropWaitMessage();

    protected abstract String getCascadeDropWarning1Message(String childDimName, String parentDimName);

    protected abstract String getCascadeDropWarning2Message(String childDimName, String parentDimName);

    protected abstract String getCascadeDropWarning3Message(String hierarchyName);

    /**
     * Receives the name of the object being dropped and supplies the confirmation dialog's title.
     */
    protected abstract String getCascadeDropDialogTitle(String objectName);

    protected abstract String getCascadeDropConfirmMessage();
}
