/*
 * Models one dimension of a cube as a child database object, with every setting kept in the
 * inherited property map and each accessor reading or writing one named key. Both constructors
 * mark the dimension sparse. The second also takes its name from a CubeDimension and keeps that
 * object under the DIMENSION key.
 */
package oracle.olap.cube.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.olap.cubedimension.model.CubeDimension;

public class CubeDimensionality extends AbstractChildDBObject
{
  public static final String TYPE="DIMENSIONALITY";
  public static final String DIMENSION="DIMENSION";

  public String getType()
  {
    return TYPE;
  }

  public CubeDimensionality()
  {
    // Writes the same key that setSparse uses, so isSparse has a value even when no dimension is
    // given.
    setProperty("dimIsSparse",true);
  }

  public CubeDimensionality(CubeDimension cd)
  {
    super(cd.getName());
    // Stores the dimension object itself, not just its name.
    setProperty(DIMENSION,cd);
    setSparse(true);
  }

  public void setDimensionalityName(String dimensionalityName)
  {
    setProperty("dimensionalityName", dimensionalityName);
  }

  public String getDimensionalityName()
  {
    return (String)getProperty("dimensionalityName");
  }

  public void setDimensionalityOriginalName(String dimensionalityOriginalName)
  {
    setProperty("dimensionalityOriginalName", dimensionalityOriginalName);
  }

  public String getDimensionalityOriginalName()
  {
    return (String)getProperty("dimensionalityOriginalName");
  }

  public void setMapExpression(String mapExpression)
  {
    setProperty("mapExpression", mapExpression);
  }

  public String getMapExpression()
  {
    return (String)getProperty("mapExpression");
  }

  public void setMappedDimension(String mappedDimension)
  {
    setProperty("mappedDimension", mappedDimension);
  }

  public String getMappedDimension()
  {
    return (String)getProperty("mappedDimension");
  }

  public void setMapJoinCondition(String mapJoinCondition)
  {
    setProperty("mapJoinCondition", mapJoinCondition);
  }

  public String getMapJoinCondition()
  {
    return (String)getProperty("mapJoinCondition");
  }
  
  /**
   * Returns null if no order was ever set, since the value is returned as an Integer without
   * unboxing.
   */
  public Integer getPhysicalOrder()
  {
    return (Integer)getProperty("dimOrder");
  }

  public void setPhysicalOrder(int dimOrder)
  {
    setProperty("dimOrder", dimOrder);
  }

  public boolean isSparse()
  {
    // Unboxes the stored Boolean; both constructors seed it with true.
    return (Boolean)getProperty("dimIsSparse");
  }

  public void setSparse(boolean isSparse)
  {
    setProperty("dimIsSparse", isSparse);
  }

}
