/*
 * Renames a child of an OLAP schema object. Descriptions are looked up under the dotted name
 * parent.child, and the loaded object's texts are used when the query returns null. After the
 * rename, the model from getChildObject receives the new upper-cased name and the three
 * descriptions.
 */
package oracle.olap.actions;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;
import oracle.olap.db.model.Descriptions;

public  abstract class AbstractRenameChildObjectAction 
  extends AbstractRenameAction
{
  
  protected abstract AbstractChildObjectWithDesc getChildObject();
  
  protected void editUpdatedSchemaObject(AbstractSchemaObjectWithDesc schemaObj) 
  {
    AbstractChildObjectWithDesc child = getChildObject();
    
    child.setName(getNewObjectName());
    // The description map is the one stored by updateOLAPObject, with these three keys filled from
    // the dialog.
    child.setDescription(getNewObjectDescriptions().get("Description"));
    child.setShortDescription(getNewObjectDescriptions().get("ShortDescription"));
    child.setLongDescription(getNewObjectDescriptions().get("LongDescription"));
  }
  
  protected Map<String, String> getObjectDescriptions()
  {
    Map<String, String> map = null;
    
    DBObject dbObject = getDBObject();
    // For example, parent SALES and child REGION give SALES.REGION as the object_name bind.
    String childObjName = String.format("%s.%s",getSchemaObjectName(),getObjectName());
    
    map = getObjectDescriptionsFromQuery(dbObject, getDictionaryObjectType(), childObjName);
    if ( map == null ) 
    {
        map = new HashMap<String, String>();
        // Unless a subclass overrides getRenameObject, this is the parent schema object, so the
        // fallback texts are the parent's.
        Descriptions desc = getRenameObject();
        map.put("ShortDescription", desc.getShortDescription());
        map.put("LongDescription", desc.getLongDescription());
        map.put("Description", desc.getDescription());
    }
    
    return map;  
  }
}
