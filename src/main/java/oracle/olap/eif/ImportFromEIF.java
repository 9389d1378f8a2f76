/*
 * Imports an EIF file into the database for a schema. launchDialog takes the database, its
 * connection and the schema from the selected DBObject, and shows a modal ImportFromEIFDialog for
 * the object name, file, directory and tablespace. Only when the user confirms does it call
 * importFromEIFFile. That method runs an ImportFromEIFRunnable under an IDE progress bar that
 * cannot be cancelled, and reports any failure through the log and an error dialog.
 */
package oracle.olap.eif;

import java.awt.Dimension;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.actions.BaseRunnable;
import oracle.olap.actions.ImportFromEIFRunnable;

public class ImportFromEIF {

  /**
   * Created lazily on the first getInstance call and reused after that.
   */
  private static ImportFromEIF INSTANCE;
  private static final Logger LOGGER = Logger.getLogger(ImportFromEIF.class.getName());

  private ImportFromEIF() {
  }
  
  public static ImportFromEIF getInstance() {
    if(INSTANCE == null) {
      INSTANCE = new ImportFromEIF();
    }

    return INSTANCE;
  }
  
  public void launchDialog(DBObject dbObject) {
    ImportFromEIFDialog dlg = null;
    
    Database db = dbObject.getDatabase();
    Connection conn = db.getConnection();
    String owner = dbObject.getSchemaName();
    
    String awName = null;
    String fileName = null;
    String directoryName = null;
    String tablespace = null;
    
    // The dialog gets the Database object itself, not just the connection.
    dlg = new ImportFromEIFDialog(Ide.getMainWindow(), db, owner);
    
    dlg.setMinimumSize(new Dimension(340, 265));
    dlg.setLocationRelativeTo(Ide.getMainWindow());
    // This blocks until the dialog is hidden, so the reads below see the final choice.
    dlg.setVisible(true);

    if(dlg.isOKSelected() ) {
      awName = dlg.getAWName();
      fileName = dlg.getEIFFileName();
      directoryName = dlg.getDirectoryName();
      // The tablespace is not part of the check below, so the import can run with a null
      // tablespace.
      tablespace = dlg.getTableSpaceName();
    }
    
    // All three values stay null after Cancel, so no import is started.
    if(directoryName != null && fileName != null && awName != null) {
      importFromEIFFile(conn, owner, tablespace, awName, directoryName, fileName);
    }
  }
  
  private void importFromEIFFile(Connection conn, String owner, String tablespace, String awName, String directoryName, String fileName) {
    try {
      
      BaseRunnable runnable = new ImportFromEIFRunnable(conn, owner, tablespace, awName, directoryName, fileName);
      String titleOnly = MessageFormat.format(OLAPArb.get("EIF_IMPORT_PROGRESSBAR_TITLE"), "");
      
      ProgressBar progressBar = new ProgressBar(Ide.getMainWindow(), titleOnly, runnable, true);
      progressBar.setCancelable(false);
      runnable.setProgressBar(progressBar);
      
      progressBar.start(OLAPArb.get("EIF_IMPORT_PROGRESSBAR_WAIT_MSG"), null);
      
      // A failure that the runnable stored is rethrown so it gets the same logging and error
      // dialog as a thrown exception.
      if(runnable.getException() != null) {
        throw runnable.getException();
      }
    } catch (Exception e) {
      LOGGER.log( Level.WARNING, e.getStackTrace()[0].toString(), e );
      
      String details = null;
      String msg = e.getLocalizedMessage();
      // Uses the exception's class name when there is no message, so the dialog text is never
      // empty.
      if (msg == null || msg.length() == 0) {
        msg = e.getClass().toString();
      }
      String title = OLAPArb.get("EIF_IMPORT_ERROR_TITLE");
      MessageDialog.error(Ide.getMainWindow() ,msg, title, details);
    }
    
  }
}
