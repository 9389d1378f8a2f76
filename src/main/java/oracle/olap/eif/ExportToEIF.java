/*
 * Exports one database object to an EIF file. launchDialog takes the connection, schema and object
 * name from the selected DBObject and shows a modal dialog that asks for a directory and a file
 * name. Only when the user confirms does it pass them to exportToEIFFile. That method runs an
 * ExportToEIFRunnable under an IDE progress bar that cannot be cancelled, and turns any failure
 * into a logged warning and an error dialog.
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
import oracle.javatools.dialogs.MessageDialog;
import oracle.olap.OLAPArb;
import oracle.olap.actions.BaseRunnable;
import oracle.olap.actions.ExportToEIFRunnable;

public class ExportToEIF {
  
  /**
   * Created lazily on the first getInstance call and reused after that.
   */
  private static ExportToEIF INSTANCE;
  private static final Logger LOGGER = Logger.getLogger(ExportToEIF.class.getName());
  
  private ExportToEIF() {

  }

  public static ExportToEIF getInstance() {
    if(INSTANCE == null) {
      INSTANCE = new ExportToEIF();
    }

    return INSTANCE;
  }

  public void launchDialog(DBObject dbObject) {

    ExportToEIFDialog dlg = null;
    
    Connection conn = dbObject.getConnection();
    String owner = dbObject.getSchemaName();
    String awName = dbObject.getObjectName();
    
    String fileName = null;
    String directoryName = null;

    dlg = new ExportToEIFDialog(Ide.getMainWindow(), conn, owner, awName);
    
    dlg.setMinimumSize(new Dimension(400, 150));
    dlg.setLocationRelativeTo(Ide.getMainWindow());
    // The dialog is modal, so this call blocks until OK or Cancel hides it, and the reads below
    // see the final choice.
    dlg.setVisible(true);

    if(dlg.isOKSelected() ) {
      fileName = dlg.getEIFFileName();
      directoryName = dlg.getDirectoryName();
    }
    dlg.dispose();
    
    // Both values stay null after Cancel, so no export is started.
    if(directoryName != null && fileName != null) {
      exportToEIFFile(conn, owner, awName, directoryName, fileName);
    }
  }
  
  private void exportToEIFFile(Connection conn, String owner, String awName, String directoryName, String fileName) {
    try {
      
      BaseRunnable runnable = new ExportToEIFRunnable(conn, owner, awName, directoryName, fileName);
      // Fills any placeholder in the title pattern with an empty string.
      String titleOnly = MessageFormat.format(OLAPArb.get("EIF_EXPORT_PROGRESSBAR_TITLE"), "");
      
      ProgressBar progressBar = new ProgressBar(Ide.getMainWindow(), titleOnly, runnable, true);
      progressBar.setCancelable(false);
      runnable.setProgressBar(progressBar);
      
      progressBar.start(OLAPArb.get("EIF_EXPORT_PROGRESSBAR_WAIT_MSG"), null);
      
      // An exception that the runnable stored instead of throwing is rethrown here, so it reaches
      // the same logging and error dialog.
      if(runnable.getException() != null) {
        throw runnable.getException();
      }
    } catch (Exception e) {
      LOGGER.log( Level.WARNING, e.getStackTrace()[0].toString(), e );
      
      String details = null;
      String msg = e.getLocalizedMessage();
      // Falls back to the exception's class name so the error dialog never shows empty text.
      if (msg == null || msg.length() == 0) {
        msg = e.getClass().toString();
      }
      String title = OLAPArb.get("EIF_EXPORT_ERROR_TITLE");
      MessageDialog.error(Ide.getMainWindow() ,msg, title, details);
    }
  }
}
