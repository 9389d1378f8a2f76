package oracle.olap.aw;

import java.awt.Dimension;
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
import oracle.olap.actions.NewAWRunnable;

/**
 * Initialize and handle events to launch the new analytic workspace dialog.
 * 
 */
public class NewAW {

    /** the singleton instance */
    private static NewAW INSTANCE;

    /** logger */
    private static final Logger LOGGER = Logger.getLogger(NewAW.class.getName());

    /** the maximum length of an analytic workspace name */
    public final static int AW_NAME_LENGTH = 26;

    private NewAW() {

    }

    /**
     * Retrieve the singleton instance.
     * 
     * @return NewAW the singleton instance
     */
    public static NewAW getInstance() {
        // Created on the first call and reused afterwards, so every caller shares one instance.
        if (INSTANCE == null) {
            INSTANCE = new NewAW();
        }
        return INSTANCE;
    }

    /**
     * Initialize and show the new analytic workspace dialog
     * 
     * @param dBObject the parent of the new AW which has the username and database
     */
    public void launchDialog(DBObject dBObject) {

        // dBObject must not be null; its database and schema feed both the dialog and the create
        // step.
        Database db = dBObject.getDatabase();
        String dbOwner = dBObject.getSchemaName();

        // Get the database and user information and launch the new dialog
        NewAWDialog newAWDialog = new NewAWDialog(Ide.getMainWindow(), db, dbOwner);
        newAWDialog.setMinimumSize(new Dimension(400,120));
        newAWDialog.setLocationRelativeTo(Ide.getMainWindow());
        // The dialog is modal, so this call blocks until OK or Cancel hides it, and the results
        // can be read right after.
        newAWDialog.setVisible(true);

        // Get Label information from panel User Name and Table Space Name
        if (newAWDialog.isOKSelected()) {
            String sAWName = newAWDialog.getAWName();
            String sTabSpaceName = newAWDialog.getTableSpaceName();

            if (sAWName != null) {
                // convert the name to uppercase
                // analytic workspace is always uppercase regardless of quoted or not
                sAWName = sAWName.toUpperCase();

                // The dialog trims the name, so a blank entry creates nothing.
                if (sAWName.length() > 0) {
                    createAW(db, dbOwner, sTabSpaceName, sAWName);
                }
            }
        }
    }

    /**
     * Create a new analytic workspace
     * 
     * @param db is the database connection
     * @param dbOwner is the owner name
     * @param sTabSpaceName is the name of the table space
     * @param sAWName is the name of the new analytic workspace
     */
    private void createAW(Database db, String dbOwner, String sTabSpaceName, String sAWName) {

        try {
            BaseRunnable r = new NewAWRunnable(db, dbOwner, sTabSpaceName, sAWName);

            // Set up the progress monitor
            String title = MessageFormat.format(OLAPArb.get("NEWAW_PROGRESSBAR_TITLE"), "");
            ProgressBar progressBar = new ProgressBar(Ide.getMainWindow(), title, r, true);
            // Cancel is turned off, so the runnable always runs to its end.
            progressBar.setCancelable(false);
            r.setProgressBar(progressBar);

            /*
             * Start progress monitor.
             */
            progressBar.start(OLAPArb.get("NEWAWL_PROGRESSBAR_WAIT_MSG"), null);

            // The runnable stores its failure instead of throwing it; rethrowing sends it to the
            // same error dialog as setup failures.
            if (r.getException() != null) {
                throw r.getException();
            }

        }
        catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
            String detail = null;
            String msg = e.getLocalizedMessage();

            // Falls back to the exception class name so the error dialog never shows an empty
            // message.
            if ( msg == null || msg.length() == 0) {
                msg = e.getClass().toString();
            }

            String title = OLAPArb.get("NEWAW_ERROR_TITLE");
            MessageDialog.error(Ide.getMainWindow(), msg, title, detail);
        }
    }

}
