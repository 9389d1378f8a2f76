/*
 * Creates a new analytic workspace. launch asks the user for a name and tablespace in a dialog,
 * and only on OK stores them and calls the inherited launch. getOLAPDDL builds a single CREATE
 * ANALYTIC WORKSPACE statement, wrapping in double quotes any identifier that is a cube SQL
 * reserved word. The other methods supply the progress and error text, null confirm and success
 * messages, and false for node removal to the inherited DDL action.
 */
package oracle.olap.actions;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.Database;
import oracle.olap.OLAPArb;
import oracle.olap.aw.NewAWDialog;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

public class NewAWAction extends AbstractOLAPDDLAction
{
    private String tablespace;
    private String awName;

    public NewAWAction()
    {
    }

    /**
     * Arguments are ignored; all input comes from the dialog.
     */
    public void setArgs(String args)
    {
    }

    public void launch()
    {
        DBObject dbObject = getDBObject();

        Database database = dbObject.getDatabase();
        // The schema of the context object is passed to the dialog and later prefixes the
        // workspace name.
        String schemaName = dbObject.getSchemaName();
        // Create the dialog
        NewAWDialog editorDialog = new NewAWDialog(Ide.getMainWindow(), database, schemaName);
        // Open the dialog
        editorDialog.setMinimumSize(new Dimension(400, 130));
        editorDialog.setLocationRelativeTo(Ide.getMainWindow());
        editorDialog.setVisible(true);

        // Cancelling leaves the fields unchanged and runs no DDL.
        if (editorDialog.isOKSelected())
        {
            this.awName = editorDialog.getAWName();
            this.tablespace = editorDialog.getTableSpaceName();
            super.launch();
        }
    }

    protected Collection<String> getOLAPDDL(DBObject dbObject)
    {
        String schemaName = dbObject.getSchemaName();
        String owner = dbObject.getObjectName();

        if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(schemaName))
        {
            schemaName = String.format("\"%s\"", schemaName);
        }
        if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(owner))
        {
            owner = String.format("\"%s\"", owner);
        }
        if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(this.awName))
        {
            // The field itself is overwritten with the quoted form, so the progress message later
            // shows the quoted name.
            this.awName = String.format("\"%s\"", this.awName);
        }
        // With no tablespace the suffix stays empty, and the statement ends at the workspace name.
        String t = "";
        if (this.tablespace != null)
        {
            if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(this.tablespace))
            {
                this.tablespace = String.format("\"%s\"", this.tablespace);
            }
            t = " TABLESPACE " + this.tablespace;
        }
    
       
        ArrayList stmts = new ArrayList();
        // Example: with schema SCOTT, name SALES and tablespace USERS, none of them reserved
        // words, the result is "CREATE ANALYTIC WORKSPACE SCOTT.SALES TABLESPACE USERS".
        stmts.add(String.format("CREATE ANALYTIC WORKSPACE %s.%s%s", new Object[] { schemaName, this.awName, t }));
        return stmts;
    }

    protected String getConfirmMessage(String objType)
    {
        return null;
    }

    protected String getProgressMessage(String objName)
    {
        // Uses awName as it stands at call time, which may already be quoted by getOLAPDDL.
        return OLAPArb.format("NEWAW_PROGRESSBAR_TITLE", this.awName);
    }

    protected String getSuccessMessage(String objName)
    {
      return null;
    }

    protected boolean isRemoveNodeRequired()
    {
        return false;
    }

    protected String getErrorTitle(String objType)
    {
        return OLAPArb.format("NEWAW_ERROR_TITLE", objType);
    }
}
