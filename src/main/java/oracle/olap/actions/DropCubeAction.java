/*
 * Drops an OLAP cube and also removes that cube's measures from any measure folders that list
 * them. getOLAPDDL builds the single DROP CUBE statement. getCascadeMeasureFolderContentStatements
 * builds update DDL for each affected folder by diffing the folder against an edited copy.
 * getOLAPDDLStatements and executeOLAPDDLStatements both put the folder changes first and the cube
 * drop last in the list given to a MetadataContext, then parse it with MetadataXML. The first
 * method returns the resulting SQL text; the second executes it and then passes the old and
 * updated objects to the database's diff engine.
 */
package oracle.olap.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.AbstractDatabase;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.ddl.DDLOptions;
import oracle.javatools.db.diff.ResultSet;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.olap.OLAPArb;
import oracle.olap.app.db.Database;
import oracle.olap.app.db.DatabaseImpl;
import oracle.olap.app.olapmetadata.Schema;
import oracle.olap.cube.model.CubeMeasureFolderContents;
import oracle.olap.cubexml.CubeDDLStatements;
import oracle.olap.cubexml.MetadataContext;
import oracle.olap.cubexml.MetadataXML;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.measurefolder.model.MeasureFolder;
import oracle.olap.measurefolder.model.MeasureID;

public class DropCubeAction extends AbstractOLAPDDLAction {
   private static final String CUBE_TYPE = "CUBE";
   private static final String CUBE_MEASURE_FORMAT = "%s%s";
   private static final String CUBE_CALCULATED_MEASURE_TYPE = "CALCMEASURE";

   /**
    * Generate the DDL statement in a collection of strings to delete
    * a CUBE.
    * 
    * @return Collection of statements
    */
   protected Collection<String> getOLAPDDL(DBObject dbObj) {
      // Schema and cube name come from the selected node's DBObject and are used unquoted unless
      // the checks below quote them.
      String schema = dbObj.getSchemaName();
      String cubeName = dbObj.getObjectName();           
      Collection<String> statements = new ArrayList<String>();             
      
      // Escape the schema and object names
      
      if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(schema)) {
      	// Only a name that is a cube SQL reserved word gets wrapped in double quotes: a reserved
      	// name N becomes "N", and any other name stays bare.
      	schema = String.format("\"%s\"", schema);
      }
      
      if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(cubeName)) {
      	cubeName = String.format("\"%s\"", cubeName);
      }
              
      // The collection always holds exactly one statement; for schema S and cube C it is DROP CUBE
      // S.C.
      statements.add(String.format("DROP CUBE %s.%s", schema, cubeName));
      return statements;
   }
   
   /**
    * Builds one CubeDDLStatements per measure folder that holds a measure of this cube. It returns
    * an empty list when no folder content rows come back or when no folder's measure IDs match.
    * The list is mutable, because callers append the cube statement to it.
    */
   protected List<CubeDDLStatements> getCascadeMeasureFolderContentStatements() {
	   List<CubeDDLStatements> cubeDDLStatement = new ArrayList<CubeDDLStatements>();
	   DBObject dbObj = getDBObject();
	   String cubeOwner = dbObj.getSchemaName();
	   String cubeName = dbObj.getObjectName();
	   // The cast requires the node's database to be an OracleDatabaseImpl; any other type throws
	   // ClassCastException.
	   OracleDatabaseImpl udb = (OracleDatabaseImpl) dbObj.getDatabase();
	   List<CubeMeasureFolderContents> measureFolderContent = OLAPObjectHelper.getCubeMeasureFolderContents(cubeName,cubeOwner, udb);		
       
	   DDLGenerator ddlGenerator = udb.getDDLGenerator();
       
       for(CubeMeasureFolderContents measureFolderContents:measureFolderContent){
       	String measureFolderName = measureFolderContents.getMeasureFolderName();
       	// The row's getCubeOwner value is used as the schema when the folder is loaded below.
       	String measureFolderOwner = measureFolderContents.getCubeOwner();
       	
       	String measureCubeName = measureFolderContents.getCubeName();
       	String measureName = measureFolderContents.getMeasureName();
       	
       	MeasureFolder mf_org = OLAPObjectHelper.loadMeasureFolder(measureFolderOwner, measureFolderName, udb);    
       	// The original folder stays unchanged so that the diff below reports only the measure
       	// removed from this copy.
       	MeasureFolder mf_updated = (MeasureFolder)DBUtil.makeTemporaryCopy(mf_org);
       	
       	MeasureID measures[] = mf_org.getMeasures();
       	
       	MeasureID temp_measureID = null;
       	for (MeasureID measureID : measures) {
           	// The match key is cube.measure, for example C.M, compared case-insensitively; only
           	// the first matching measure ID is used.
           	String fullName = measureCubeName + "." + measureName;

           	if (measureID.getName().equalsIgnoreCase(fullName)) {
           		temp_measureID = measureID;
           		break;
           	}
           	
           }
       	
       	// A folder with no matching measure ID adds nothing to the result.
       	if(temp_measureID!=null)
       	{
       		 mf_updated.removeMeasure(temp_measureID);
       		   
             // The difference between the original and the edited copy is turned into update
             // statements using default DDLOptions.
             ResultSet rs = udb.getDiffEngine().diff(mf_org, mf_updated).getResult();
             DDLOptions options = new DDLOptions();
             
         	Collection statements = ddlGenerator.getUpdateDDL(options, rs).getStatements();
         	// Keeps the original folder, the edited folder and their statements together, so that
         	// MetadataContext can treat them as one change.
         	CubeDDLStatements  temp= new CubeDDLStatements(mf_org,mf_updated,statements);
         	cubeDDLStatement.add(temp);             
       	}
        

       }
       
       
       	return cubeDDLStatement;

   }
   
   /**
    * Returns the generated SQL text without running it. It returns the empty string only if
    * getOLAPDDL gives no statements.
    */
   protected String getOLAPDDLStatements() throws Exception {
      DBObject dbObj = this.getDBObject();
      String result = "";

      // A fresh DatabaseImpl bound to the node's connection becomes the target database of the
      // metadata context, together with the node's schema.
      Database userDb = new DatabaseImpl(); 
      userDb.setConnection(dbObj.getConnection());       
      Schema targetSchema = new Schema(dbObj.getSchemaName());

      Collection<String> statements = getOLAPDDL(dbObj);
      AbstractSchemaObjectWithDesc updateObj = null;
      AbstractSchemaObjectWithDesc oldObj = this.getSchemaObjectWithDescription();
      updateObj = this.getSchemaUpdatedObjectWithDescription();      
      // With no updated object recorded, the old object is used on both sides of the cube's
      // statement pair.
      if (updateObj == null ) {
         updateObj = oldObj;
      }
      if (statements != null && !statements.isEmpty()) {
         CubeDDLStatements cube_statements = new CubeDDLStatements(oldObj, updateObj, statements);         
         List<CubeDDLStatements>  list_statements = getCascadeMeasureFolderContentStatements();
         // The cube drop is appended after the folder edits, so the measures leave their folders
         // before the cube is dropped.
         list_statements.add(cube_statements);         
         MetadataContext mdContext = new MetadataContext(this.getDBObject().getDatabase(), list_statements);
         mdContext.setSchema(targetSchema);
         mdContext.setDatabase(userDb);
         MetadataXML xml = new MetadataXML(mdContext);
         // parse must run before getSQLXML, which reads the parsed result.
         xml.parse();
         
         result = xml.getSQLXML();
      }
      
      return result;
   }

   /**
    * Builds the statement list exactly as getOLAPDDLStatements does, but executes it instead of
    * returning the text.
    */
   protected void executeOLAPDDLStatements() throws Exception {
      DBObject dbObj = this.getDBObject();

      Database userDb = new DatabaseImpl(); 
      userDb.setConnection(dbObj.getConnection());       
      Schema targetSchema = new Schema(dbObj.getSchemaName());

      Collection<String> statements = getOLAPDDL(dbObj);
      AbstractSchemaObjectWithDesc updateObj = null;
      AbstractSchemaObjectWithDesc oldObj = this.getSchemaObjectWithDescription();
      updateObj = this.getSchemaUpdatedObjectWithDescription();      
      if (updateObj == null ) {
         updateObj = oldObj;
      }
      if (statements != null && !statements.isEmpty()) {
         CubeDDLStatements cube_statements = new CubeDDLStatements(oldObj, updateObj, statements);   
         
         List<CubeDDLStatements>  list_statements = getCascadeMeasureFolderContentStatements();
         list_statements.add(cube_statements);         
         MetadataContext mdContext = new MetadataContext(this.getDBObject().getDatabase(), list_statements);
         mdContext.setSchema(targetSchema);
         mdContext.setDatabase(userDb);
         MetadataXML xml = new MetadataXML(mdContext);
         xml.parse();
         // The statements are executed only after parse has run on the same MetadataXML.
         xml.executeSQL();
            // Only an AbstractDatabase gets the follow-up diff. The old and updated objects are
            // cast to SystemObject and passed as one-element arrays; the cast fails if either is
            // not a SystemObject.
            if (dbObj.getDatabase() instanceof AbstractDatabase) {
              AbstractDatabase db = (AbstractDatabase)dbObj.getDatabase();
              SystemObject[] objs = new SystemObject[1];
              objs[0] = (SystemObject)oldObj;
              SystemObject[] updobjs = new SystemObject[1];
              updobjs[0] = (SystemObject)updateObj;
              db.getDiffEngine().difference(objs, updobjs);
            }
      }
   }

   /**
    * Dialog and progress texts come from resource keys, with the object name filled in.
    */
   protected String getConfirmMessage(String objName) { return OLAPArb.format("CUBE_DROP_CONFIRMATION_MSG", objName); }
   protected String getConfirmTitle(String objName) { return OLAPArb.format("CUBE_DROP_DLG_TITLE", objName); }
   protected String getProgressMessage(String objName) { return OLAPArb.format("CUBE_DROP_PROGRESS_TITLE", objName); }
   protected String getSuccessMessage(String objName) { return OLAPArb.format("CUBE_DROP_SUCCESS_MSG", objName); }

}
