/*
 * Builds the single DROP CUBE DIMENSION statement for the selected dimension. It first looks up
 * the dimension's type in the all_cube_dimensions dictionary view and adds the TIME keyword when
 * that type is TIME.
 */
package oracle.olap.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.OLAPArb;
import oracle.olap.cubexml.ReservedWordsSyntaxHandler;

public class DropCubeDimensionAction extends AbstractOLAPDDLAction {
	
   private static final String DIMENSION_TYPE = "DIMENSION";
   private static final String DIMENSION_CHILD_OBJ_FORMAT = "%s%s";

   protected Collection<String> getOLAPDDL(DBObject dbObj) throws Exception {      
      Collection<String> statements = new ArrayList<String>();         
    
      String stmt = null;
      String owner = dbObj.getSchemaName();
      String objName = dbObj.getObjectName();
      // If DBUtil.getInstance returns null for the connection, no statement is built and an empty
      // collection is returned.
      DBUtil dbutil = DBUtil.getInstance(dbObj.getConnection());
      if (dbutil != null) {
         Map<String, String> parms = new HashMap<String,String>();
         // The bind values are the raw names, taken before any quoting, because the query compares
         // them with dictionary values.
         parms.put("owner", owner);
         parms.put("name", objName);
         
         // Escape the schema and object names
         
         if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(owner)) {
        	  // A name N that is a cube SQL reserved word becomes "N"; any other name stays as it
        	  // is.
        	  owner = String.format("\"%s\"", owner);
         }
         
         if (ReservedWordsSyntaxHandler.IsCubeSQLReservedWord(objName)) {
        	  objName = String.format("\"%s\"", objName);
         }            

         
         // The query returns the dimension_type of the row for this owner and name; a null result
         // falls through to the plain form.
         String typeFlag=dbutil.executeReturnOneCol("select dimension_type from all_cube_dimensions where owner = :owner and dimension_name = :name", parms);
         if (typeFlag != null && typeFlag.equalsIgnoreCase("TIME"))
         {
           // For owner S and dimension D this yields DROP CUBE DIMENSION S.D TIME; any type other
           // than TIME, in any case, gives the form without TIME.
           stmt = String.format("DROP CUBE DIMENSION %s.%s TIME", owner, objName);
         }
         else
         {
           stmt = String.format("DROP CUBE DIMENSION %s.%s", owner, objName);
         }
         statements.add(stmt);
      }
      return statements;
   }
      
   /**
    * Dialog and progress texts come from resource keys, with the object name filled in.
    */
   protected String getConfirmMessage(String objName) { return OLAPArb.format("CUBE_DIMENSION_DROP_CONFIRMATION_MSG", objName); }
   protected String getConfirmTitle(String objName) { return OLAPArb.format("CUBE_DIMENSION_DROP_DLG_TITLE", objName); }
   protected String getProgressMessage(String objName) { return OLAPArb.format("CUBE_DIMENSION_DROP_PROGRESS_TITLE", objName); }
   protected String getSuccessMessage(String objName) { return OLAPArb.format("CUBE_DIMENSION_DROP_SUCCESS_MSG", objName); }

}
