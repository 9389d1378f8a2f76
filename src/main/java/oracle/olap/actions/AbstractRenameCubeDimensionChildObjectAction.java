package oracle.olap.actions;

import oracle.olap.db.model.AbstractChildObjectWithDesc;
import oracle.olap.db.model.AbstractSchemaObjectWithDesc;

public abstract class AbstractRenameCubeDimensionChildObjectAction 
  extends AbstractRenameChildObjectAction
{
  
  /**
   * Sets the dimension as the schema object; later name and description lookups rely on it.
   */
  protected void init()
  {
    // always a dimension with this case
    AbstractSchemaObjectWithDesc dim = OLAPObjectHelper.loadDimension(getDBObject());
    setSchemaObjectWithDescription(dim);
  }
  
  protected abstract AbstractChildObjectWithDesc getChildObject();
  
  /**
   * No confirmation message for these renames.
   */
  protected String getConfirmMessage(String name) { return null;}
 
  protected String getChildDDLKeyword()
  {
    return getObjectType();
  }
 
}
