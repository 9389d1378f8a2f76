/*
 * Commits an edited OLAP object from a database editor dialog by turning it into DDL and running
 * that DDL through CubeSQL. The commit path reads the original and updated objects from the editor
 * config. With no original it generates create DDL; otherwise it diffs the two and generates
 * update DDL. Both cases end in execute and then finishUpdates, which marks the config a success
 * and applies the difference to the provider. The namespace kept as shared state is set only by
 * shouldValidateOnExit, and it supplies the dialog window for the wait cursor and error reports. A
 * second commit path runs the same work inside a modal background task.
 */
package oracle.olap.db;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Traversable;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.dialogs.DBMessageDialog;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDL;
import oracle.javatools.db.ddl.DDLDatabase;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.ResultSet;
import oracle.olap.OLAPArb;
import oracle.olap.db.view.GeneralBaseEditorPanelContext;
import oracle.olap.db.view.OLAPDDLPanel;
import oracle.olap.db.view.TransactionWaitCursorManager;

public abstract class BasePanelLibrary extends PanelLibrary {

    /**
     * Last namespace passed to shouldValidateOnExit; it is null until that call and is replaced on
     * every later one.
     */
    private Namespace namespace;
    
    public BasePanelLibrary(String arg0) {
        super(arg0);
    }
    
    /**
     * Exposes the namespace captured during validation to subclasses
     * @return namespace
     */
    protected Namespace getNamespace() {
        return namespace;
    }

    /**
     * @see oracle.ide.db.panels.PanelLibrary#commitToProvider(DBEditorConfig)
     */
    public void commitToProvider(DBEditorConfig config) {
        commitToProviderDirect(config);
    }

    /**
     * Runs on the calling thread. A DBException from DDL generation, execution or finishUpdates
     * sets the config to FAILED, stores the exception and reports it, so the SUCCESS set inside
     * finishUpdates is overwritten when finishing fails.
     */
    private void commitToProviderDirect( DBEditorConfig config ) {
        // The provider must be a DDLDatabase; any other provider fails this cast with a
        // ClassCastException, which the catch below does not handle.
        final DDLDatabase database = (DDLDatabase) config.getProvider();
        DDLGenerator g = database.getDDLGenerator();
        SystemObject origObj = (SystemObject) config.getOriginalObject();
        SystemObject updateObj = (SystemObject) config.getUpdatedObject();
        final SystemObject originalObject = origObj;
        final SystemObject updatedObject = updateObj;
        final DBEditorConfig cfg = config;
        boolean ignoreErrors = false;
        // The dialog comes from the namespace stored by shouldValidateOnExit; without a prior
        // validation there is none.
        TransactionWaitCursorManager.getInstance().setDialog(getDialog());
        try {
            // A null original object means the editor is creating a new object rather than
            // altering an existing one.
            if (config.getOriginalObject() == null) {
                createOLAPObject(database, ignoreErrors, updatedObject);
            } else {
                alterOLAPObject(database, ignoreErrors, originalObject, updatedObject);
            }
            finishUpdates(cfg, originalObject, updatedObject);
        } catch (DBException e) {
            cfg.setResult(DBEditorConfig.Result.FAILED);
            cfg.setException(e);
            OLAPExceptionHandler.handleException(getDialog(), e);
        }
    }

    /**
     * Returns null when no namespace has been captured; otherwise the value stored under the JEWT
     * dialog key is cast to Window.
     */
    private Window getDialog() {
        return getNamespace() == null ? null : (Window) getNamespace().get("oracle.bali.ewt.dialog.JEWTDialog");
    }

    /**
     * Does the same create-or-alter work as commitToProviderDirect, but inside a modal RaptorTask
     * that can be neither cancelled nor paused; the config result is then set from task listeners
     * rather than on the calling thread.
     */
    private void commitToProviderWithRaptorTask( DBEditorConfig config ) {
        final DBEditorConfig cfg = config;
        final DDLDatabase database = (DDLDatabase) config.getProvider();
        DDLGenerator g = database.getDDLGenerator();
        SystemObject origObj = (SystemObject) config.getOriginalObject();
        SystemObject updateObj = (SystemObject) config.getUpdatedObject();
        final SystemObject originalObject = origObj;
        final SystemObject updatedObject = updateObj;
        String msg = null;

        // The progress message names the new object when creating and the original object when
        // altering.
        if (origObj == null) {
            msg = OLAPArb.format("PERSISTING_OLAP_OBJECT_PROGRESS_MSG", updatedObject.getName());
        } else {
            msg = OLAPArb.format("PERSISTING_OLAP_OBJECT_PROGRESS_MSG", originalObject.getName());
        }

        RaptorTask task = new RaptorTask(msg, true, IRaptorTaskRunMode.MODAL) {
            // Any exception from create or alter is rethrown wrapped in a TaskException, so the
            // TRUE status is returned only on success.
            protected Object doWork() throws TaskException {
        		Boolean status = Boolean.TRUE;
        		try {
                    boolean ignoreErrors = false;
                    if (config.getOriginalObject() == null) createOLAPObject(database, ignoreErrors, updatedObject);
                    else alterOLAPObject(database, ignoreErrors, originalObject, updatedObject);
        		} catch ( Exception e ) {
        			status = Boolean.FALSE;
        			throw new TaskException( e );
        		}
        		return status;
            }
        };
        task.setCancellable(false);
        task.setPausable(false);
        task.setMessage(msg);
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
            public void taskFailed(final RaptorTaskEvent event) {
                // Listener callbacks hand their work to the Swing event thread, so the config
                // update and the error report happen there.
                SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
                        Throwable t = event.getThrowable();
                        cfg.setResult(DBEditorConfig.Result.FAILED);
                        DBException dbex = (DBException) t;
                        cfg.setException(dbex);
                        OLAPExceptionHandler.handleException((Window) getNamespace().get("oracle.bali.ewt.dialog.JEWTDialog"), dbex);
        			}
                });
            }

            public void taskFinished(RaptorTaskEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                	public void run() {
                		try {
                			// finishUpdates runs only after the task has finished, on the event
                			// thread; if it throws, the result becomes FAILED and an error dialog
                			// is shown for the updated object.
                			finishUpdates(cfg, originalObject, updatedObject);
                		} catch (DBException ex) {
                            cfg.setResult(DBEditorConfig.Result.FAILED);
                            cfg.setException(ex);
                			DBMessageDialog.showErrorDialog(ex, updatedObject, Level.ALL);
                		}
                	}
                });
            }
        });
        RaptorTaskManager.getInstance().addTask(task);

    }

    /**
     * Sets SUCCESS before anything else, so a caller that catches a DBException from here must
     * overwrite the result. Only AbstractDatabase providers get the difference between the
     * original and updated object applied; other providers only receive the SUCCESS result.
     */
    private void finishUpdates(DBEditorConfig config, SystemObject originalObject, SystemObject updatedObject) throws DBException {
        config.setResult(DBEditorConfig.Result.SUCCESS);
        DBObjectProvider dbObjectProvider = config.getProvider();
        if (dbObjectProvider instanceof AbstractDatabase) {
            final AbstractDatabase database = (AbstractDatabase)dbObjectProvider;
            Difference d = dbObjectProvider.getDiffEngine().difference(
                new SystemObject[] { originalObject }, new SystemObject[] { updatedObject });
            GeneralBaseEditorPanelContext ctx = GeneralBaseEditorPanelContext.getInstance();
            // Description synchronization is switched off while the provider applies the
            // difference, and the finally block switches it back on even when finishUpdates
            // throws.
            ctx.setDescriptionSynchOn(Boolean.FALSE);
            try {
                database.finishUpdates( d );
            } finally {
                ctx.setDescriptionSynchOn(Boolean.TRUE);
            }
        }
    }

    /**
     * Generates create DDL for the single object with default DDL options and executes it with no
     * original object.
     */
    private void createOLAPObject(DDLDatabase database, boolean ignoreErrors, SystemObject obj) throws DBException {
        DDLGenerator g = database.getDDLGenerator();
        String name = obj.getName();
        DBObject[] objects = new DBObject[] { obj };
        DDL d = g.getCreateDDL(new DDLOptions(), objects);
        execute(d, database, ignoreErrors, null, obj);
    }

    /**
     * Asks the provider's diff engine for the changes from the original to the updated object and
     * turns that result into update DDL. The method is protected, so subclasses can override it.
     */
    protected void alterOLAPObject(DDLDatabase database, boolean ignoreErrors, SystemObject originalObject, SystemObject updatedObject)
        throws DBException {
        DDLGenerator g = database.getDDLGenerator();
        DBObjectProvider p = (DBObjectProvider) database;
        ResultSet r = p.getDiffEngine().diff(originalObject, updatedObject).getResult();
        DDL d = g.getUpdateDDL(new DDLOptions(), r);
        execute(d, database, ignoreErrors, originalObject, updatedObject);
    }

    /**
     * Both commit paths pass ignoreErrors as false. CubeSQL is built and given the properties from
     * getProperties even for an empty statement collection, but execute is called only when there
     * is at least one statement, so an unchanged object sends nothing.
     */
    private void execute(DDL d, DDLDatabase database, boolean ignoreErrors, final SystemObject originalObject, final SystemObject updatedObject) throws DBException {

        Collection collection = d.getStatements();
        CubeSQL cubeSql = new CubeSQL(database, ignoreErrors, originalObject, updatedObject, collection, true);
        cubeSql.setProperties(getProperties());
        if (collection.size() > 0)
            cubeSql.execute();
    }

    /**
     * The cast through the raw Class type lets the class literal be returned as Class<? extends
     * Traversable> through an unchecked conversion.
     */
    protected Class<? extends Traversable> getDDLPanel() {
        return (Class<? extends Traversable>) (Class) OLAPDDLPanel.class;
    }

    /**
     * Returns a fresh empty map on each call, so by default CubeSQL receives no properties;
     * subclasses may override it to supply some.
     */
    public Map<String, Object> getProperties() {
        return new HashMap<String, Object>();
    }

    /**
     * Records the namespace before delegating so that later commits can reach the dialog window;
     * the validation result itself comes unchanged from PanelLibrary.
     */
    @Override
    public boolean shouldValidateOnExit(BaseEditorPanel currPanel, Namespace namespace) {
        this.namespace = namespace;
        return super.shouldValidateOnExit(currPanel, namespace);
    }
}
