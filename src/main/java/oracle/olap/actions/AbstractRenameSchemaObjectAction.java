/*
 * Renames an OLAP schema object itself. Descriptions are looked up under the DBObject's own name,
 * with the loaded schema object's texts used when the query gives null. editUpdatedSchemaObject
 * writes the new upper-cased name and texts onto the given model object and records it as the
 * updated object.
 */
package oracle.olap.actions;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

abstract public class AbstractRenameSchemaObjectAction 
  extends AbstractRenameAction
{
  
  protected Map<String, String> getObjectDescriptions()
  {
    Map<String, String> map = null;
    DBObject dbObject = getDBObject();
    String objectName = dbObject.getObjectName();
    // The query returns null only on databases other than Oracle 12c, which is when the model's
    // texts are used instead.
    map = getObjectDescriptionsFromQuery(dbObject, getDictionaryObjectType(), objectName);
    if ( map == null)  
    {
      map = new HashMap<String, String>();
      AbstractSchemaObjectWithDesc schemaObjectWD = getSchemaObjectWithDescription();
      map.put("ShortDescription", schemaObjectWD.getShortDescription());
      map.put("LongDescription", schemaObjectWD.getLongDescription());
      map.put("Description", schemaObjectWD.getDescription());
    }
    return map;
  }

  
  protected void editUpdatedSchemaObject(AbstractSchemaObjectWithDesc schemaObj) 
  {
    // get new name stored in dialog and set on model obj, also set descriptions
    schemaObj.setName(getNewObjectName());
    schemaObj.setDescription(getNewObjectDescriptions().get("Description"));
    schemaObj.setShortDescription(getNewObjectDescriptions().get("ShortDescription"));
    schemaObj.setLongDescription(getNewObjectDescriptions().get("LongDescription"));
    
    // Recorded as the updated object only after its name and all three descriptions are set.
    setSchemaUpdatedObjectWithDescription(schemaObj);
  }
  
 
}
