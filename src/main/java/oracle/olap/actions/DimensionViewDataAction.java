/*
 * Opens the dimension data viewer for a selected dimension, doing the slow metadata and data reads
 * in a modal background task. showData passes to showDimensionViewerDialog, which reads
 * connection, schema and dimension name from the DBObject. It then queues a RaptorTask whose work
 * builds the dialog into the dvdlg field. A task listener afterwards shows that dialog, or a
 * warning and error dialog on failure, with both placed on the Swing event thread through
 * invokeLater.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.data.DimensionDataViewer;
import oracle.olap.hierarchyviewer.DimensionDataViewerDialog;
import oracle.olap.hierarchyviewer.DimensionMetadataContextImpl;

/**
 * Shows the data of a dimension in the dimension data viewer dialog.
 *
 */
public class DimensionViewDataAction extends ViewDataAction {

	/**
	 * Written by the background task and read by the taskFinished listener on the event thread;
	 * stays null if dialog creation did not complete.
	 */
	private DimensionDataViewer dvdlg = null;

	@Override
	public void showData( DBObject dbobject) throws Exception
	{
		showDimensionViewerDialog( dbobject);
	}

	private void showDimensionViewerDialog( DBObject dbo)
		throws Exception {
		Connection conn = dbo.getConnection();
		String connName = dbo.getConnectionName();
		String schema = dbo.getSchemaName();
		String dimName = dbo.getObjectName();

		OracleDatabaseImpl db = (OracleDatabaseImpl) dbo.getDatabase();
		// Without an Oracle database object nothing is queued and no dialog appears.
		if (db == null) {
			return;
		}

		// Final copies so the anonymous task class below can capture them.
		final Connection connFinal = conn;
		final String dimNameFinal = dimName;
		final String connNameFinal = connName;
		final String schemaFinal = schema;

		RaptorTask task = new RaptorTask(OLAPArb.get ("MODELER.BIBEANS.INITIALIZING.BUZY.BAR.TITLE"), true, IRaptorTaskRunMode.MODAL) {
			protected Object doWork() throws TaskException {
				Boolean result = Boolean.TRUE;
				try {

					setMessage( OLAPArb.get( "DIMENSION_DATA_VIEWER_READ_METADATA_MSG"));

					final Schema updatedSchema = OLAPMetadataCache.getUpdatedSchema( connNameFinal, schemaFinal);
					final DimensionMetadataContextImpl context =
						new DimensionMetadataContextImpl( updatedSchema.findDimension( dimNameFinal));

					setMessage( OLAPArb.get( "DIMENSION_DATA_VIEWER_QUERYING_DATA_MSG"));  //$NON-NLS-1$

					// Both arguments are passed as quoted SQL literals, e.g. a dimension named
					// SALES gives the string 'SALES'.
					final List availableLanguageDescriptions =
							getAvailableLanguageDescriptions("'DIMENSION'",     //$NON-NLS-1$
														String.format( "'%s'", dimNameFinal));//$NON-NLS-1$

					dvdlg = new DimensionDataViewerDialog(
						Ide.getMainWindow(),
						connFinal,
						context,
						availableLanguageDescriptions );
				} catch( Exception ex) {
					result = Boolean.FALSE;
					// Wraps any failure in a TaskException, so the task ends by throwing rather
					// than by returning the FALSE result.
					throw new TaskException(ex);
				}
				return result;
			}
		};

		// The task can be neither cancelled nor paused once started.
		task.setCancellable(false);
		task.setPausable(false);
		task.getDescriptor().addListener(new RaptorTaskAdapter() {
			public void taskFailed(RaptorTaskEvent event) {
				// Error reporting is moved to the Swing event thread because the listener is
				// called from the task framework.
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						Throwable th;
						warn( th = event.getThrowable());
						showErrorDialog( th);
					}
				});
			}
			public void taskFinished(RaptorTaskEvent event) {
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						// Shows the dialog only if the task actually built one.
						if (dvdlg != null) {
							dvdlg.show();
						}
					}
				});
			}
		});

		RaptorTaskManager.getInstance().addTask(task);
	}

	private void showBIBeansDataViewer( DBObject dbo)
		throws Exception
	{
	}
}
