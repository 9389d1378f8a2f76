/*
 * Imports an EIF file into a new analytic workspace in the selected schema. launch shows the
 * import dialog. On OK with a directory, file and workspace name, a modal background task runs. It
 * issues the directory command, creates the workspace (in a tablespace when one is given), imports
 * the file, updates, commits and detaches. If a step after creation fails, the task detaches and
 * deletes the workspace before rethrowing. Listeners then run the object-action post-processing
 * and show a success message or the error.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.sql.Connection;
import java.text.MessageFormat;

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
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.javatools.db.Database;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.DMLObject;
import oracle.olap.eif.ImportFromEIFDialog;

public class ImportFromEIFAction extends AbstractMenuAction {


	public void launch() {
		
		launchDialog(getDBObject());

	}

	private void launchDialog(DBObject dbObj) {

		Database db = dbObj.getDatabase();
		Connection conn = db.getConnection();
		String owner = dbObj.getSchemaName();
		String dirAlias = null;
		String fileName = null;
		String awName = null;
		String tablespace = null;
		
		// get name of AW to import EIF file into and
		// name of EIF file to use
		ImportFromEIFDialog dialog = new ImportFromEIFDialog(Ide.getMainWindow(), db,
				owner);

		dialog.setMinimumSize(new Dimension(340, 265));
		dialog.setLocationRelativeTo(Ide.getMainWindow());

		dialog.setVisible(true);

		// Cancel leaves everything unchanged.
		if (dialog.isOKSelected()) { // user pressed OK
			// get name of AW to import EIF file into and
			// name of EIF file and Tablespace to use
			awName = dialog.getAWName();
			fileName = dialog.getEIFFileName();
			dirAlias = dialog.getDirectoryName();
			tablespace = dialog.getTableSpaceName();

			// Tablespace may be null; it only switches the create command. The other three values
			// are required, or nothing runs.
			if ((dirAlias != null) && (fileName != null) && (awName != null)) {
				importFromEIFFile(conn, owner, tablespace, awName, dirAlias, fileName, dbObj);
			}
		}
	}

	private void importFromEIFFile(Connection conn, String owner,
			String tablespace, String awName, String dirAlias, String fileName, final DBObject cube) {

		// show progress bar
		String progressTitle = OLAPArb.get("EIF_IMPORT_PROGRESSBAR_TITLE");
		// Fills the title's placeholder with an empty string.
		progressTitle = MessageFormat.format(progressTitle, "");

		final String ownerCopy = owner;
		final String awNameCopy = awName;

		final Connection connCopy = conn; // avoiding access within the inner
											// class
		final java.lang.String dirAliasCopy = dirAlias;
		final java.lang.String fileNameCopy = fileName;
		final java.lang.String tablespaceCopy = tablespace;

		RaptorTask task = new RaptorTask(progressTitle, true, IRaptorTaskRunMode.MODAL) {
			@Override
			protected Object doWork() throws TaskException {

				Boolean rval = Boolean.TRUE; 

				// set to 1 once the AW has been created
				int stage = 0;

				// Commands address the workspace as owner.name. For example, owner HR and name
				// SALES give HR.SALES.
				String fullAWName = ownerCopy + "." + awNameCopy;

				try {

					// display message about waiting

					String progressMsg = "";
					progressMsg = OLAPArb.get("EIF_IMPORT_PROGRESSBAR_WAIT_MSG");
					setMessage(progressMsg);
					

					// Runs before the workspace exists, with the directory alias quoted into the
					// command text.
					DatabaseUtils.ExecuteSPL(connCopy, "cda '" + dirAliasCopy + "'");

					// create analytic workspace in the given tablespace

					if (tablespaceCopy == null) {
						DMLObject.runDML(connCopy, "CREATE_AW", fullAWName);
					} else {
						DMLObject.runDML(connCopy, "CREATE_AW_IN_TABLESPACE",
								fullAWName, tablespaceCopy);
					}
					// From here on, a failure must remove the workspace, because it now exists.
					stage = 1;
					// import EIF file
					DMLObject.runDML(connCopy, "IMPORT_AW_FROM_EIF_FILE",
							dirAliasCopy, fileNameCopy, fullAWName);

					// updating AW
					DMLObject.runDML(connCopy, "UPDATE_AW", fullAWName);
					connCopy.commit(); // commit import data that has been
										// imported
					DMLObject.runDML(connCopy, "DETACH_AW", fullAWName);
					
				} catch (Exception ex) {
					// delete AW if created
					if (stage == 1) {
						// Cleanup errors are swallowed, so the exception reported is the one from
						// the import.
						try {
							DMLObject.runDML(connCopy, "DETACH_AW", fullAWName);
							DMLObject.runDML(connCopy, "DELETE_AW", fullAWName);
							connCopy.commit();
						} catch (Exception inEx) {
						}
					}
					rval = Boolean.FALSE;
					throw new TaskException(ex); // failure w/ current dialog
				}
				
				return rval;
			}
		};
		
		ObjectAction action = this.getObjectAction();
		if (null==action){
			// without an action, reload once the task completes
			action = new ObjectAction();
			action.setReload(true);			
		}

		task.setCancellable(false);
		task.setPausable(false);

		// Post-processing for the action and the selected object is attached through this
		// listener, registered before the message listener.
		IRaptorTaskListener listener = ObjectActionController.getRaptorTaskListener(ObjectActionController.getPostProcessCallback(action,cube));

		task.getDescriptor().addListener(listener);


		task.getDescriptor().addListener(new RaptorTaskAdapter() {
			public void taskFailed(final RaptorTaskEvent event) {

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						Throwable exception = event.getThrowable();
						
						warn(exception);
						showErrorDialog(exception);

					}
				});
			}

			public void taskFinished(final RaptorTaskEvent event) {

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						// Only the workspace part is upper-cased. For example, owner hr and name
						// sales give "hr.SALES".
						String message = OLAPArb
								.format("EIF_IMPORT_SUCCESS_MSG", ownerCopy
										+ "." + awNameCopy.toUpperCase());
						if (message != null) {
							JOptionPane.showMessageDialog(Ide.getMainWindow(),
									message);
						}

					}
				});

			}
		});

		RaptorTaskManager.getInstance().addTask(task);
		// Called after the task is queued.
		setBlockOACRefresh(true);

	}

	/**
	 * The title is read, but only the exception goes to the IDE's shared exception handler.
	 */
	private void showErrorDialog(Throwable e) {

		String title = OLAPArb.get("EIF_IMPORT_ERROR_TITLE");

		ExceptionHandler.handleException(e);

	}

}
