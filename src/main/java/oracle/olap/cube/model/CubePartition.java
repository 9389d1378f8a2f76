/*
 * Describes a cube partition as a child object, recording the dimension, hierarchy and level it
 * splits on as names rather than objects, plus a precompute percentage. The owning Cube is kept as
 * the parent.
 */
package oracle.olap.cube.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

public class CubePartition extends AbstractChildDBObject
{
  public static final String TYPE="CUBE_PARTITION";
  
  public String getType()
  {
    return TYPE;
  }

  public CubePartition()
  {
    super();
  }
  
  public CubePartition(String name)
  {
    super(name);
  }

  public String getPartitionDimension()
  {
    return (String)getProperty("partitionDimension");
  }

  public void setPartitionDimension(String dn)
  {
    setProperty("partitionDimension",dn);
  }

  public String getPartitionHierarchy()
  {
    return (String)getProperty("partitionHierarchy");
  }

  public void setPartitionHierarchy(String dn)
  {
    setProperty("partitionHierarchy",dn);
  }

  public String getPartitionLevel()
  {
    return (String)getProperty("partitionLevel");
  }

  public void setPartitionLevel(String dn)
  {
    setProperty("partitionLevel",dn);
  }

  public void setPrecomputePercent(int percent)
  {
    setProperty("precomputePercent", percent);
  }

  public int getPrecomputePercent()
  {
    // Unboxes the stored Integer, so setPrecomputePercent must be called before this.
    return (Integer)getProperty("precomputePercent");
  }

  @Internal
  public Cube getCube()
  {
    // Casts the parent, matching what setCube stores.
    return (Cube)getParent();
  }

  public void setCube(Cube cube)
  {
    setParent(cube);
  }
  
}
