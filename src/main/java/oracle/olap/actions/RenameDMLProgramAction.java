/*
 * Renames a DML program inside an analytic workspace by running one SQL call, without loading a
 * model object. The init step caches the connection, the owner, the old program name and the
 * workspace name from the selected database object. The new name comes from the dialog, and
 * getOLAPDDL fills a query template loaded from XML. executeOLAPDDLStatements then runs that query
 * and records the change in the OLAP metadata cache.
 */
package oracle.olap.actions;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Ide;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.jdbc.internal.OracleCallableStatement;
import oracle.olap.OLAPArb;
import oracle.olap.app.JavaXMLBind;
import oracle.olap.app.olapmetadata.MetadataChange;
import oracle.olap.app.olapmetadata.OLAPMetadataCache;
import oracle.olap.app.table.Queries;
import oracle.olap.db.view.CubeAWUtil;
import oracle.olap.syntaxbuilder.olapihelpers.Type;

public class RenameDMLProgramAction
  extends AbstractRenameAction {
  /**
   * Shared by all instances. It is filled on first use by getQuery through XML binding, or set by
   * addQueries.
   */
  private static Queries queries;
  private static final String XMLFILE = "dmlprogramactionqueries.xml";
  private static final String RENAME_DMLPROGRAM = "RENAME_DMLPROGRAM";
  private DBObject dbObject;
  private OracleDatabaseImpl oraDb;
  private Connection conn;
  private String connName;
  private String owner;
  private String oldDMLProgName;
  private String awName;
  /**
   * Used as the object type label; it is not a dictionary type.
   */
  private final String DML_PROGRAM_TYPE_FOR_LABEL = "DML Program";
  private static Logger LOG = Logger.getLogger(RenameDMLProgramAction.class.getName());
  

  @Override
  protected String getObjectType() {
    return DML_PROGRAM_TYPE_FOR_LABEL;
  }

  @Override
  protected void init() {
    // These fields are read later by getOLAPDDL and executeOLAPDDLStatements, so init must run
    // before either of them.
    dbObject = getDBObject();
    oraDb = (OracleDatabaseImpl) dbObject.getDatabase();
    conn = oraDb.getConnection();
    connName = dbObject.getConnectionName();
    owner = dbObject.getSchemaName();
    oldDMLProgName = dbObject.getObjectName();
    awName = CubeAWUtil.getAnalyticWorkspaceName(dbObject);
  }

   @Override
   protected Map<String, String> getObjectDescriptions() {
     // DML programs carry no descriptions, so the dialog and the rename receive an empty map.
     return Collections.emptyMap();    
   }

   @Override
   protected void updateOLAPObject() {
       // Only the new name is taken from the dialog; no model object is updated for this type.
       setNewObjectName(getRenameDialog().getNewName());
       setNewObjectDescriptions(getObjectDescriptions());
   }

   @Override
   protected void executeOLAPDDLStatements() throws Exception {
       String olapDDL = getOLAPDDLStatements();
       OracleCallableStatement renameStmt = null;
       // An empty statement means the name did not change, so nothing runs and no metadata change
       // is recorded.
       if(olapDDL.isEmpty()) return;
       try {
           renameStmt = (OracleCallableStatement)conn.prepareCall(olapDDL);
           renameStmt.execute();
           // The cache change is recorded as a deletion of the old name followed by a RENAMEIT
           // entry for the new name. After that, getUpdatedSchema refreshes the schema for this
           // connection and owner.
           OLAPMetadataCache.recordMetadataChange(connName, owner, new MetadataChange(awName, oldDMLProgName, Type.DMLPROGRAM, "DELETION"));
           OLAPMetadataCache.recordMetadataChange(connName, owner, new MetadataChange(awName, getNewObjectName(), Type.DMLPROGRAM, "RENAMEIT"));
           OLAPMetadataCache.getUpdatedSchema(connName, owner);
       } catch (SQLException ex) {
           // The SQLException is rethrown unchanged; the finally block still closes the statement.
           throw ex;
       }
       finally {
           if(renameStmt != null) {
               renameStmt.close();
           }
       }
   }

  @Override
  protected RenameDialog createRenameDialog(DBObject dbObject,
                                            String schemaObjectName,
                                            String schemaName,
                                            String currentObjectName,
                                            String currentObjectDesc) {
    return new RenameDMLProgramDialog(Ide.getMainWindow(), schemaObjectName, schemaName, currentObjectName, currentObjectDesc, getObjectDescriptions(),
                                   dbObject.getDatabase(), this);
  }

  @Override
  protected String getOLAPDDLStatements() throws Exception {
      String olapStmt = "";
      // getOLAPDDL produces at most one statement, so only the first element is used. When the
      // names are equal this yields "".
      Collection olapddl = getOLAPDDL(dbObject);
      if(olapddl != null && !olapddl.isEmpty()) {
          ArrayList obj = new ArrayList(olapddl);
          olapStmt = (String)obj.get(0);
      }
      return olapStmt;
  }

    @Override
    protected Collection<String> getOLAPDDL(DBObject dbObject) {
        Collection olapDDL = new ArrayList();
        // The workspace is qualified by its owner, for example owner SALES and workspace AW1 give
        // "SALES.AW1".
        String awNameFullyQualified = String.format("%s.%s", owner, awName);
        // The template is fetched even when the names match, which may trigger the lazy XML load.
        String stmt1 = getQuery(RENAME_DMLPROGRAM);  
        // The comparison is case-sensitive, so changing "prog" to "PROG" still produces a
        // statement.
        if(!oldDMLProgName.equals(getNewObjectName())){
            // The template is filled positionally with the qualified workspace, the old program
            // name and the new name.
            stmt1 = String.format(stmt1, awNameFullyQualified, oldDMLProgName, getNewObjectName());
            olapDDL.add(stmt1);
        }  
        return olapDDL;
    }
    
    public void addQueries(Queries queries){
        RenameDMLProgramAction.queries = queries;
    }
  
   private String getQuery(String queryname){
        if(queries == null){
            // Loads the query XML only while the shared queries field is still null, binding it
            // into this instance.
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE), "oracle.olap.app.table", this);
            } catch (Exception ex) {
                // A load failure is only logged at SEVERE and not rethrown, so queries keeps its
                // previous value.
                LOG.log(Level.SEVERE, ex.getMessage());
            }   
        }  
       return queries.getSQL(queryname);
    }
   
   @Override
   protected String getConfirmMessage(String schemaObjectName) {
       return null;
   }
   
   @Override
   protected String getConfirmTitle(String schemaObjectName) {
       return OLAPArb.format("DML_PROGRAM_RENAME_DLG_TITLE", schemaObjectName);
   }
   
   @Override
   protected String getProgressMessage(String schemaObjectName) {
       return OLAPArb.format("DML_PROGRAM_RENAME_PROGRESS_TITLE", schemaObjectName, getNewObjectName());
   }
   
   @Override
   protected String getSuccessMessage(String schemaObjectName) {
       return OLAPArb.format("DML_PROGRAM_RENAME_SUCCESS_MSG", schemaObjectName, getNewObjectName());
   }
   
   @Override
   protected String getErrorTitle(String schemaObjectName) {
       return OLAPArb.format("DML_PROGRAM_RENAME_ERROR_TITLE", schemaObjectName);
   }
}
