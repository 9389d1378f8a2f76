package oracle.olap.actions;

import java.sql.Connection;

import oracle.olap.app.db.DatabaseUtils;
import oracle.olap.dml.DMLObject;

/**
 * Performs the same create, import, update, commit and detach steps as the EIF import task, but
 * reports through setException and the progress bar.
 */
public class ImportFromEIFRunnable extends BaseRunnable {

	private Connection conn = null;
	private String fileName = null;
	private String owner = null;
	private String dbDirectoryAlias = null;
	private String awName = null;
	private String tablespace = null;

	public ImportFromEIFRunnable(Connection conn, 
								 String owner, 
							     String tablespace,
							     String awName, 
							     String dbDirectoryAlias,
			                     String fileName) {
		this.conn = conn;
		this.fileName = fileName;
		this.owner = owner;
		this.dbDirectoryAlias = dbDirectoryAlias;
		this.awName = awName;
		this.tablespace = tablespace;
	}

	public void run() {

		// set to 1 once the AW has been created
		int stage = 0;

		String fullAWName = owner + "." + awName;

		try {
            DatabaseUtils.ExecuteSPL(conn, "cda '" + dbDirectoryAlias + "'");
            
			// create analytic workspace in the given tablespace

			if (tablespace == null) {
				DMLObject.runDML(conn, "CREATE_AW", fullAWName);
			} else {
				DMLObject.runDML(conn, "CREATE_AW_IN_TABLESPACE", fullAWName, tablespace);
			}
			stage = 1;
			// import EIF file
			DMLObject.runDML(conn, "IMPORT_AW_FROM_EIF_FILE", dbDirectoryAlias, fileName, fullAWName);

			// updating AW
			DMLObject.runDML(conn, "UPDATE_AW", fullAWName);
			conn.commit(); // commit import data that has been imported
			DMLObject.runDML(conn, "DETACH_AW", fullAWName);
		} catch (Exception ex) {
			// If cleanup also fails, the cleanup exception replaces this one.
			this.setException(ex); // failure w/ current dialog
			// delete AW if created
			if (stage == 1) {
				try {
					DMLObject.runDML(conn, "DETACH_AW", fullAWName);
					DMLObject.runDML(conn, "DELETE_AW", fullAWName);
					conn.commit();
				} catch (Exception inEx) {
					this.setException(inEx); // failure w/ current dialog
				}
			}
		} finally {
			// The progress bar is marked done on both success and failure.
			this.getProgressBar().setDoneStatus();
		}
	}
}
