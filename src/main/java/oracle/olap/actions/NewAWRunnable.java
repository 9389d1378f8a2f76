/*
 * Creates an analytic workspace from a background runnable. It builds a CREATE ANALYTIC WORKSPACE
 * statement, quoting any reserved-word identifiers, and wraps it in a MetadataContext bound to the
 * schema and to a DatabaseImpl on the same connection. The statement is then parsed and executed
 * through MetadataXML. run records any exception with setException and marks the progress bar done
 * in every case, so callers read the outcome from the base class rather than catching an
 * exception.
 */
package oracle.olap.actions;

import oracle.javatools.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

public class NewAWRunnable extends BaseRunnable {
    private Database db;
    private String awName;
    private String schemaName;
    private String tablespace;

    /**
     * tablespace may be null, which leaves out the TABLESPACE clause.
     */
    public NewAWRunnable(Database db, String schemaName, String tablespace, String awName) {
        this.db = db;
        this.tablespace = tablespace;
        this.schemaName = schemaName;
        this.awName = awName;
    }

    public void run() {
        try {
            createAW();
        }
        catch (Exception e) {
            setException(e);
        }
        finally {
            // Runs in finally so the progress bar completes even when creation fails.
            getProgressBar().setDoneStatus();
        }
    }

    private void createAW() throws Exception {
        
        // Wraps the javatools Database's connection in the OLAP application Database type that the
        // metadata context needs.
        oracle.olap.app.db.Database database2 = new DatabaseImpl();
        ((DatabaseImpl)database2).setConnection(db.getConnection());
        
        // The Schema is built from the unquoted name, before the quoting below.
        Schema schema = new Schema(schemaName);

        if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(schemaName))
        {
            schemaName = String.format("\"%s\"", schemaName);
        }
        
        if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(awName))
        {
            awName = String.format("\"%s\"", awName);
        }
        
        String ts = "";
        if (tablespace != null)
        {
            if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(tablespace))
            {
                tablespace = String.format("\"%s\"", tablespace);
            }
            ts = " TABLESPACE " + tablespace;
        }
        
        String cmd = String.format("CREATE ANALYTIC WORKSPACE %s.%s%s", new Object[] { schemaName, awName, ts });
        MetadataContext metadataContext = new MetadataContext(db, new CubeDDLStatements(cmd));
        metadataContext.setSchema(schema);
        metadataContext.setDatabase(database2);
        MetadataXML metadataXML = new MetadataXML(metadataContext);
        // parse must run before executeSQL, which runs the statement on the connection held by the
        // context.
        metadataXML.parse();
        
        metadataXML.executeSQL();
    }
}
