/*
 * Edits the list of levels of a cube dimension, using CubeDimensionLevelEditorPanel as the child
 * editor for the "levels" property. A level reaches the dimension in one of two ways. newChild
 * gives it a default data type and generated descriptions. addRelationalColumnToList names it and
 * maps its key to a relational table column.
 */
package oracle.olap.cubedimension.panels;

import oracle.javatools.db.Column;
import oracle.olap.OLAPArb;
import oracle.olap.cubedimension.model.CubeDimension;
import oracle.olap.cubedimension.model.CubeDimensionLevel;
import oracle.olap.cubedimension.model.CubeDimensionMap;
import oracle.olap.db.view.ChildListEditorPanel2;

public class CubeDimensionLevelPanel
  extends ChildListEditorPanel2<CubeDimensionLevel, CubeDimension>
{
  private boolean m_initialized;

  public CubeDimensionLevelPanel()
  {
      super(new CubeDimensionLevelEditorPanel(), "levels", true);
      setDbObjectInitializer(new CubeDimensionInitializer());
  }

  protected String getChildProperty()
  {
      return "levels";
  }

  protected Class getChildClass()
  {
      return CubeDimensionLevel.class;
  }
  
  protected String getListLabel()
  {
    return OLAPArb.getString("CUBE_DIMENSION_LEVELS");
  }

  /**
   * Creates the level through the base list and attaches it to the dimension being edited before
   * setting its defaults. It then turns descriptions on in the child editor so they can be edited.
   */
  protected CubeDimensionLevel newChild()
  {
      CubeDimensionLevel cubeDimLevel = (CubeDimensionLevel)super.newChild();
      CubeDimension cubeDim = (CubeDimension)getUpdatedObject();
      cubeDim.addLevel(cubeDimLevel);
      //Set the default data type
      cubeDimLevel.setDataType("VARCHAR2(60)");
      cubeDimLevel.generateDescriptions();
      enableDescriptions(true);
      return cubeDimLevel;
  }
    /**
     * Strips a trailing "_ID", so "CUST_ID" becomes "CUST" and "REGION" is returned unchanged;
     * only the exact upper-case suffix matches.
     */
    public String processColumName(String str)
    {
      if (str.endsWith("_ID"))
        str = str.substring(0,str.length()-3);
      return str;
    }

  
    public void addRelationalColumnToList(Column column, 
                                          String levelName, String desc)
    {
        CubeDimensionLevel cubeDimLevel = new CubeDimensionLevel(levelName);
        CubeDimension cubeDim = (CubeDimension)getUpdatedObject();
        cubeDim.addLevel(cubeDimLevel);
        cubeDimLevel.generateDescriptions();    
        String colName = column.getName();
        String tableName = column.getRelation().getName();
        CubeDimensionMap cubeDimMap = new CubeDimensionMap(cubeDimLevel.getCubeDimension());
        // The key expression is the table and column names joined by a dot: column CUST_ID of
        // table SALES gives "SALES.CUST_ID". The map query is the bare table name.
        cubeDimMap.setKeyExpression(tableName + "." +colName);
        cubeDimMap.setMapQuery(tableName);
        cubeDimLevel.setMap(cubeDimMap);
    }
  
  
  /**
   * Returning false means no default level is requested from the base list.
   */
  protected boolean createDefaultChild()
  {
      return false;
  }

  public void enableDescriptions(boolean set)
  {
      ((CubeDimensionLevelEditorPanel)createChildPanel()).enableDescriptions(set);
  }

  
    
}
