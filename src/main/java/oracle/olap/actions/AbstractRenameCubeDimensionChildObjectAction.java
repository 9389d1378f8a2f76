package oracle.olap.actions;

import java.util.List;

import oracle.javatools.db.AbstractDatabase;
import oracle.olap.cube.model.Cube;
import oracle.olap.cubedimension.model.CubeDimension;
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

  /**
   * The loaded copies of the cubes that use the dimension are dropped after the rename, so that their
   * next editor reads the renamed child where a cube names it (e.g. its partitioning).
   */
  @Override
  protected void executeOLAPDDLStatements() throws Exception
  {
    super.executeOLAPDDLStatements();
    List<String> cubeNames = ((CubeDimension) getSchemaObjectWithDescription()).getDimensionCubeNames();
    if (cubeNames != null && getDBObject().getDatabase() instanceof AbstractDatabase)
    {
      AbstractDatabase provider = (AbstractDatabase) getDBObject().getDatabase();
      for (String cubeName : cubeNames)
        provider.resetObject(provider.getObject(Cube.TYPE, provider.getSchema(getDBObject().getSchemaName()), cubeName), null, null);
    }
  }
 
}
